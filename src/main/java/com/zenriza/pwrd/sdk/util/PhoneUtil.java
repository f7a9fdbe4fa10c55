package com.zenriza.pwrd.sdk.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the device's screen.
 */
public class PhoneUtil {

    /**
     * Whether the screen is turned to landscape. The player picker then lays its players out side
     * by side (player_layout / player_layout_p) instead of in a list.
     */
    public static boolean isScreenChange(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
