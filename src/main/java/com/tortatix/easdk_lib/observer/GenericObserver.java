/*
 * Handles requests whose response body is not needed, logging success at debug level and failures
 * at error level, tagged by the given context.
 */
package com.tortatix.easdk_lib.observer;

import android.content.Context;

import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_lib.observer.base.TaggedObserver;

/**
 *
 * 针对不需要返回值的Observer
 *
 */
public class GenericObserver extends TaggedObserver<Object> {
    private Context context;

    public GenericObserver(Context context) {
        this.context = context;
    }

    @Override
    protected String getTag() {
        return context.toString();
    }

    @Override
    protected void onSuccess(Object o) {
        // The payload is ignored, so this works for any endpoint typed ApiResponse<Object>.
        LogUtils.debug("-BgObserver- onSuccess " );
    }

    @Override
    protected void onFailure(int code, String errorMsg) {
        LogUtils.error("-BgObserver- code = " + code + " errorMsg = " + errorMsg);
    }
}
