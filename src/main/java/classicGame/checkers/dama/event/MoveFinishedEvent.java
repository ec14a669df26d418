/*
 * Holds one finished move for event subscribers; getMove returns the move it was given.
 */
package classicGame.checkers.dama.event;

import classicGame.checkers.dama.moves.Move;

public class MoveFinishedEvent {

    private final Move move;

    public MoveFinishedEvent(Move move) {
        this.move = move;
    }

    public Move getMove() {
        return move;
    }
}
