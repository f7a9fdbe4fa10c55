/*
 * Drives the game activity under Robolectric to check three start-up and in-game behaviours: the
 * storage-permission dialogs, the forwarding of level and game events to the Advertise event list,
 * and the sharing of a picture to another app's package. Each test first resets Singletons and
 * then builds a fresh SDMobile activity whose main looper has been drained, so anything posted
 * during start-up is already visible. The helpers drain the looper after each simulated tap or
 * callback, read the message text of dialogs, and answer the last permission request. Other
 * helpers collect the names and flags of the recorded events. The nested MediaProvider is
 * registered under the media store authority for the share test.
 */
package com.zenriza.pwrd.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.provider.MediaStore;
import android.widget.TextView;

import com.brimemex.sdk.ad.Advertise;
import com.jalrevo.sdyxz.android.SDMobile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.com.solnerex.sd.Singletons;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    /**
     * The only permission the flow is expected to ask for; answerPermission asserts that the
     * request holds exactly this one entry.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private SDMobile game;

    @Before
    public void start() throws Exception {
        // The reset runs before the activity is built, so start-up sees the reset singletons
        // rather than whatever an earlier test left in them.
        Singletons.reset();
        // setup() takes the activity through create, start and resume, so its start-up dialog
        // already exists when the looper is drained.
        game = Robolectric.buildActivity(SDMobile.class).setup().get();
        idle();
    }

    static void idle() {
        // Runs every task queued on the main looper up to the current time; without it, dialogs,
        // toasts and activity starts posted by the game would not yet be observable.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(AlertDialog dialog) {
        // Reads the standard message view of a shown AlertDialog; a dialog without that view makes
        // getText throw a NullPointerException.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Precondition: a permission request must already have been made, otherwise request is null
     * and the first access throws.
     */
    private void answerPermission(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // Feeds the result back with the request's own code and permissions, as the system would,
        // so the activity's callback can match it to its request.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        idle();
    }

    @Test
    public void startExplainsThenAsksForStorage() {
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("申請儲存權限是為了放置遊戲更新資源，如果拒絕遊戲將無法運行。", message(explain));
        // No request has been made while the explanation is on screen: the system prompt only
        // follows the positive button.
        assertNull(shadowOf(game).getLastRequestedPermission());
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Grants the permission on the shadow application as well, so later permission checks
        // agree with the granted callback.
        shadowOf(game.getApplication()).grantPermissions(STORAGE);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        // After a grant no further dialog appears (the latest one is still the explanation) and
        // the process keeps running.
        assertSame(explain, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void refusedStorageOffersRetryThenSettingsAndLeaves() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // With the rationale flag true, a denial leads to the retry dialog; its positive button
        // asks again.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        answerPermission(PackageManager.PERMISSION_DENIED);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您拒絕了儲存權限，遊戲將無法運行，是否重新申請權限？", message(retry));
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The second denial comes with the rationale flag false, which leads to the dialog
        // pointing to the settings page instead of the retry one.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        answerPermission(PackageManager.PERMISSION_DENIED);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(settings).startsWith("請您至設定頁面應用程式權限"));
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Leaving from the settings dialog kills the app's own process, which ShadowProcess
        // records by pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private List<String> eventNames() {
        // Names are collected in recording order, one entry per event, so one name sent to three
        // flags appears three times.
        List<String> names = new ArrayList<>();
        for (Advertise.Event e : Advertise.getInstance().getEvents()) {
            names.add(e.name);
        }
        return names;
    }

    private List<Integer> flagsOf(String name) {
        // Each matching event adds its flag in recording order; for level "4", flagsOf("Level04")
        // gives [0, 1, 2], one entry per destination.
        List<Integer> flags = new ArrayList<>();
        for (Advertise.Event e : Advertise.getInstance().getEvents()) {
            if (e.name.equals(name)) {
                flags.add(e.flag);
            }
        }
        return flags;
    }

    @Test
    public void levelMilestonesAndGameEventsReachAnalytics() {
        game.SubmitUserInfoOnRoleLvChange("r1", "郭靖", "4", "1", "桃花島", "", "0", "0");
        game.SendEvent("EVENT_CREATE_ROLE");
        idle();
        // each reaches attribution (0), Facebook (1) and Firebase (2)
        assertEquals(Arrays.asList(0, 1, 2), flagsOf("Level04"));
        assertEquals(Arrays.asList(0, 1, 2), flagsOf("Create_role"));
        // Level 5 and EVENT_OPEN_BAG must add no events at all, so the total count taken here has
        // to stay the same after they are sent.
        int before = eventNames().size();
        game.SubmitUserInfoOnRoleLvChange("r1", "郭靖", "5", "1", "桃花島", "", "0", "0");
        game.SendEvent("EVENT_OPEN_BAG");
        idle();
        assertEquals(before, eventNames().size());
    }

    @Test
    public void shareToLineNeedsLine() throws Exception {
        File picture = new File(game.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(picture);
        // Writes a real 8x8 PNG to the cache, so the path handed to ShareToLine names an existing
        // image file.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        game.ShareToLine(picture.getPath());
        idle();
        // With the target package not installed, only a toast appears and no activity is started.
        assertEquals("請先安裝 LINE 應用程式", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());

        // Registered before the second share, so any media-store calls made during that share
        // resolve to MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        // Installing a PackageInfo with this name is enough for the shadow package manager to
        // report the package as present.
        shadowOf(game.getPackageManager()).installPackage(line);
        game.ShareToLine(picture.getPath());
        idle();
        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals("jp.naver.line.android", share.getComponent().getPackageName());
        // The started intent names the target package and carries the picture as a stream Uri.
        assertNotNull(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The device's media store, which keeps each inserted picture in a file. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Ids returned by insert start at 1 and grow by one per insert within one provider
         * instance.
         */
        private int count;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // For example, the first insert on a given uri returns that uri with /1 appended.
            return ContentUris.withAppendedId(uri, ++count);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Maps the uri's last segment to a cache file: ".../1" becomes cacheDir/media1.
            // parseMode("w") yields write-only with create and truncate, so writing creates the
            // file.
            File file = new File(getContext().getCacheDir(), "media" + uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one row changed without storing the values.
            return 1;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // No cursor is offered, so any caller querying this provider receives null.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is typed as a JPEG image, whatever it points at.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }
}
