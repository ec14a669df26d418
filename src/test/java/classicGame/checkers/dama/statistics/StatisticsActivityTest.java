/*
 * Robolectric tests of the statistics screen. setUp stores one outcome (state 3 against
 * "computer_hard") before the activity is built, so the chart opens with exactly one bar. The
 * tests then check three things: the bar heights against the stored stats, the tooltip that a tap
 * on a bar shows, and both answers of the clear dialog.
 */
package classicGame.checkers.dama.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.TextView;

import classicGame.checkers.dama.R;

import com.db.chart.view.StackBarChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {
    private ActivityController<StatisticsActivity> controller;
    private StatisticsActivity activity;
    private StackBarChartView chart;

    @Before
    public void setUp() {
        // State 3 lands in set 2 and "computer_hard" lands in column 2, which is the one bar that
        // assertOneHardWin expects.
        new StatsRecorder().recordOutcome(RuntimeEnvironment.getApplication(), 3, "computer_hard");
        controller = Robolectric.buildActivity(StatisticsActivity.class).setup();
        activity = controller.get();
        chart = activity.findViewById(R.id.chart_view);
        // Runs delayed main-thread work for two seconds, so an animation started when the chart
        // was shown can finish before any bar height is read.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /** Only the win set (2) has a bar, in the hard column (2). */
    private void assertOneHardWin(boolean shown) {
        for (int set = 0; set < 3; set++) {
            // Covers all 12 cells, 3 sets by 4 levels. For example, when the chart is shown, only
            // set 2 at level 2 has a positive height; set 2 at level 1 and set 0 at level 2 must
            // both be flat.
            for (int level = 0; level < 4; level++) {
                assertEquals(shown && set == 2 && level == 2, chart.getEntriesArea(set).get(level).height() > 0);
            }
        }
        // A delta of 0 asks for exactly 1 or exactly 0 stored games, so a clear has to reset the
        // store as well as the chart.
        assertEquals(shown ? 1f : 0f, new StatsRecorder().loadStats(activity)[2][2], 0);
    }

    @Test
    public void chartShowsRecordedWin() {
        assertOneHardWin(true);
    }

    @Test
    public void barTapShowsItsCount() {
        Rect bar = chart.getEntriesArea(2).get(2);
        // The chart reports taps only on ACTION_UP, so a single up event at the bar's centre is
        // enough.
        chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.centerX(), bar.centerY(), 0));
        assertEquals("1", ((TextView) activity.findViewById(R.id.tooltip_value)).getText().toString());
    }

    private void answerClearDialog(int button) {
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        // Lets the menu action open the dialog before the dialog's button is read.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cancelKeepsAndClearZeros() {
        answerClearDialog(AlertDialog.BUTTON_NEGATIVE);
        assertOneHardWin(true);
        // Cancel runs first, so the following clear is tested against data that is known to have
        // survived the cancel.
        answerClearDialog(AlertDialog.BUTTON_POSITIVE);
        assertOneHardWin(false);
    }
}
