package com.zenriza.pwrd.sdk.ui.event;

/**
 * EventBus message: a Facebook friend was invited or sent a gift; the friends screen reloads its
 * lists so the cool-downs show.
 */
public class FacebookSendGiftEvent {
}
