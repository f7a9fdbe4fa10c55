package com.zenriza.pwrd.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenriza.pwrd.sdk.ui.event.ZenriZaPwrdSdkBaseEvent;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns the SDK's broadcasts into the callbacks of whoever asked for a login or a payment.
 */
public class ZenriZaPwrdBroadcastReceiver extends BroadcastReceiver {
    public ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack zenriZaPwrdLoginCallBack;
    public ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceCallBack zenriZaPwrdInterfaceCallBack;
    public ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack zenriZaPwrdInterfacePayCallBack;

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", 0);
        // The purchase manager's results: 10009 bought and consumed; 10010 failed, 10013 cancelled
        // or failed in the store, 10016 not purchased. They also go to an SDK web page that started
        // a payment (EventBus).
        if (type == 10009 || type == 10010 || type == 10013 || type == 10016) {
            boolean paid = type == 10009;
            EventBus.getDefault().post(new ZenriZaPwrdSdkBaseEvent(paid
                    ? ZenriZaPwrdSdkBaseEvent.EventType.TYPE_PAY_SUCCESS : ZenriZaPwrdSdkBaseEvent.EventType.TYPE_PAY_FAIL));
            if (zenriZaPwrdInterfacePayCallBack != null) {
                if (paid) {
                    zenriZaPwrdInterfacePayCallBack.paySuccess("");
                } else {
                    zenriZaPwrdInterfacePayCallBack.payFail(type);
                }
                return;
            }
        }
        if (zenriZaPwrdLoginCallBack == null) {
            return;
        }
        switch (type) {
            case 10020:
            case 10011:
                zenriZaPwrdLoginCallBack.fastLoginSuccess();
                break;
            case 10001:
                zenriZaPwrdLoginCallBack.fastLoginFail();
                break;
            default:
                break;
        }
    }

    /** The user is already logged in: report it as a login. */
    public void accessSuccess(Context context) {
        Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
        intent.putExtra("type", 10020);
        context.sendBroadcast(intent);
    }
}
