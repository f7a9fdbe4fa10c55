/* Stand-in for the Alipay SDK's PayTask: takes a signed order and answers whether it was paid. */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

/**
 * Answers a pay request with a result string "resultStatus={code};memo={...};result={...}".
 * No payment is made: the status is {@link #STATUS_NOT_PAID} unless a test has set
 * {@link #paidForTests}. Opens no screen.
 */
public class PayTask {

    private static final String TAG = "PayTask";

    /** Status of a payment that was not made (cancelled by the user). */
    public static final String STATUS_NOT_PAID = "6001";
    /** Status of a payment that was made. */
    public static final String STATUS_PAID = "9000";

    /** Only tests may set this; when true an order with content is answered as paid. */
    public static volatile boolean paidForTests = false;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Runs the pay request for the signed order string; call it off the main thread. */
    public String pay(String orderInfo, boolean showLoading) {
        String answer;
        if (paidForTests && !TextUtils.isEmpty(orderInfo)) {
            String tradeNo = UUID.randomUUID().toString().replace("-", "");
            answer = "resultStatus={" + STATUS_PAID + "};memo={};result={" + orderInfo + "&trade_no=" + tradeNo + "}";
        } else {
            answer = "resultStatus={" + STATUS_NOT_PAID + "};memo={payment not made};result={}";
        }
        Log.i(TAG, "pay for " + (activity == null ? "?" : activity.getClass().getSimpleName()) + " -> " + answer);
        return answer;
    }
}
