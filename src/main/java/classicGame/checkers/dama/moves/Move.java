package classicGame.checkers.dama.moves;

import android.graphics.Point;

import classicGame.checkers.dama.Game;
import classicGame.checkers.dama.board.Board;
import classicGame.checkers.dama.board.CoordinateConverter;
import classicGame.checkers.dama.entities.Entity;

import java.util.List;

/**
 * A move of one piece in its game: the fields it passes (start first) and the pieces it captures.
 */
public class Move {

    private final Game game;
    private final Entity entity;
    private final List<Point> path;
    private final List<Entity> captured;
    private final boolean kingMove;
    private boolean finished;

    public Move(Game game, Entity entity, List<Point> path, List<Entity> captured) {
        this.game = game;
        this.entity = entity;
        this.path = path;
        this.captured = captured;
        kingMove = entity.isKing();
    }

    /**
     * Puts the piece at the path's start for the animation.
     */
    public void prepare() {
        entity.setWorldPosition(CoordinateConverter.toWorldPosition(path.get(0), game.getBoard().getSize()));
    }

    /**
     * Applies the move to the board, once: the captured pieces off, the piece on its last field,
     * crowned on the far row.
     */
    public void finish() {
        if (finished) {
            return;
        }
        finished = true;
        Board board = game.getBoard();
        for (Entity piece : captured) {
            piece.setAlive(false);
            board.set(piece.getField(), null);
        }
        Point end = path.get(path.size() - 1);
        board.set(path.get(0), null);
        board.set(end, entity);
        entity.setField(end, board.getSize());
        if (end.y == (entity.isWhite() ? 0 : board.getSize() - 1)) {
            entity.setKing(true);
        }
    }

    public Entity getEntity() {
        return entity;
    }

    public List<Point> getPath() {
        return path;
    }

    public List<Entity> getCapturedEntities() {
        return captured;
    }

    /**
     * Still a legal move of the side to move in its game.
     */
    public boolean isValid() {
        Move legal = game.getLegalMove(path);
        return legal != null && legal.entity == entity;
    }

    public boolean hasMoreCaptures() {
        return captured.size() > 1;
    }

    /**
     * Made by a king (as the piece was when the move was found).
     */
    public boolean isKingMove() {
        return kingMove;
    }
}
