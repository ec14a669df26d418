/*
 * Holds the rules a game is played by. preset builds one from a row of PRESETS. load starts from
 * the saved rules_type preset, or russian by default, and then replaces each rule with its saved
 * preference where one exists; board size and rulesType come only from the preset. Game reads
 * these values through the getters when it sets up the board, generates moves and picks the search
 * level.
 */
package classicGame.checkers.dama.rules;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import classicGame.checkers.dama.R;

import java.util.Arrays;

/**
 * The rules in force.
 */
public class DisplayInfo {

    /**
     * Its order matches the rows of PRESETS and the entries of R.array.rules_list_type; the
     * Russian row, for example, is 8 fields, any capture, backward capture, flying kings, white
     * first, dark fields, diagonal.
     */
    public static final String[] RULES_TYPES = {"international", "russian", "english", "italian", "turkish", "spanish"};
    /**
     * Per preset: board size, capture type, men capture backward, flying kings, white starts,
     * first field light, light fields playable, diagonal moves, king capture priority.
     */
    private static final int[][] PRESETS = {
            {10, 1, 1, 1, 1, 0, 0, 1, 0},
            {8, 0, 1, 1, 1, 0, 0, 1, 0},
            {8, 0, 0, 0, 0, 0, 0, 1, 0},
            {8, 1, 0, 0, 1, 1, 0, 1, 1},
            {8, 1, 0, 1, 1, 0, 0, 0, 0},
            {8, 1, 0, 1, 1, 1, 1, 1, 1}
    };

    private String rulesType;
    private int cellsCount;
    /**
     * Game keeps only the captures that take the most pieces when this is 1; with 0, any capture
     * may be played.
     */
    private int captureType;
    private boolean captureBackward;
    /**
     * Either "flying" or "short" from a preset; Game gives kings long moves only for "flying".
     */
    private String queenMovesType;
    /**
     * Game.findMove maps computer_medium, computer_hard and computer_expert to search levels, and
     * any other value to random moves.
     */
    private String playerType;
    private boolean whitePlayerStarts;
    private boolean firstFieldLight;
    /**
     * "light" or "dark"; Game.start compares it with "light" to choose the fields it fills.
     */
    private String playableFieldColor;
    private boolean diagonalMoves;
    private boolean queenCapturePriority;

    /**
     * The preset at RULES_TYPES[index] (the same index in R.array.rules_list_type).
     */
    public static DisplayInfo preset(int index, String playerType) {
        int[] p = PRESETS[index];
        DisplayInfo d = new DisplayInfo();
        d.rulesType = RULES_TYPES[index];
        d.cellsCount = p[0];
        d.captureType = p[1];
        d.captureBackward = p[2] == 1;
        d.queenMovesType = p[3] == 1 ? "flying" : "short";
        d.playerType = playerType;
        d.whitePlayerStarts = p[4] == 1;
        d.firstFieldLight = p[5] == 1;
        d.playableFieldColor = p[6] == 1 ? "light" : "dark";
        d.diagonalMoves = p[7] == 1;
        d.queenCapturePriority = p[8] == 1;
        return d;
    }

    /**
     * The rules AppSettings.saveRulesSettings saved, by default the Russian preset against
     * computer_easy; the board size comes with the saved preset.
     */
    public static DisplayInfo load(Context context) {
        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(context);
        // A saved rules_type outside RULES_TYPES gives index -1, which PRESETS rejects.
        DisplayInfo d = preset(savedIndex(s), s.getString("player_type", "computer_easy"));
        // Stored as a string preference, so it is parsed; the default is the preset's own value.
        d.captureType = Integer.parseInt(s.getString("capture_type", String.valueOf(d.captureType)));
        d.captureBackward = s.getBoolean("capture_backward", d.captureBackward);
        d.queenMovesType = s.getString("queen_moves_type", d.queenMovesType);
        d.whitePlayerStarts = s.getBoolean("white_player_starts", d.whitePlayerStarts);
        d.firstFieldLight = s.getBoolean("first_field_light", d.firstFieldLight);
        d.playableFieldColor = s.getString("playable_field_color", d.playableFieldColor);
        d.diagonalMoves = s.getBoolean("diagonal_moves", d.diagonalMoves);
        d.queenCapturePriority = s.getBoolean("queen_capture_priority", d.queenCapturePriority);
        return d;
    }

    /**
     * The saved rules' entry of R.array.rules_list_type.
     */
    public static String getRulesName(Context context) {
        int index = savedIndex(PreferenceManager.getDefaultSharedPreferences(context));
        // Relies on the resource array being in RULES_TYPES order.
        return context.getResources().getStringArray(R.array.rules_list_type)[index];
    }

    private static int savedIndex(SharedPreferences preferences) {
        return Arrays.asList(RULES_TYPES).indexOf(preferences.getString("rules_type", "russian"));
    }

    public int getCaptureType() {
        return captureType;
    }

    public boolean isCaptureBackward() {
        return captureBackward;
    }

    public String getQueenMovesType() {
        return queenMovesType;
    }

    public String getPlayerType() {
        return playerType;
    }

    public boolean isWhitePlayerStarts() {
        return whitePlayerStarts;
    }

    public boolean isFirstFieldLight() {
        return firstFieldLight;
    }

    public String getPlayableFieldColor() {
        return playableFieldColor;
    }

    public boolean isDiagonalMoves() {
        return diagonalMoves;
    }

    public boolean isQueenCapturePriority() {
        return queenCapturePriority;
    }

    public String getRulesType() {
        return rulesType;
    }

    public int getCellsCount() {
        return cellsCount;
    }

    /**
     * True turns the board tile a quarter turn, so the top-left field is dark.
     */
    public boolean isRotated() {
        // Same flag as firstFieldLight; BoardView passes it to the board style setter.
        return firstFieldLight;
    }
}
