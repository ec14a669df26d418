/*
 * Drives the game engine directly under Robolectric, with no activity. The test object is both
 * players' MoveCallback, keeping the last selected move. It is also an EventBus subscriber
 * recording each GameStateEvent state, registered before and unregistered after every test.
 * Positions come as piece strings: a colour letter, then column and row digits, lowercase for men
 * and uppercase for kings. For example, w05 is a white man on column 0, row 5.
 */
package classicGame.checkers.dama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import classicGame.checkers.dama.board.Board;
import classicGame.checkers.dama.entities.Entity;
import classicGame.checkers.dama.event.GameStateEvent;
import classicGame.checkers.dama.logic.MoveCallback;
import classicGame.checkers.dama.logic.actions.MoveEndAction;
import classicGame.checkers.dama.moves.Move;
import classicGame.checkers.dama.rules.DisplayInfo;
import classicGame.checkers.dama.util.AppSettings;
import classicGame.checkers.dama.util.RemoteConfigLoader;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest implements MoveCallback {

    /**
     * Set by onMoveSelected when endTouch picks a move; touch reads it right after.
     */
    private Move selected;
    /**
     * States of the GameStateEvents posted during the current test, in order.
     */
    private final List<Integer> states = new ArrayList<>();

    @Override
    public void onMoveSelected(Move move) {
        selected = move;
    }

    @Override
    public void onMoveEnd(MoveEndAction action) {
    }

    public void onEvent(GameStateEvent event) {
        states.add(event.getState());
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /** A started game; pieces, as Game.setUp takes them, replace the opening position. */
    static Game game(int preset, String player, String pieces, MoveCallback callback) {
        // The same callback plays both sides; RulesTest passes null because it only asks for legal
        // moves.
        Game game = new Game.GameBuilder().setFirstPlayer(callback).setSecondPlayer(callback)
                .setDisplayInfo(DisplayInfo.preset(preset, player)).build();
        game.start();
        if (pieces != null) {
            game.setUp(pieces);
        }
        return game;
    }

    /**
     * Reads the numbers in pairs as column and row, so path(2, 5, 3, 4) gives (2,5) then (3,4);
     * the count must be even.
     */
    static List<Point> path(int... fields) {
        List<Point> path = new ArrayList<>();
        for (int i = 0; i < fields.length; i += 2) {
            path.add(new Point(fields[i], fields[i + 1]));
        }
        return path;
    }

    /**
     * Joins the turn flag with each white, then black, piece's field and king flag, so equal
     * strings mean the same position.
     */
    private static String position(Game game) {
        StringBuilder s = new StringBuilder().append(game.getBoard().isHumanTurn());
        List<Entity> pieces = game.getWhitePlayer().getEntities();
        pieces.addAll(game.getBlackPlayer().getEntities());
        for (Entity piece : pieces) {
            s.append(piece.getField()).append(piece.isKing());
        }
        return s.toString();
    }

    /** Touches the piece and the target, lets go, and ends the move as the board view does. */
    private Move touch(Game game, int column, int row, int toColumn, int toRow) {
        game.touchDown(new Point(column, row));
        game.touchDown(new Point(toColumn, toRow));
        game.endTouch();
        // The animation would run prepare and finish; here both run at once, before endMove.
        selected.prepare();
        selected.finish();
        game.endMove();
        return selected;
    }

    /**
     * For moves made without touch, such as a random computer reply.
     */
    private void play(Game game, Move move) {
        assertTrue(game.playMove(move));
        move.finish();
        game.endMove();
    }

    @Test
    public void touchPlaysAMoveAndPassesTheTurn() {
        Game game = game(1, "computer_easy", null, this);
        Board board = game.getBoard();
        // The first touch only selects the piece; the move is chosen once the target is touched
        // and endTouch runs.
        assertTrue(game.touchDown(new Point(2, 5)));
        assertEquals(4, board.getCell(2, 5).getType());
        assertEquals(3, board.getCell(1, 4).getType());
        assertEquals(3, board.getCell(3, 4).getType());
        game.touchDown(new Point(3, 4));
        assertTrue(game.endTouch());
        assertEquals(path(2, 5, 3, 4), selected.getPath());
        selected.prepare();
        selected.finish();
        game.endMove();
        assertSame(selected.getEntity(), board.get(3, 4));
        assertNull(board.get(2, 5));
        assertEquals(2, board.getCell(3, 4).getType());
        // After endMove the turn has passed, and the played move is the game's last move.
        assertFalse(board.isHumanTurn());
        assertSame(selected, game.getLastMove());
    }

    @Test
    public void captureIsCompulsoryChainsAndEndsTheGame() {
        AppSettings.helpEnabled = true;
        Game game = game(1, "computer_easy", "w05w25b34b32", this);
        Board board = game.getBoard();
        game.touchDown(new Point(0, 5));
        assertEquals(6, board.getCell(0, 5).getType());
        assertTrue(game.canShowHint());
        game.showHint();
        assertEquals(5, board.getCell(2, 5).getType());
        assertEquals(2, board.getCell(0, 5).getType());
        game.touchDown(new Point(2, 5));
        assertEquals(5, board.getCell(4, 3).getType());
        assertEquals(3, board.getCell(2, 1).getType());
        // Touching the end field plays the whole chain: 2,5 over 3,4 to 4,3, then over 3,2 to 2,1,
        // taking both black men.
        Move move = touch(game, 2, 5, 2, 1);
        assertEquals(path(2, 5, 4, 3, 2, 1), move.getPath());
        assertTrue(move.hasMoreCaptures());
        assertTrue(game.getBlackPlayer().getEntities().isEmpty());
        assertTrue(game.isGameOver() && game.isLocked());
        // Emptying black's side ends and locks the game and posts exactly one state event.
        assertEquals(Collections.singletonList(3), states);
    }

    @Test
    public void aManOnTheFarRowIsCrowned() {
        // The white man on 2,1 steps to 1,0 on row 0, the far row for white, which moves toward
        // lower rows.
        Game game = game(1, "computer_easy", "w21b72", this);
        game.touchDown(new Point(2, 1));
        assertEquals(3, game.getBoard().getCell(1, 0).getCrownType());
        assertTrue(touch(game, 2, 1, 1, 0).getEntity().isKing());
    }

    @Test
    public void thirtyKingMovesWithoutCaptureDraw() {
        // kings on fields of different colours never meet
        Game game = game(1, "computer_easy", "W07B00", this);
        // No state is posted before any of the 30 moves, and exactly one follows the last.
        for (int i = 0; i < 30; i++) {
            assertTrue(states.isEmpty());
            play(game, game.getRandomMove());
        }
        assertEquals(Collections.singletonList(2), states);
    }

    @Test
    public void undoTakesBackTheHumansMoveAndTheReply() {
        Game game = game(1, "computer_easy", null, this);
        String start = position(game);
        touch(game, 2, 5, 3, 4);
        // The reply is a random computer move; one undo restores the start position, and a second
        // finds nothing to take back.
        play(game, game.getRandomMove());
        assertTrue(game.undo());
        assertEquals(start, position(game));
        assertFalse(game.undo());
    }

    @Test
    public void theComputerRepliesOnItsOwnCopy() {
        RemoteConfigLoader.computerHard = 3;
        for (String level : new String[] {"computer_easy", "computer_hard"}) {
            Game game = game(1, level, null, this);
            touch(game, 2, 5, 3, 4);
            String before = position(game);
            // findMove gets a copy's last move, leaves the live position unchanged and returns a
            // legal black reply; with no last move it returns null.
            Move reply = game.findMove(new Game(game).getLastMove());
            assertEquals(before, position(game));
            assertFalse(reply.getEntity().isWhite());
            assertTrue(reply.isValid());
            assertNull(game.findMove(null));
        }
    }
}
