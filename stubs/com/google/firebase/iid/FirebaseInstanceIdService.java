/* Stand-in for Firebase Cloud Messaging's FirebaseInstanceIdService: a Service told when the push token is made or refreshed. */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Starting this service is a token event: it makes sure the install has a token, then calls
 * {@link #onTokenRefresh()} and stops.
 */
public class FirebaseInstanceIdService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.attach(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FirebaseInstanceId.getInstance().getToken();
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called when the token is made or changed; read it with FirebaseInstanceId.getToken(). */
    public void onTokenRefresh() {
    }
}
