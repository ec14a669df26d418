/*
 * Renders a square draughts board and its pieces, animates piece moves, and forwards touches to
 * the shared Game instance. Sizing starts in onSizeChanged, which picks a square board size and
 * derives the field size. refresh then reloads field colours, piece drawables and the board tile
 * bitmap at that size. Moves run through an ObjectAnimator that drives the entity's worldPosition
 * along the move path and redraws on every frame. When hit checking is on, each frame also tests
 * for captured pieces, and a capture plays an explosion animation that onDraw paints between the
 * white and the black pieces.
 */
package classicGame.checkers.dama.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import classicGame.checkers.dama.Game;
import classicGame.checkers.dama.R;
import classicGame.checkers.dama.board.Board;
import classicGame.checkers.dama.board.BoardCell;
import classicGame.checkers.dama.board.CoordinateConverter;
import classicGame.checkers.dama.event.EntityMovedEvent;
import classicGame.checkers.dama.event.MoveFinishedEvent;
import classicGame.checkers.dama.moves.Move;
import classicGame.checkers.dama.entities.Entity;
import classicGame.checkers.dama.logic.MoveCallback;
import classicGame.checkers.dama.logic.actions.MoveEndAction;
import classicGame.checkers.dama.rules.DisplayInfo;
import classicGame.checkers.dama.display.ScreenMetrics;
import classicGame.checkers.dama.ui.settings.picker.BoardStyle;
import classicGame.checkers.dama.ui.settings.picker.DrawableTinter;
import classicGame.checkers.dama.ui.settings.picker.PiecesStyle;
import classicGame.checkers.dama.util.AppSettings;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

/**
 * The view listens to its own move animator: update callbacks redraw and check captures, and end
 * callbacks finish the current move.
 */
