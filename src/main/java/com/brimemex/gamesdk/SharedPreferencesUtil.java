/*
 * Stores one boolean connected flag in a private preferences file named from the package name plus
 * a fixed suffix. saveIsConnected writes it asynchronously with apply, and isConnected reads it,
 * returning false when nothing has been saved.
 */
package com.brimemex.gamesdk;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    private static final String PREFERENCES = "game_sdk_shared_preferences_util";

    private static final String IS_CONNECTED = "is_connected";

    public static void saveIsConnected(Context context, boolean isConnected) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + PREFERENCES, Context.MODE_PRIVATE);
        sp.edit().putBoolean(IS_CONNECTED, isConnected).apply();
    }

    public static boolean isConnected(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + PREFERENCES, Context.MODE_PRIVATE);
        return sp.getBoolean(IS_CONNECTED, false);
    }

}
