/*
 * Keeps per-difficulty game counts as comma-joined integer strings, one AppSettings key per
 * computer player. In each string index 0 counts losses, 1 draws and 2 wins. recordOutcome
 * increments one slot with a read-modify-write, and loadStats transposes the four strings into the
 * outcome-by-player float grid used by the chart.
 */
package classicGame.checkers.dama.statistics;

import android.content.Context;

import classicGame.checkers.dama.util.AppSettings;

import java.util.Arrays;

//Convention is float[outcome][computer_player] - all lose,then draw, win is column Major
// computer_player is easy, medium, hard, expert in column Major
public class StatsRecorder {
    /**
     * Four slots where only indexes 0 to 2 are ever incremented; joined, it gives "0,0,0,0".
     */
    final static int[] defaultCounts = new int[]{0, 0, 0, 0};
    static char separator = ',';


    /**
     * Result codes 2, 3 and 4 mean draw, win and lose, and any other code records nothing.
     * playerName is used as the storage key, so only the four computer_* keys show up in
     * loadStats.
     */
    public void recordOutcome(Context context, int resultState, String playerName) {
        switch (resultState) {
            case 2:
                recordDraw(context, playerName);
                break;
            case 3:
                recordWin(context, playerName);
                break;
            case 4:
                recordLose(context, playerName);
                break;
        }
    }

    /**
     * Adds rows 0 to 2 over the four difficulties. Each float is truncated to int by the compound
     * assignment, and row 3 is ignored.
     */
    int totalGames(float[][] stats) {
        int gamesCount = 0;
        for (int i = 0; i < 4; i++) {
            gamesCount += stats[2][i];
            gamesCount += stats[1][i];
            gamesCount += stats[0][i];
        }

        return gamesCount;
    }

    boolean hasGames(float[][] data) {
        return totalGames(data) > 0;
    }

    // Overwrites the stored counts of every computer player with zeros
    void resetStats(Context context) {
        String countsString = joinCounts(defaultCounts);
        AppSettings.saveString(context, "computer_easy", countsString);
        AppSettings.saveString(context, "computer_medium", countsString);
        AppSettings.saveString(context, "computer_hard", countsString);
        AppSettings.saveString(context, "computer_expert", countsString);
    }

    float[][] loadStats(Context context) {
        int[][] collector = new int[4][4];
        collector[0] = loadCounts(context, "computer_easy");
        collector[1] = loadCounts(context, "computer_medium");
        collector[2] = loadCounts(context, "computer_hard");
        collector[3] = loadCounts(context, "computer_expert");

        // Transpose example: easy stored as "1,2,3,0" gives ret[0][0]=1 lose, ret[1][0]=2 draw,
        // ret[2][0]=3 win. Row 3 stays zero.
        float[][] ret = new float[4][4];
        for (int i = 0; i < 4; i++) {
            ret[0][i] = collector[i][0];
            ret[1][i] = collector[i][1];
            ret[2][i] = collector[i][2];
        }

        return ret;
    }

    int[] loadCounts(Context context, String playerTypeKey) {
        // A key that was never saved reads as "0,0,0,0".
        String countsString = AppSettings.getStringValue(context, playerTypeKey, joinCounts(defaultCounts));
        return splitCounts(countsString);
    }

    void recordWin(Context context, String playerTypeKey) {
        incrementCount(context, playerTypeKey, 2);
    }

    void recordDraw(Context context, String playerTypeKey) {
        incrementCount(context, playerTypeKey, 1);
    }

    void recordLose(Context context, String playerTypeKey) {
        incrementCount(context, playerTypeKey, 0);
    }

    private void incrementCount(Context context, String playerTypeKey, int i) {
        // For example, "1,0,0,0" with a recorded win (index 2) is saved back as "1,0,1,0".
        int[] counts = loadCounts(context, playerTypeKey);
        counts[i] += 1;

        AppSettings.saveString(context, playerTypeKey, joinCounts(counts));
    }

    String joinCounts(int[] counts) {
        StringBuilder sb = new StringBuilder();
        for (int c : counts) {
            sb.append(String.valueOf(c) + separator);
        }

        // Each value is followed by a separator and the last character is dropped, so {1,0,2,0}
        // gives "1,0,2,0" with no trailing comma.
        return sb.substring(0, sb.length() - 1);
    }

    int[] splitCounts(String countsString) {
        String[] countStrings = countsString.split(separator + "");
        // Starting from a copy of the defaults leaves missing trailing fields at 0 and keeps the
        // shared defaultCounts array unchanged. More than four fields throws
        // ArrayIndexOutOfBoundsException, and a field that is not a number throws
        // NumberFormatException.
        int[] ret = Arrays.copyOf(defaultCounts, defaultCounts.length);
        for (int i = 0; i < countStrings.length; i++) {
            ret[i] = Integer.parseInt(countStrings[i]);
        }
        return ret;
    }
}
