/*
 * Bridges a Unity game to Android services and to the EASdkPlatform account, payment and tracking
 * SDK. Unity calls the public methods, and results return through UnityPlayer.UnitySendMessage to
 * the "Client" object. Login writes the user id and token into the static current instance and
 * logout clears them, while SubmitUserInfoOnLoginGame caches the zone and role ids that
 * PaymentSDKPay and the logout event later read. Most SDK and dialog work is posted with
 * runOnUiThread, while asset extraction and the advertising-id lookup run on their own threads.
 * Local alarm notifications use up to three AlarmManager slots and only run when the activity is
 * declared singleTask.
 */
package com.jalrevo.sdyxz;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;
import com.tortatix.SDMobile.ScreenShotListenManager;
import com.tortatix.SDMobile.UnzipHelper;
import com.tortatix.easdk_lib.EASdkPlatform;
import com.tortatix.easdk_lib.IEASdkAPICallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Lifecycle, permission, activity-result and new-intent callbacks call the superclass first and
 * then forward to EASdkPlatform where the SDK needs them.
 */
public class SDMobile extends UnityPlayerActivity {

    private static final String TAG = SDMobile.class.getName();
    /**
     * Assigned in onCreate; the getters and SDK callbacks read and write login state through this
     * reference rather than through this, so the most recently created instance holds it.
     */
    public static SDMobile current = null;
    /**
     * An empty string means no user is logged in; onLoginSuccess compares against it to detect an
     * account switch, and logout resets it.
     */
    public String mUserIdentity = "";
    public String mAccountToken = "";
    /**
     * Refers to this activity; it is used to post work to the UI thread and to reach the content
     * resolver.
     */
    private Activity mContext = this;

    AlarmManager mAlarms;
    PendingIntent mAlarmIntent;
    /**
     * Counts alarms scheduled since onCreate; its value picks the action suffix 0, 1 or 2 and caps
     * StartNotification at three alarms.
     */
    private int mNotificationCount;

    private static final int COMMON_APPID = 0;
    private static final String COMMON_APPKEY = "YOUR_APP_KEY";

    ScreenShotListenManager mScreenShotManager = null;

    /**
     * Zone and role ids cached by SubmitUserInfoOnLoginGame and sent with payments and the logout
     * event; they stay empty until that method runs.
     */
    String mzoneID = "";
    String mRoleID = "";
    String mRolelv = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so anything reaching SDMobile.current during startup
        // already sees this instance.
        current = this;
        super.onCreate(savedInstanceState);
        mUnityPlayer.setKeepScreenOn(true);

        initSdk();

