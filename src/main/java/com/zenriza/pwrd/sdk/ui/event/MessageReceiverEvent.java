package com.zenriza.pwrd.sdk.ui.event;

/**
 * EventBus message from the store pages to their host screen. The host reads eventType: 14 hides
 * its loading dialog, 15 shows it.
 */
public class MessageReceiverEvent {
    public int eventType;

    public MessageReceiverEvent(int eventType) {
        this.eventType = eventType;
    }
}
