/*
 * Base handler for the player-login report. On success it shows a toast with the player id and
 * logs the login type; on failure it shows a toast for code -1 and sends a player event. Both
 * paths read the login type from AccountManager and fall back to "ge" when it is empty or null.
 */
package com.tortatix.easdk_lib.observer;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.easdk_base.common.ResourceHelper;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_lib.bean.PlayerLoginResultBean;
import com.tortatix.easdk_lib.AccountManager;
import com.tortatix.easdk_lib.analytics.AnalyticsLogger;
import com.tortatix.easdk_lib.analytics.EventKeys;
import com.tortatix.easdk_lib.observer.base.BaseObserver;

/**
 * 玩家登录上报请求返回的基本通用处理的Observer --> 子类的基类
 */
public abstract class PlayerLoginObserver extends BaseObserver<PlayerLoginResultBean> {

    protected PlayerLoginObserver(Context context) {
        super(context);
    }

    /**
     * Sends only failure results, keyed by the current login type, or "ge" if that is empty.
     */
    private void reportLoginType(String result) {
        String reportedType = "ge";
        if (!TextUtils.isEmpty(AccountManager.getInstance().getLoginType())) {
            reportedType = AccountManager.getInstance().getLoginType();
        }
        AnalyticsLogger.logPlayerEvent(context, EventKeys.getPlayerEventKey(reportedType), result);
    }

    private void showLoginResult(PlayerLoginResultBean playerLoginResult) {
        // The emptiness check also guarantees that loginType is non-null, so the string switch
        // below cannot throw.
        if (!TextUtils.isEmpty(AccountManager.getInstance().getLoginType())) {
            String loginType = AccountManager.getInstance().getLoginType();
            String toastName = "";
            String reportedType = "ge";
            // Maps the stored login type to a toast string resource and an analytics type name;
            // for example "au" gives the phone text and reports "phone".
            switch (loginType) {
                case "ge":
                    toastName = "ea_lib_login_type_change_guest_text";
                    reportedType = "ge";
                    break;
                case "fb":
                    toastName = "ea_lib_login_type_change_facebook_text";
                    reportedType = "fb";
                    break;
                case "google":
                    toastName = "ea_lib_login_type_change_google_text";
                    reportedType = "google";
                    break;
                case "au":
                    toastName = "ea_lib_login_type_change_phone_text";
                    reportedType = "phone";
                    break;
                // Unknown types use the generic "logged in" text and report "ge", the same as
                // guest and the empty case below.
                default:
                    toastName = "ea_lib_player_has_loggedin";
                    reportedType = "ge";
                    break;
            }
            // Toast text is the resource string, a space, then the player id from the response.
            ToastManager.getInstance(context)
                    .makeCommonToast(ResourceHelper.getString(context, toastName) + " "
                            + playerLoginResult.getPlayerId());
            AnalyticsLogger.logLoginType(context, reportedType, playerLoginResult.getPlayerId());
        } else {
            ToastManager.getInstance(context)
                    .makeCommonToast(ResourceHelper.getString(context, "ea_lib_player_has_loggedin") + " "
                            + playerLoginResult.getPlayerId());
            AnalyticsLogger.logLoginType(context, "ge", playerLoginResult.getPlayerId());
        }
    }

    @Override
    protected void onFailure(int code, String errorMsg) {
        LogUtils.error("BasePlayerLoginObserver code = " + code + " errorMsg = " + errorMsg);
        if (code == -1) {
            ToastManager.getInstance(context).makeCommonToast(
                    ResourceHelper.getString(context, "ea_lib_login_net_error_text"));
        }
        // Sent as code, colon, message; for example code -1 with message "timeout" becomes
        // "-1:timeout".
        reportLoginType(code + ":" + errorMsg);
    }

    @Override
    protected void onSuccess(PlayerLoginResultBean bean) {
        showLoginResult(bean);
    }
}
