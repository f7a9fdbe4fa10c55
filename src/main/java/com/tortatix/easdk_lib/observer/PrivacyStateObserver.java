/*
 * Decides from the privacy-status response whether login may go on. A contract list that is
 * missing or too short, or a contract already read, marks privacy accepted and resumes login.
 * Otherwise it saves the state and opens the legal-terms screen. A failed request resumes login
 * without marking acceptance.
 */
package com.tortatix.easdk_lib.observer;

import android.content.Context;
import android.content.Intent;

import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_lib.bean.PrivacyStateBean;
import com.tortatix.easdk_lib.AccountManager;
import com.tortatix.easdk_lib.observer.base.TaggedObserver;
import com.tortatix.easdk_lib.ui.ActivityLogin;
import com.tortatix.easdk_lib.ui.FragmentLegalTerms;

/**
 * 隐私协议状态请求返回的基本通用处理的Observer
 *
 */
public class PrivacyStateObserver extends TaggedObserver<PrivacyStateBean> {
    private Context context;

    public PrivacyStateObserver(Context context) {
        this.context = context;
    }

    @Override
    protected String getTag() {
        return context.toString();
    }

    @Override
    protected void onSuccess(PrivacyStateBean bean) {
        // A null list, or one with fewer than 3 entries (for example 2), is treated as accepted
        // without checking whether it has been read.
        if (bean.getPrivacyContract() == null || bean.getPrivacyContract().size() < 3) {
            AccountManager.getInstance().setPrivacyAccepted(true);
            AccountManager.getInstance().continueLogin();
        } else if (bean.isHaveRead()) {
            AccountManager.getInstance().setPrivacyAccepted(true);
            AccountManager.getInstance().continueLogin();
        } else {
            // The state is stored before the screen starts, so FragmentLegalTerms can read it from
            // AccountManager.
            AccountManager.getInstance().savePrivacyState(bean);
            // The intent comes from ActivityLogin.a with FragmentLegalTerms and is started from
            // the given context.
            Intent intent = ActivityLogin.a(context, FragmentLegalTerms.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onFailure(int code, String errorMsg) {
        LogUtils.error("-BgObserver- code = " + code + " errorMsg = " + errorMsg);
        // Login still resumes, but setPrivacyAccepted is not called on this path.
        AccountManager.getInstance().continueLogin();
    }
}
