/*
 * Stand-in for the support library's MultiDex. On Android 5 and later the runtime loads every dex
 * file of the app itself, so install does nothing there; the real class can't tell that the host
 * JVM under Robolectric is such a runtime and throws, hence this stand-in.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
