/*
 * Robolectric tests of the game screen, run with native graphics so the board can be drawn into
 * bitmaps and compared pixel by pixel. Each test drives the shared Game singleton through board
 * touches, direct playMove calls and the bottom buttons. It then idles the main looper, and polls
 * where the computer may answer off the main thread. The checks cover turn and last move, sounds,
 * saved counters, analytics log lines and undo. The static helpers game, field, logged, draw and
 * pixel are also used by MenuTest.
 */
package classicGame.checkers.dama.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import classicGame.checkers.dama.Game;
import classicGame.checkers.dama.R;
import classicGame.checkers.dama.board.CoordinateConverter;
import classicGame.checkers.dama.event.AiMoveEvent;
import classicGame.checkers.dama.logic.MoveCallback;
import classicGame.checkers.dama.logic.actions.MoveEndAction;
import classicGame.checkers.dama.moves.Move;
import classicGame.checkers.dama.rules.DisplayInfo;
import classicGame.checkers.dama.util.AppSettings;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {

    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private View board;

    private void start() {
        // Every test calls this first, because tearDown destroys the controller that was stored
        // last.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        board = activity.findViewById(R.id.board_view);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    static Game game() {
        return Game.getInstance();
    }

    static int field(View board) {
        // Gives the edge of one field in pixels. For example, an 800x1000 view with a size-10
        // board gives 800 / 10 = 80.
        return Math.min(board.getWidth(), board.getHeight()) / game().getBoard().getSize();
    }

    private void touch(int action, int column, int row) {
        int f = field(board);
        // Targets the centre of a field. With f = 80, column 2 and row 5, that is x = 200 and y =
        // 440.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, column * f + f / 2, row * f + f / 2, 0));
    }

    private ShadowSoundPool sounds() {
        // Reflection reaches the private controller, its soundPlayer and that player's SoundPool,
        // so Robolectric's record of played sounds can be read.
        Object player = getField(getField(activity, "controller"), "soundPlayer");
        return Shadow.extract((SoundPool) getField(player, "soundPool"));
    }

    /** The human's move played to its end, then the computer's reply. */
    private static void playAndAwaitReply() throws InterruptedException {
        game().playMove(game().getRandomMove());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Polls up to 100 times with 20 ms sleeps until it is the human's turn again. It returns
        // quietly if no reply arrives, so callers make their own assertions.
        for (int i = 0; i < 100 && !game().getBoard().isHumanTurn(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
    }

    static long logged(String event) {
        // The required trailing space keeps one event name from matching a longer one. For
        // example, "rules_select" does not count "rules_select_first_time" lines.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(l -> l.msg.startsWith(event + " ")).count();
    }

    @Test
    public void startShowsBoardButtonsAndSavedGame() {
        AppSettings.saveRulesSettings(RuntimeEnvironment.getApplication(), DisplayInfo.preset(0, "computer_hard"));
        start();
        for (int id : new int[]{R.id.bottom_menu_settings, R.id.bottom_menu_rules, R.id.bottom_menu_share, R.id.bottom_menu_undo}) {
            // Index 1 of the compound drawables is the drawable above the text.
            assertNotNull(((Button) activity.findViewById(id)).getCompoundDrawables()[1]);
        }
        assertEquals("computer_hard", game().getRules().getPlayerType());
        assertEquals(10, game().getBoard().getSize());
    }

    @Test
    public void touchMovesAPiece() throws Exception {
        start();
        // Clearing first means only the selection sound from the next touch is recorded.
        sounds().clearPlayed();
        touch(MotionEvent.ACTION_DOWN, 0, 5);
        assertTrue(sounds().wasResourcePlayed(R.raw.select_draught_positive));
        touch(MotionEvent.ACTION_MOVE, 1, 4);
        touch(MotionEvent.ACTION_UP, 1, 4);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(game().getBoard().isHumanTurn());
        // The moved piece has to end up on field (1,4), the field the drag was released on.
        assertEquals(CoordinateConverter.toWorldPosition(new Point(1, 4), 8),
                game().getLastMove().getEntity().getWorldPosition());
        // Waits for the computer's reply, so no reply is still pending when tearDown destroys the
        // activity.
        playAndAwaitReply();
    }

    @Test
    public void computerReplies() throws Exception {
        start();
        playAndAwaitReply();
        assertTrue(game().getBoard().isHumanTurn());
        // A last move made by a black piece shows that the computer replies as black.
        assertFalse(game().getLastMove().getEntity().isWhite());
    }

    /**
     * A copy-on-write list is used because the event may be added from a thread other than the
     * test's.
     */
    private final List<Move> aiMoves = new CopyOnWriteArrayList<>();

    /**
     * EventBus calls methods named onEvent on any registered object, passing it events of the
     * parameter's type.
     */
    public void onEvent(AiMoveEvent event) {
        aiMoves.add(event.getMove());
    }

    @Test
    public void computerSearchesThePositionItWasScheduledIn() throws Exception {
        start();
        EventBus.getDefault().register(this);
        game().playMove(game().getRandomMove());
        // the search waits for this lock if it reads the live game, which undo changes meanwhile
        synchronized (game()) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertTrue(game().undo());
        }
        // Waits up to 100 times 20 ms for the first move the computer posts.
        for (int i = 0; i < 100 && aiMoves.isEmpty(); i++) {
            Thread.sleep(20);
        }
        EventBus.getDefault().unregister(this);
        // After the undo it is white's turn, so a black move shows the search used the position it
        // was scheduled in.
        assertFalse(aiMoves.get(0).getEntity().isWhite());
    }

    @Test
    public void endOfGameIsRecordedThenTapOpensMenu() {
        start();
        // Both players end each move as soon as it is selected. That makes the loop below play a
        // whole game synchronously with random moves.
        MoveCallback instant = new MoveCallback() {
            public void onMoveSelected(Move move) {
                game().endMove();
            }

            public void onMoveEnd(MoveEndAction action) {
            }
        };
        Game.setInstance(new Game.GameBuilder().setFirstPlayer(instant).setSecondPlayer(instant)
                .setDisplayInfo(game().getRules()).build());
        game().start();
        while (!game().isGameOver()) {
            game().playMove(game().getRandomMove());
        }
        String counts = AppSettings.getStringValue(activity, "computer_easy", "");
        // Exactly one of the first three counts is 1. The lost sound is expected only when index 0
        // is the count that was raised.
        assertTrue(counts, counts.matches("1,0,0,0|0,1,0,0|0,0,1,0"));
        assertEquals(1, AppSettings.getIntValue(activity, "game_counter", 0));
        assertEquals(counts.equals("1,0,0,0"), sounds().wasResourcePlayed(R.raw.game_lost));
        assertEquals(1, logged("game_result"));
        View menu = activity.findViewById(R.id.navigation);
        // Once the game is over, a tap on the board opens the navigation menu, and Back closes it
        // again.
        touch(MotionEvent.ACTION_DOWN, 3, 3);
        assertEquals(View.VISIBLE, menu.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void undoTakesBackMoveAndReply() throws Exception {
        start();
        Bitmap start = draw(board);
        activity.findViewById(R.id.bottom_menu_undo).performClick();
        // An undo before any move must leave the drawing unchanged and log nothing.
        assertTrue(start.sameAs(draw(board)));
        assertEquals(0, logged("undo"));
        playAndAwaitReply();
        assertFalse(start.sameAs(draw(board)));
        activity.findViewById(R.id.bottom_menu_undo).performClick();
        assertTrue(start.sameAs(draw(board)));
        // A single undo takes back both the human move and the computer's reply: the start picture
        // returns, the human moves next, and "undo" is logged once.
        assertTrue(game().getBoard().isHumanTurn());
        assertEquals(1, logged("undo"));
    }

    @Test
    public void tapAfterRefusedSelectionShowsHint() {
        start();
        // Field (0,7) holds a piece that cannot move, so the negative selection sound is played.
        touch(MotionEvent.ACTION_DOWN, 0, 7);
        assertTrue(sounds().wasResourcePlayed(R.raw.select_draught_negative));
        touch(MotionEvent.ACTION_UP, 0, 7);
        // The hint is checked only through cell types: (0,5) must rise above 2, while the refused
        // field (0,7) must stay at 2 or below.
        assertTrue(game().getBoard().getCell(0, 5).getType() > 2);
        assertTrue(game().getBoard().getCell(0, 7).getType() <= 2);
    }

    @Test
    public void shareOpensChooser() {
        start();
        activity.findViewById(R.id.bottom_menu_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, whose text is the app's store link string.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.app_google_play_link), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    static Bitmap draw(View board) {
        // The view has to be laid out first, since Bitmap.createBitmap throws for a width or
        // height of 0.
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int pixel(View board, int column, int row) {
        int f = field(board);
        return draw(board).getPixel(column * f + f / 2, row * f + f / 2);
    }

    @Test
    public void boardLook() {
        start();
        // Samples an empty light field, an empty dark field, a field with a white piece and a
        // field with a black piece, each at its centre.
        int light = pixel(board, 1, 3), dark = pixel(board, 0, 3);
        int white = pixel(board, 0, 5), black = pixel(board, 1, 0);
        assertNotEquals(light, dark);
        assertNotEquals(white, black);
        assertNotEquals(dark, white);
        assertNotEquals(dark, black);
        // light fields show the tile's light top-left field, also where the rules turn the tile
        Bitmap tile = BitmapFactory.decodeResource(activity.getResources(), R.drawable.board_brown);
        assertEquals(tile.getPixel(0, 0), light);
        // Destroyed here because start replaces the controller, and tearDown destroys only the
        // last one.
        controller.destroy();
        AppSettings.saveRulesSettings(activity, DisplayInfo.preset(3, "computer_easy"));
        start();
        // Preset 3 turns the tile, so the two sampled fields swap colours.
        assertEquals(light, pixel(board, 0, 3));
        assertEquals(dark, pixel(board, 1, 3));
    }
}
