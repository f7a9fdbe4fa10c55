package com.zenriza.pwrd.sdk.util;

import android.content.Context;

/**
 * Finds the app's resources by name, so the SDK's code needs no generated R class. Every lookup
 * answers 0 when no resource of that name and kind exists.
 */
public class ZenriZaPwrdResourceUtil {

    private static int getIdentifier(Context context, String name, String kind) {
        return context.getResources().getIdentifier(name, kind, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /** The text of the string resource with this name, or "" when there is none. */
    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        if (id == 0) {
            LogUtil.debugLog("missing string resource: " + name);
            return "";
        }
        return context.getString(id);
    }
}
