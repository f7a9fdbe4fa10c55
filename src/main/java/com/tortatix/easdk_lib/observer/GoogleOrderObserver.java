/*
 * Handles the Google Play order-confirm response by sending purchase analytics for each log entry
 * the server returns. For every non-null entry it parses the revenue, then reports a purchase and
 * possibly a first purchase, both with that price. Failures are ignored.
 */
package com.tortatix.easdk_lib.observer;

import android.content.Context;

import com.tortatix.easdk_lib.bean.GoogleConfirmOrderBean;
import com.tortatix.easdk_lib.bean.LogDataBean;
import com.tortatix.easdk_lib.bean.LogValueBean;
import com.tortatix.easdk_lib.analytics.PurchaseReporter;
import com.tortatix.easdk_lib.observer.base.BaseObserver;

import java.util.List;

/**
 * Google订单确认请求返回的Observer
 *
 */
public class GoogleOrderObserver extends BaseObserver<GoogleConfirmOrderBean> {

    public GoogleOrderObserver(Context context) {
        super(context);
    }

    @Override
    protected String getTag() {
        return context.toString();
    }

    @Override
    protected void onSuccess(GoogleConfirmOrderBean bean) {
        List<LogDataBean> logDatas = bean.getLogData();
        // A null list means no entries, so nothing is reported.
        if (logDatas != null) {
            double price;
            for (LogDataBean datas : logDatas) {
                if (datas != null) {
                    try {
                        // A null log value or revenue, or non-numeric revenue, makes this throw,
                        // and the catch sets price to -1; for example "4.99" gives 4.99, while
                        // "abc" gives -1.
                        price = Double.parseDouble(datas.getLogValue().getRevenue());
                    } catch (Exception e) {
                        price = -1;
                    }
                    // The purchase is reported only when isLog is 1 and the log value is present;
                    // the source argument is fixed to "google".
                    if (datas.getIsLog() == 1 && datas.getLogValue() != null) {
                        PurchaseReporter.reportPurchase(context,
                                datas.getLogValue().getUid(),
                                datas.getLogValue().getRoleId(),
                                datas.getLogValue().getServerId(),
                                price,
                                datas.getLogValue().getCurrency(),
                                datas.getLogValue().getContentId(),
                                "google");
                    }
                    LogValueBean confirmOrder = datas.getLogValue();
                    if (datas.getIsLog() == 1) {
                        // With isLog 1, firstConfirm 1 and revenue "4.99", both reportPurchase and
                        // reportFirstPurchase receive 4.99. Note that reportFirstPurchase takes
                        // contentId before currency, the reverse of reportPurchase.
                        if (confirmOrder != null && confirmOrder.getFirstConfirm() == 1) {
                            PurchaseReporter.reportFirstPurchase(context,
                                    confirmOrder.getUid(),
                                    confirmOrder.getRoleId(),
                                    confirmOrder.getServerId(),
                                    price, confirmOrder.getContentId(),
                                    confirmOrder.getCurrency());
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onFailure(int code, String errorMsg) {

    }
}
