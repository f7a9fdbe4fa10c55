/* Stand-in for the maker's ad wrapper library (com.brimemex.sdk.ad): attribution and analytics front for the ad SDKs. */
package com.brimemex.sdk.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every analytics event in an in-memory list (see {@link #getEvents()}) and logs it, keeps
 * the keys it is initialised with, and answers attribution requests with this install's own
 * data: an organic install, first launch only once per install. Nothing is sent anywhere.
 */
public final class Advertise {

    private static final String TAG = "Advertise";
    private static final String PREFS = "stand_in_advertise";
    private static final String KEY_INSTALL_TIME = "install_time";
    private static final String KEY_LAUNCHED = "launched";

    /** One analytics event: flag 0 attribution, 1 Facebook, 2 Firebase (as the app uses them). */
    public static final class Event {
        public final int flag;
        public final String name;
        public final Map<String, Object> params;
        public final long time;

        Event(int flag, String name, Map<String, Object> params, long time) {
            this.flag = flag;
            this.name = name;
            this.params = Collections.unmodifiableMap(params);
            this.time = time;
        }

        @Override
        public String toString() {
            return flag + ":" + name + params;
        }
    }

    private static Advertise instance;

    private final List<Event> events = new ArrayList<Event>();
    private Context context;
    private boolean debug;
    private long installTime;

    private Advertise() {
    }

    public static synchronized Advertise getInstance() {
        if (instance == null) {
            instance = new Advertise();
        }
        return instance;
    }

    /** Keeps the app context; debug adds the parameters to each event's log line. */
    public synchronized void initContext(Context context, boolean debug) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        this.debug = debug;
        Log.i(TAG, "initContext debug=" + debug);
    }

    /** Starts attribution and answers the callback later on the main thread with this install's data. */
    public void initAppsflyer(String devKey, final AdCallback callback) {
        final Map<String, String> data;
        synchronized (this) {
            data = attributionData();
        }
        Log.i(TAG, "attribution init, data=" + data);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.initSuccess(data);
                }
            });
        }
    }

    public synchronized void initAdbert(String id, String key) {
        Log.i(TAG, "adbert init id=" + id);
    }

    public synchronized void initFacebook(String appId) {
        Log.i(TAG, "facebook init appId=" + appId);
    }

    /** Records and logs one event. */
    public void event(int flag, String name, HashMap<String, Object> params) {
        Event e = new Event(flag, name, params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params),
                System.currentTimeMillis());
        boolean showParams;
        synchronized (this) {
            events.add(e);
            showParams = debug;
        }
        Log.i(TAG, "event " + flag + " " + name + (showParams ? " " + e.params : ""));
    }

    /** The events recorded so far, oldest first. */
    public synchronized List<Event> getEvents() {
        return new ArrayList<Event>(events);
    }

    /**
     * Organic install data. The install time and first-launch mark are kept in the app's
     * preferences when a context is known, else for this process.
     */
    private Map<String, String> attributionData() {
        boolean firstLaunch = installTime == 0;
        if (firstLaunch) {
            installTime = System.currentTimeMillis();
        }
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            installTime = prefs.getLong(KEY_INSTALL_TIME, installTime);
            firstLaunch = !prefs.getBoolean(KEY_LAUNCHED, false);
            prefs.edit().putLong(KEY_INSTALL_TIME, installTime).putBoolean(KEY_LAUNCHED, true).commit();
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", String.valueOf(firstLaunch));
        data.put("install_time", String.valueOf(installTime));
        return data;
    }
}