public class DraughtsBoardImageView extends View implements
		Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

	/**
	 * Set only when a tap opens the menu or shows a hint; other taps within one second of it skip
	 * that branch.
	 */
	private long lastTouchTime;
	/**
	 * Pixel size of one field; stays 0 until updateBoardSize runs with a known board size.
	 */
	private int fieldSize;
	private int fieldHalf;
	private Drawable whitePieceDrawable;
	private Drawable blackPieceDrawable;
	private Drawable whiteCrownDrawable;
	private Drawable blackCrownDrawable;
	/**
	 * One tile covering 2x2 fields, scaled and rotated to the current field size; drawBoard
	 * repeats it across the board.
	 */
	private Bitmap boardBitmap;
	/**
	 * Maps cell type codes to theme colours; an unmapped type gets SparseIntArray's default 0,
	 * which is a fully transparent colour.
	 */
	private SparseIntArray fieldColors;
	private AnimationDrawable animationDrawable;
	/**
	 * Top-left corner where the explosion animation is drawn.
	 */
	private Point animationOffset = new Point();
	private ValueAnimator moveAnimator;
	private Move currentMove;
	/**
	 * Side of the square drawing area in pixels; world positions are fractions of this length.
	 */
	private int boardSize;
	/**
	 * True only while startMoveAnimation's move is running, so currentMove is set whenever
	 * checkEntityCollision runs.
	 */
	private boolean checkingHits;
	private BoardCell cell;
	private Game game;
	private PointF worldPosition;
	/**
	 * Whether boardBitmap is currently turned 90 degrees; loadBoardBitmap resets it to false
	 * before deciding again.
	 */
	private boolean rotated = true;
	private int boardStyle = 0;
	private int piecesStyle = 0;
	private final DrawableTinter tinter = new DrawableTinter();
	private int maxBoardSize;
	private final Paint boardPaint = new Paint();
	private final Paint fieldPaint = new Paint();
	private final Paint linePaint = new Paint();
	private PointFEvaluator pointEvaluator;
	/**
	 * One PointF reused by PointFEvaluator for every frame, so no new object is allocated per
	 * frame.
	 */
	private PointF interpolatedPoint;
	private AccelerateDecelerateInterpolator interpolator;

	/**
	 * Returns a new bitmap rotated about its origin, with filtering turned on.
	 */
	public static Bitmap rotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	public DraughtsBoardImageView(Context context) {
		this(context, null);
	}

	public DraughtsBoardImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DraughtsBoardImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Upper limit on boardSize, so large screens do not stretch the board beyond this
		// dimension.
		maxBoardSize = getResources().getDimensionPixelSize(R.dimen.board_container_max_size);
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.BLACK);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(
				getResources().getDimensionPixelSize(R.dimen.board_fields_lines_stroke)
		);
		pointEvaluator = new PointFEvaluator();
		interpolatedPoint = new PointF();
		interpolator = new AccelerateDecelerateInterpolator();
	}

	/**
	 * Decodes the tile for the selected board style. Scaling and rotation happen only once
	 * fieldSize is known; before that the bitmap stays unscaled and rotated stays false.
	 */
	private void loadBoardBitmap(boolean orientation) {
	    rotated = false;
	    final BoardStyle style = BoardStyle.fromId(boardStyle);
        boardBitmap = BitmapFactory.decodeResource(getResources(), style.getResId());
        if (fieldSize > 0) {
            // The tile holds two fields per side, so with fieldSize 80 it becomes 160x160.
            boardBitmap = Bitmap.createScaledBitmap(
                    boardBitmap, fieldSize * 2, fieldSize * 2, false);
            rotateBoardBitmap(orientation);
        }
    }

    /**
     * Rotates only when the requested orientation differs from the current state, so repeated
     * calls never turn the tile twice.
     */
    private void rotateBoardBitmap(boolean orientation) {
        if (rotated != orientation) {
            boardBitmap = rotateBitmap(boardBitmap, 90f);
            rotated = orientation;
        }
	}

	/**
	 * Colours come first; the pieces are redone next so their bounds pick up the current
	 * fieldSize, and the tile is reloaded last.
	 */
	public void refresh(boolean orientation) {
	    loadColors(getBoardTheme());
	    applyPreferredPiecesStyle();
        loadBoardBitmap(orientation);
    }

    private Resources.Theme getBoardTheme() {
        Context context = getContext();
        // Applies the board style theme to the view's context so that the colour attributes below
        // resolve from it.
        context.setTheme(AppSettings.boardStyle);
        return context.getTheme();
    }

    private void loadColors(Resources.Theme theme) {
        fieldColors = new SparseIntArray(8);
        fieldColors.put(7, resolveColor(R.attr.draughts_dark, theme));
        fieldColors.put(8, resolveColor(R.attr.draughts_light, theme));
        fieldColors.put(2, resolveColor(R.attr.board_dark, theme));
        fieldColors.put(4, resolveColor(R.attr.highlight_color_correct, theme));
        fieldColors.put(5, resolveColor(R.attr.highlight_color_partial, theme));
        fieldColors.put(6, resolveColor(R.attr.highlight_color_wrong, theme));
        fieldColors.put(3, resolveColor(R.attr.highlight_color_available, theme));
    }

    /**
     * Returns the raw data of the resolved attribute, which for a colour attribute is the ARGB
     * value.
     */
    private int resolveColor(int attribute, Resources.Theme theme) {
        final TypedValue tv = new TypedValue();
        theme.resolveAttribute(attribute, tv, true);
        return tv.data;
    }

    public void bindAnimationView(Activity context) {
	    // Requires the activity to contain an ImageView with a frame animation; placeAnimationAt
	    // and drawAnimation use it later.
	    animationDrawable = (AnimationDrawable) ((ImageView) context.findViewById(R.id.animation_view)).getDrawable();
    }

    public void setBoardStyle(int style, boolean orientation) {
        // Reloads the tile only when the style or the orientation has changed.
        if (boardStyle != style || rotated != orientation) {
            boardStyle = style;
            loadBoardBitmap(orientation);
        }
    }

    public void applyPreferredPiecesStyle() {
        setPiecesStyle(AppSettings.getPiecesStyle(getContext()));
    }

    /**
     * Avoids reloading drawables when the saved pieces style matches the one already applied.
     */
    public void updatePiecesStyleIfChanged() {
	    int prefStyle = AppSettings.getPiecesStyle(getContext());
	    if (piecesStyle != prefStyle) {
	        setPiecesStyle(prefStyle);
        }
    }

	public void setPiecesStyle(int style) {
		piecesStyle = style;
		final PiecesStyle pieces = PiecesStyle.fromId(style);
		whitePieceDrawable = getResources().getDrawable(pieces.getWhiteDrawableId());
		blackPieceDrawable = getResources().getDrawable(pieces.getBlackDrawableId());
		// Bounds use the current fieldSize; if it is still 0 the pieces draw empty until refresh
		// runs after sizing.
		whitePieceDrawable.setBounds(0, 0, fieldSize, fieldSize);
		blackPieceDrawable.setBounds(0, 0, fieldSize, fieldSize);
		whiteCrownDrawable = getResources().getDrawable(R.drawable.crown);
		tinter.tint(whiteCrownDrawable, getResources().getColor(pieces.getWhiteTintId()));
		blackCrownDrawable = getResources().getDrawable(R.drawable.crown);
		tinter.tint(blackCrownDrawable, getResources().getColor(pieces.getBlackTintId()));
		whiteCrownDrawable.setBounds(0, 0, fieldSize, fieldSize);
		blackCrownDrawable.setBounds(0, 0, fieldSize, fieldSize);
	}

	/**
	 * Centres a 2x2-field animation on a world point. With boardSize 640, fieldSize 80 and point
	 * 0.5, the centre is 320 px, so the offset is 240 and the drawable covers 240 to 400.
	 */
	void placeAnimationAt(PointF point) {
		final int x = toPixels(point.x);
		final int y = toPixels(point.y);
		animationOffset.x = x - fieldSize;
		animationOffset.y = y - fieldSize;
		animationDrawable.setBounds(0, 0, fieldSize * 2, fieldSize * 2);
		animationDrawable.setVisible(true, true);
		animationDrawable.start();
	}

	/**
	 * Runs a move without capture checks. On the end of the move it tells the game, hands a
	 * MoveEndAction to the callback and redraws.
	 */
	public void animateMoveWithCallback(final Move move, final MoveCallback callback) {
		move.prepare();
		checkingHits = false;
		animateMoveTo(move, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				getGame().endMove();
				callback.onMoveEnd(new MoveEndAction(callback));
				invalidate();
			}
		});
	}

	/**
	 * Stores the move so that collision checks and onAnimationEnd can reach it; this view is the
	 * end listener.
	 */
	public void startMoveAnimation(Move move) {
		currentMove = move;
		checkingHits = true;
		animateMoveTo(move, this);
	}

	/**
	 * Turns each path cell into a world position and animates the entity through all of them. The
	 * duration grows with the path: a step duration of 200 ms over 3 points gives 600 ms.
	 */
	public void animateMoveTo(final Move move, Animator.AnimatorListener listener) {
		final List<PointF> points = new LinkedList<>();
		final int size = getGame().getBoard().getSize();
		for (final Point point : move.getPath()) {
			points.add(CoordinateConverter.toWorldPosition(point, size));
		}
		final Entity entity = move.getEntity();
		moveAnimator =
				ObjectAnimator.ofObject(entity, "worldPosition", pointEvaluator, points.toArray());
		moveAnimator.setDuration(
				entity.getStepDuration() * move.getPath().size()
		);
		moveAnimator.setInterpolator(interpolator);
		moveAnimator.addUpdateListener(this);
		if (listener != null) {
			moveAnimator.addListener(listener);
		}
		moveAnimator.start();
	}

	public ValueAnimator getMoveDraughtAnimation() {
		return moveAnimator;
	}

	/**
	 * Kills at most one live captured piece per frame: the first one the moving piece's centre
	 * comes within 1/32 of the board on both axes. On a 640 px board that is 20 px.
	 */
	private void checkEntityCollision() {
		final PointF worldPosition = currentMove.getEntity().getWorldPosition();
		for (Entity enemy : currentMove.getCapturedEntities()) {
			if (!enemy.isAlive()) {
				continue;
			}
			final PointF enemyWorldPosition = enemy.getWorldPosition();
			final float deltaX = Math.abs(enemyWorldPosition.x - worldPosition.x);
			final float deltaY = Math.abs(enemyWorldPosition.y - worldPosition.y);
			final float threshold = 1 / 32f;
			if (deltaX <= threshold && deltaY <= threshold) {
				enemy.setAlive(false);
				placeAnimationAt(enemyWorldPosition);
				EventBus.getDefault().post(new EntityMovedEvent(enemy));
				break;
			}
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	/**
	 * Runs only for moves started through startMoveAnimation, since only they pass this view as
	 * listener.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		animationDrawable.stop();
		currentMove.finish();
		EventBus.getDefault().post(new MoveFinishedEvent(currentMove));
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if (checkingHits) {
			checkEntityCollision();
		}
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Draw order matters: the board goes first and the grid lies over it. The explosion sits
		// above white pieces and below black ones.
		game = getGame();
		if (game == null)
			return;
		drawBoard(canvas, game.getBoard());
		drawGrid(canvas, game.getBoard());
		if (game.isGameOver()) {
			// no pieces or animation once the game is over
			return;
		}
		// draw white player's entities
		drawEntities(canvas, game.getWhitePlayer().getEntities());
		// draw animation
		drawAnimation(canvas, animationDrawable, animationOffset);
		// draw black player's entities
		drawEntities(canvas, game.getBlackPlayer().getEntities());
	}

	private synchronized void drawAnimation(final Canvas canvas, final AnimationDrawable animation,
											final Point offset) {
		if (animation.isRunning() && animation.isVisible()) {
			canvas.save();
			canvas.translate(offset.x, offset.y);
			animation.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * With size 8, a 4x4 grid of tiles covers all fields. The second pass then fills every cell
	 * whose type is not 1 or 2 with its colour, and draws a crown on it if the cell has one.
	 */
	private void drawBoard(final Canvas canvas, final Board board) {
		final int size = board.getSize();
		// Draw fields background
        for (int column = 0; column < size / 2; ++column) {
            for (int row = 0; row < size / 2; ++row) {
                final int x = fieldSize * column * 2;
				final int y = fieldSize * row * 2;
				canvas.drawBitmap(
						boardBitmap,
						x,
						y,
						boardPaint
				);
            }
        }
		// Draw highlighted fields and crowns
		for (int column = 0; column < size; ++column) {
			for (int row = 0; row < size; ++row) {
				cell = board.getCell(column, row);
				final int fieldType = cell.getType();
				if (fieldType != 1 && fieldType != 2) {
					drawField(canvas, column, row, fieldType);
					if (cell.hasCrown()) {
						drawCrown(canvas, cell.getCrownType(), fieldSize * column, fieldSize * row);
					}
				}
			}
		}
	}

	private void drawGrid(final Canvas canvas, final Board board) {
		drawHorizontalLines(canvas, board);
		drawVerticalLines(canvas, board);
	}

	/**
	 * Draws size + 1 lines so both outer edges are included; with size 8 and fieldSize 80 the
	 * lines are 0 to 640 px long.
	 */
	private void drawHorizontalLines(final Canvas canvas, final Board board) {
		int fieldsCount = board.getSize();
		int boardWidth = fieldsCount * fieldSize;
		for (int i = 0; i <= fieldsCount; i++) {
			canvas.drawLine(
					0, i * fieldSize, boardWidth, i * fieldSize, linePaint
			);
		}
	}

	private void drawVerticalLines(final Canvas canvas, final Board board) {
		int fieldsCount = board.getSize();
		int boardWidth = fieldsCount * fieldSize;
		for (int i = 0; i <= fieldsCount; i++) {
			canvas.drawLine(
					i * fieldSize, 0, i * fieldSize, boardWidth, linePaint
			);
		}
	}

	private void drawField(final Canvas canvas, final int column, final int row, final int fieldType) {
		fieldPaint.setColor(fieldColors.get(fieldType));
		final int left = column * fieldSize;
		final int top = row * fieldSize;
		canvas.drawRect(left, top, left + fieldSize, top + fieldSize, fieldPaint);
	}

	/**
	 * Crown type 2 selects the black crown and type 3 the white one; any other value draws
	 * nothing.
	 */
	private void drawCrown(final Canvas canvas, final int crownType, final int x, final int y) {
		switch (crownType) {
			case 2:
				drawDrawable(canvas, blackCrownDrawable, x, y);
				break;
			case 3:
				drawDrawable(canvas, whiteCrownDrawable, x, y);
				break;
			default:
				break;
		}
	}

	private void drawDrawable(final Canvas canvas, final Drawable drawable, final int left, final int top) {
		drawDrawableAt(canvas, drawable, left, top);
	}

	/**
	 * Translates the canvas instead of moving the bounds, so each drawable keeps its (0, 0,
	 * fieldSize, fieldSize) bounds.
	 */
	private void drawDrawableAt(Canvas canvas, Drawable drawable, float x, float y) {
		canvas.save();
		canvas.translate(x, y);
		drawable.draw(canvas);
		canvas.restore();
	}

	private void drawEntities(final Canvas canvas, final List<Entity> entities) {
		for (final Entity entity : entities) {
			drawEntity(canvas, entity);
		}
	}

	private void drawEntity(final Canvas canvas, final Entity entity) {
		// World positions mark piece centres, so half a field is subtracted to get the top-left
		// corner.
		worldPosition = entity.getWorldPosition();
		final int left = toPixels(worldPosition.x) - fieldHalf;
		final int top = toPixels(worldPosition.y) - fieldHalf;
		final Drawable pieceDrawable =
				entity.isWhite() ? whitePieceDrawable : blackPieceDrawable;
		drawDrawableAt(canvas, pieceDrawable, left, top);
		if (entity.isKing()) {
			final Drawable crownDrawable =
					entity.isWhite() ? whiteCrownDrawable : blackCrownDrawable;
			drawDrawable(canvas, crownDrawable, left, top);
		}
	}

	/**
	 * Uses floor division, so a touch at x = 250 with fieldSize 80 maps to column 3. Points left
	 * of or above the board give negative indices, which board.contains rejects.
	 */
	private Point getFieldAt(final float x, final float y) {
		final int column = (int) Math.floor(x / fieldSize);
		final int row = (int) Math.floor(y / fieldSize);
		return new Point(column, row);
	}

	/**
	 * Converts a fraction of the board to pixels, for example 0.5 on a 640 px board gives 320.
	 */
	int toPixels(float fraction) {
		return (int) (fraction * boardSize);
	}

	public void updateBoardSize() {
		if (getGame() == null || boardSize <= 0) {
			return;
		}
		final DisplayInfo info = ScreenMetrics.getDisplayInfo(getContext());
		final int size = info.getCellsCount();
		// Integer division drops the remainder: 645 px over 8 cells gives fieldSize 80 and leaves
		// 5 px unused.
		fieldSize = boardSize / size;
		fieldHalf = fieldSize / 2;
		getLayoutParams().width = boardSize;
		getLayoutParams().height = boardSize;
		// reload bitmap and drawables for the new field size
		refresh(getGame().getRules().isRotated());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The board is kept square, using the smaller of the two sides, capped at maxBoardSize.
		boardSize = Math.min(w, h);
		boardSize = Math.min(boardSize, maxBoardSize);
		updateBoardSize();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final Game game = getGame();
		final long time = System.currentTimeMillis();

		// More than one second after the last menu or hint tap, a tap with no game, a finished
		// game or a locked game opens the menu. In a running game it shows a hint instead, if one
		// is allowed. Both cases consume the event.
		if (time - lastTouchTime > 1000L) {
			if (game == null || game.isGameOver() || game.isLocked()) {
				// act on board tap when there is no running game
				lastTouchTime = time;
				final GameActivity context = (GameActivity) getContext();
				if (context != null) {
					context.showGameMenu(true);
				}
				return true;
			} else if (game.canShowHint()) {
				lastTouchTime = time;
				game.showHint();
				return true;
			}
		}

		// Any other touch is passed to the game as down, move or up for the field under the
		// finger. The view redraws only when the game reports that something changed.
		final Point field = getFieldAt(event.getX(), event.getY());
		if (game == null || !game.getBoard().contains(field))
			return true;
		boolean dirty = false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dirty = game.touchDown(field);
				break;
			case MotionEvent.ACTION_UP:
				dirty = game.endTouch();
				break;
			case MotionEvent.ACTION_MOVE:
				dirty = game.touchMove(field);
				break;
		}
		if (dirty) {
			invalidate();
		}
		return true;
	}

	/**
	 * Always reads the current singleton, so the view keeps no game of its own between calls.
	 */
	private synchronized Game getGame() {
		return Game.getInstance();
	}

	/**
	 * Interpolates linearly between two PointFs. Halfway from (0.1, 0.1) to (0.3, 0.5) it gives
	 * (0.2, 0.3).
	 */
	public class PointFEvaluator implements TypeEvaluator {

		@Override
		public Object evaluate(final float fraction, final Object startValue, final Object endValue) {
			final PointF start = (PointF) startValue;
			final PointF end = (PointF) endValue;
			interpolatedPoint.x = start.x + (fraction * (end.x - start.x));
			interpolatedPoint.y = start.y + (fraction * (end.y - start.y));
			return interpolatedPoint;
		}

	}
}
