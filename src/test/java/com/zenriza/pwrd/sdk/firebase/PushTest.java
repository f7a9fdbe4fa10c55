/*
 * Checks push messaging and install attribution through the game's Firebase services and the test
 * server supplied by LoginFlow. enterTheGame logs a guest in and enters a role, then waits for the
 * server's first role report. push starts the messaging service with an intent shaped like a
 * delivered message, and inBackground lists the app's process as cached. The tests check three
 * things: a token obtained before the role enters is sent with the role report, a background
 * message posts a notification whose intent relaunches SDMobile and reports the message, and
 * start-up sends install attribution.
 */
package com.zenriza.pwrd.sdk.firebase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jalrevo.sdyxz.android.SDMobile;
import com.zenriza.pwrd.sdk.SignManager;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdLoginActivity;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import tw.com.solnerex.sd.LoginFlow;

/** Push messages through Firebase, and the install's attribution report. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends LoginFlow {

    private String enterTheGame() throws Exception {
        game.OnLogin();
        click(opened(game, ZenriZaPwrdLoginActivity.class), "icon_layout");
        waitForLogin();
        game.SubmitUserInfoOnLoginGame("r7", "郭靖", "12", "3", "桃花島", "", "0", "2");
        // Returning only once a role report has reached the server, so callers can read
        // roleReports().get(0) at once.
        waitFor(() -> !server.roleReports().isEmpty());
        return game.GetUserIdentity();
    }

    private NotificationManager notifications() {
        return (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Firebase hands the app a message, as a start of its messaging service. */
    private void push(String messageId) {
        // The gcm.notification keys carry the shown title and body. messageId and message are data
        // fields, and messageId is expected back in the feedback report.
        Intent message = new Intent().putExtra("from", "42").putExtra("google.message_id", "0:1")
                .putExtra("gcm.notification.title", "射鵰英雄傳3D").putExtra("gcm.notification.body", "華山論劍開始了")
                .putExtra("messageId", messageId).putExtra("message", "huashan");
        // Starting the service with flags 0 and start id 1 delivers the intent as one fresh start
        // command.
        Robolectric.buildService(ZenriZaPwrdFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private void inBackground() {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.pid = Process.myPid();
        p.processName = game.getPackageName();
        // A cached importance makes the app look not in front to anything that reads the
        // running-process list.
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    @Test
    public void theTokenReachesTheServerOnceTheRoleLogsIn() throws Exception {
        Robolectric.buildService(ZenriZaPwrdFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        // The token is stored in preferences asynchronously, so the test waits for it before going
        // on.
        waitFor(() -> ZenrizaPwrdSharePreferencUtil.getFCMToken(game) != null);
        // No report exists before the role logs in; the stored token only reaches the server with
        // the first role report.
        assertTrue(server.roleReports().isEmpty());
        enterTheGame();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.roleReports().get(0).pushToken);
    }

    @Test
    public void aMessageShowsANotificationAndOpeningTheAppFromItIsReported() throws Exception {
        String player = enterTheGame();
        inBackground();
        push("m42");
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("華山論劍開始了", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SDMobile.class.getName(), open.getComponent().getClassName());
        // Building SDMobile from the notification's saved intent replays the user's tap on it.
        Robolectric.buildActivity(SDMobile.class, open).setup();
        waitFor(() -> !server.reports.feedback().isEmpty());
        Map<String, String> feedback = server.reports.feedback().get(0);
        assertEquals("m42", feedback.get("messageId"));
        // The feedback ties the message to both the logged-in player and the role id r7 given at
        // role entry.
        assertEquals(player, feedback.get("playerid"));
        assertEquals("r7", feedback.get("roleid"));
    }

    @Test
    public void theStartSendsTheInstallAttribution() throws Exception {
        waitFor(() -> !server.reports.sources().isEmpty());
        Map<String, String> report = server.reports.sources().get(0);
        assertEquals("YES", report.get("hasInstallData"));
        assertTrue(report.get("ad_string").contains("\"af_status\":\"Organic\""));
        // The platform is set asynchronously. The source then matches the Organic status found in
        // the attribution report's ad_string.
        waitFor(() -> "androidgoogle".equals(SignManager.getInstance().platform));
        assertEquals("Organic", SignManager.getInstance().source);
    }
}
