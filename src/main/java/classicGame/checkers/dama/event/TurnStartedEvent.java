/*
 * Marker event Game posts when a game starts and each time the turn passes.
 */
package classicGame.checkers.dama.event;

public class TurnStartedEvent {
}
