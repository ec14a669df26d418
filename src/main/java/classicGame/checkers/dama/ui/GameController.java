/*
 * Plays sounds in response to game events from the default EventBus, runs the computer's move
 * search on one background thread, and creates and resets the shared Game instance. The onEvent
 * handlers receive nothing until registerEvents is called; unregisterEvents resets the game before
 * unregistering. scheduleAiMove searches a copy of the current game and posts an AiMoveEvent when
 * done. pendingTask tracks the latest task. It is cancelled by resetGame, by startNewGame, and by
 * an AiMoveEvent that arrives when it is not the human's turn. Only the GameStateEvent handler is
 * delivered on the main thread.
 */
package classicGame.checkers.dama.ui;

import android.content.Context;

import classicGame.checkers.dama.Game;
import classicGame.checkers.dama.event.AiMoveEvent;
import classicGame.checkers.dama.event.EntityMovedEvent;
import classicGame.checkers.dama.event.GameStateEvent;
import classicGame.checkers.dama.event.MoveFinishedEvent;
import classicGame.checkers.dama.event.PieceSelectedEvent;
import classicGame.checkers.dama.event.TurnStartedEvent;
import classicGame.checkers.dama.moves.Move;
import classicGame.checkers.dama.logic.MoveCallback;
import classicGame.checkers.dama.rules.DisplayInfo;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GameController {

    private SoundPlayer soundPlayer;
    private ExecutorService executor;
    /**
     * The Future of the most recently scheduled AI task. It is null before any is scheduled and
     * after cancelPendingTask.
     */
    private Future pendingTask;

    public GameController(Context context) {
        init(context);
    }

    /**
     * Sounds are loaded before any handler can play them. The executor has a single thread, so AI
     * searches run one at a time in submission order.
     */
    public void init(Context context) {
        //Set sound player
        soundPlayer = new SoundPlayer();
        soundPlayer.loadSounds(context);
        //Set 1 thread executor
        executor = Executors.newSingleThreadExecutor();
    }

    public void registerEvents() {
        //Register
        EventBus.getDefault().register(this);

    }

    public void unregisterEvents() {
        // Resetting first cancels a running search before the handlers stop receiving events.
        resetGame();
        EventBus.getDefault().unregister(this);
    }

    public void resetGame() {
        //Cancel pending task
        cancelPendingTask();
        //Stop sounds
        stopSound();
        //Reset Game
        Game game = getGame();
        // No game exists until startNewGame has set one.
        if (game != null) {
            game.reset();
        }
    }

    public void stopSound() {
        if (soundPlayer != null) {
            soundPlayer.stopCurrentSound();
        }
    }

    public void onEvent(AiMoveEvent event) {
        Move move = event.getMove();
        //Check the state of the board
        if (getGame().getBoard().isHumanTurn()) {
            if (!move.isValid()) {//Invalid Ai move
                soundPlayer.playInvalid();
            }
        } else {
            cancelPendingTask();
        }
    }

    public void onEvent(PieceSelectedEvent event) {
        // The game decides whether the piece may be selected; the sound reflects that decision.
        if (getGame().isValidSelection(event.getPiece())) {
            soundPlayer.playSelect();
        } else {
            soundPlayer.playInvalid();
        }
    }

    public void onEvent(TurnStartedEvent event) {
        if (getGame().getBoard().isHumanTurn()) {
            soundPlayer.playSelect();
        }
    }

    public void onEvent(EntityMovedEvent event) {
        soundPlayer.playCapture();
    }

    public void onEvent(MoveFinishedEvent event) {
        Move move = event.getMove();
        //Play sound on queening
        if (getGame().getBoard().isHumanTurn() && !move.isKingMove() && move.getEntity().isKing()) {
            soundPlayer.playQueen();
        }
    }

    public void onEventMainThread(GameStateEvent event) {
        //Play game result sound on Main thread
        switch (event.getState()) {
            case 2:
                soundPlayer.playWin();
                break;
            case 3:
                soundPlayer.playWin();
                break;
            case 4:
                soundPlayer.playLose();
                break;
        }
    }

    public void scheduleAiMove() {
        // The search works on a copy, so the shared game can change while it runs. Scheduling
        // again replaces pendingTask without cancelling the earlier task, which stays queued on
        // the executor.
        Game game = new Game(getGame());
        //Execute in different thread
        pendingTask = executor.submit(new AiMoveTask(game), null);
    }

    /**
     * Synchronized on this controller; returns the static shared instance.
     */
    private synchronized Game getGame() {
        return Game.getInstance();
    }

    public void startNewGame(DisplayInfo displayInfo, MoveCallback firstCallback, MoveCallback secondCallback) {
        resetGame();
        //Start new game
        Game game = new Game.GameBuilder()
                .setFirstPlayer(firstCallback)
                .setSecondPlayer(secondCallback)
                .setDisplayInfo(displayInfo)
                .build();
        // The game is published before start, so handlers fired by starting it see the new game
        // through getGame.
        Game.setInstance(game);
        game.start();
    }

    /**
     * Calling this with no task is a no-op. cancel(true) interrupts the task, so a search that
     * is still running or waiting posts no move.
     */
    private synchronized void cancelPendingTask() {
        if (pendingTask == null) {
            return;
        }
        // Only an unfinished task is cancelled. Passing true interrupts its thread, which stops
        // the delay in AiMoveTask.
        if (!pendingTask.isDone()) {
            pendingTask.cancel(true);
        }
        pendingTask = null;
    }

    /**
     * Runs on the executor thread and owns its copy of the game until the move is found.
     */
    private class AiMoveTask implements Runnable {

        private Game game;

        AiMoveTask(Game game) {
            this.game = game;
        }

        @Override
        public void run() {
            // The raised priority stays on the executor's only thread for later tasks too.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            final long startTime = System.currentTimeMillis();

            Move lastMove = game.getLastMove();
            //Find move to make
            Move aiMove = game.findMove(lastMove);
            if (aiMove == null) {
                // Fallback when the search returns no move.
                aiMove = game.getRandomMove();
            }

            //Cleanup
            game = null;
            final long elapsedTime = System.currentTimeMillis() - startTime;
            //Keep a minimum delay of 200 ms
            final long delayTime = Math.max(0, 200 - elapsedTime);

            // The task waits on its own thread, so cancelling its Future during the wait stops
            // the post.
            try {
                Thread.sleep(delayTime);
            } catch (InterruptedException e) {
                // Interrupted by cancel(true): the task returns without posting the move.
                return;
            }
            //Post the move
            EventBus.getDefault().post(new AiMoveEvent(aiMove, elapsedTime));
        }
    }
}
