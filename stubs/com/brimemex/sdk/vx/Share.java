/* Stand-in for the maker's WeChat wrapper library (com.brimemex.sdk.vx): WeChat Pay front. */
package com.brimemex.sdk.vx;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

/**
 * Takes a pay request and answers on the main thread. No payment is made: the answer is
 * {@link #RESULT_NOT_PAID} unless a test has set {@link #paidForTests}.
 */
public final class Share {

    private static final String TAG = "Share";

    /** Result code for a payment that was not made (cancelled by the user). */
    public static final int RESULT_NOT_PAID = -2;
    /** Result code for a request that could not be made (no handle or no order). */
    public static final int RESULT_ERROR = -1;
    /** Result code for a payment that was made. */
    public static final int RESULT_PAID = 0;

    /** Only tests may set this; when true a well-formed request is answered as paid. */
    public static volatile boolean paidForTests = false;

    private static Share instance;

    /** The WeChat handle pay requests go through. */
    public IWXAPI iwxapi = new IWXAPI() {
    };

    private Share() {
    }

    public static synchronized Share getInstance() {
        if (instance == null) {
            instance = new Share();
        }
        return instance;
    }

    /** Takes the server's signed pay request and answers the callback on the main thread. */
    public void pay(IWXAPI api, Map<String, String> request, final ShareCallBack callBack) {
        final int code;
        if (api == null || request == null || request.isEmpty()) {
            code = RESULT_ERROR;
        } else {
            code = paidForTests ? RESULT_PAID : RESULT_NOT_PAID;
        }
        Log.i(TAG, "pay request " + request + " -> " + code);
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.result(code);
                }
            });
        }
    }
}
