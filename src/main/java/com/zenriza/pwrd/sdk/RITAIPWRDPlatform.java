package com.zenriza.pwrd.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.brimemex.gamesdk.GooglePlayServiceUtil;
import com.unity3d.player.UnityPlayer;
import com.zenriza.pwrd.sdk.util.FacebookUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.pay.IabHelper;
import com.zenriza.pwrd.sdk.util.pay.IabResult;
import com.zenriza.pwrd.sdk.util.pay.SkuDetails;
import com.zenriza.pwrd.sdk.view.DotView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The SDK's facade: the game and the SDK's own screens reach its managers through it.
 */
public class RITAIPWRDPlatform {

    private static RITAIPWRDPlatform instance;

    /** Action of the broadcasts through which the SDK's parts tell each other what happened (extra "type"). */
    public String LOGN_BROAD_RECEIVER_NAME = "com.zenriza.pwrd.sdk.LOGIN_BROADCAST";
    /** Base URL of the SDK's server, ending in "/". */
    public String URL = System.getProperty("zenriza.pwrd.url", "http://localhost:8480/");
    public boolean sync;
    public DotView dot;
    public ZenriZaPwrdBroadcastReceiver zenriZaPwrdBroadcastReceiver = new ZenriZaPwrdBroadcastReceiver();
    public ZenriZaPwrdCallBack.ZenriZaPwrdLoginOutCallBack loginOutInterfaceCallBack;
    public ZenriZaPwrdCallBack.ZenriZaPwrdInitCallBack zenriZaPwrdInitCallBack;

    public interface FBLoginListener {
        void fbLoginCallBack();

        void cancle();
    }

    /**
     * Receives one page of a Facebook friends list, on the main thread.
     */
    public interface FacebookFriendsListener {
        /**
         * @param json the page as Graph JSON: {"data":[{"id","name","picture":{"data":{"url"}}}],
         *             "paging":{"previous","next"}, "summary":{"total_count"}}; "next" is absent on
         *             the last page. AccountManager.getFBFriendJsonFromString parses it.
         */
        void onSuccess(String json);

        /** @param message why the list could not be read (e.g. signed out of Facebook) */
        void onFail(String message);
    }

    public static synchronized RITAIPWRDPlatform getInstance() {
        if (instance == null) {
            instance = new RITAIPWRDPlatform();
        }
        return instance;
    }

    /**
     * Sets the SDK going for the game's activity: analytics, Facebook, Play Games, the receiver
     * that turns the SDK's broadcasts into callbacks, then the server's config, which callBack
     * hears of on the UI thread, and the feedback for a push message the app was opened from.
     */
    public void init(Activity activity, ZenriZaPwrdCallBack.ZenriZaPwrdInitCallBack callBack) {
        SignManager.getInstance().init(activity);
        AccountManager.getInstance().facebookUtil = new FacebookUtil(activity);
        GameSdkManager.getInstance().initGooglePlay(activity);
        activity.registerReceiver(zenriZaPwrdBroadcastReceiver, new IntentFilter(LOGN_BROAD_RECEIVER_NAME));
        zenriZaPwrdInitCallBack = callBack;
        ZenriZaPwrdNetWorkRoute.getInstance().accessToken(activity, false, callBack);
        // A start from a push notification tells the server that the message was opened.
        AccountManager.getInstance().messageFeedback(activity, activity.getIntent());
    }

    /** The game's id on the SDK server, from the app's settings. */
    public String getGameId(Context context) {
        return context.getString(com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil.getStringId(context, "game_app_id"));
    }

    /** Opens the SDK's connection to its server again when the app comes back, if it was wanted. */
    public void resumeToken(Activity activity) {
        SocketManager socket = SocketManager.getInstance();
        if (socket.isNeedReconnect && socket.isClientNull()) {
            socket.connect(activity);
        }
    }

    /** Closes the SDK's connection to its server while the app is in the background. */
    public void onStopToken(Activity activity) {
        SocketManager.getInstance().disConnect();
    }

    /** Hands a screen's result to the SDK part that started it; true when one took it. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        GameSdkManager.getInstance().resultLoginGooglePlay(requestCode, resultCode, data);
        FacebookUtil facebookUtil = AccountManager.getInstance().facebookUtil;
        return facebookUtil != null && facebookUtil.onActivityResult(requestCode, resultCode, data);
    }

    /** Logs out from inside the SDK (its settings or web pages), which the app is told of. */
    public void loginOut(Activity activity) {
        AccountManager.getInstance().isSdkLoginOut = true;
        AccountManager.getInstance().loginOut(activity);
    }

    public boolean haveGooglePlay(Context context) {
        return GooglePlayServiceUtil.isGooglePlayAvailable(context);
    }

    /** Whether the user's account is a Google one, whose Play Games profile the SDK connects. */
    public boolean isUserGp() {
        return "google".equals(ZenriZaPwrdUserInfo.getIntantce().type);
    }

    /**
     * Learns the store's currency from Google Play's details of the game's products (a
     * comma-separated list of product ids from the server's config) and keeps it for payments.
     */
    public void payArea(final Context context, final String productIds) {
        final IabHelper helper = new IabHelper(context);
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    helper.dispose();
                    return;
                }
                new Thread() {
                    @Override
                    public void run() {
                        ArrayList<SkuDetails> skus = helper.querySkuDetails(
                                new ArrayList<String>(Arrays.asList(productIds.split(","))));
                        if (!skus.isEmpty()) {
                            ZenrizaPwrdSharePreferencUtil.setCurrencyCode(context, skus.get(0).getPrice_currency_code());
                        }
                        helper.dispose();
                    }
                }.start();
            }
        });
    }

    /** A Facebook friend's role was picked to visit: the game is told its server and role, "serverId,roleId". */
    public void findPlayerInfo(String serverId, String roleId) {
        LogUtil.debugLog("findPlayerInfo server = " + serverId + " role = " + roleId);
        UnityPlayer.UnitySendMessage("Client", "CallBack_FindPlayer", serverId + "," + roleId);
    }

    /** Asks for one runtime permission, explaining first and offering a retry when refused. */
    public void initSinglePermission(Activity activity, String permission, String requestTip, String refusedTip,
                                     String foreverRefuseTip,
                                     ZenriZaPwrdCallBack.ZenriZaPwrdSinglePermissionCallBack callBack) {
        SinglePermissionManager.getInstance().initPermission(activity, permission, requestTip, refusedTip,
                foreverRefuseTip, callBack);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        SinglePermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions,
                grantResults);
    }

    /** Reports an analytics event. */
    public void event(Activity activity, String eventName, HashMap<String, Object> extend) {
        SignManager.getInstance().afEvent(activity, eventName, extend);
        SignManager.getInstance().fbEvent(activity, eventName, extend);
        SignManager.getInstance().firebaseEvent(activity, eventName, extend);
    }

    /** Shares a picture through LINE. */
    public void lineSharePictrue(Activity activity, Bitmap bitmap) {
        AccountManager.getInstance().lineSharePictrue(activity, bitmap);
    }
}
