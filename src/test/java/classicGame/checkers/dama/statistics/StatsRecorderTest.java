/*
 * Robolectric tests of StatsRecorder: how counts are turned to and from comma-separated strings,
 * and how recorded outcomes map to chart rows and to counts stored per player key.
 */
package classicGame.checkers.dama.statistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsRecorderTest {
    private final StatsRecorder recorder = new StatsRecorder();

    @Test
    public void countStringsJoinAndSplit() {
        assertEquals("5,2,7,0", recorder.joinCounts(new int[]{5, 2, 7, 0}));
        assertArrayEquals(new int[]{5, 2, 7, 0}, recorder.splitCounts("5,2,7,0"));
        // A shorter string is padded with zeros to four counts, so "3,1" becomes {3,1,0,0}.
        assertArrayEquals(new int[]{3, 1, 0, 0}, recorder.splitCounts("3,1"));
    }

    @Test
    public void outcomesLandInTheirRowsAndOtherKeysAreNotCharted() {
        Context context = RuntimeEnvironment.getApplication();
        for (int state = 1; state <= 5; state++) {
            recorder.recordOutcome(context, state, "computer_easy");
        }
        recorder.recordOutcome(context, 3, "human");
        float[][] stats = recorder.loadStats(context);
        // Five outcomes for states 1 to 5 yield 1 in each of rows 0 to 2 and 0 in row 3. States 4
        // and 5 therefore add nothing to the charted rows, and the total is 3.
        assertArrayEquals(new float[]{1, 1, 1, 0}, new float[]{stats[0][0], stats[1][0], stats[2][0], stats[3][0]}, 0);
        assertEquals(3, recorder.totalGames(stats));
        // The "human" outcome is stored under its own key at index 2, but loadStats leaves it out
        // of the chart.
        assertArrayEquals(new int[]{0, 0, 1, 0}, recorder.loadCounts(context, "human"));
    }
}
