/* Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a Service that hands received push messages to the app. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Starting this service delivers one message: the start intent's extras become the message data
 * (extra "from" is the sender) and go to {@link #onMessageReceived(RemoteMessage)} on the main
 * thread. The other callbacks only log here; subclasses may override them.
 */
public class FirebaseMessagingService extends Service {

    private static final String TAG = "FirebaseMessaging";

    @Override
    @SuppressWarnings("deprecation")
    public int onStartCommand(Intent intent, int flags, int startId) {
        Map<String, String> data = new HashMap<String, String>();
        String from = null;
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if ("from".equals(key)) {
                    from = String.valueOf(value);
                } else {
                    data.put(key, String.valueOf(value));
                }
            }
        }
        Log.i(TAG, "message received from " + from + ": " + data);
        onMessageReceived(new RemoteMessage(from, data));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
        Log.i(TAG, "messages deleted on the server");
    }

    public void onMessageSent(String msgId) {
        Log.i(TAG, "message sent: " + msgId);
    }

    public void onSendError(String msgId, Exception e) {
        Log.w(TAG, "message send error: " + msgId, e);
    }
}
