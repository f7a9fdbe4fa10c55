/*
 * Singleton facade over two GoogleApiClient instances. One uses the sign-in API for plain Google
 * account login and sign-out; the other uses the Games API for achievements, leaderboards and
 * player info. init reads game_service_data from raw resources into sdkBean and checks the
 * manifest for the games app id. connect then connects the games client, whose callbacks report to
 * the stored ConnectCallBack. The reporting methods need a successful init and a connected games
 * client, and return silently otherwise. The host activity must forward onActivityResult so that
 * request codes 9001 to 9004 are handled.
 */
package com.brimemex.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.request.GameRequest;
import com.brimemex.gamesdk.bean.SdkBean;
import com.brimemex.gamesdk.callback.ConnectCallBack;
import com.brimemex.gamesdk.callback.GoogleInitCallback;
import com.brimemex.gamesdk.callback.GoogleLoginCallBack;
import com.brimemex.gamesdk.util.AlertUtil;
import com.brimemex.gamesdk.util.BaseGameUtils;
import com.brimemex.gamesdk.util.ResourceUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 提供了所有google srever对外暴露的
 */
public class GameSdk implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    //单例
    private static GameSdk ourInstance = new GameSdk();
    /**
     * Set only at the end of a fully successful init and never reset to false. After
     * onActivityResult drops the games client, connect therefore takes its else branch and re-runs
     * init.
     */
    private boolean isInitSuccess;
    //是否登陆到游戏服务器，汇报游戏数据
    private GoogleApiClient mGoogleApiClient;
    //只是google登陆和退出的接口
    private GoogleApiClient mGooglePlusClient;
    String TAG = "zenriza_sdk";
    /**
     * The last activity passed in. It is used for connection resolution, error dialogs and
     * preferences, and init, googlePlusLogin, connect and the UI methods overwrite it.
     */
    Activity activity;
    /**
     * Raw resource id of game_service_data; 0 means the resource is absent and init reports
     * failure.
     */
    int rawId;
    ConnectCallBack connectCallBack;
    GoogleLoginCallBack loginCallBack;
    /**
     * Selects the failure path in onConnectionFailed. googlePlusLogin sets 1 and connect sets 0;
     * the starting value of -1 takes the same path as 0.
     */
    int connectType = -1;
    /**
     * Parsed game_service_data. It stays null until init passes both checks, and isCanDoNext
     * refuses to proceed while it is null.
     */
    SdkBean sdkBean;
    private boolean logEnabled = false;

    /**
     * Set by connect. It gets onSuccess from onConnected and onFail when resolving a connection
     * failure throws.
     */
    private ConnectCallBack callBack;

    private GameSdk() {

    }

    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    public static GameSdk getInstance() {
        return ourInstance;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    /**
     * The sign-in client is built and connected before the resource and manifest checks, so it
     * exists even when init reports false. Each client is built only once; repeated calls reuse it
     * but re-read the resource and replace sdkBean.
     */
    public void init(Context mContext, GoogleInitCallback initCallBack) {
        activity = (Activity) mContext;
        rawId = ResourceUtil.getInstance(mContext).getRawId("game_service_data");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        if (mGooglePlusClient == null) {
            mGooglePlusClient = new GoogleApiClient.Builder(mContext)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
            mGooglePlusClient.connect();
        }
        if (rawId == 0) {
            AlertUtil.showMessage(mContext, "miss game_service_data.json");
            if (initCallBack != null)
                initCallBack.reslut(false);
            return;
        }
        if (!isHaveMetaData(mContext)) {
            if (initCallBack != null)
                initCallBack.reslut(false);
            return;
        }
        // Gson maps the raw JSON text onto SdkBean; malformed JSON throws out of init before
        // isInitSuccess is set.
        sdkBean = new Gson().fromJson(ResourceUtil.getInstance(mContext).readTextFileFromRawResourceId(mContext, rawId), SdkBean.class);
        // The games client is only built here; connect or onActivityResult starts its connection.
        if (mGoogleApiClient == null)
            mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                    .build();
        isInitSuccess = true;
        if (initCallBack != null)
            initCallBack.reslut(isInitSuccess);
    }

    /**
     * 只用google登录即可
     */
    public void googlePlusLogin(Context mContext, GoogleLoginCallBack callBack) {
        logIfEnabled(logEnabled, mGooglePlusClient.isConnected() + "");
        logIfEnabled(logEnabled, mGooglePlusClient.isConnecting() + "");
        // A connected sign-in client clears its default account and reconnects, so the account
        // picker is offered again. The sign-in intent is then launched right away with request
        // code 9004, and its result comes back through onActivityResult.
        if (mGooglePlusClient.isConnected()) {
            logIfEnabled(logEnabled, "");
            mGooglePlusClient.clearDefaultAccountAndReconnect();
        } else {
            logIfEnabled(logEnabled, "" + System.currentTimeMillis());
            mGooglePlusClient.connect();
        }
        loginCallBack = callBack;
        // From now on, failures of the games client go to loginCallBack instead of to resolution,
        // until connect sets the type back to 0.
        connectType = 1;
        activity = (Activity) mContext;
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGooglePlusClient);
        logIfEnabled(logEnabled, mGooglePlusClient.toString());
        activity.startActivityForResult(signInIntent, 9004);
    }

    public void signOut() {
        logIfEnabled(logEnabled, "");
        // The sign-out result is only logged; no callback reaches the caller.
        Auth.GoogleSignInApi.signOut(mGooglePlusClient).setResultCallback(new ResultCallback<Result>() {
            @Override
            public void onResult(@NonNull Result result) {
                if (result != null) {
                    logIfEnabled(logEnabled, result.toString());
                    if (result.getStatus() != null) {
                        logIfEnabled(logEnabled, result.getStatus().getStatusMessage() + "");
                        logIfEnabled(logEnabled, result.getStatus().getStatusCode() + "");
                    }
                } else {
                    logIfEnabled(logEnabled, "");
                }
            }
        });
    }

    public void connect(Context mContext, ConnectCallBack callback) {
        activity = (Activity) mContext;
        // connectType and the callback are stored before the Play services check. When services
        // are unavailable, the method returns without calling the callback.
        connectType = 0;
        callBack = callback;
        if (!GooglePlayServiceUtil.isGooglePlayAvailable(mContext)) {
            logIfEnabled(logEnabled, "google server can not use");
            return;
        }
        if (!isInitSuccess) {
            // Saves the connected flag before any connection succeeds, then runs init without a
            // callback. If init fails and no client was set earlier, nothing connects.
            SharedPreferencesUtil.saveIsConnected(mContext, true);
            init(mContext, null);
            if (mGoogleApiClient != null)
                mGoogleApiClient.connect();
        } else {
            if (mGoogleApiClient != null) {
                logIfEnabled(logEnabled, "connect api");
                mGoogleApiClient.connect();
            } else {
                // Reached when a successful init was followed by onActivityResult setting the
                // games client to null.
                SharedPreferencesUtil.saveIsConnected(mContext, true);
                logIfEnabled(logEnabled, "not init,go init");
                init(mContext, null);
                if (mGoogleApiClient != null)
                    mGoogleApiClient.connect();
            }
        }
    }

    public void disconnect(Context mContext) {
        // Acts only when connected: it signs out of Games, disconnects and clears the saved flag,
        // but keeps the client object for a later connect.
        if (isConnect()) {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            SharedPreferencesUtil.saveIsConnected(mContext, false);
        }
    }

    /**
     * 判断mainfest里面是否有配置appid
     */
    private boolean isHaveMetaData(Context mContext) {
        boolean hasAppId = false;
        // Returns true only for a non-empty games APP_ID meta-data string. A missing metaData
        // bundle throws NullPointerException, which is caught, so the result is false.
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            String app_id = appInfo.metaData.getString("com.google.android.gms.games.APP_ID");
            if (app_id == null || app_id.equals("")) {
                AlertUtil.showMessage(mContext, "");
            } else {
                hasAppId = true;
                logIfEnabled(logEnabled, "app_id==" + app_id);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return hasAppId;
    }

    public boolean isConnect() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    public boolean isPlusConnect() {
        // The result depends only on whether the sign-in client is connected; a null client gives
        // false.
        boolean isConnect = false;
        if (mGooglePlusClient == null) {
            logIfEnabled(logEnabled, "");
        } else {
            if (mGooglePlusClient.isConnected()) {
                logIfEnabled(logEnabled, "");
            } else {
                logIfEnabled(logEnabled, "");
            }
            if (mGooglePlusClient != null && mGooglePlusClient.isConnected()) {
                isConnect = true;
            }
        }
        return isConnect;
    }

    public void setConnectState(boolean conn) {
        // Moves the sign-in client to the requested state. It connects when conn is true and the
        // client is disconnected, disconnects when conn is false and the client is connected, and
        // otherwise only logs. Nothing happens when the client is null.
        if (mGooglePlusClient != null) {
            if (mGooglePlusClient.isConnected()) {
                if (conn) {
                    logIfEnabled(logEnabled, "");
                } else {
                    logIfEnabled(logEnabled, "" + System.currentTimeMillis());
                    mGooglePlusClient.disconnect();
                }
            } else {
                if (conn) {
                    logIfEnabled(logEnabled, "" + System.currentTimeMillis());
                    mGooglePlusClient.connect();
                } else {
                    logIfEnabled(logEnabled, "");
                }
            }
        }
    }

    /**
     * 提交成就或者更新排行榜
     */
    public void sendLoginInfo(Context context, int level, int vip) {
        // Both guards return silently. isCanDoNext also needs a connected games client, so calls
        // made before onConnected are dropped.
        if (!isInitSuccess)
            return;
        if (!isCanDoNext(context))
            return;
        // level drives level achievements and vip drives vip achievements; special achievements
        // depend only on the current time. Achievements and the leaderboard are handled
        // separately, so a missing achievement section still lets the score through.
        if (sdkBean.getAchievement() != null) {
            if (sdkBean.getAchievement().getLevelList() != null)
                AchievementsUtil.timesAchievement(context, mGoogleApiClient, level, sdkBean.getAchievement().getLevelList());
            if (sdkBean.getAchievement().getVipList() != null)
                AchievementsUtil.timesAchievement(context, mGoogleApiClient, vip, sdkBean.getAchievement().getVipList());
            if (sdkBean.getAchievement().getSpecialList() != null)
                AchievementsUtil.specialAchievement(context, mGoogleApiClient, sdkBean.getAchievement().getSpecialList());
        } else {
            AlertUtil.showMessage(context, "");
        }
        if (sdkBean.getLeaderBoard() != null && !TextUtils.isEmpty(sdkBean.getLeaderBoard().getLeaderBoardId())) {
            // The level itself is the score; level 12 submits 12.
            LeaderBoardsUtil.submitScrore(mGoogleApiClient, level, sdkBean.getLeaderBoard().getLeaderBoardId());
        } else {
            AlertUtil.showMessage(context, "");
        }
    }

    /**
     * 充值
     */
    public void chareEvent(Context context, float r) {
        // r is checked against every charge threshold; r = 30 unlocks each charge entry whose max
        // is 30 or less.
        if (!isInitSuccess)
            return;
        if (!isCanDoNext(context))
            return;
        if (sdkBean.getAchievement() == null) {
            AlertUtil.showMessage(context, "");
        } else {
            if (sdkBean.getAchievement().getChargeList() != null)
                AchievementsUtil.floatAchievement(context, mGoogleApiClient, r, sdkBean.getAchievement().getChargeList());
        }
    }

    /**
     * 非成就管理之外的数据，这部分是单独的由sdk提交
     */
    public void otherEvent(Context context, String eventId) {
        if (!isInitSuccess)
            return;
        if (!isCanDoNext(context))
            return;
        // eventId is unlocked directly as an achievement id, with no threshold from sdkBean.
        AchievementsUtil.submitOtherAchievements(mGoogleApiClient, eventId);
    }

    /**
     * 排行榜额外提交入口
     */
    public void submitScrore(Context context, long scrore, String eventId) {
        if (!isInitSuccess)
            return;
        if (!isCanDoNext(context))
            return;
        Log.e("zenriza_sdk", "Leaderboards  " + scrore + "     " + eventId);
        // Submits to the leaderboard id given here instead of the one in sdkBean.
        LeaderBoardsUtil.submitScrore(mGoogleApiClient, scrore, eventId);
    }

    /**
     * Share and invite counts follow the same threshold rule as levels; a count of 3 unlocks each
     * entry whose max is 3 or less.
     */
    public void shareEvent(Context context, int shareCount) {
        if (!isInitSuccess)
            return;
        if (!isCanDoNext(context))
            return;
        if (sdkBean.getAchievement() == null) {
            AlertUtil.showMessage(context, "");
        } else {
            if (sdkBean.getAchievement().getShareList() != null)
                AchievementsUtil.timesAchievement(context, mGoogleApiClient, shareCount, sdkBean.getAchievement().getShareList());
        }
    }

    public void inviteEvent(Context context, int inviteCount) {
        if (!isInitSuccess)
            return;
        if (!isCanDoNext(context))
            return;
        if (sdkBean.getAchievement() == null) {
            AlertUtil.showMessage(context, "");
        } else {
            if (sdkBean.getAchievement().getInviteList() != null)
                AchievementsUtil.timesAchievement(context, mGoogleApiClient, inviteCount, sdkBean.getAchievement().getInviteList());
        }
    }

    /**
     * Opens the achievements UI with request code 9002 only when connected. Otherwise it returns
     * without a message, unlike checkLeaderboards.
     */
    public void checkAchievement(Activity mContext) {
        if (!isInitSuccess)
            return;
        activity = mContext;
        if (!isConnect())
            return;
        mContext.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 9002);
    }

    public void checkLeaderboards(Activity mContext) {
        if (!isInitSuccess)
            return;
        activity = mContext;
        if (!isConnect()) {
            AlertUtil.showMessage(mContext, "");
            return;
        }
        if (sdkBean.getLeaderBoard() == null)
            return;
        // Opens the leaderboard configured in sdkBean with request code 9003.
        mContext.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, sdkBean.getLeaderBoard().getLeaderBoardId()), 9003);
    }

    /**
     * 使用所有入口becreate调用
     */
    private boolean isCanDoNext(Context context) {
        // True only when the games client exists and is connected and sdkBean has been parsed.
        boolean result = true;
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            result = false;
        }
        if (sdkBean == null) {
            result = false;
        }
        return result;
    }

    /**
     * 获取google登陆用户信息
     */
    public Player getUserInfo() {
        // Returns null when the games client was never built; otherwise returns the current player
        // from Games.Players, logging it when it is not null.
        Player p;
        if (mGoogleApiClient == null) {
            p = null;
        } else {
            p = Games.Players.getCurrentPlayer(mGoogleApiClient);
            if (p != null)
                Log.e("zenriza_sdk", "getDisplayName=" + p.getDisplayName() + "\n" + p.getTitle() + "\n" + p.getPlayerId());
        }
        return p;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Persists the connected flag and then reports the current player to the connect callback.
        // A connection hint bundle may carry game requests, which are only counted and logged.
        if (activity != null) {
            SharedPreferencesUtil.saveIsConnected(activity, true);
        }
        if (callBack != null) {
            callBack.onSuccess(getUserInfo());
        }
        if (bundle != null) {
            ArrayList<GameRequest> requests = Games.Requests.getGameRequestsFromBundle(bundle);
            if (!requests.isEmpty()) {
                Log.d(TAG, "onConnected: connection hint has " + requests.size() + " request(s)");
            }
            Log.d(TAG, "===========\nRequests count " + requests.size());
            getUserInfo();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects on any suspension, whatever the cause.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Attempt to resolve the connection failure using BaseGameUtils.
        if (connectType != 1) {
            Log.e("zenriza_sdk", ">>>>>>>>>>>>>>>>fail>>>>>>>>>>" + connectionResult.getErrorCode());
            try {
                BaseGameUtils.resolveConnectionFailure(activity,
                        mGoogleApiClient, connectionResult,
                        9001, "There was an issue with sign in. Please try again later.");
            } catch (Exception e) {
                if (callBack != null)
                    callBack.onFail(e.getMessage());
            }
        } else {
            if (loginCallBack != null) {
                loginCallBack.onFail(connectionResult.getErrorMessage());
            }
        }
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // 9001 follows a resolution started in onConnectionFailed. RESULT_OK reconnects the games
        // client; any other code shows an error dialog through callBack.
        if (requestCode == 9001) {
            Log.d(TAG, "onActivityResult with requestCode == RC_SIGN_IN, responseCode="
                    + responseCode + ", intent=" + intent);
            if (responseCode == Activity.RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                // Bring up an error dialog to alert the user that sign-in failed.
                try {
                    BaseGameUtils.showActivityResultError(activity,
                            requestCode, responseCode, ResourceUtil.getInstance(activity).getStringId("signin_other_error"), callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 9002) {// Achievements
            // A response code of 10001 from the achievements or leaderboard UI disconnects and
            // drops the games client and clears the saved flag. The next connect rebuilds the
            // client through init because mGoogleApiClient is null.
            if (responseCode == 10001) {
                if (mGoogleApiClient != null) {
                    mGoogleApiClient.disconnect();
                    mGoogleApiClient = null;
                    SharedPreferencesUtil.saveIsConnected(activity, false);
                }
            }

        } else if (requestCode == 9003) {// leader board
            if (responseCode == 10001) {
                if (mGoogleApiClient != null) {
                    mGoogleApiClient.disconnect();
                    mGoogleApiClient = null;
                    SharedPreferencesUtil.saveIsConnected(activity, false);
                }
            }
        } else if (requestCode == 9004) {// googleplus signin result
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            // On success, the account goes to loginCallBack and the sign-in client is connected on
            // either branch; with no loginCallBack, nothing happens. On failure, onFail gets the
            // status message or fixed text when the result is null.
            if (result != null && result.isSuccess()) {
                if (loginCallBack != null) {
                    GoogleSignInAccount account = result.getSignInAccount();
                    loginCallBack.onSuccess(account);
                    if (mGooglePlusClient.isConnected()) {
                        logIfEnabled(logEnabled, "" + System.currentTimeMillis());
                        mGooglePlusClient.connect();
                    } else {
                        logIfEnabled(logEnabled, "" + System.currentTimeMillis());
                        mGooglePlusClient.connect();
                    }
                }
            } else {
                if (loginCallBack != null) {
                    if (result != null) {
                        loginCallBack.onFail(result.getStatus().getStatusMessage());
                    } else {
                        loginCallBack.onFail("google result is null");
                    }
                }
            }
        }
    }

    /**
     * Every caller passes logEnabled as open; a null message is logged as NULL.
     */
    private void logIfEnabled(boolean open, String s) {
        if (s == null) {
            if (open)
                Log.e(TAG, "NULL");
            return;
        }
        if (open)
            Log.e(TAG, s + "");
    }

    /**
     * These setters replace a client without connecting it. isInitSuccess and sdkBean are
     * unchanged, so the reporting methods still need a successful init.
     */
    public void setmGoogleApiClient(GoogleApiClient mGoogleApiClient) {
        this.mGoogleApiClient = mGoogleApiClient;
    }

    public void setmGooglePlusClient(GoogleApiClient mGooglePlusClient) {
        this.mGooglePlusClient = mGooglePlusClient;
    }

    public GoogleApiClient getmGoogleApiClient() {
        return mGoogleApiClient;
    }

    public GoogleApiClient getmGooglePlusClient() {
        return mGooglePlusClient;
    }
}
