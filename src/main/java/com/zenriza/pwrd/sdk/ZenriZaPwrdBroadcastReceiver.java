package com.zenriza.pwrd.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;

/**
 * Turns the SDK's broadcasts into the callbacks of whoever asked for a login or a payment.
 */
public class ZenriZaPwrdBroadcastReceiver extends BroadcastReceiver {
    public ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack zenriZaPwrdLoginCallBack;
    public ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceCallBack zenriZaPwrdInterfaceCallBack;
    public ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack zenriZaPwrdInterfacePayCallBack;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (zenriZaPwrdLoginCallBack == null) {
            return;
        }
        switch (intent.getIntExtra("type", 0)) {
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
