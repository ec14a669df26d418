package classicGame.checkers.dama.event;

import classicGame.checkers.dama.entities.Entity;

/**
 * A piece was hit by the moving piece during the animation.
 */
public class EntityMovedEvent {

    public EntityMovedEvent(Entity entity) {
    }
}
