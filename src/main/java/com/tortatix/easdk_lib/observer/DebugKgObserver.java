/*
 * Turns LogUtils debug logging on or off from the switch value the server returns, and only logs
 * failures.
 */
package com.tortatix.easdk_lib.observer;

import android.content.Context;

import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_lib.bean.DebugKgBean;
import com.tortatix.easdk_lib.observer.base.TaggedObserver;

/**
 *  调试请求返回的基本通用处理的Observer
 *
 */
public class DebugKgObserver extends TaggedObserver<DebugKgBean> {
    private Context context;

    public DebugKgObserver(Context context) {
        this.context = context;
    }

    @Override
    protected String getTag() {
        // The tag comes from the context's toString, so observers created with the same context
        // share a tag.
        return context.toString();
    }

    @Override
    protected void onSuccess(DebugKgBean bean) {
        // Only the exact string "1" turns debug logging on; any other value, null included, turns
        // it off.
        LogUtils.setDebugEnabled("1".equals(bean.getKg()));
    }

    @Override
    protected void onFailure(int code, String errorMsg) {
        LogUtils.error("-BgObserver- code = " + code + " errorMsg = " + errorMsg);
    }
}
