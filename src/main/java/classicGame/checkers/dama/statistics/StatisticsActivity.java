/*
 * Shows the game statistics as a stacked bar chart, with one bar per computer difficulty stacked
 * by lose, draw and win counts. onCreate loads the counts from StatsRecorder into stats and adds
 * three bar sets in outcome order. onResume plays the chart animation. Tapping a bar shows a
 * tooltip with its value and pulses the matching legend. The delete action opens ClearStatsDialog,
 * whose confirmation comes back through onStatsCleared.
 */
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

import com.db.chart.animation.Animation;
import com.db.chart.animation.easing.CubicEase;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.BarSet;
import com.db.chart.tooltip.Tooltip;
import com.db.chart.view.StackBarChartView;

public class StatisticsActivity extends Activity implements OnEntryClickListener,
        ClearStatsDialog.StatsClearListener {
    private TextView winLegend;
    private TextView drawLegend;
    private TextView loseLegend;
    private Tooltip tooltip;
    private StackBarChartView chartView;
    private Animation chartAnimation;
    /**
     * Rows are outcomes (0 lose, 1 draw, 2 win) and columns are the four difficulties; tooltips
     * read their values here.
     */
    private float[][] stats;
    private StatsRecorder statsStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_statistics);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.statistics);
        setActionBar(toolbar);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        chartView = findViewById(R.id.chart_view);
        chartView.setOnEntryClickListener(this);

        tooltip = new Tooltip(this, R.layout.statistics_tooltip, R.id.tooltip_value);
        tooltip.setHorizontalAlignment(Tooltip.Alignment.CENTER);
        tooltip.setVerticalAlignment(Tooltip.Alignment.CENTER);
        // The tooltip fades and scales in and out over 100 ms each way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            tooltip.setEnterAnimation(PropertyValuesHolder
                    .ofFloat(View.ALPHA, 1), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1), PropertyValuesHolder.ofFloat(View.SCALE_X, 1))
                    .setDuration(100);
            tooltip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0), PropertyValuesHolder.ofFloat(View.SCALE_X, 0))
                    .setDuration(100);
        }

        chartView.setTooltips(tooltip);

        winLegend = findViewById(R.id.legend_win);
        drawLegend = findViewById(R.id.legend_draw);
        loseLegend = findViewById(R.id.legend_lose);

        statsStore = new StatsRecorder();

        // setupChart needs chartView and statsStore assigned above, and the animation it uses
        // later must exist before onResume calls show.
        setupChart();
        initChartAnimation();
    }

    @Override
    public void onStatsCleared() {
        statsStore.resetStats(this);

        // Four zeros, one per difficulty label, written into each of the three outcome sets 0 to
        // 2.
        float[] resetValues = new float[]{0f, 0f, 0f, 0f};
        chartView.updateValues(0, resetValues);
        chartView.updateValues(1, resetValues);
        chartView.updateValues(2, resetValues);

        // Needed for the chart to redraw with the zeroed values.
        chartView.notifyDataUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so the chart animates in on first display and again on
        // every return.
        refreshChart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps a tooltip from staying on screen after the activity leaves the foreground.
        chartView.dismissAllTooltips();
    }

    @Override
    public void onClick(int setIndex, int entryIndex, Rect barRect) {
        // setIndex picks the outcome row, so the set order in setupChart must match the rows of
        // stats.
        final float value = stats[setIndex][entryIndex];

        // Clearing first keeps at most one tooltip visible.
        chartView.dismissAllTooltips();

        // The rectangle of the tapped bar segment anchors the tooltip.
        final Rect selectedSquareRectangle = chartView
                .getEntriesArea(setIndex)
                .get(entryIndex);
        tooltip.prepare(selectedSquareRectangle, value);
        chartView.showTooltip(tooltip, true);

        // Set index 2 is win, 1 is draw and 0 is lose, following the order of addData in
        // setupChart.
        switch (setIndex) {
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
        // Scales the view up to 110% over 100 ms, and the end action brings it back to 100% over
        // another 100 ms.
        view.animate().setDuration(100).scaleX(1.1f).scaleY(1.1f).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().setDuration(100).scaleX(1f).scaleY(1f);
            }
        });
    }

    private void refreshChart() {
        chartView.show(chartAnimation);
    }

    private void initChartAnimation() {
        chartAnimation = new Animation();

        chartAnimation.setEasing(new CubicEase());
    }

    private void setupChart() {
        chartView.setRoundCorners(20);

        String[] labels = getComputerPlayerNames();

        // Reads the stored counts once here, and tooltips use this array afterwards.
        stats = statsStore.loadStats(this);

        BarSet lose = new BarSet(labels, stats[0]);
        lose.setColor(getResources().getColor(R.color.statistics_lose));

        BarSet draw = new BarSet(labels, stats[1]);
        draw.setColor(getResources().getColor(R.color.statistics_draw));

        BarSet win = new BarSet(labels, stats[2]);
        win.setColor(getResources().getColor(R.color.statistics_win));

        // The order of adding decides the set indexes that onClick and onStatsCleared use: lose 0,
        // draw 1, win 2.
        chartView.addData(lose);
        chartView.addData(draw);
        chartView.addData(win);

        boolean hasGames = statsStore.hasGames(stats);
        // When every count is zero the Y axis is fixed to run from 0 to 1 in steps of 1.
        if (!hasGames) {
            chartView.setAxisBorderValues(0, 1, 1);
        }
    }

    /**
     * The order matches the stats columns: easy, medium, hard, expert.
     */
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

            // The dialog reports confirmation back through onStatsCleared.
            case R.id.action_delete:
                ClearStatsDialog dialog = new ClearStatsDialog();
                showDialog(dialog);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showDialog(DialogFragment dialog) {
        // isDestroyed exists only from API 17, so older devices skip this check and always add the
        // dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // A null tag is accepted, so the dialog cannot be looked up by tag later.
        transaction.add(dialog, null);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For this manufacturer string on API 16 the menu key press is consumed here, and the menu
        // opens on key up instead.
        if (keyCode == KeyEvent.KEYCODE_MENU && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN && Build.MANUFACTURER.compareTo("LGE") == 0)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN && Build.MANUFACTURER.compareTo("LGE") == 0) {
            openOptionsMenu();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }
}
