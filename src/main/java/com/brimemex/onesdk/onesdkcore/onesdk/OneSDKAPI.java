package com.brimemex.onesdk.onesdkcore.onesdk;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.IExitCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.IInitCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ILoginCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ILogoutCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.IPayCallback;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;

/**
 * The calls the game makes through OneSDK, handed on to the account and payment SDK.
 */
public class OneSDKAPI {

    private final Activity mActivity;
    private boolean mDebug;
    private IInitCallback mInitCallback;
    private ILoginCallback mLoginCallback;
    private ILogoutCallback mLogoutCallback;

    OneSDKAPI(Activity activity) {
        mActivity = activity;
    }

    public void onesdkSetDebug(boolean debug) {
        mDebug = debug;
    }

    public void onesdkInit(int appId, String appKey, IInitCallback initCallback, ILoginCallback loginCallback,
                           ILogoutCallback logoutCallback) {
        mInitCallback = initCallback;
        mLoginCallback = loginCallback;
        mLogoutCallback = logoutCallback;
        RITAIPWRDPlatform.getInstance().init(mActivity);
    }

    public void onesdkLogin() {
    }

    public void onesdkPay(OneSDKOrderParams params, IPayCallback callback) {
    }

    public void onesdkSubmitCreateRoleUserinfo(OneSDKUserInfo userInfo, ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onesdkSubmitEnterServerUserinfo(OneSDKUserInfo userInfo, ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onResume(ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onStop(ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onDestroy(ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, ICompleteCallback callback) {
        callback.onComplete();
    }

    /** The SDK has no exit view of its own, so the back key leaves the exit dialog to the game. */
    public void onKeyDown(int keyCode, KeyEvent event, IExitCallback callback) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callback.onGameHasExitView();
        }
    }

    public void onRelease(ICompleteCallback callback) {
        callback.onComplete();
    }
}
