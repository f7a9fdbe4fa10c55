/*
 * Base handler for bind-account responses. On success it stores the returned login result through
 * AccountManager. On failure it shows a network-error toast only for code -1. Both paths log the
 * "au" event key, with "success" or "failed".
 */
package com.tortatix.easdk_lib.observer;

import android.content.Context;

import com.tortatix.easdk_base.common.ResourceHelper;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_lib.bean.CommonLoginBean;
import com.tortatix.easdk_lib.analytics.AnalyticsLogger;
import com.tortatix.easdk_lib.analytics.EventKeys;
import com.tortatix.easdk_lib.AccountManager;
import com.tortatix.easdk_lib.observer.base.BaseObserver;

/**
 * 绑定账号请求返回的基本通用处理的Observer
 *
 */
public abstract class BindAccountObserver extends BaseObserver<CommonLoginBean> {

    public BindAccountObserver(Context context) {
        super(context);
    }

    @Override
    protected void onFailure(int code, String errorMsg) {
        // Other failure codes show no toast, but the failure is still logged below.
        if (code == -1) {
            ToastManager.getInstance(context).makeCommonToast(
                    ResourceHelper.getString(context, "ea_lib_bind_net_error_text"));
        }

        AnalyticsLogger.logEvent(
                context, EventKeys.getEventKey("au"), "failed");
    }

    @Override
    protected void onSuccess(CommonLoginBean bean) {
        // Saved before the analytics event, so the account state is updated even if logging
        // throws.
        AccountManager.getInstance().saveLoginResult(bean);
        AnalyticsLogger.logEvent(
                context, EventKeys.getEventKey("au"), "success");
    }
}
