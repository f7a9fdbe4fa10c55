/* Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a Service that hands received push messages to the app. */
package com.google.firebase.messaging;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starting this service delivers one message: the start intent's extras become the message data
 * (extra "from" is the sender) and go to {@link #onMessageReceived(RemoteMessage)} on the main
 * thread. A message with a notification part (extras "gcm.notification.title" and
 * "gcm.notification.body") that comes while the app is not in the foreground is shown instead, as
 * Firebase shows it: a notification that opens the app's launcher activity with the message's other
 * extras ("google.message_id", "from", the data). The other callbacks only log here; subclasses may
 * override them.
 */
public class FirebaseMessagingService extends Service {

    private static final String TAG = "FirebaseMessaging";
    private static final String TITLE = "gcm.notification.title";
    private static final String BODY = "gcm.notification.body";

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
        String body = extras == null ? null : extras.getString(BODY);
        if (body != null && !inForeground()) {
            showNotification(extras.getString(TITLE), body, extras, startId);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        onMessageReceived(new RemoteMessage(from, data));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private boolean inForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.pid == android.os.Process.myPid()) {
                    return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    private void showNotification(String title, String body, Bundle extras, int id) {
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (open == null) {
            return;
        }
        Bundle rest = new Bundle(extras);
        rest.remove(TITLE);
        rest.remove(BODY);
        open.putExtras(rest).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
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
