/*
 * Checks the rule presets by setting up pieces and asking whether a path is a legal move. Often
 * the same path is tried under two presets to show where they differ. No callbacks are given
 * because no move is played.
 */
package classicGame.checkers.dama;

import static classicGame.checkers.dama.GameTest.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import classicGame.checkers.dama.rules.DisplayInfo;
import classicGame.checkers.dama.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The branches that differ between presets: 0 international, 1 Russian, 2 English, 3 Italian,
 * 4 Turkish, 5 Spanish.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * getLegalMove gives null for an illegal path, so this is true exactly when the path is legal.
     */
    private static boolean legal(int preset, String pieces, int... path) {
        return game(preset, "computer_easy", pieces, null).getLegalMove(GameTest.path(path)) != null;
    }

    @Test
    public void presetsSetUpTheirBoards() {
        assertEquals(20, game(0, "computer_easy", null, null).getBlackPlayer().getEntities().size());
        assertEquals(12, game(1, "computer_easy", null, null).getWhitePlayer().getEntities().size());
        assertFalse(game(2, "computer_easy", null, null).getBoard().isHumanTurn());
        assertEquals(16, game(4, "computer_easy", null, null).getWhitePlayer().getEntities().size());
        assertTrue(legal(5, null, 0, 5, 1, 4));
        assertTrue(legal(3, null, 1, 5, 0, 4));
    }

    @Test
    public void savedRulesLoadBack() {
        Context context = RuntimeEnvironment.getApplication();
        AppSettings.saveRulesSettings(context, DisplayInfo.preset(0, "computer_hard"));
        AppSettings.showRulesDialog = true;
        DisplayInfo rules = DisplayInfo.load(context);
        assertEquals(10, rules.getCellsCount());
        assertEquals(1, rules.getCaptureType());
        assertEquals("computer_hard", rules.getPlayerType());
        assertEquals("International", DisplayInfo.getRulesName(context));
    }

    @Test
    public void menCaptureBackwardOnlyWhereAllowed() {
        // A white man on 4,4 jumps the black man on 5,5 backward to 6,6: legal in preset 1, not in
        // preset 5.
        assertTrue(legal(1, "w44b55", 4, 4, 6, 6));
        assertFalse(legal(5, "w44b55", 4, 4, 6, 6));
    }

    @Test
    public void flyingKingsGoFarShortKingsOneField() {
        // In preset 1 the king on 0,7 flies over the man on 3,4 to 6,1. In preset 3 it may only
        // step one field, to 1,6 but not 2,5, while a man on 2,5 can still take that piece.
        assertTrue(legal(1, "W07b34", 0, 7, 6, 1));
        assertFalse(legal(3, "W07b34", 0, 7, 6, 1));
        assertTrue(legal(3, "W07b34", 0, 7, 1, 6));
        assertFalse(legal(3, "W07b34", 0, 7, 2, 5));
        assertTrue(legal(3, "W25b34", 2, 5, 4, 3));
    }

    @Test
    public void theCaptureTakingMostIsDueWhereTheRulesSay() {
        // White can take 1,4 alone by landing on 0,3, or take 3,4 and then 5,2 via 4,3 to 6,1.
        // Preset 1 allows the single capture; preset 0 requires the longer one.
        String pieces = "w25b14b34b52";
        assertTrue(legal(1, pieces, 2, 5, 0, 3));
        assertFalse(legal(0, pieces, 2, 5, 0, 3));
        assertTrue(legal(0, pieces, 2, 5, 4, 3, 6, 1));
    }

    @Test
    public void aKingMustCaptureWhereItHasPriority() {
        // Both the man on 2,5 and the king on 7,0 can capture. Preset 3 forbids the man's capture,
        // leaving the king's jump over 6,1 to 5,2.
        String pieces = "w25b34W70b61";
        assertTrue(legal(1, pieces, 2, 5, 4, 3));
        assertFalse(legal(3, pieces, 2, 5, 4, 3));
        assertTrue(legal(3, pieces, 7, 0, 5, 2));
    }

    @Test
    public void turkishPiecesMoveStraight() {
        // Turkish men step straight sideways or forward, to 2,3 or 3,2, but not diagonally or back
        // to 3,4. They capture straight, from 3,3 over 3,2 to 3,1, and a king flies down a whole
        // column from 3,0 to 3,7.
        assertTrue(legal(4, "w33b77", 3, 3, 2, 3));
        assertTrue(legal(4, "w33b77", 3, 3, 3, 2));
        assertFalse(legal(4, "w33b77", 3, 3, 2, 2));
        assertFalse(legal(4, "w33b77", 3, 3, 3, 4));
        assertTrue(legal(4, "w33b32b77", 3, 3, 3, 1));
        assertTrue(legal(4, "W30b77", 3, 0, 3, 7));
    }
}
