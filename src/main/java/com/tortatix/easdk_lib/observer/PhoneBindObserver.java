/*
 * Base handler for phone-binding responses that handles only failures: it logs the code and
 * message, shows a network-error toast for code -1, and logs the "au" event as failed. Success
 * handling comes from subclasses or the base observer.
 */
package com.tortatix.easdk_lib.observer;

import android.content.Context;

import com.tortatix.easdk_base.common.ResourceHelper;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_lib.bean.CommonLoginBean;
import com.tortatix.easdk_lib.analytics.AnalyticsLogger;
import com.tortatix.easdk_lib.analytics.EventKeys;
import com.tortatix.easdk_lib.observer.base.BaseObserver;

/**
 * 绑定手机请求返回的基本通用处理的Observer
 *
 */
public abstract class PhoneBindObserver extends BaseObserver<CommonLoginBean> {

    protected PhoneBindObserver(Context context) {
        super(context);
    }

    @Override
    protected void onFailure(int code, String errorMsg) {
        LogUtils.error("-BasePhoneBindObserver- code = " + code + " errorMsg = " + errorMsg);
        // Other codes get no toast, but the failed event is logged for every failure.
        if (code == -1) {
            ToastManager.getInstance(context).makeCommonToast(
                    ResourceHelper.getString(context, "ea_lib_bind_net_error_text"));
        }

        AnalyticsLogger.logEvent(
                context, EventKeys.getEventKey("au"), "failed");
    }
}
