/*
 * Base handler for login responses that stores a successful CommonLoginBean through
 * AccountManager. On failure it logs the code and message, and it shows a network-error toast only
 * when the code is -1.
 */
package com.tortatix.easdk_lib.observer;

import android.content.Context;

import com.tortatix.easdk_base.common.ResourceHelper;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_lib.bean.CommonLoginBean;
import com.tortatix.easdk_lib.AccountManager;
import com.tortatix.easdk_lib.observer.base.BaseObserver;

/**
 * 登录请求返回的基本通用处理的Observer
 *   -- 主要是子类的基类
 *
 */
public abstract class CommonLoginObserver extends BaseObserver<CommonLoginBean> {

    protected CommonLoginObserver(Context context) {
        super(context);
    }

    @Override
    protected void onFailure(int code, String errorMsg) {
        LogUtils.error("BaseCommonLoginObserver code = " + code + " errorMsg = " + errorMsg);
        // Any code other than -1 is only logged, and the user sees nothing.
        if (code == -1) {
            ToastManager.getInstance(context).makeCommonToast(
                    ResourceHelper.getString(context, "ea_lib_login_net_error_text"));
        }
    }

    @Override
    protected void onSuccess(CommonLoginBean bean) {
        // Subclasses that override this must call super, or the login result is not stored.
        AccountManager.getInstance().saveLoginResult(bean);
    }
}
