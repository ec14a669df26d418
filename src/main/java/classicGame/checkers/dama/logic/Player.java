package classicGame.checkers.dama.logic;

import classicGame.checkers.dama.entities.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One side: its pieces (taken from the game's list of all pieces) and its callback.
 */
public class Player {

    private final MoveCallback callback;
    private final boolean white;
    private final List<Entity> pieces;

    public Player(MoveCallback callback, boolean white, List<Entity> pieces) {
        this.callback = callback;
        this.white = white;
        this.pieces = pieces;
    }

    /**
     * The side's pieces still in play.
     */
    public List<Entity> getEntities() {
        List<Entity> alive = new ArrayList<>();
        for (Entity entity : pieces) {
            if (entity.isAlive() && entity.isWhite() == white) {
                alive.add(entity);
            }
        }
        return alive;
    }

    public MoveCallback getCallback() {
        return callback;
    }
}
