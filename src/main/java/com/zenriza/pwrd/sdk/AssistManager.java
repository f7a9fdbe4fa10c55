package com.zenriza.pwrd.sdk;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenriza.pwrd.sdk.util.ActivityControler;
import com.zenriza.pwrd.sdk.util.AppUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.view.AlertDialogUtil;

import java.io.File;

/**
 * The SDK's assistant: what the server config says about the floating ball and updates, checks
 * for other apps and for resources, and small helpers the screens share.
 */
public class AssistManager {

    private static AssistManager instance;

    /** Whether the server config has been loaded in this process. */
    public volatile boolean isAccess;
    /** The floating ball's menu items, from the server config. */
    public String[] cycleArray;
    /** Whether the floating ball is showing. */
    public boolean isDotShow;
    /** Set when this version is below the lowest one the server accepts; the login then stays closed. */
    public volatile boolean isNeedUpdate;
    /** Newest version, lowest accepted version, and the update message (server config). */
    public String version;
    public String lowest_version;
    public String msg;
    /** Where the new version is got. */
    public static String updateUrl;
    /** Resource-pack download URL and the player's IP area, from the server's resources answer. */
    public String downUrl;
    public String ipArea;
    /** Whether the first activity page of the config is a native screen. */
    public boolean isCustomerActivity;
    /**
     * Local image files that replace the built-in avatar and logos when set. Empty means the
     * built-in drawables of the same names are used.
     */
    public String solnerex_avatar_icon = "";
    public String solnerex_login_logo_solnerex = "";
    public String solnerex_login_logo_playcomb = "";

    /** The game's screen as of the role's login, for pages opened without one (see showGameRechargeView). */
    private Context context;

    private AssistManager() {
    }

    public static synchronized AssistManager getInstance() {
        if (instance == null) {
            instance = new AssistManager();
        }
        return instance;
    }

    /** Reports the role's level, VIP level and push token to the server (after the game's login). */
    public void uploadInfo(Context context, int level, int vipLevel, String fcmToken) {
        this.context = context;
        String begin = SignManager.getInstance().begin == null ? "" : SignManager.getInstance().begin;
        String finish = "" + System.currentTimeMillis();
        ZenriZaPwrdNetWorkRoute.getInstance().uploadInfo(context, "" + level, "" + vipLevel, begin, finish, fcmToken);
    }

    public boolean checkLineInstalled(Context context) {
        return AppUtil.isInstallApp(context, "jp.naver.line.android");
    }

    public boolean getIsInstallFB(Context context) {
        return AppUtil.isInstallApp(context, "com.facebook.katana");
    }

    /** Tells the player that the Facebook app is needed. */
    public void tip(Context context) {
        Toast.makeText(context, ZenriZaPwrdResourceUtil.getString(context, "fb_no_install"), Toast.LENGTH_SHORT).show();
    }

    /** AppsFlyer is used only when the app carries a non-empty "appsflyer_key". */
    public boolean isDoAppflyer(Context context) {
        return isEexitSting(context, "appsflyer_key")
                && !TextUtils.isEmpty(ZenriZaPwrdResourceUtil.getString(context, "appsflyer_key"));
    }

    public boolean isMainLooper() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The update prompt, on the main thread. Below lowest_version the update is required: the
     * prompt has only the update button and isNeedUpdate keeps the login closed. Below version it
     * is offered. Otherwise nothing is shown.
     */
    public void showVersion(final Context context) {
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(updateUrl)) {
            return;
        }
        String current = AppUtil.getVersionName(context);
        if (TextUtils.isEmpty(current)) {
            return;
        }
        LogUtil.debugLog("version current = " + current + " newest = " + version + " lowest = " + lowest_version);
        AlertDialogUtil.AlertListener listener = new AlertDialogUtil.AlertListener() {
            @Override
            public void onClickOKButton() {
                openUpdate(context);
            }

            @Override
            public void onClickCancleButton() {
            }
        };
        if (compareVersion(current, lowest_version) < 0) {
            isNeedUpdate = true;
            AlertDialogUtil.showSingleAlert(context, msg, listener);
        } else if (compareVersion(current, version) < 0) {
            AlertDialogUtil.showAlert(context, msg, listener);
        }
    }

    private void openUpdate(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.debugLog("nothing can open " + updateUrl);
        }
    }

    /**
     * Compares dotted versions part by part as numbers ("1.2.10" is above "1.2.9"); missing parts
     * count as 0, and anything but digits in a part is ignored. An empty b counts as no limit.
     */
    static int compareVersion(String a, String b) {
        if (TextUtils.isEmpty(b)) {
            return 0;
        }
        String[] left = (a == null ? "" : a).split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length ? number(left[i]) : 0;
            long r = i < right.length ? number(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    /** Opens the store's game-recharge page for the current role (from web pages). */
    public void showGameRechargeView() {
        if (!(context instanceof Activity)) {
            LogUtil.debugLog("showGameRechargeView: no game screen yet");
            return;
        }
        ActivityControler.openPage((Activity) context, "zenriza_pwrd_sdk_store_game_recharge", -1);
    }

    /** Removes the app's notifications from the status bar. */
    public void cleanNotifitation(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /** How avatars are shown: round, with the built-in avatar while loading or missing. */
    public DisplayImageOptions getOptions(Context context) {
        int avatar = ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_avatar_icon");
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(avatar)
                .showImageForEmptyUri(avatar)
                .showImageOnFail(avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(1000))
                .build();
    }

    public boolean isEexitDrawable(Context context, String name) {
        return ZenriZaPwrdResourceUtil.getDrawableId(context, name) != 0;
    }

    public boolean isEexitSting(Context context, String name) {
        return ZenriZaPwrdResourceUtil.getStringId(context, name) != 0;
    }

    /**
     * A content URI for an image file (for the system crop screen): the gallery's entry for the
     * file, added when missing; the file URI itself when the gallery cannot take it.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String path = imageFile.getAbsolutePath();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                    new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    return uri;
                }
            }
        } catch (RuntimeException e) {
            LogUtil.debugLog("getImageContentUri: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return Uri.fromFile(imageFile);
    }

    /** The image in a local file, or null when it cannot be read. */
    public static Bitmap getLoacalBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
