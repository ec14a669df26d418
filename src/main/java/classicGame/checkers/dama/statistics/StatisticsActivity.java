package classicGame.checkers.dama.statistics;

import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import classicGame.checkers.dama.R;

import com.db.chart.view.StackBarChartView;

public class StatisticsActivity extends Activity implements com.db.chart.b.a_2,
        ClearStatsDialog.StatsClearListener {
    private TextView winLegend;
    private TextView drawLegend;
    private TextView loseLegend;
    private com.db.chart.e.a_2 tooltip;
    private StackBarChartView chartView;
    private com.db.chart.a.a_2 chartAnimation;
    /**
     * Rows are outcomes (0 lose, 1 draw, 2 win) and columns are the four computer levels, as
     * StatsRecorder.loadStats builds them.
     */
    private float[][] stats;
    private StatsRecorder statsStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_statistics);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.statistics);
        setActionBar(toolbar);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        chartView = (StackBarChartView) findViewById(R.id.chart_view);
        chartView.setOnEntryClickListener(this);

        tooltip = new com.db.chart.e.a_2(this, R.layout.statistics_tooltip, R.id.tooltip_value);
        tooltip.b(com.db.chart.e.a_2.a_3.CENTER);
        tooltip.a(com.db.chart.e.a_2.a_3.CENTER);
        // Below API 14 the tooltip gets no show or hide animation.
        if (Build.VERSION.SDK_INT >= 14) {
            tooltip.a(PropertyValuesHolder
                    .ofFloat(View.ALPHA, 1), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1), PropertyValuesHolder.ofFloat(View.SCALE_X, 1))
                    .setDuration(100);
            tooltip.b(PropertyValuesHolder.ofFloat(View.ALPHA, 0), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0), PropertyValuesHolder.ofFloat(View.SCALE_X, 0))
                    .setDuration(100);
        }

        chartView.a(tooltip);

        winLegend = (TextView) findViewById(R.id.legend_win);
        drawLegend = (TextView) findViewById(R.id.legend_draw);
        loseLegend = (TextView) findViewById(R.id.legend_lose);

        statsStore = new StatsRecorder();

        setupChart();
        initChartAnimation();
    }

    @Override
    public void onStatsCleared() {
        // Only the stored counts are zeroed here. The chart is updated separately below.
        statsStore.resetStats(this);

        // Four zeros, one per computer level, for each of the three outcome sets.
        float[] resetValues = new float[]{0f, 0f, 0f, 0f};
        chartView.a(0, resetValues);
        chartView.a(1, resetValues);
        chartView.a(2, resetValues);

        chartView.b();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshChart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        chartView.c();
    }

    @Override
    public void a(int startIndex, int entryIndex, Rect barRect) {
        // startIndex picks the outcome row, so the set order in setupChart must match the rows of
        // stats.
        final float value = stats[startIndex][entryIndex];

        chartView.c();

        final Rect selectedSquareRectangle = (Rect) chartView
                .a(startIndex)
                .get(entryIndex);
        tooltip.a(selectedSquareRectangle, value);
        chartView.a(tooltip, true);

        // Set 2 is wins and set 0 is losses, matching the order the sets are added in setupChart.
        switch (startIndex) {
            case 2:
                pulseView(winLegend);
                break;

            case 1:
                pulseView(drawLegend);
                break;

            case 0:
                pulseView(loseLegend);
                break;
        }


    }

    void pulseView(final View view) {
        view.animate().setDuration(100).scaleX(1.1f).scaleY(1.1f).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().setDuration(100).scaleX(1f).scaleY(1f);
            }
        });
    }

    private void refreshChart() {
        chartView.a(chartAnimation);
    }

    private void initChartAnimation() {
        chartAnimation = new com.db.chart.a.a_2();

        chartAnimation.a(new com.db.chart.a.a.b());
    }

    private void setupChart() {
        chartView.setRoundCorners(20);

        // Label order easy, medium, hard, expert must match the column order of stats.
        String[] labels = getComputerPlayerNames();

        stats = statsStore.loadStats(this);

        com.db.chart.c.b lose = new com.db.chart.c.b(labels, stats[0]);
        lose.a(getResources().getColor(R.color.statistics_lose));

        com.db.chart.c.b draw = new com.db.chart.c.b(labels, stats[1]);
        draw.a(getResources().getColor(R.color.statistics_draw));

        com.db.chart.c.b win = new com.db.chart.c.b(labels, stats[2]);
        win.a(getResources().getColor(R.color.statistics_win));

        // Sets must be added lose, draw, win so that each set index equals its row in stats.
        chartView.a(lose);
        chartView.a(draw);
        chartView.a(win);

        boolean hasGames = statsStore.hasGames(stats);
        if (!hasGames) {
            chartView.a(0, 1, 1);
        }
    }

    private String[] getComputerPlayerNames() {
        return new String[]{getResources().getString(R.string.computer_player_easy),
                getResources().getString(R.string.computer_player_medium),
                getResources().getString(R.string.computer_player_hard),
                getResources().getString(R.string.computer_player_expert)};
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.statistics_activity_actions, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_delete:
                ClearStatsDialog dialog = new ClearStatsDialog();
                showDialog(dialog);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showDialog(DialogFragment dialog) {
        // isDestroyed exists only from API 17, so on older versions the dialog is always
        // committed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(dialog, null);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on API 16 devices reporting manufacturer LGE. The menu key press is consumed here,
        // and the menu is opened on key up instead.
        if (keyCode == KeyEvent.KEYCODE_MENU && Build.VERSION.SDK_INT == 16 && Build.MANUFACTURER.compareTo("LGE") == 0)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Counterpart of onKeyDown. Opens the options menu itself and reports the key as handled.
        if (keyCode == KeyEvent.KEYCODE_MENU && Build.VERSION.SDK_INT == 16 && Build.MANUFACTURER.compareTo("LGE") == 0) {
            openOptionsMenu();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }
}
