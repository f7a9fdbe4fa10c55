package com.zenriza.pwrd.sdk.ui.event;

/**
 * EventBus message: the game was told which friend's role to visit; the friends screen closes so
 * the game shows it.
 */
public class FacebookFindPlayerEvent {
}
