package classicGame.checkers.dama.event;

import classicGame.checkers.dama.moves.Move;

/**
 * The computer's chosen move; elapsed is the search time in ms, which nothing reads.
 */
public class AiMoveEvent {

    private final Move move;

    public AiMoveEvent(Move move, long elapsed) {
        this.move = move;
    }

    public Move getMove() {
        return move;
    }
}
