/*
 * Runs one draughts game under the configured rules. start lays out the pieces. touchDown,
 * touchMove and endTouch turn the human's touches into a selected piece and a target. playMove
 * hands a legal move to the mover's callback as pending, and endMove later applies it and then
 * either ends the game or posts the next turn. Legal moves are rebuilt from the board on each call
 * by moves() and the recursive capture(). findMove runs a negamax search on a deep copy, outside
 * the lock, and maps the chosen move back onto this game by its path; snapshot and restore save
 * positions as int arrays indexed in the order of the shared piece list, for undo and for search
 * backtracking.
 */
package classicGame.checkers.dama;

import android.graphics.Point;

import classicGame.checkers.dama.board.Board;
import classicGame.checkers.dama.entities.Entity;
import classicGame.checkers.dama.event.GameStateEvent;
import classicGame.checkers.dama.event.PieceSelectedEvent;
import classicGame.checkers.dama.event.TurnStartedEvent;
import classicGame.checkers.dama.logic.MoveCallback;
import classicGame.checkers.dama.logic.Player;
import classicGame.checkers.dama.moves.Move;
import classicGame.checkers.dama.rules.DisplayInfo;
import classicGame.checkers.dama.util.AppSettings;
import classicGame.checkers.dama.util.RemoteConfigLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Random;

/**
 * A game of draughts: the position, touch input, turns, undo and the computer's search.
 * The human plays white from the bottom toward row 0, the computer black.
 */
public class Game {

    /**
     * Steps are {column, row} deltas; row -1 heads toward row 0, which is white's forward
     * direction.
     */
    private static final int[][] DIAGONAL = {{-1, -1}, {1, -1}, {-1, 1}, {1, 1}};
    /**
     * Used when diagonal moves are off: one step forward, one back and two sideways. backward()
     * never rules out the sideways pair, so men may also step sideways.
     */
    private static final int[][] STRAIGHT = {{0, -1}, {-1, 0}, {1, 0}, {0, 1}};
    // plies of king moves without a capture that end the game in a draw
    private static final int DRAW_PLIES = 30;
    /**
     * Score for a side with no legal move; the search also uses LOSS to -LOSS as its full window.
     */
    private static final long LOSS = -100000;
    private static final Random RANDOM = new Random();
    private static Game instance;

    private final DisplayInfo rules;
    private final Board board;
    // every piece, captured ones included; snapshots follow this order
    private final List<Entity> all = new ArrayList<>();
    /**
     * Both players read the same list as all and filter it by colour, so they always see the
     * current pieces.
     */
    private final Player white;
    private final Player black;
    private final int[][] directions;
    private final boolean flying;
    /**
     * Snapshots taken just before each human move, newest on top; undo pops one.
     */
    private final Deque<int[]> history = new ArrayDeque<>();
    /**
     * True before start(), after reset() and once the game is over; while true, touches and
     * playMove are refused.
     */
    private boolean locked = true;
    private boolean over;
    /**
     * Set when the human touches a white piece that has no legal move; canShowHint reports it
     * until the selection is cleared.
     */
    private boolean hint;
    /**
     * Consecutive plies made by kings without capturing; any man move or any capture sets it back
     * to 0.
     */
    private int kingPlies;
    /**
     * findMove compares this by identity to tell whether the position changed while its search
     * ran.
     */
    private Move lastMove;
    /**
     * The move handed to a callback and not yet applied; while it is set, input, playMove and undo
     * are refused.
     */
    private Move pending;
    private Entity selected;
    /**
     * A field marked 3 (available target) that the last touchMove hit; endTouch plays the selected
     * piece's move ending there.
     */
    private Point target;

    public static Game getInstance() {
        return instance;
    }

    public static void setInstance(Game game) {
        instance = game;
    }

    private Game(DisplayInfo rules, MoveCallback human, MoveCallback computer) {
        this.rules = rules;
        board = new Board(rules.getCellsCount(), rules.isFirstFieldLight());
        white = new Player(human, true, all);
        black = new Player(computer, false, all);
        directions = rules.isDiagonalMoves() ? DIAGONAL : STRAIGHT;
        flying = "flying".equals(rules.getQueenMovesType());
    }

