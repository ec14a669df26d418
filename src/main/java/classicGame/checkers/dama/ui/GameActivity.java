/*
 * Runs the draughts game screen: it builds the board view, drawer, bottom menu and store, hands
 * game setup to a GameController, and handles EventBus events on the main thread. A turn starts in
 * a PlayerCallback, which animates the chosen move. MoveFinishedEvent then ends the move in the
 * shared Game singleton and calls the mover's callback. Its onMoveEnd schedules the computer when
 * the turn has passed to it, and AiMoveEvent plays that reply. GameStateEvent records a finished
 * game under the level saved in playerType.
 */
package classicGame.checkers.dama.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import classicGame.checkers.dama.Game;
import classicGame.checkers.dama.R;
import classicGame.checkers.dama.billing.PurchaseState;
import classicGame.checkers.dama.board.BoardView;
import classicGame.checkers.dama.dialog.action.RulesChoiceAction;
import classicGame.checkers.dama.display.ScreenMetrics;
import classicGame.checkers.dama.event.AiMoveEvent;
import classicGame.checkers.dama.event.GameStateEvent;
import classicGame.checkers.dama.event.MoveFinishedEvent;
import classicGame.checkers.dama.logic.MoveCallback;
import classicGame.checkers.dama.logic.actions.MoveEndAction;
import classicGame.checkers.dama.moves.Move;
import classicGame.checkers.dama.notification.AlarmScheduler;
import classicGame.checkers.dama.rules.DisplayInfo;
import classicGame.checkers.dama.statistics.StatsRecorder;
import classicGame.checkers.dama.ui.action.DrawerItemAction;
import classicGame.checkers.dama.ui.menu.MenuNavigator;
import classicGame.checkers.dama.ui.settings.SettingsActivity;
import classicGame.checkers.dama.ui.store.StoreManager;
import classicGame.checkers.dama.ui.store.item.ChessStoreItem;
import classicGame.checkers.dama.ui.store.item.SudokuStoreItem;
import classicGame.checkers.dama.util.AnalyticsLogger;
import classicGame.checkers.dama.util.AppSettings;
import classicGame.checkers.dama.util.AppUtils;
import classicGame.checkers.dama.util.RemoteConfigLoader;

import com.google.firebase.FirebaseApp;

import de.greenrobot.event.EventBus;

public class GameActivity extends Activity implements BottomMenu.BottomMenuListener {

