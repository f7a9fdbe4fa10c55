/*
 * Stand-in for Google Play services' advertising id client (an ad service, not rebuilt here): it
 * hands out one random advertising id per install, kept in the app's preferences.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.util.UUID;

public class AdvertisingIdClient {
    /** For tests: the lookup throws as while Play services needs an update. */
    public static volatile boolean needsUpdateForTests;

    public static final class Info {
        private final String mId;

        Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }

    /** Like the real client, this refuses to run on the main thread. */
    public static Info getAdvertisingIdInfo(Context context) throws GooglePlayServicesRepairableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        if (needsUpdateForTests) {
            throw new GooglePlayServicesRepairableException();
        }
        SharedPreferences prefs = context.getSharedPreferences("standin_advertising_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        return new Info(id);
    }
}
