/*
 * Holds the playing grid: a look (BoardCell) for each field and the piece on each field, both
 * indexed [column][row], plus whose turn it is. Game places and reads pieces through set and get,
 * and it marks highlights through getCell.
 */
package classicGame.checkers.dama.board;

import android.graphics.Point;

import classicGame.checkers.dama.entities.Entity;

/**
 * The fields (their look and the pieces on them, by column and row) and whose turn it is.
 */
public class Board {

    private final int size;
    private final BoardCell[][] cells;
    private final Entity[][] entities;
    private boolean humanTurn;

    public Board(int size, boolean firstFieldLight) {
        this.size = size;
        cells = new BoardCell[size][size];
        entities = new Entity[size][size];
        for (int column = 0; column < size; column++) {
            for (int row = 0; row < size; row++) {
                // The same colouring Game.start uses, so pieces sit on fields of the playable
                // colour.
                boolean light = ((column + row) % 2 == 0) != firstFieldLight;
                cells[column][row] = new BoardCell(light ? 1 : 2);
            }
        }
    }

    public int getSize() {
        return size;
    }

    public BoardCell getCell(int column, int row) {
        return cells[column][row];
    }

    /**
     * get, set and getCell index the arrays directly and throw outside 0..size-1, so Game's move
     * searches test contains first.
     */
    public boolean contains(Point field) {
        return field.x >= 0 && field.y >= 0 && field.x < size && field.y < size;
    }

    public Entity get(int column, int row) {
        return entities[column][row];
    }

    public void set(Point field, Entity entity) {
        entities[field.x][field.y] = entity;
    }

    public boolean isHumanTurn() {
        return humanTurn;
    }

    public void setHumanTurn(boolean humanTurn) {
        this.humanTurn = humanTurn;
    }

    /**
     * Takes every highlight off.
     */
    public void clear() {
        for (BoardCell[] column : cells) {
            for (BoardCell cell : column) {
                // Type 0 brings back each field's plain light or dark look and removes its crown.
                cell.set(0, 0);
            }
        }
    }
}
