package classicGame.checkers.dama.event;

/**
 * The end of a game, seen from the human player: 2 draw, 3 win, 4 loss.
 */
public class GameStateEvent {

    private final int state;

    public GameStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
