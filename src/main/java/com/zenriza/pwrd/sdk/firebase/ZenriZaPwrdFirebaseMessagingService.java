/*
 * Receives Firebase Cloud Messaging callbacks. An incoming message only makes AssistManager clean
 * notifications for this service's context. Sent messages and send errors are logged by message id
 * after the base class has handled them.
 */
package com.zenriza.pwrd.sdk.firebase;

import android.app.NotificationManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenriza.pwrd.sdk.AssistManager;
import com.zenriza.pwrd.sdk.util.LogUtil;

public class ZenriZaPwrdFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "zenriza_sdk";
    NotificationManager notificationManager;
    int mResource;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The RemoteMessage payload is never read, so every received message leads to the same
        // call.
        AssistManager.getInstance().cleanNotifitation(this);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
        LogUtil.debugLog("-消息发送-----------" + msgId);
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        super.onSendError(msgId, e);
        LogUtil.debugLog("--发错错误----------" + msgId);
    }
}
