package com.zenriza.pwrd.sdk.ui.event;

/**
 * EventBus message between the SDK's screens and its web bridge: close the SDK screens, or tell
 * a web page how a payment it started ended.
 */
public class ZenriZaPwrdSdkBaseEvent {

    public enum EventType {
        /** Close every open SDK screen. */
        TYPE_FINISH,
        /** A payment started from an SDK page succeeded. */
        TYPE_PAY_SUCCESS,
        /** A payment started from an SDK page failed or was cancelled. */
        TYPE_PAY_FAIL
    }

    public EventType type;

    public ZenriZaPwrdSdkBaseEvent(EventType type) {
        this.type = type;
    }
}
