package com.zenriza.pwrd.sdk.util;

import android.util.Log;

/**
 * The SDK's debug log. Nothing is printed until printing is switched on (the login screen's
 * hidden switch, allowed by the server's show-log flag).
 */
public class LogUtil {

    private static final String TAG = "zenriza_sdk";

    /** Whether debugLog prints. Boxed because a caller unboxes it explicitly. */
    public static Boolean printFalg = Boolean.FALSE;

    /** Whether the analytics layer runs in its debug mode. */
    public static boolean eventFalg = false;

    public static void debugLog(String message) {
        if (Boolean.TRUE.equals(printFalg)) {
            Log.d(TAG, String.valueOf(message));
        }
    }
}
