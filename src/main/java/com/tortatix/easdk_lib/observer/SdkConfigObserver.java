/*
 * Handles the startup config response by storing the time offset the server sends, then applying
 * the config through ConfigApplier. Failures are only logged.
 */
package com.tortatix.easdk_lib.observer;

import android.content.Context;

import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_lib.bean.SdkConfigBean;
import com.tortatix.easdk_lib.cache.TimeSync;
import com.tortatix.easdk_lib.ea.ConfigApplier;
import com.tortatix.easdk_lib.observer.base.BaseObserver;

/**
 * 初始配置请求返回的基本通用处理的Observer
 *
 */
public class SdkConfigObserver extends BaseObserver<SdkConfigBean> {

    public SdkConfigObserver(Context context) {
        super(context);
    }

    @Override
    protected String getTag() {
        return context.toString();
    }

    @Override
    protected void onSuccess(SdkConfigBean bean) {
        Long times = bean.getTimes();
        // A null or zero value skips the offset. Otherwise the stored offset is times minus the
        // local clock in milliseconds; for example, times 1,000,500 with a local time of 1,000,000
        // stores 500.
        if (times != null && times != 0L) {
            TimeSync.saveTimeOffset(context,
                    times - System.currentTimeMillis());
        }

        // Runs after the offset is saved, so the config is applied with the new offset already
        // stored; applyConfig runs before applyExtraConfig.
        ConfigApplier.applyConfig(context, bean);
        ConfigApplier.applyExtraConfig(context, bean);
    }

    @Override
    protected void onFailure(int code, String errorMsg) {
        LogUtils.error("GetSdkConfigObserver code = " + code + " errorMsg = " + errorMsg);
    }
}
