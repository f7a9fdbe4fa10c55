/*
 * Tests the game activity SDMobile on its own, without the login helpers. Before each test the
 * singletons are reset, the messages recorded for the Unity player are cleared and a fresh
 * activity is started. Tests then call the methods the game script calls and check what they
 * produce: dialogs, alarms, notifications, files, intents and return values. Replies to the game
 * are read from UnityPlayer.messages as triples of object, method and argument.
 */
package com.jalrevo.sdyxz.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.tortatix.SDMobile.PushService;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Arrays;

import tw.com.solnerex.sd.SDApplication;
import tw.com.solnerex.sd.Singletons;

@RunWith(RobolectricTestRunner.class)
public class SDMobileTest {
    private SDMobile game;

    @Before
    public void start() throws Exception {
        // Resets shared state so one test's instances and messages don't carry into the next; the
        // looper is drained afterwards so work posted during startup has run.
        Singletons.reset();
        UnityPlayer.messages.clear();
        game = Robolectric.buildActivity(SDMobile.class).setup().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches only messages aimed at "Client" with this exact method and argument; the list is
     * locked because messages can be added from other threads, as during unzipping.
     */
    static boolean sent(String method, String arg) {
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (Arrays.equals(new String[]{"Client", method, arg}, m)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void startsAndShowsTheGameView() {
        assertTrue(game.getApplication() instanceof SDApplication);
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // SDMobile.current must point at the running activity.
        assertSame(game, SDMobile.current);
    }

    @Test
    public void alarmShowsNotificationAndCancelRemovesAlarms() throws Exception {
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        // Schedules a notification one minute ahead with id 1; the alarm repeats daily.
        game.StartNotification("體力已回滿", System.currentTimeMillis() + 60000, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Firing the alarm only starts PushService; Robolectric does not run it, so the service is
        // built and given a start command by hand to produce the notification.
        shadowOf(alarms).fireAlarm(alarm);
        idle();
        Intent started = shadowOf(game.getApplication()).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        // The title is the app_name resource, the text is the message passed in, and tapping the
        // notification opens SDMobile.
        assertEquals(tw.com.solnerex.sd.LoginFlow.text(game, "app_name"), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("體力已回滿", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SDMobile.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        game.CancelNotification();
        // Cancelling removes every scheduled alarm.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void unzipUnpacksDataThenTellsTheGame() throws Exception {
        // a file where the folder should be: unpacking fails and the game is not told the data is ready
        File blocked = new File(game.getFilesDir(), "blocked");
        // A plain file sits at the target path, so unpacking cannot create the folder there.
        assertTrue(blocked.createNewFile());
        game.Unzip(blocked.getPath());
        idle();
        Dialog unpacking = ShadowDialog.getLatestDialog();
        // Polls up to 1500 times at 20 ms, about 30 seconds, draining the looper each time so the
        // dialog's dismissal, posted from the unpacking work, can run.
        for (int i = 0; i < 1500 && unpacking.isShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(unpacking.isShowing());
        assertFalse(sent("OnAssetsReady", ""));

        File dst = new File(game.getFilesDir(), "persistent");
        game.Unzip(dst.getPath());
        idle();
        // Only the ready message is polled here; afterwards the unpacked tree must contain
        // Data/version.txt.
        for (int i = 0; i < 1500 && !sent("OnAssetsReady", ""); i++) {
            Thread.sleep(20);
        }
        assertTrue(sent("OnAssetsReady", ""));
        assertTrue(new File(dst, "Data/version.txt").isFile());
    }

    @Test
    public void showAlertReportsTheButtonPressed() {
        // The third argument names the method the choice is sent back to: "1" for the positive
        // button, "0" for the negative one.
        game.ShowAlert("更新", "有新版本", "OnUpdateAnswer");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("確定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(sent("OnUpdateAnswer", "1"));

        game.ShowAlert("更新", "有新版本", "OnUpdateAnswer");
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(sent("OnUpdateAnswer", "0"));
    }

    @Test
    public void backKeyShowsExitDialogThatCancelCloses() {
        game.OnKeyDownEsc();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出遊戲", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deviceQueries() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A Wi-Fi connection reports 1, an LTE mobile connection 4, and no active network 0.
        assertEquals(1, game.GetNetworkStatus());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals(4, game.GetNetworkStatus());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, game.GetNetworkStatus());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=tw.com.solnerex.sd"));
        // With only the market URI resolvable, LinkAndroidStore opens the package's store page;
        // once the given URL also resolves, it opens that URL instead.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(store, handler());
        game.LinkAndroidStore("https://example.invalid/news");
        assertEquals(store.getData(), shadowOf(game).getNextStartedActivity().getData());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.invalid/news"));
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(web, handler());
        game.LinkAndroidStore("https://example.invalid/news");
        assertEquals(web.getData(), shadowOf(game).getNextStartedActivity().getData());

        // The platform argument is "iwag", a lowercase UUID and "2", joined by dots.
        assertTrue(game.GetPlatformArg().matches("iwag\\.[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}\\.2"));
    }

    /**
     * A minimal resolve entry, enough for the package manager to report the intent as handled.
     */
    private static ResolveInfo handler() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "viewer.Main";
        return info;
    }
}
