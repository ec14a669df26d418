/*
 * Posted by Game.touchDown when the human selects a white piece, even one that cannot move.
 */
package classicGame.checkers.dama.event;

import classicGame.checkers.dama.entities.Entity;

public class PieceSelectedEvent {

    private final Entity piece;

    public PieceSelectedEvent(Entity piece) {
        this.piece = piece;
    }

    public Entity getPiece() {
        return piece;
    }
}
