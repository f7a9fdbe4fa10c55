/* Stand-in for Firebase Cloud Messaging's FirebaseInstanceId: makes one push token per install and keeps it. */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Holds this install's push token. The token is made on first use and kept in the app's own
 * preferences once a context is known (the stand-in push services attach theirs when they are
 * created); before that it is kept in memory only.
 */
public class FirebaseInstanceId {

    private static final String TAG = "FirebaseInstanceId";
    private static final String PREFS = "stand_in_firebase_iid";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private Context context;
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** Gives the instance the app context so the token lasts for the install. */
    static void attach(Context ctx) {
        FirebaseInstanceId id = getInstance();
        synchronized (id) {
            if (id.context == null && ctx != null) {
                id.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            }
        }
    }

    /** Returns this install's token, making and storing it the first time. */
    public synchronized String getToken() {
        if (token != null) {
            return token;
        }
        SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs != null) {
            token = prefs.getString(KEY_TOKEN, null);
        }
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":" + UUID.randomUUID().toString().replace("-", "");
            if (prefs != null) {
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
            Log.i(TAG, "new token made for this install");
        }
        return token;
    }
}
