/*
 * Runs a Google Play in-app purchase for the SDK. pay asks the server for an order id through the
 * network route, then a handler message starts billing setup and an inventory query. If that query
 * finds an owned purchase, it is confirmed with the server; otherwise a new purchase flow is
 * launched with the order id and price packed into the developer payload. After the server
 * confirms, a handler message consumes the purchase, and each outcome goes out as an app-local
 * broadcast whose integer "type" extra tells the client what happened. The product id, price,
 * order number and price detail fields are shared state that pay, the listeners and confirmOrder
 * read and overwrite in turn.
 */
package com.zenriza.pwrd.sdk.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.SignManager;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.util.pay.IabHelper;
import com.zenriza.pwrd.sdk.util.pay.IabResult;
import com.zenriza.pwrd.sdk.util.pay.Inventory;
import com.zenriza.pwrd.sdk.util.pay.Purchase;
import com.zenriza.pwrd.sdk.util.pay.SkuDetails;
import com.zenriza.pwrd.sdk.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class ZenriZaPWRDInAppPurchaseManager {
    /**
     * Kept so onDestroy can unregister the same instance that the constructor registered.
     */
    private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;
    private Context mContext;
    private LoadingDialog loadingDialog;
    private String mProductId;
    /**
     * Order id returned by the server for the current pay call; it is packed into the purchase
     * payload before the product id is used to launch the flow.
     */
    private String mOrderNumber;
    /**
     * Set by pay, then replaced in confirmOrder by the amount parsed from the payload, so the
     * success broadcast carries the amount the purchase was made with.
     */
    private String mPrice;
    private String mCash;

    /**
     * These price details are forwarded to the server in confirmOrder. pay supplies them, exchange
     * clears them, and the sku-detail path fills them when a purchase has no payload.
     */
    private String price_amount_micros;
    private String price_currency_code;
    /**
     * Only assigned on the sku-detail path in the inventory listener; on other paths it keeps
     * whatever an earlier purchase left, or null.
     */
    private String googlePrice;

    /**
     * Listens on the platform's login action. sendAppBroadcast uses that same action and this
     * app's package, so every result broadcast this class sends also arrives here and closes the
     * loading dialog.
     */
    private class ZenriZaBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            dissloadingDialog();
        }
    }

    // 广播事件
    private void addBroadcastReceiver() {
        zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
        mContext.registerReceiver(zenriZaBroadcastReceiver, new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));
    }

    /**
     * A Handler built with no looper argument is tied to the thread that creates the manager, so
     * network callbacks post here to run startPay (1), dismiss the dialog (2), or dismiss and
     * consume the Purchase in msg.obj (3) on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startPay();
                    break;
                case 2:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                case 3:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    LogUtil.debugLog(">>>>>mHelper>>" + mHelper);
                    // The consume result goes to mConsumeFinishedListener, which sends the final
                    // success or failure broadcast.
                    mHelper.consumeAsync((Purchase) msg.obj, mConsumeFinishedListener);
                    break;
            }
        }
    };
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    // The helper object
    IabHelper mHelper;

    /**
     * The handler field initializer runs as part of this constructor, so the manager must be
     * created on a thread with a looper. The dialog is made non-cancellable so it can only close
     * through the code paths below, and the helper is not set up until startPay or getPrice needs
     * it.
     */
    public ZenriZaPWRDInAppPurchaseManager(Context context) {
        mContext = context;
        loadingDialog = new LoadingDialog(mContext, ZenriZaPwrdResourceUtil.getStyleId(mContext, "ritaipwrd_load_dialog"));
        loadingDialog.setCancelable(false);
        mHelper = new IabHelper(mContext);
        addBroadcastReceiver();
    }

    /** Whether a store purchase is in progress, so that pay would only set the sync flag. */
    public boolean isPaying() {
        // This is the same flag pay checks before starting a new purchase.
        return mHelper.isAsyncInProgress();
    }

    /**
     * 发起支付的主方法：
     *
     * @param ordertId 商户的orderId
     * @param price    价格
     */
    public void pay(final String ordertId, final String productId, final String price, String cash, String price_amount_micros, String price_currency_code) {
        LogUtil.debugLog("执行支付的productid是 ===  " + productId);
        LogUtil.debugLog("查看此时的san个 异步值   " + mHelper.mAsyncInProgress + "    " + RITAIPWRDPlatform.getInstance().sync + "    ");
        // A second pay while a billing operation is pending only raises the platform sync flag: no
        // dialog, no server order and no broadcast.
        if (mHelper.isAsyncInProgress()) {
            LogUtil.debugLog(" 正在支付中  未出结果前不允许再次支付");
            RITAIPWRDPlatform.getInstance().sync = true;
        } else {
            // Cleared first so an order id from an earlier call cannot end up in this purchase's
            // payload if order creation fails.
            mOrderNumber = null;
            this.price_amount_micros = price_amount_micros;
            this.price_currency_code = price_currency_code;
            mProductId = productId;
            mPrice = price;
            mCash = cash;
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            LogUtil.debugLog("初始化支付订单的prodouctID = " + productId);
            // 1、先获取orderId
            ZenriZaPwrdNetWorkRoute.getInstance().initOrder(
                    mContext,
                    ordertId,
                    productId,
                    price,
                    mCash,
                    price_amount_micros,
                    price_currency_code,
                    new ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack() {

                        @Override
                        public void paySuccess(String orderId) {
                            LogUtil.debugLog("初始化订单success");
                            mOrderNumber = orderId;
                            // An empty order id is handled like a failed request: dismiss the
                            // dialog, set the sync flag and broadcast type 10010.
                            if (TextUtils.isEmpty(mOrderNumber)) {
                                LogUtil.debugLog("初始化订单fail server not return orderid");
                                RITAIPWRDPlatform.getInstance().sync = true;
                                Message msg = mHandler.obtainMessage();
                                msg.what = 2;
                                mHandler.sendMessage(msg);
                                // 给cp回调
                                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                                intent.putExtra("type", 10010);
                                sendAppBroadcast(intent);
                            } else {
                                // Billing starts on the handler thread, not on the thread that
                                // delivered the server callback.
                                Message msg = mHandler.obtainMessage();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void payFail(int error) {
                            LogUtil.debugLog("初始化订单fail");
                            RITAIPWRDPlatform.getInstance().sync = true;
                            Message msg = mHandler.obtainMessage();
                            msg.what = 2;
                            mHandler.sendMessage(msg);
                            // 给cp回调
                            Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                            intent.putExtra("type", 10010);
                            sendAppBroadcast(intent);
                        }

                        @Override
                        public void failByDialog(Response response) {
                            LogUtil.debugLog("初始化订单fail");
                            RITAIPWRDPlatform.getInstance().sync = true;
                            Message msg = mHandler.obtainMessage();
                            msg.what = 2;
                            mHandler.sendMessage(msg);
                            // 给cp回调
                            Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                            intent.putExtra("type", 10010);
                            sendAppBroadcast(intent);
                        }

                    });
        }

    }

    private void dissloadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void sendAppBroadcast(Intent intent) {
        // Setting the package limits delivery to receivers inside this app, including the one this
        // class registers.
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /**
     * Clears the product and price, so the inventory listener launches no new purchase and only
     * confirms or consumes one the store already reports. Unlike pay, it creates no server order
     * and shows no dialog.
     */
    public void exchange() {
        LogUtil.debugLog("  ----兑换开始-----");
        price_amount_micros = null;
        price_currency_code = null;
        mProductId = null;
        mPrice = null;
        mCash = null;
        startPay();
    }

    private void startPay() {
        // enable debug logging (for a production application, you should set
        // this to false).
        mHelper.enableDebugLogging(LogUtil.printFalg.booleanValue());
        LogUtil.debugLog("开始支付-----------------此时 = ");
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        LogUtil.debugLog("Starting setup.");
        // Setup runs once per helper; later calls go straight to the inventory query.
        if (mHelper.isSetupDone()) {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } else {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    LogUtil.debugLog("Setup finished.");
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        LogUtil.debugLog("Problem setting up in-app billing: " + result);
                        // A setup failure only closes the dialog; no result broadcast is sent.
                        dissloadingDialog();
                        return;
                    }
                    // IAB is fully set up. Now, let's get an inventory of stuff we
                    // own.
                    LogUtil.debugLog("Setup successful. Querying inventory.");
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });
        }

    }

    /**
     * Makes sure billing is set up and then looks up store details for one product. The callback
     * is never called if setup, the service call or every JSON parse fails.
     */
    public void getPrice(final String productId, final CheckPriceCallBack callBack) {

        if (!mHelper.isSetupDone()) {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    LogUtil.debugLog("Setup finished.");
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        LogUtil.debugLog("Problem setting up in-app billing: " + result);
                        dissloadingDialog();
                        return;
                    }
                    // IAB is fully set up. Now query the sku details.
                    LogUtil.debugLog("Setup successful. Querying inventory.");
                    check(productId, callBack);
                }
            });

        } else {
            check(productId, callBack);
        }


    }

    /**
     * Queries the billing service synchronously on the calling thread, using API version 3 and the
     * "inapp" type. It calls the callback once for each entry in DETAILS_LIST that parses as JSON;
     * entries that fail to parse are skipped, and a RemoteException means no callback at all.
     */
    private void check(String productId, CheckPriceCallBack callBack) {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(productId);
        IInAppBillingService billingservice = mHelper.getService();
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skus);
        LogUtil.debugLog("-------------querySkus = " + querySkus + "-----------------");
        try {
            LogUtil.debugLog(AppUtil.getPackageName(mContext) + ">>>>" + billingservice);
            Bundle skuDetails = billingservice.getSkuDetails(3,
                    AppUtil.getPackageName(mContext), "inapp", querySkus);
            LogUtil.debugLog("-------------skuDetails = " + skuDetails + "-----------------");
            ArrayList<String> responseList
                    = skuDetails.getStringArrayList("DETAILS_LIST");
            if (responseList != null) {
                LogUtil.debugLog("-------------responseList = " + responseList + "-----------------");
                for (String thisResponse : responseList) {
                    try {
                        SkuDetails d = new SkuDetails(thisResponse);
                        LogUtil.debugLog("-------------getPrice = " + d.getPrice() + "-----------------");
                        callBack.skuDetail(d);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            LogUtil.debugLog("Query inventory finished.");
            // Is it a failure?
            if (result.isFailure()) {
                LogUtil.debugLog("Failed to query inventory: " + result);
                dissloadingDialog();
                return;
            }
            LogUtil.debugLog("Query inventory was successful.");
            // Only the first purchase in the list is handled on each query; any others remain
            // owned until a later query processes them.
            @SuppressWarnings("unchecked")
            ArrayList<Purchase> purchaseList = (ArrayList<Purchase>) inventory
                    .getAllPurchases();
            if (purchaseList.size() > 0) {
                final Purchase gasPurchase = purchaseList.get(0);

                LogUtil.debugLog("We have gas. Consuming it......."
                        + gasPurchase.getOriginalJson());
                // State 0 is "purchased" in Play billing; such a purchase is confirmed with the
                // server. Any other state is consumed directly through handler message 3 without a
                // server call.
                if (gasPurchase.getPurchaseState() == 0) {
                    LogUtil.debugLog("QueryInventoryFinishedListener 确认订单前 查看订单信息----》"
                            + gasPurchase.toString());

                    String develop = gasPurchase.getDeveloperPayload();
                    // Without a payload there is no order id or amount to recover, so store price
                    // details are fetched first. confirmOrder then sends an empty order id and "0"
                    // together with the store price.
                    if (develop == null) {
                        getPrice(gasPurchase.getSku(), new CheckPriceCallBack() {
                            @Override
                            public void skuDetail(SkuDetails sDetails) {
                                price_amount_micros = sDetails.getPrice_amount_micros();
                                price_currency_code = sDetails.getPrice_currency_code();
                                googlePrice = sDetails.getPrice();
                                confirmOrder(gasPurchase);
                            }
                        });


                    } else {
                        confirmOrder(gasPurchase);
                    }


                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = gasPurchase;
                    mHandler.sendMessage(msg);
                }

            } else {
                // A new purchase is launched only when pay set a product id; after exchange
                // nothing is launched.
                if (mProductId != null && mProductId.length() > 0) {
                    LogUtil.debugLog("--开始支付......");
                    // Packs the order id and price into the payload, for example order "A123" and
                    // price "6.99" give "A123:6.99", which confirmOrder splits back apart.
                    String develop = mOrderNumber + ":" + mPrice;
                    LogUtil.debugLog("111111111111111111");
                    // The context is cast to Activity here, so fresh purchases need the manager to
                    // have been built with an Activity.
                    mHelper.launchPurchaseFlow((Activity) mContext, mProductId, RC_REQUEST,
                            mPurchaseFinishedListener, develop);
                }
            }

        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            LogUtil.debugLog("Purchase finished: " + result + ", purchase: "
                    + purchase);

            // The state text is compared exactly as "cancle". A cancel and any other failure both
            // broadcast type 10013.
            if (result.getState().equals("cancle")) {
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                intent.putExtra("type", 10013);
                sendAppBroadcast(intent);
                dissloadingDialog();
                return;
            } else if (result.isFailure()) {
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                intent.putExtra("type", 10013);
                sendAppBroadcast(intent);
                dissloadingDialog();
                return;
            } else if (purchase.getPurchaseState() == 0) {
                LogUtil.debugLog("mOriginalJson=" + purchase.getOriginalJson());
                LogUtil.debugLog("OnIabPurchaseFinishedListener 确认订单前 查看订单信息----》"
                        + purchase.toString());
                confirmOrder(purchase);

            } else {
                // A completed flow whose purchase is not in state 0 is reported as type 10016 and
                // is neither confirmed nor consumed.
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                intent.putExtra("type", 10016);
                sendAppBroadcast(intent);
                dissloadingDialog();
                return;
            }

        }
    };
    /**
     * These hold the values from the last parsed payload; failByDialog reads them for its
     * analytics events.
     */
    String orderid = "";
    String money = "0";

    /**
     * Recovers the order id and amount from the payload, then sends the purchase data to the
     * server. If the payload does not split into exactly two parts, the order id stays "" and the
     * amount stays "0".
     */
    private void confirmOrder(Purchase purchase) {
        orderid = "";
        money = "0";
        String develop = purchase.getDeveloperPayload();
        if (develop != null && develop.contains(":")) {
            String[] list = develop.split(":");
            // "A123:6.99" splits into two parts and is used. "A123:" gives one part, because split
            // drops trailing empty strings, and "a:b:c" gives three; both leave the defaults in
            // place.
            if (list.length == 2) {
                orderid = list[0];
                money = list[1];

                mProductId = purchase.getSku();
                mPrice = money; // 真实的金额
            }
        }

        LogUtil.debugLog("confirmOrder 确认订单前 查看订单信息----》" + purchase.toString());
        LogUtil.debugLog("confirmOrder 确认订单的prodouctID = " + mProductId);
        // 验证订单
        if (TextUtils.isEmpty(ZenriZaPwrdUserInfo.getIntantce().playid)) {
            ZenriZaPwrdUserInfo.getIntantce().playid = ZenrizaPwrdSharePreferencUtil
                    .getPlayerId(mContext);
        }

        // Joining with "" turns null fields into the text "null", for example googlePrice on the
        // path where pay supplied the price details.
        ZenriZaPwrdNetWorkRoute.getInstance().confirmOrder(
                mContext,
                orderid,
                purchase.getOriginalJson(),
                purchase.getSignature(),
                purchase.getSku(),
                money,
                purchase.getToken(),
                purchase.getPurchaseState() + "",
                googlePrice + "",
                price_currency_code + "",
                price_amount_micros + "",
                "",
                new ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack() {

                    @Override
                    public void paySuccess(String orderId) {

                        // The purchase is consumed only after the server accepts it. The success
                        // broadcast (10015) carries mPrice and mProductId as confirmOrder set
                        // them.
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = purchase;
                        mHandler.sendMessage(msg);

                        // 广播给cp发送支付成功
                        Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                        intent.putExtra("type", 10015);
                        intent.putExtra("price", mPrice);
                        intent.putExtra("productId", mProductId);
                        sendAppBroadcast(intent);
                    }

                    @Override
                    public void payFail(int error) {
                        // Error 102 still leads to consumption, so the store purchase is cleared
                        // even though the client receives 10010.
                        if (error == 102) {
                            // 支付成功诶！
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = purchase;
                            mHandler.sendMessage(msg);
                        } else {
                            // For any other error the purchase stays owned, so a later inventory
                            // query finds it and confirmation is tried again.
                            mHandler.sendEmptyMessage(2);
                        }

                        // 广播给CP发送支付失败
                        Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                        intent.putExtra("type", 10010);
                        sendAppBroadcast(intent);

                    }

                    @Override
                    public void failByDialog(Response response) {
                        // Builds a map from the payload amount and the product id, sends it to the
                        // three analytics trackers, then broadcasts 10010 and closes the dialog.
                        // The purchase is not consumed.
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("revenue", "" + money);
                        map.put("currency", "");
                        map.put("content_id", "" + mProductId);
                        map.put("paychannel", "googleplay");
                        map.put("country", "");
                        map.put("from", "client");

                        SignManager.getInstance().afEvent(mContext, "af_Purchase", map);
                        SignManager.getInstance().fbEvent(mContext, "fb_Purchase", map);
                        SignManager.getInstance().firebaseEvent(mContext, "ge_Purchase", map);
                        // 广播给cp发送支付失败
                        Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                        intent.putExtra("type", 10010);
                        sendAppBroadcast(intent);
                        mHandler.sendEmptyMessage(2);

                    }

                });

    }

    /**
     * Closes the dialog and reports the consume outcome: 10009 when consumption succeeds,
     * otherwise 10010.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtil.debugLog("Consumption finished. Purchase: " + purchase
                    + ", result: " + result);
            dissloadingDialog();
            // A null purchase broadcasts 10010, after which the result check below still runs.
            if (purchase == null) {
                LogUtil.debugLog("Error while consuming 1: " + result);
                // 广播给CP发送支付失败
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                intent.putExtra("type", 10010);
                sendAppBroadcast(intent);
            }
            if (result.isSuccess()) {
                // 本次发货完成
                LogUtil.debugLog("mOriginalJson=" + purchase.getOriginalJson()
                        + "");
                if (loadingDialog != null) {
                    // The dialog was already dismissed above, so this hide comes after that
                    // dismiss.
                    loadingDialog.hide();
                }
                LogUtil.debugLog("验证支付的prodouctID = " + mProductId);

                LogUtil.debugLog("消除成功 这里面显示 支付成功.........");
                // 广播给CP发送支付成功
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                intent.putExtra("type", 10009);
                sendAppBroadcast(intent);
            } else {
                LogUtil.debugLog("Error while consuming 2: " + result);
                // 广播给CP发送支付失败
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                intent.putExtra("type", 10010);
                sendAppBroadcast(intent);
            }
        }
    };

    /**
     * Must be called from the Activity's onActivityResult so the helper can finish a purchase flow
     * started with RC_REQUEST and deliver it to mPurchaseFinishedListener. It returns the helper's
     * answer about whether it handled the result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode,
                                        Intent data) {
        LogUtil.debugLog("requestCode ＝ " + requestCode);
        LogUtil.debugLog("resultCode ＝ " + resultCode);
        LogUtil.debugLog("data ＝ " + data);

        LogUtil.debugLog("55555" + requestCode + "  " + resultCode + "  " + data);
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Disposes the helper and sets it to null, so this must be the last call on the manager.
     * Errors from unregistering the receiver are ignored.
     */
    public void onDestroy() {
        LogUtil.debugLog("====onDestroy======");
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
        try {
            if (zenriZaBroadcastReceiver != null)
                mContext.unregisterReceiver(zenriZaBroadcastReceiver);
        } catch (Exception e) {
        }

    }

    /**
     * getPrice reports store details through this interface, once for each parsed entry.
     */
    public interface CheckPriceCallBack {
        void skuDetail(SkuDetails detail);
    }
}