        mNotificationCount = 0;
        // Clearing the three alarm slots on each launch pairs with resetting the counter above, so
        // slots 0 to 2 are free for StartNotification again.
        CancelNotification();
    }

    /**
     * Opens url with an ACTION_VIEW intent; if no installed app resolves it, retries with a market
     * details link for this package, and only if that also fails shows a short toast.
     */
    public void LinkAndroidStore(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                String noBrowserMessage = "";
                Toast.makeText(this, noBrowserMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public String GetPlatformArg() {
        String versionCode = "2";
        // The result has the form "iwag.<uuid>.2", where the UUID comes from getMacAddress and the
        // trailing 2 is the fixed versionCode.
        String platformarg = "iwag." + getMacAddress() + '.' + versionCode;
        return platformarg;
    }

    public String GetUserIdentity() {
        // Reads through the static instance, so the value is whatever the latest login callback
        // stored, or an empty string after logout.
        return SDMobile.current.mUserIdentity;
    }

    public String GetAccountToken() {
        return SDMobile.current.mAccountToken;
    }

    // local push notifications in specify time
    public void StartNotification(String value, long nTime, int nGap) {
        // Returns without scheduling anything when the manifest launch mode of this activity is
        // not singleTask.
        if (CheckSingleTaskConfig() == false)
            return;

        // Example: the first three calls use actions ending in 0, 1 and 2; a fourth call is
        // ignored until onCreate resets the count.
        if (mNotificationCount < 3) {
            String packageName = getPackageName();
            String notify_str[] = new String[3];

            // The extra holds three strings: the application label twice, then the caller's text;
            // the label is null when the package lookup fails.
            notify_str[0] = getApplicationName(mContext, packageName);
            notify_str[1] = notify_str[0];
            notify_str[2] = value;

            CreatNotify(notify_str, nTime,
                    "com.tortatix.SDMobile.AlarmReceiver" + mNotificationCount, nGap);
            mNotificationCount++;
        }
    }

    public void CancelNotification() {
    	if (CheckSingleTaskConfig() == false)
    		return;
    	
        // Rebuilds a PendingIntent for each of the three actions StartNotification uses; the same
        // action and request code 0 match the scheduled intent, so cancel removes that alarm.
        for (int i = 0; i < 3; i++) {
            AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            /* cancel other pending alarm intents using the same action */
            final String targetAction = "com.tortatix.SDMobile.AlarmReceiver" + i;
            PendingIntent pending = PendingIntent.getBroadcast(this, 0, new Intent(targetAction),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            if (pending == null)
                break;

            alarms.cancel(pending);
            Log.i(TAG, "CancelNotification at action : " + targetAction);

        }
    }
   
    /**
     * Resolves this activity's own manifest entry and reports whether its launchMode is
     * singleTask; when nothing resolves it returns false, which disables both scheduling and
     * cancelling notifications.
     */
    private Boolean CheckSingleTaskConfig()
    {
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(this, SDMobile.class);
        List<ResolveInfo> resolves = pm.queryIntentActivities(intent, 0);  
        if (resolves.size() > 0) 
        {
        	ResolveInfo info = resolves.get(0);
        	Log.i(TAG, "android:launchMode=" + 
	        	info.activityInfo.launchMode);
	        	
        	return info.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
    	}
 
        return false;
    }

    private void CreatNotify(String title[], long nTime, String targetAction, int nGap) {
        Log.i(TAG, "CreatNotify at action : " + targetAction);
        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent mIntent = new Intent(targetAction);
        mIntent.putExtra("data", title);
        // Request code 0 is shared by every slot, and the differing actions keep the three
        // PendingIntents distinct; FLAG_UPDATE_CURRENT replaces the extras when a slot is
        // scheduled again.
        PendingIntent pitPending = PendingIntent.getBroadcast(this, 0, mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // nTime is wall-clock milliseconds for RTC_WAKEUP; any nonzero nGap repeats the alarm
        // every 86400000 ms, which is 24 hours, and zero fires it once.
        if (Boolean.valueOf(nGap != 0))
            alarms.setRepeating(AlarmManager.RTC_WAKEUP, nTime, 86400000, pitPending);
        else {
            alarms.set(AlarmManager.RTC_WAKEUP, nTime, pitPending);
        }
    }

    /**
     * Returns the application label, or null when the package name is not found.
     */
    private String getApplicationName(Context context, String packageName) {
        String name = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            name = packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA))
                    .toString();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    private void initSdk() {

        // The shot listener does nothing; listening only starts in onLoginSuccess and stops on
        // logout and on exit.
        mScreenShotManager = ScreenShotListenManager.newInstance(this);
        mScreenShotManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(final String imagePath) {

            }
        });

        // Initialises the SDK with the fixed app id and key; completion is only logged, and
        // onCreate is forwarded right after without waiting for it.
        EASdkPlatform.getInstance().initEASdk(this, COMMON_APPID, COMMON_APPKEY,
                new IEASdkAPICallback.ISdkInitCallback() {
                    @Override
                    public void onInitFinish() {
                        Log.d(TAG, "initSucceed");
                    }
                });

        EASdkPlatform.getInstance().onCreate(this, getIntent());
    }

    // unpacks Data.zip into the given path, then notifies Unity
    protected void Unzip(String Path) {
        final String dstPath = Path;
        // The progress dialog must be created on the UI thread, while extraction runs on a
        // separate thread so the UI is not blocked; touching outside cannot close the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ProgressDialog dialog = new ProgressDialog(SDMobile.this);
                dialog.setTitle("\u89e3\u538b\u6587\u4ef6");
                dialog.setMessage("\u89e3\u538b\u6587\u4ef6,\u6b64\u8fc7\u7a0b\u4e0d\u4f1a\u4ea7\u751f\u6d41\u91cf");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                new Thread() {
                    public void run() {
                        try {
                            UnzipHelper.unZip(SDMobile.this, "Data.zip", dstPath);
                        } catch (IOException e) {
                            // An IOException is printed and the dialog closes; OnAssetsReady is
                            // sent only when extraction succeeded.
                            e.printStackTrace();
                            dialog.cancel();
                            return;
                        }
                        dialog.cancel();
                        // Unity is told the assets are ready only after the dialog is closed and
                        // unZip returned without an exception.
                        UnityPlayer.UnitySendMessage("Client", "OnAssetsReady", "");
                    }
                }.start();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EASdkPlatform.getInstance().onRequestPermissionResult(this, requestCode, permissions,
                grantResults);
    }

    public void ShareToLine(String ScreenShotPath) {
        final String path = ScreenShotPath;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BitmapFactory.decodeFile(path);
                } catch (OutOfMemoryError e) {

                }
            }
        });
    }

    public void ShareToFacebook(String ScreenShotPath) {
        final String path = ScreenShotPath;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BitmapFactory.decodeFile(path);
                } catch (OutOfMemoryError e) {

                }
            }
        });
    }

    public void OnLogin() {
        // Forces sensor landscape before the SDK login screen appears; the login call itself is
        // posted to the UI thread.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EASdkPlatform.getInstance().sdkLogin(SDMobile.this,
                        new IEASdkAPICallback.ISdkLoginCallback() {
                            @Override
                            public void onLoginSuccess(String userId, String token) {
                                Log.d(TAG, "onLoginSucceed");

                                // Handles an account switch: with "A" stored and "B" arriving,
                                // Unity first gets CallBack_LogoutSucceeded and then "B" is
                                // stored; with an empty stored id no logout message is sent.
                                if (!userId.equals(SDMobile.current.mUserIdentity)
                                        && !SDMobile.current.mUserIdentity.equals("")) {
                                    UnityPlayer.UnitySendMessage("Client",
                                            "CallBack_LogoutSucceeded", "");
                                }

                                SDMobile.current.mUserIdentity = userId;
                                SDMobile.current.mAccountToken = token;

                                if (mScreenShotManager != null) {
                                    mScreenShotManager.startListen();
                                }

                                // getAdvertisingIdInfo blocks and must not run on the main thread,
                                // so it gets its own thread; the id is only logged, and any
                                // failure is logged instead of thrown.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            AdvertisingIdClient.Info adInfo = AdvertisingIdClient
                                                    .getAdvertisingIdInfo(
                                                            SDMobile.current);
                                            String adId = adInfo.getId();
                                            Log.d(TAG, "adInfo.getId:" + adId);
                                        }
                                        catch (ClassCastException e) {
                                            Log.e(TAG, "adInfo.getId", e);
                                        } catch (Exception e) {
                                            Log.e(TAG, "adInfo.getId", e);
                                        }
                                    }
                                }).start();

                                // The login tracking event carries only the user id; role, server
                                // and level are sent empty.
                                HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                                paramsMap.put("userid", userId);
                                paramsMap.put("roleid", "");
                                paramsMap.put("serverid", "");
                                paramsMap.put("lev", "");
                                EASdkPlatform.getInstance().trackEventAD("roleLoginSDK",
                                        paramsMap);
                            }

                            @Override
                            public void onLoginFail() {
                                Log.d(TAG, "onLoginFailed");
                            }

                            @Override
                            public void onLoginCancel() {
                            }
                        },
                        new IEASdkAPICallback.ISdkLogoutCallback() {
                            @Override
                            public void onLogoutSuccess() {
                                Log.d(TAG, "logout succeed");

                                // The map is filled before the identity fields are cleared below,
                                // so the event records the user and role that just logged out.
                                HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                                paramsMap.put("userid", mUserIdentity);
                                paramsMap.put("roleid", mRoleID);
                                paramsMap.put("serverid", mzoneID);
                                paramsMap.put("lev", mRolelv);

                                UnityPlayer.UnitySendMessage("Client", "CallBack_LogoutSucceeded",
                                        "");
                                // Resetting to empty strings marks the logged-out state, so the
                                // next onLoginSuccess sends no extra logout callback.
                                SDMobile.current.mUserIdentity = "";
                                SDMobile.current.mAccountToken = "";

                                if (mScreenShotManager != null) {
                                    mScreenShotManager.stopListen();
                                }

                                EASdkPlatform.getInstance().trackEventAD("roleLogoutSDK",
                                        paramsMap);
                            }
                        });
            }
        });
    }

    public void PaymentSDKPay(int nTag, String order_id, String ProductID, String ProductName,
            String CurrencyName, String ProductDesc, String pProductID, String productType,
            String pGameServerID) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String productName = null;
                // pProductID must be a decimal integer; otherwise Integer.parseInt throws
                // NumberFormatException inside this runnable and no payment starts.
                int priceType = Integer.parseInt(pProductID);
                // Fixed ids map to fixed store product names, and paired ids such as 3000 and
                // 5003000 map to the same name.
                switch (priceType) {
                    case 3000:
                    case 5003000:
                        productName = "tw.com.solnerex.sd.rd60";
                        break;
                    case 15000:
                    case 5015000:
                        productName = "tw.com.solnerex.sd.rd300";
                        break;
                    case 49000:
                    case 5049000:
                        productName = "tw.com.solnerex.sd.rd980";
                        break;
                    case 99000:
                    case 5099000:
                        productName = "tw.com.solnerex.sd.rd1980";
                        break;
                    case 179000:
                    case 5179000:
                        productName = "tw.com.solnerex.sd.rd3580";
                        break;
                    case 299000:
                    case 5299000:
                        productName = "tw.com.solnerex.sd.rd5980";
                        break;
                    case 1015000:
                        productName = "tw.com.solnerex.sd.vp2";
                        break;
                    case 2033000:
                        productName = "tw.com.solnerex.sd.vp3";
                        break;
                    case 3003000:
                    case 6003000:
                        productName = "tw.com.solnerex.sd.vp1";
                        break;
                    default:
                        // Range ids build the name from the id: 4000123 % 4000000 = 123 gives
                        // suffix vp123, and 7000045 gives sdvp45; in the 8000000 and 10000000
                        // ranges the suffix is nTag / 100, so nTag 1250 gives czvp12.
                        if (priceType >= 4000000 && priceType < 5000000) {
                            int vp = priceType % 4000000;
                            String vpName = "" + vp;
                            productName = "tw.com.solnerex.sd.vp" + vp;
                        } else if (priceType >= 7000000 && priceType < 8000000) {
                            int vp = priceType % 7000000;
                            String vpName = "" + (vp + 1000);
                            productName = "tw.com.solnerex.sd.sdvp" + vp;
                        } else if (priceType >= 8000000 && priceType < 9000000) {
                            int vp = priceType % 8000000 + 2000;
                            String vpName = "" + vp;
                            productName = "tw.com.solnerex.sd.czvp" + nTag / 100;
                        } else if (priceType >= 10000000 && priceType < 11000000) {
                            int vp = priceType % 10000000 + 2000;
                            String vpName = "" + vp;
                            productName = "tw.com.solnerex.sd.czvp" + nTag / 100;
                        }
                        // An id that matches no case or range leaves productName null, and that
                        // null is passed to sdkPay.
                        break;
                }
                Log.i(TAG, "PaymentSDKPay pGameServerID : " + mzoneID);

                // Zone and role come from the fields cached by SubmitUserInfoOnLoginGame, not from
                // pGameServerID, so both are empty if that method has not run; the pay callbacks
                // ignore every outcome.
                EASdkPlatform.getInstance().sdkPay(SDMobile.this, productName, order_id,
                        SDMobile.this.mzoneID, SDMobile.this.mRoleID, "", "", "",
                        new IEASdkAPICallback.ISdkPayCallback() {
                            @Override
                            public void onPaySuccess(String responseCode) {
                            }

                            @Override
                            public void onPayFail() {
                            }

                            @Override
                            public void onPayCancel() {
                            }
                        });
            }
        });
    }

    public void SubmitUserInfoOnCreatRole(String Roleid, String Rolename, String RoleLev,
            String RoleCountry, String Gold, String Diamond, String GamerLev, String Viplev) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Forwards the current user id with the role id, RoleCountry, Viplev and RoleLev;
                // the name, gold, diamond and gamer-level arguments are not used.
                EASdkPlatform.getInstance().trackEventRoleCreate(SDMobile.current,
                        SDMobile.this.mUserIdentity, Roleid, RoleCountry, Viplev, RoleLev, "", "");

            }
        });
    }

    public void SubmitUserInfoOnLoginGame(String Roleid, String Rolename, String RoleLev,
            String RoleCountry, String Gold, String Diamond, String GamerLev, String Viplev) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Caches RoleCountry as the zone id and the role id for later payments and the
                // logout event, then tracks the role login.
                mzoneID = RoleCountry;
                mRoleID = Roleid;
                EASdkPlatform.getInstance().trackEventRoleLogin(SDMobile.current,
                        SDMobile.this.mUserIdentity, Roleid, RoleCountry, Viplev, RoleLev, "", "");
            }
        });
    }

    public void SubmitUserInfoOnRoleLvChange(String zoneid, String Roleid, String RoleLev,
            String HeroName, String HeroLev, String Wing, String GamerLev, String Viplev) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact strings "4", "7", "20", "30" and "40" send an event, so "04" does
                // not; "4" formats as Level04 and "20" as Level20, used as both the event name and
                // the single key with value "1".
                if (RoleLev.equals("4") || RoleLev.equals("7") || RoleLev.equals("20")
                        || RoleLev.equals("30") || RoleLev.equals("40")) {
                    String levEventName = String.format("Level%02d", Integer.valueOf(RoleLev));
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put(levEventName, "1");
                    EASdkPlatform.getInstance().trackEventAD(levEventName, paramsMap);
                }
            }
        });
    }

    public void SubmitUserInfoOnYuanbaoChange(String YuanBao) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void SendEvent(final String eventName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The role and gift names match case-sensitively and each sends a one-key map;
                // only the user-center name is compared ignoring case, and any other name does
                // nothing.
                if (eventName.equals("EVENT_CREATE_ROLE")) {
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("Create_role", "1");
                    EASdkPlatform.getInstance().trackEventAD("Create_role", paramsMap);
                } else if (eventName.equals("EVENT_GETGIFT2")) {
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("getgift2", "1");
                    EASdkPlatform.getInstance().trackEventAD("getgift2", paramsMap);
                } else if (eventName.equals("EVENT_GETGIFT7")) {
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("getgift7", "1");
                    EASdkPlatform.getInstance().trackEventAD("getgift7", paramsMap);

                } else if (eventName.equalsIgnoreCase("EVENT_USERCENTER")) {
                    EASdkPlatform.getInstance().startPersonHome(SDMobile.this, true);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Orientation is set before every resume, not only at login, and before super.onResume
        // runs.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EASdkPlatform.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EASdkPlatform.getInstance().onDestroy(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here because attachBaseContext comes before onCreate, so classes
        // in secondary dex files are loadable by the time the activity starts.
        MultiDex.install(this);
    }

    // 0: no network, 1: wifi, 2/3/4: mobile network class
    public int GetNetworkStatus() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active connection, which ends in the
        // final return of 0.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            // Wi-Fi returns 1 without looking at the subtype.
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;// "wifi";
            }
            switch (activeNetInfo.getSubtype()) {
                // A non-Wi-Fi connection reporting an unknown subtype counts as class 2, not as 0.
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 4;
                // EHRPD and HSPAP are third-generation networks.
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return 3;
                default:
                    // Any subtype not listed, for example a newer radio type, falls through to
                    // return 0, the same value as having no network.
                    break;
            }
        }
        return 0;
    }

    // -------------------------------------------------------------------------
    // AlertDialog
    // -------------------------------------------------------------------------
    AlertDialog mAlertDialog1 = null;
    int mFrameCount = 0;

    /**
     * Stores the arguments in fields and builds the dialog on the UI thread; confirm sends "1" and
     * cancel sends "0" to the Client method named by func. The fields are read when the runnable
     * runs and when a button is clicked, so a later ShowAlert call changes the callback name of a
     * dialog still on screen.
     */
    public void ShowAlert(String title, String desc, String func) {

        mTitle = title;
        mDesc = desc;
        mCallbackfunc = func;
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                mAlertDialog1 = new AlertDialog.Builder(SDMobile.this).setTitle(mTitle)
                        .setMessage(mDesc)
                        .setPositiveButton("\u78ba\u5b9a", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                UnityPlayer.UnitySendMessage("Client", mCallbackfunc, "1");

                            }
                        })
                        .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                UnityPlayer.UnitySendMessage("Client", mCallbackfunc, "0");

                            }
                        }).create();
                mAlertDialog1.show();
            }
        });

    }

    /**
     * These fields carry ShowAlert's arguments into its UI-thread runnable and click listeners.
     */
    String mTitle = null;
    String mDesc = null;
    String mCallbackfunc = null;

    /**
     * Builds and shows the dialog directly, so it must be called on the UI thread; OnKeyDownEsc
     * posts it there.
     */
    public void ShowExitTips() {
        mAlertDialog1 = new AlertDialog.Builder(this).setTitle("\u9000\u51fa\u904a\u6232")
                .setMessage("\u78ba\u5b9a\u9000\u51fa\u904a\u6232\uff1f")
                .setPositiveButton("\u78ba\u5b9a", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // Stops the screenshot listener, sends the user to the home screen, then
                        // kills the process, so onDestroy and the SDK teardown it forwards are not
                        // reached this way.
                        if (mScreenShotManager != null) {
                            mScreenShotManager.stopListen();
                        }

                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        android.os.Process.killProcess(android.os.Process.myPid());

                    }
                })
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses whatever mAlertDialog1 holds at click time, which is this
                        // dialog unless ShowAlert assigned another one since.
                        mAlertDialog1.dismiss();
                    }
                }).create();
        mAlertDialog1.show();

    }

    // Back
    public void OnKeyDownEsc() {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                ShowExitTips();
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK receives activity results after the superclass has handled them.
        EASdkPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the existing instance are passed to the SDK after the superclass
        // call.
        EASdkPlatform.getInstance().onNewIntent(this, intent);
    }

    // device identifier derived from ANDROID_ID and the build serial
    public String getMacAddress() {
        // Concatenating with an empty string turns a null ANDROID_ID into the text "null", so
        // hashCode cannot throw; each int hash is sign-extended into one 64-bit half of the UUID,
        // so the result is stable only while both inputs stay the same.
        String androidId = "" + Settings.Secure.getString(
                mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(androidId.hashCode(), Build.SERIAL.hashCode());
        return deviceUuid.toString();
    }

    public void ToolBarHide() {
    }

    public void ToolBarShow() {
    }

}// end Class
