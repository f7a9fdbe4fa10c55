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
import com.zenriza.pwrd.sdk.AccountManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPWRDInAppPurchaseManager;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.util.pay.SkuDetails;

/**
 * The calls the game makes through OneSDK, handed on to the account and payment SDK.
 */
public class OneSDKAPI {

    /** OneSDK reports a user as "<channel>_<player id>"; the SDK's channel is 1. */
    private static final String CHANNEL = "1";

    private final Activity mActivity;
    private IInitCallback mInitCallback;
    private ILoginCallback mLoginCallback;
    private ILogoutCallback mLogoutCallback;
    /** Google Play payments on the game's activity; made at the first payment. */
    private ZenriZaPWRDInAppPurchaseManager mPurchaseManager;

    OneSDKAPI(Activity activity) {
        mActivity = activity;
    }

    public void onesdkSetDebug(boolean debug) {
        LogUtil.printFalg = debug;
    }

    public void onesdkInit(int appId, String appKey, IInitCallback initCallback, ILoginCallback loginCallback,
                           ILogoutCallback logoutCallback) {
        mInitCallback = initCallback;
        mLoginCallback = loginCallback;
        mLogoutCallback = logoutCallback;
        RITAIPWRDPlatform platform = RITAIPWRDPlatform.getInstance();
        platform.zenriZaPwrdBroadcastReceiver.zenriZaPwrdLoginCallBack = sdkLogin;
        platform.loginOutInterfaceCallBack = new ZenriZaPwrdCallBack.ZenriZaPwrdLoginOutCallBack() {
            @Override
            public void loginOut() {
                mLogoutCallback.onLogoutSucceed();
            }
        };
        platform.init(mActivity, new ZenriZaPwrdCallBack.ZenriZaPwrdInitCallBack() {
            @Override
            public void success() {
                mInitCallback.onInitSucceed();
            }

            @Override
            public void fail(int code) {
                mInitCallback.onInitFailed(String.valueOf(code));
            }
        });
    }

    /** What the SDK's login screens report, told to the game; a login first fetches the player's token. */
    private final ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack sdkLogin = new ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack() {
        @Override
        public void fastLoginSuccess() {
            ZenriZaPwrdNetWorkRoute.getInstance().getAccessToken(mActivity, new ZenriZaPwrdNetWorkRoute.AuAccessTokenListener() {
                @Override
                public void onAccessTokenCallBack() {
                    final ZenriZaPwrdUserInfo user = ZenriZaPwrdUserInfo.getIntantce();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoginCallback.onLoginSucceed(CHANNEL + "_" + user.playid, user.auToken);
                        }
                    });
                }
            });
        }

        @Override
        public void fastLoginFail() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoginCallback.onLoginFailed("");
                }
            });
        }

        @Override
        public void fastLoginCancle() {
            mLoginCallback.onLoginCancelled();
        }
    };

    public void onesdkLogin() {
        AccountManager.getInstance().login(mActivity, sdkLogin);
    }

    /**
     * Buys the order's store product through Google Play: the SDK's purchase manager learns the
     * product's store price, then opens a server order, buys, confirms and consumes. Its outcome
     * comes back through the SDK's broadcast receiver and is told to the game once, under the
     * game's order number. The manager sends one code (10013) for a store purchase cancelled or
     * failed, so that is a failure too.
     */
    public void onesdkPay(final OneSDKOrderParams params, final IPayCallback callback) {
        if (mPurchaseManager == null) {
            mPurchaseManager = new ZenriZaPWRDInAppPurchaseManager(mActivity);
        }
        final String order = params.getOrderNum();
        final ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack payCallBack =
                new ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack() {
                    private boolean told;

                    @Override
                    public void paySuccess(String orderId) {
                        if (tell()) {
                            callback.onPaySucceed(order);
                        }
                    }

                    @Override
                    public void payFail(int code) {
                        if (tell()) {
                            callback.onPayFailed(order, String.valueOf(code));
                        }
                    }

                    @Override
                    public void failByDialog(Response response) {
                        if (tell()) {
                            callback.onPayFailed(order, response == null ? "" : String.valueOf(response.getMessage()));
                        }
                    }

                    private boolean tell() {
                        boolean first = !told;
                        told = true;
                        return first;
                    }
                };
        mPurchaseManager.getPrice(params.getProductId(), new ZenriZaPWRDInAppPurchaseManager.CheckPriceCallBack() {
            @Override
            public void skuDetail(SkuDetails detail) {
                // A purchase in progress keeps its callback: the manager refuses this pay.
                if (!mPurchaseManager.isPaying()) {
                    RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack = payCallBack;
                }
                mPurchaseManager.pay(order, params.getProductId(), String.valueOf(params.getPrice()), detail.getPrice(),
                        detail.getPrice_amount_micros(), detail.getPrice_currency_code());
            }
        });
    }

    /** A new role: the SDK keeps it for what it reports next. */
    public void onesdkSubmitCreateRoleUserinfo(OneSDKUserInfo userInfo, ICompleteCallback callback) {
        ZenriZaPwrdUserInfo user = ZenriZaPwrdUserInfo.getIntantce();
        user.roleId = userInfo.getRoleId();
        user.roleName = userInfo.getRoleName();
        user.serverId = String.valueOf(userInfo.getZoneId());
        user.serverName = userInfo.getZoneName();
        callback.onComplete();
    }

    /** The role entered the game's server: the SDK reports it and shows its services. */
    public void onesdkSubmitEnterServerUserinfo(OneSDKUserInfo userInfo, ICompleteCallback callback) {
        AccountManager.getInstance().loginSuccess(mActivity, userInfo.getRoleId(), userInfo.getRoleName(),
                String.valueOf(userInfo.getZoneId()), userInfo.getZoneName(), number(userInfo.getLv()),
                number(userInfo.getVip()));
        callback.onComplete();
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void onResume(ICompleteCallback callback) {
        RITAIPWRDPlatform.getInstance().resumeToken(mActivity);
        callback.onComplete();
    }

    public void onStop(ICompleteCallback callback) {
        RITAIPWRDPlatform.getInstance().onStopToken(mActivity);
        callback.onComplete();
    }

    public void onDestroy(ICompleteCallback callback) {
        mActivity.unregisterReceiver(RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver);
        if (mPurchaseManager != null) {
            mPurchaseManager.onDestroy();
            mPurchaseManager = null;
        }
        callback.onComplete();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, ICompleteCallback callback) {
        // A purchase's result goes to the purchase manager that started it.
        if (mPurchaseManager == null || !mPurchaseManager.handleActivityResult(requestCode, resultCode, data)) {
            RITAIPWRDPlatform.getInstance().handleActivityResult(requestCode, resultCode, data);
        }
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