    private final BoardView boardView = new BoardView();
    /**
     * Both sides get their own PlayerCallback; the MoveFinishedEvent handler picks one by the
     * colour of the piece that moved, white going to humanCallback.
     */
    private final MoveCallback humanCallback = new PlayerCallback();
    private final MoveCallback computerCallback = new PlayerCallback();
    private DraughtsBoardImageView boardImageView;
    private BottomMenu bottomMenu;
    private MenuNavigator menuNavigator;
    private NavigationView navigation;
    private AnalyticsLogger analytics;
    private StoreManager storeManager;
    private AlarmScheduler alarmScheduler;
    private GameController controller;
    /**
     * Level of the game in progress, taken from the rules in newGame and used to file statistics
     * and analytics when that game ends.
     */
    private String playerType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseApp.initializeApp(this);
        // Settings are loaded before anything here reads AppSettings, such as showRulesDialog at
        // the end of onCreate.
        AppSettings.loadSettings(this);
        setContentView(R.layout.activity_game);
        // The channel is created before the AlarmScheduler below can schedule a reminder.
        getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                "return_to_app_channel_id", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        analytics = new AnalyticsLogger(this);
        // Logs a launch marked by the notification_return_enter extra; a plain launch lacks it and
        // reads as false.
        if (getIntent().getBooleanExtra("notification_return_enter", false)) {
            analytics.logNotificationEntered();
        }
        boardImageView = findViewById(R.id.board_view);
        boardImageView.bindAnimationView(this);
        bottomMenu = new BottomMenu(this, this);
        menuNavigator = new MenuNavigator();
        navigation = findViewById(R.id.navigation);
        navigation.inflateMenu(R.menu.drawer);
        // A drawer tap closes the drawer, then runs the item through the MenuNavigator; returning
        // true lets the NavigationView show the item as selected.
        navigation.setNavigationItemSelectedListener(item -> {
            showGameMenu(false);
            menuNavigator.applyItemAction(this, new DrawerItemAction(item.getItemId()));
            return true;
        });
        storeManager = new StoreManager(new ChessStoreItem(this), new SudokuStoreItem(this));
        alarmScheduler = new AlarmScheduler(this);
        controller = new GameController(this);
        controller.registerEvents();
        // After the controller, so it sees MoveFinishedEvent before the turn passes.
        EventBus.getDefault().register(this);
        new RemoteConfigLoader().fetchRemoteConfig(this);
        // Applies the remote flags known at this point to the drawer and the reminder; the method
        // is public and can be run again later.
        onRemoteConfigLoaded();
        // newGame needs the controller, board view and analytics created above.
        newGame();
        if (AppSettings.showRulesDialog) {
            showRules(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each return, since SettingsActivity writes changes as they happen; the board
        // view is then reset to show them.
        AppSettings.loadSettings(this);
        menuNavigator.resetBoardView(this, boardView);
    }

    @Override
    protected void onDestroy() {
        controller.unregisterEvents();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (navigation.getVisibility() == View.VISIBLE) {
            showGameMenu(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds a game from the current rules: the controller sets it up with the two callbacks, then
     * the view is resized and styled. When the computer moves first, as preset 2 does in
     * RulesTest, no human move reaches onMoveEnd, so its first move is scheduled here.
     */
    public void newGame() {
        DisplayInfo rules = ScreenMetrics.getDisplayInfo(this);
        playerType = rules.getPlayerType();
        controller.startNewGame(rules, humanCallback, computerCallback);
        boardImageView.updateBoardSize();
        boardView.apply(this);
        analytics.logGameStarted(playerType);
        if (!Game.getInstance().getBoard().isHumanTurn()) {
            controller.scheduleAiMove();
        }
    }

    public BoardView getBoardView() {
        return boardView;
    }

    public AnalyticsLogger getAnalytics() {
        return analytics;
    }

    public MenuNavigator getMenuNavigator() {
        return menuNavigator;
    }

    public StoreManager getStoreManager() {
        return storeManager;
    }

    public void updateRulesButton() {
        bottomMenu.updateRulesButton(this);
    }

    public void showGameMenu(boolean show) {
        if (show) {
            menuNavigator.showGameMenu(this);
        } else {
            navigation.setVisibility(View.GONE);
        }
    }

    /**
     * Menu flags are refreshed before the drawer becomes visible, so it shows the current chess,
     * sudoku and remove-ads entries.
     */
    public void openMenu() {
        updateMenuItems();
        navigation.setVisibility(View.VISIBLE);
    }

    public void onRemoteConfigLoaded() {
        updateMenuItems();
        if (RemoteConfigLoader.showLocalNotifications) {
            alarmScheduler.scheduleReminder(this);
        }
    }

    private void updateMenuItems() {
        menuNavigator.setMenuItemVisible(this, R.id.drawer_chess, RemoteConfigLoader.chessEnabled);
        menuNavigator.setMenuItemVisible(this, R.id.drawer_sudoku, RemoteConfigLoader.sudokuEnabled);
        menuNavigator.updateRemoveAdsItem(this, new PurchaseState());
    }

    /**
     * Lists the rule sets with a flag icon each. Row i of rules_list_type, rules_flags and
     * DisplayInfo.RULES_TYPES must describe the same rules. firstStart marks the dialog shown on
     * first launch, whose choice is also logged.
     */
    private void showRules(final boolean firstStart) {
        // Every getView reads this TypedArray while the dialog is open, so it is recycled only on
        // dismiss.
        final TypedArray flags = getResources().obtainTypedArray(R.array.rules_flags);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item,
                getResources().getStringArray(R.array.rules_list_type)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // A missing flag gives id 0, which leaves the row without an icon; 24 pixels
                // separate icon and text.
                row.setCompoundDrawablesWithIntrinsicBounds(flags.getResourceId(position, 0), 0, 0, 0);
                row.setCompoundDrawablePadding(24);
                return row;
            }
        };
        new AlertDialog.Builder(this).setTitle(R.string.rules_title).setAdapter(adapter, (dialog, i) -> {
            if (firstStart) {
                analytics.logRulesSelectedFirstTime(DisplayInfo.RULES_TYPES[i], i);
            }
            menuNavigator.applyDialogAction(this, new RulesChoiceAction(i));
        }).setOnDismissListener(dialog -> flags.recycle()).show();
    }

    @Override
    public void onSettingsClick() {
        analytics.logSettingsShown();
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @Override
    public void onRulesClick() {
        analytics.logRulesShown();
        showRules(false);
    }

    @Override
    public void onShareClick() {
        AppUtils.shareApp(this, analytics, "bottom_menu");
    }

    @Override
    public void onUndoClick() {
        // undo returns false when there is nothing to take back. GameTest shows that one undo
        // removes both the human's move and the computer's reply. The board is redrawn only on
        // success.
        if (Game.getInstance().undo()) {
            analytics.logUndo("bottom_menu");
            boardImageView.invalidate();
        }
    }

    /**
     * The move is ended in the game before the callback runs, so onMoveEnd sees the turn already
     * passed.
     */
    public void onEventMainThread(MoveFinishedEvent event) {
        Game.getInstance().endMove();
        MoveCallback callback = event.getMove().getEntity().isWhite() ? humanCallback : computerCallback;
        callback.onMoveEnd(new MoveEndAction(callback));
    }

    public void onEventMainThread(AiMoveEvent event) {
        Game game = Game.getInstance();
        // The move was found on a copy: the live game's legal move along its path is played.
        Move move = event.getMove() == null ? null : game.getLegalMove(event.getMove().getPath());
        // The reply is dropped in three cases: the game is locked, as it is once over; it is the
        // human's turn; or the path is no longer legal because the position changed during the
        // search, for example after an undo.
        if (!game.isLocked() && !game.getBoard().isHumanTurn() && move != null) {
            game.playMove(move);
        }
    }

    public void onEventMainThread(GameStateEvent event) {
        new StatsRecorder().recordOutcome(this, event.getState(), playerType);
        AppSettings.incrementGameCounters(this);
        analytics.logGameResult(playerType, event.getState());
        boardImageView.invalidate();
    }

    private class PlayerCallback implements MoveCallback {

        @Override
        public void onMoveSelected(Move move) {
            // With capture animation on, the move is prepared and animated by the view; otherwise
            // the view animates it and reports back to this callback.
            if (AppSettings.captureAnimation) {
                move.prepare();
                boardImageView.startMoveAnimation(move);
            } else {
                boardImageView.animateMoveWithCallback(move, this);
            }
        }

        @Override
        public void onMoveEnd(MoveEndAction action) {
            Game game = Game.getInstance();
            // A human move thus leads to a scheduled reply, while the computer's move only redraws
            // and waits for a touch.
            if (!game.isGameOver() && !game.getBoard().isHumanTurn()) {
                controller.scheduleAiMove();
            }
            boardImageView.invalidate();
        }
    }
}
