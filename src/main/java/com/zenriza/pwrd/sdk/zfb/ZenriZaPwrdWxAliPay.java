package com.zenriza.pwrd.sdk.zfb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenriza.pwrd.sdk.AccountManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;

/**
 * Starts an order payment outside Google Play. Alipay (channel 0) and WeChat Pay (1) go to the
 * payment-choice screen, which offers whichever of the two this build and device support. This
 * build has no PayPal (2): such a payment fails at once with AccountManager.PAY_TYPE_ERROR, as
 * does any other channel.
 */
public class ZenriZaPwrdWxAliPay {

    public static final int CHANNEL_ALIPAY = 0;
    public static final int CHANNEL_WECHAT = 1;
    public static final int CHANNEL_PAYPAL = 2;

    private final Context context;

    public ZenriZaPwrdWxAliPay(Context context) {
        this.context = context;
    }

    /**
     * @param paytitle the price as shown to the player
     * @param price    the amount charged
     */
    public void pay(String orderid, String productId, String paytitle, String price, int channel) {
        LogUtil.debugLog("ZenriZaPwrdWxAliPay pay orderid = " + orderid + " productId = " + productId
                + " price = " + price + " channel = " + channel);
        if (channel != CHANNEL_ALIPAY && channel != CHANNEL_WECHAT) {
            RITAIPWRDPlatform.getInstance().sync = true;
            ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack callBack =
                    RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack;
            if (callBack != null) {
                callBack.payFail(AccountManager.PAY_TYPE_ERROR);
            }
            return;
        }
        Intent intent = new Intent(context, ZenriZaPwrdSdkPayOtherActivity.class);
        intent.putExtra("price", paytitle);
        intent.putExtra("money", price);
        intent.putExtra("orderid", orderid);
        intent.putExtra("productId", productId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