    /**
     * A deep copy of the position, keeping other's last move.
     */
    public Game(Game other) {
        this(other.rules, other.white.getCallback(), other.black.getCallback());
        synchronized (other) {
            // New pieces are added in the same order as other's, so the snapshot's entries line up
            // with them when restore places them on this game's board.
            for (Entity entity : other.all) {
                all.add(new Entity(entity.isWhite()));
            }
            restore(other.snapshot());
            lastMove = other.lastMove;
        }
    }

    public synchronized void start() {
        StringBuilder pieces = new StringBuilder();
        int size = board.getSize();
        // Each side fills size/2 - 1 rows: 3 on 8 fields and 4 on 10, which leaves two empty rows
        // in the middle.
        int rows = size / 2 - 1;
        boolean diagonal = rules.isDiagonalMoves();
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                // Uses the same colouring as Board, so with diagonal moves the pieces land only on
                // fields of the playable colour.
                boolean light = ((column + row) % 2 == 0) != rules.isFirstFieldLight();
                if (diagonal && light != "light".equals(rules.getPlayableFieldColor())) {
                    continue;
                }
                // Black fills the low rows and white the high ones. Without diagonal moves, rows
                // 1-2 and size-3 to size-2 are filled on every field, e.g. rows 1, 2, 5 and 6 on 8
                // fields.
                if (diagonal ? row < rows : row == 1 || row == 2) {
                    // Column and row are written as one digit each, matching setUp's
                    // three-character entries; boards up to 10 fields fit.
                    pieces.append('b').append(column).append(row);
                } else if (diagonal ? row >= size - rows : row == size - 3 || row == size - 2) {
                    pieces.append('w').append(column).append(row);
                }
            }
        }
        setUp(pieces.toString());
        // With every piece placed, the configured first side gets the turn and input opens.
        board.setHumanTurn(rules.isWhitePlayerStarts());
        locked = false;
        EventBus.getDefault().post(new TurnStartedEvent());
    }

    /**
     * Puts the pieces given as type and field, e.g. "w52B03" a white man on (5, 2) and a black
     * king on (0, 3), in place of the ones on the board.
     */
    synchronized void setUp(String pieces) {
        // The old pieces' fields are emptied first, including captured ones, so no stale piece
        // stays on the board.
        for (Entity entity : all) {
            board.set(entity.getField(), null);
        }
        all.clear();
        // Every entry is exactly three characters; a length that isn't a multiple of 3 makes
        // charAt throw.
        for (int i = 0; i < pieces.length(); i += 3) {
            char type = pieces.charAt(i);
            // Only 'w' or 'W' gives a white piece and every other letter gives black; any
            // upper-case letter makes a king.
            Entity entity = new Entity(Character.toLowerCase(type) == 'w');
            entity.setKing(Character.isUpperCase(type));
            Point field = new Point(pieces.charAt(i + 1) - '0', pieces.charAt(i + 2) - '0');
            entity.setField(field, board.getSize());
            board.set(field, entity);
            all.add(entity);
        }
    }

    public synchronized void reset() {
        // Input stays closed and the pending move is dropped; over is left unchanged.
        locked = true;
        pending = null;
        clearSelection();
    }

    public Board getBoard() {
        return board;
    }

    public DisplayInfo getRules() {
        return rules;
    }

    public boolean isGameOver() {
        return over;
    }

    public boolean isLocked() {
        return locked;
    }

    public Player getWhitePlayer() {
        return white;
    }

    public Player getBlackPlayer() {
        return black;
    }

    public Move getLastMove() {
        return lastMove;
    }

    public boolean canShowHint() {
        // True only after the human touched an immobile piece, and only while help is enabled.
        return AppSettings.helpEnabled && hint;
    }

    /**
     * Marks the pieces that can move (that must, when a capture is due).
     */
    public synchronized void showHint() {
        board.clear();
        // Marks the start field of every legal move as partial (5); with a capture due, only
        // capturing pieces get marked.
        for (Move move : moves()) {
            mark(move.getPath().get(0), 5, 0);
        }
        hint = false;
    }

    public synchronized boolean touchDown(Point field) {
        Entity piece = board.get(field.x, field.y);
        // Any touch that doesn't select a white piece, including every touch while input is
        // closed, is handled as a target touch.
        if (!takesInput() || piece == null || !piece.isWhite()) {
            return touchMove(field);
        }
        clearSelection();
        selected = piece;
        EventBus.getDefault().post(new PieceSelectedEvent(piece));
        // A selected piece with no legal move is marked wrong (6), and this enables the hint.
        hint = !isValidSelection(piece);
        if (hint) {
            mark(field, 6, 0);
            return true;
        }
        for (Move move : moves()) {
            if (move.getEntity() == piece) {
                List<Point> path = move.getPath();
                // A capture's intermediate landings are marked partial (5). The final field is
                // marked as target (3) and crowned white when a man ends on row 0 and would be
                // promoted.
                for (Point landing : path.subList(1, path.size() - 1)) {
                    mark(landing, 5, 0);
                }
                Point end = path.get(path.size() - 1);
                mark(end, 3, !piece.isKing() && end.y == 0 ? 3 : 0);
            }
        }
        // Marked last, so the selected field shows 4 even where a target was marked on it.
        mark(field, 4, 0);
        return true;
    }

    public synchronized boolean touchMove(Point field) {
        // Only a field that touchDown marked as an available target can become the target. The
        // field must be on the board, and this method never plays a move, so it always returns
        // false.
        if (takesInput() && board.getCell(field.x, field.y).getType() == 3) {
            target = field;
        }
        return false;
    }

    /**
     * Plays the selected piece's move to the touched target.
     */
    public synchronized boolean endTouch() {
        if (takesInput() && target != null) {
            // When several of the selected piece's moves end on the target, the first one in
            // moves() order is played.
            for (Move move : moves()) {
                List<Point> path = move.getPath();
                if (move.getEntity() == selected && path.get(path.size() - 1).equals(target)) {
                    return playMove(move);
                }
            }
        }
        return false;
    }

    /**
     * Keeps a legal move of the side to move pending and hands it to the mover's callback.
     */
    public synchronized boolean playMove(Move move) {
        Move legal = getLegalMove(move.getPath());
        // The entity check rejects moves built on another Game, such as the search copy, whose
        // pieces are other objects even when the path matches.
        if (locked || pending != null || legal == null || legal.getEntity() != move.getEntity()) {
            return false;
        }
        if (board.isHumanTurn()) {
            // Only human moves save a snapshot, so one undo rewinds the human's move and the
            // computer's reply together.
            history.push(snapshot());
        }
        // The board is not changed here; the callback gets the move, and endMove applies it later.
        // The callback runs while this object's lock is held.
        pending = move;
        clearSelection();
        (board.isHumanTurn() ? white : black).getCallback().onMoveSelected(move);
        return true;
    }

    /**
     * Finishes the pending move, then ends the game or passes the turn.
     */
    public synchronized void endMove() {
        Move move = pending;
        if (move == null) {
            return;
        }
        pending = null;
        apply(move);
        // The result is judged for the side now to move. No legal moves means that side lost: 4
        // when it is the human, 3 when it is the computer. Otherwise 30 king plies without a
        // capture give 2, a draw, and 0 carries on.
        int state = moves().isEmpty() ? (board.isHumanTurn() ? 4 : 3) : kingPlies >= DRAW_PLIES ? 2 : 0;
        if (state == 0) {
            EventBus.getDefault().post(new TurnStartedEvent());
        } else {
            over = locked = true;
            EventBus.getDefault().post(new GameStateEvent(state));
        }
    }

    public synchronized boolean isValidSelection(Entity piece) {
        return moves().stream().anyMatch(move -> move.getEntity() == piece);
    }

    /**
     * The legal move of the side to move along the path (start field first), or null.
     */
    public synchronized Move getLegalMove(List<Point> path) {
        // Point equality compares coordinates, so a path built in a copy of the game still matches
        // here; the path must start with the piece's field.
        return over ? null : moves().stream().filter(move -> move.getPath().equals(path)).findFirst().orElse(null);
    }

    /**
     * Back to the position before the human's last move (and the computer's reply).
     */
    public synchronized boolean undo() {
        // Refused while a move is pending, so a move is never undone halfway through.
        if (pending != null || history.isEmpty()) {
            return false;
        }
        restore(history.pop());
        clearSelection();
        // Setting lastMove to null makes any search begun before the undo return null, because its
        // lastMove no longer matches.
        lastMove = null;
        // Reopens input even when the undone move had ended the game.
        over = locked = false;
        return true;
    }

    /**
     * The computer's move in this game, searched on a copy, or null when the position is no
     * longer the one after lastMove.
     */
    public Move findMove(Move lastMove) {
        // Gives 0 to 2 for the three search levels; any other player type gives -1 and a random
        // move.
        int level = Arrays.asList("computer_medium", "computer_hard", "computer_expert").indexOf(rules.getPlayerType());
        Game copy;
        synchronized (this) {
            // Returns null if a move was made or undone since the caller read lastMove, if the
            // game has ended, or if it is the human's turn.
            if (lastMove != this.lastMove || over || board.isHumanTurn()) {
                return null;
            }
            if (level < 0) {
                return getRandomMove();
            }
            // The copy is made under the lock and searched outside it, so touches and other
            // synchronized calls are not held up by the search.
            copy = new Game(this);
        }
        long depth = new long[] {RemoteConfigLoader.computerMedium, RemoteConfigLoader.computerHard,
                RemoteConfigLoader.computerExpert}[level];
        long bonus = new long[] {RemoteConfigLoader.computerMediumBonus, RemoteConfigLoader.computerHardBonus,
                RemoteConfigLoader.computerExpertBonus}[level];
        Move best = null;
        long bestScore = 0;
        for (Move move : copy.moves()) {
            int[] state = copy.snapshot();
            copy.apply(move);
            // The child's score is negated because it is scored for the opponent. Adding a random
            // 0..bonus lets close moves swap places: with bonus 10, a move scored 45 can beat one
            // scored 50. Each root move gets a fresh full window.
            long score = -copy.search(depth - 1, LOSS, -LOSS) + RANDOM.nextInt((int) bonus + 1);
            copy.restore(state);
            if (best == null || score > bestScore) {
                best = move;
                bestScore = score;
            }
        }
        synchronized (this) {
            // best belongs to the copy, so it is looked up again by path among this game's moves,
            // but only if the position is still the one searched.
            return lastMove == this.lastMove ? getLegalMove(best.getPath()) : null;
        }
    }

    public synchronized Move getRandomMove() {
        List<Move> moves = moves();
        return moves.isEmpty() ? null : moves.get(RANDOM.nextInt(moves.size()));
    }

    /**
     * Negamax with alpha-beta: the value of the position for the side to move.
     */
    private long search(long depth, long alpha, long beta) {
        List<Move> moves = moves();
        // No moves means the side to move has lost. This is checked before the depth, so a loss at
        // the horizon is not scored as material.
        if (moves.isEmpty()) {
            return LOSS;
        }
        if (depth <= 0) {
            long score = 0;
            for (Entity entity : all) {
                if (entity.isAlive()) {
                    long value = entity.isKing() ? RemoteConfigLoader.entityQueenScore : RemoteConfigLoader.entityDraughtScore;
                    // Material is counted from the side to move's view; white is the human's
                    // colour, so a piece counts plus when its colour matches the side to move.
                    // With a man worth 1 and a king worth 3, two men against one king score 2 - 3
                    // = -1.
                    score += entity.isWhite() == board.isHumanTurn() ? value : -value;
                }
            }
            return score;
        }
        for (Move move : moves) {
            int[] state = snapshot();
            apply(move);
            // Negamax step: the reply is searched with the window negated and swapped, and its
            // value is negated back.
            alpha = Math.max(alpha, -search(depth - 1, -beta, -alpha));
            restore(state);
            // Once alpha reaches beta, the opponent would avoid this line, so the remaining moves
            // are skipped and alpha is returned as a bound.
            if (alpha >= beta) {
                break;
            }
        }
        return alpha;
    }

    private void apply(Move move) {
        // isKingMove keeps the rank the piece had when the move was found, so a man's promoting
        // move resets the count.
        kingPlies = move.isKingMove() && move.getCapturedEntities().isEmpty() ? kingPlies + 1 : 0;
        // finish acts only once per Move, so applying an already finished Move leaves the board
        // alone while the count, lastMove and turn still change.
        move.finish();
        lastMove = move;
        board.setHumanTurn(!board.isHumanTurn());
    }

    /**
     * Each piece's field, rank and life, then the draw count and the side to move.
     */
    private int[] snapshot() {
        int count = all.size();
        int[] state = new int[count + 2];
        for (int i = 0; i < count; i++) {
            Entity entity = all.get(i);
            Point field = entity.getField();
            // x sits in bits 0-3, y in bits 4-7, 256 marks a king and 512 a live piece. A live
            // king on (5, 2) gives 5 + 32 + 256 + 512 = 805; fields up to 15 fit.
            state[i] = field.x | field.y << 4 | (entity.isKing() ? 256 : 0) | (entity.isAlive() ? 512 : 0);
        }
        state[count] = kingPlies;
        state[count + 1] = board.isHumanTurn() ? 1 : 0;
        return state;
    }

    private void restore(int[] state) {
        // Every field is emptied before any piece is put back, so clearing one piece's old field
        // can't wipe a piece already restored there. The piece list must be the one the snapshot
        // was taken from.
        for (Entity entity : all) {
            board.set(entity.getField(), null);
        }
        int count = all.size();
        for (int i = 0; i < count; i++) {
            Entity entity = all.get(i);
            entity.setField(new Point(state[i] & 15, state[i] >> 4 & 15), board.getSize());
            entity.setKing((state[i] & 256) != 0);
            entity.setAlive((state[i] & 512) != 0);
            // Captured pieces keep their field value but stay off the board.
            if (entity.isAlive()) {
                board.set(entity.getField(), entity);
            }
        }
        kingPlies = state[count];
        board.setHumanTurn(state[count + 1] == 1);
    }

    /**
     * The legal moves of the side to move: the due captures, else the steps.
     */
    private List<Move> moves() {
        List<Move> captures = new ArrayList<>();
        List<Move> steps = new ArrayList<>();
        for (Entity entity : all) {
            if (!entity.isAlive() || entity.isWhite() != board.isHumanTurn()) {
                continue;
            }
            // The field is copied because the piece's own Point changes in place when it moves,
            // which would alter the move's path.
            Point from = new Point(entity.getField());
            capture(entity, new ArrayList<>(Collections.singletonList(from)), new ArrayList<>(), captures);
            for (int[] d : directions) {
                // Men never step backward; kings use every direction.
                if (!entity.isKing() && backward(entity, d)) {
                    continue;
                }
                // Men and short kings take one field. Flying kings add each empty field along the
                // line until something blocks them.
                for (int x = from.x + d[0], y = from.y + d[1]; free(x, y, entity); x += d[0], y += d[1]) {
                    steps.add(new Move(this, entity, Arrays.asList(from, new Point(x, y)), Collections.emptyList()));
                    if (!entity.isKing() || !flying) {
                        break;
                    }
                }
            }
        }
        // Steps count only when no capture exists for any piece, so capturing is compulsory.
        if (captures.isEmpty()) {
            return steps;
        }
        // With king priority, any capture by a king removes every capture by a man.
        if (rules.isQueenCapturePriority() && captures.stream().anyMatch(Move::isKingMove)) {
            captures.removeIf(move -> !move.isKingMove());
        }
        if (rules.getCaptureType() == 1) {
            // Under majority capture, captures taking 1, 3 and 3 pieces leave only the two that
            // take 3.
            int most = captures.stream().mapToInt(move -> move.getCapturedEntities().size()).max().getAsInt();
            captures.removeIf(move -> move.getCapturedEntities().size() < most);
        }
        return captures;
    }

    /**
     * Adds the capture sequences that go on from the path's end; captured pieces stay on the
     * board until the sequence ends, and none is jumped twice.
     */
    private void capture(Entity piece, List<Point> path, List<Entity> taken, List<Move> out) {
        Point from = path.get(path.size() - 1);
        boolean far = piece.isKing() && flying;
        boolean ends = true;
        for (int[] d : directions) {
            // Men skip backward directions unless the rules let them capture backward.
            if (!piece.isKing() && backward(piece, d) && !rules.isCaptureBackward()) {
                continue;
            }
            int x = from.x + d[0];
            int y = from.y + d[1];
            // A flying king slides over empty fields to the first occupied one.
            while (far && free(x, y, piece)) {
                x += d[0];
                y += d[1];
            }
            Entity enemy = board.contains(new Point(x, y)) ? board.get(x, y) : null;
            // Jumped pieces stay on the board until the move is applied, so they block landings,
            // and because they are in taken they can't be jumped twice.
            if (enemy == null || enemy.isWhite() == piece.isWhite() || taken.contains(enemy)) {
                continue;
            }
            taken.add(enemy);
            // Lands on the first empty field beyond the enemy; a flying king branches on every
            // empty field until it is blocked.
            for (x += d[0], y += d[1]; free(x, y, piece); x += d[0], y += d[1]) {
                ends = false;
                path.add(new Point(x, y));
                // The piece keeps its rank throughout, so a man crossing the far row mid-sequence
                // goes on capturing as a man.
                capture(piece, path, taken, out);
                path.remove(path.size() - 1);
                if (!far) {
                    break;
                }
            }
            taken.remove(enemy);
        }
        // Only sequences that can't continue are recorded, so a capture never stops part-way. path
        // and taken are copied because the recursion keeps changing them.
        if (ends && !taken.isEmpty()) {
            out.add(new Move(this, piece, new ArrayList<>(path), new ArrayList<>(taken)));
        }
    }

    private boolean backward(Entity piece, int[] direction) {
        // White heads to row 0, so a +1 row step is backward for white and a -1 row step is
        // backward for black.
        return direction[1] == (piece.isWhite() ? 1 : -1);
    }

    /**
     * On the board and empty, or held by the moving piece itself (it has left its start).
     */
    private boolean free(int x, int y, Entity piece) {
        // The mover's own start field counts as free, so a capture sequence may cross or end on
        // it.
        return board.contains(new Point(x, y)) && (board.get(x, y) == null || board.get(x, y) == piece);
    }

    private boolean takesInput() {
        // Input is taken only when the game is open, no move is pending and it is the human's
        // turn.
        return !locked && pending == null && board.isHumanTurn();
    }

    private void clearSelection() {
        selected = null;
        target = null;
        hint = false;
        board.clear();
    }

    private void mark(Point field, int type, int crownType) {
        board.getCell(field.x, field.y).set(type, crownType);
    }

    public static class GameBuilder {

        private MoveCallback first;
        private MoveCallback second;
        private DisplayInfo rules;

        public GameBuilder setFirstPlayer(MoveCallback human) {
            first = human;
            return this;
        }

        public GameBuilder setSecondPlayer(MoveCallback computer) {
            second = computer;
            return this;
        }

        public GameBuilder setDisplayInfo(DisplayInfo rules) {
            this.rules = rules;
            return this;
        }

        public Game build() {
            // rules must be set first, because the constructor reads it at once.
            return new Game(rules, first, second);
        }
    }
}
