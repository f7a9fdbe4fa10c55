/*
 * Lets the player pay for one order through Alipay or through the vx row, which also needs the
 * com.tencent.mm app; the order's amount, price text, order id and product id arrive as Intent
 * extras. A tap builds a parameter map from those extras and the shared ZenriZaPwrdUserInfo, sends
 * it with zfbWxInit, and on code 0 passes the server result to payZfb or payWx. Alipay results
 * reach mHandler from a background pay thread or from a broadcast of type 2188. The handler reads
 * the status and calls submit, which sends zfbWxConfirm and closes the screen when it answers.
 * Outcomes go to the platform's pay callback when one is set, and many exit paths first set
 * RITAIPWRDPlatform.sync to true.
 */
package com.zenriza.pwrd.sdk.zfb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brimemex.sdk.vx.Share;
import com.brimemex.sdk.vx.ShareCallBack;
import com.zenriza.pwrd.sdk.AccountManager;
import com.zenriza.pwrd.sdk.AssistManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.AppUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.AlertDialogUtil;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdBaseActivity;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;

import java.util.HashMap;
import java.util.Map;

public class ZenriZaPwrdSdkPayOtherActivity extends ZenrizaPwrdBaseActivity {

    /**
     * These are the two tappable channel rows; initView shows each one only when its
     * AccountManager flag, isAliPay or isWX, is true.
     */
    private LinearLayout zfb,vx;
    private ImageView img_back;
    private TextView tip;

    private TextView zfb_text,vx_text;
    private SdkHeadTitleView headView;
    /**
     * handleMessage acts only on SDK_PAY_FLAG, whose message carries an Alipay result string in
     * obj and the order id in arg1; SDK_AUTH_FLAG is never sent here and would fall to the default
     * branch.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * orderID is set only from a code-0 Alipay init response and is later parsed as an int by the
     * broadcast receiver. money and paytitle hold the "money" and "price" extras from the last tap
     * and are read again by both submit overloads after the asynchronous round trip.
     */
    private String orderID;
    private String money;
    private String paytitle;

    /**
     * Nothing to load here, because every order value is read from the Intent when a row is
     * tapped.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The layout and view ids are looked up by name through ZenriZaPwrdResourceUtil, so these
        // names must exist in the host app's resources.
        setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_pay_other"));
        zfb = (LinearLayout)findViewById(ZenriZaPwrdResourceUtil.getId(this, "zfb"));
        vx = (LinearLayout)findViewById(ZenriZaPwrdResourceUtil.getId(this, "vx"));
        img_back = (ImageView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "img_back"));
        tip = (TextView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "tip"));
        // If both flags are false neither channel is shown, and only the back button can leave the
        // screen.
        zfb.setVisibility(AccountManager.getInstance().isAliPay() ? View.VISIBLE : View.GONE);
        vx.setVisibility(AccountManager.getInstance().isWX() ? View.VISIBLE : View.GONE);
        // The tip shows the localized sdk_pay_select text followed by the price extra in brackets,
        // e.g. "...(6.00)". A missing extra shows "(null)", because string concatenation prints
        // null that way.
        tip.setText(getString(ZenriZaPwrdResourceUtil.getStringId(this,"sdk_pay_select"))+"("+getIntent().getStringExtra("price")+")");
    }

    @Override
    protected void initAction() {
        // The receiver is registered before any tap is possible, so Alipay results and the cancel
        // signal broadcast under LOGN_BROAD_RECEIVER_NAME can reach this screen; onDestroy
        // unregisters it.
        addBroadcastReceiver();
        zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The installed-app check comes first. Without the app the player only sees the
                // alipay_no_install alert, and its OK button reports PAY_MISS_JAR_OR_APP.
                if (AccountManager.getInstance().isAppExist(ZenriZaPwrdSdkPayOtherActivity.this, "com.eg.android.AlipayGphone")) {
                    Map<String, String> params = new HashMap<>();

                    Intent intent = getIntent();//拿到传递的参数

                    // If isAliPay is false the row is normally hidden, but a tap still ends in the
                    // "miss aliPay.jar" alert instead of a request.
                    if(AccountManager.getInstance().isAliPay()){
                        //支付宝
                        if (intent != null) {
                            LogUtil.debugLog("get extra = "+intent.getExtras());
                            // These values are kept in fields because submit needs them after
                            // zfbWxInit and the Alipay payment have finished.
                            money = intent.getStringExtra("money");
                            paytitle = intent.getStringExtra("price");
                            // The "" + prefix turns a missing extra into the text "null" instead
                            // of a null map value; every key built this way always holds a
                            // non-null string.
                            params.put("money",""+money);
                            params.put("orderid_game",""+intent.getStringExtra("orderid"));
                            params.put("productId",""+intent.getStringExtra("productId"));
                            params.put("paytype","aliPay");
                            // The role, server and player values are taken from the shared
                            // ZenriZaPwrdUserInfo instance as it stands at the moment of the tap.
                            params.put("role_id",""+ ZenriZaPwrdUserInfo.getIntantce().roleId);
                            params.put("role_name",""+ ZenriZaPwrdUserInfo.getIntantce().roleName);
                            params.put("server_id",""+ ZenriZaPwrdUserInfo.getIntantce().serverId);
                            params.put("player_id",""+ ZenriZaPwrdUserInfo.getIntantce().playid);
                            // game_id is stored without the "" + prefix, so it goes in exactly as
                            // getGameId returns it.
                            params.put("game_id",RITAIPWRDPlatform.getInstance().getGameId(ZenriZaPwrdSdkPayOtherActivity.this));
                            params.put("version","ob");

                            // cash repeats the money value, while price carries the display text
                            // from the "price" extra, e.g. money "6" and price "6.00".
                            params.put("cash", "" + money);
                            params.put("price", "" + paytitle);
                            // The currency code is the host app's sdk_location string resource,
                            // not a value taken from the order.
                            params.put("price_currency_code", ""+getString(ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdSdkPayOtherActivity.this,"sdk_location")));
                            params.put("packageName", AppUtil.getPackageName(ZenriZaPwrdSdkPayOtherActivity.this));

                            // The loading dialog stays up on the success path and is hidden later
                            // by the receiver (any non-zero type) or by the submit callbacks.
                            showLoadingDialog();
                            ZenriZaPwrdNetWorkRoute.getInstance().zfbWxInit(ZenriZaPwrdSdkPayOtherActivity.this, params, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
                                @Override
                                public void result(Response response) {

                                    if (response != null) {
                                        LogUtil.debugLog("zfb = " + response.getResult());
                                        // The code is parsed as an int. Code 0 means the server
                                        // built the order: its result string is the Alipay order
                                        // info, and its order id is saved in orderID for the
                                        // broadcast path and passed to payZfb.
                                        if (Integer.parseInt(response.getCode()) == 0) {
                                            orderID = response.getOrderid();
                                            payZfb(response.getResult(),response.getOrderid());
                                        }
                                        // This is a separate if, not an else-if, so code 0 falls
                                        // through it and past the else-if below. Code 40001 shows
                                        // the sdk_pay_vx_error toast and reports 40001, but unlike
                                        // the other failures it does not hide the dialog or set
                                        // sync.
                                        if(Integer.parseInt(response.getCode()) == 40001){
                                            Toast.makeText(ZenriZaPwrdSdkPayOtherActivity.this, getString(ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdSdkPayOtherActivity.this,"sdk_pay_vx_error")), Toast.LENGTH_SHORT).show();
                                            // On these failure paths finish() sits inside the null
                                            // check, so with no pay callback set the screen stays
                                            // open after the failure.
                                            if(RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null){
                                                RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.payFail(40001);
                                                finish();
                                            }
                                        } else if (Integer.parseInt(response.getCode()) != 0) {
                                            hideLoadingDialog();
                                            RITAIPWRDPlatform.getInstance().sync = true;
                                            if (RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null) {
                                                RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.payFail(Integer.parseInt(response.getCode()));
                                                finish();
                                            }
                                        }
                                    } else {
                                        // A null response counts as bad data and is reported as
                                        // PAY_ZFB_DATA_ERROR.
                                        RITAIPWRDPlatform.getInstance().sync = true;
                                        if (RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null) {
                                            RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.payFail(AccountManager.PAY_ZFB_DATA_ERROR);
                                            finish();
                                        }

                                    }
                                }

                                @Override
                                public void failByDialog(Response response) {
                                    // failByDialog only clears the dialog and sets sync. It
                                    // neither reports failure nor finishes, so the player stays
                                    // here and can pick a channel again.
                                    hideLoadingDialog();
                                    RITAIPWRDPlatform.getInstance().sync = true;

                                }
                            });

                        } else {
                            // A null Intent means there are no order extras, so the order is
                            // reported as PAY_ZFB_DATA_ERROR without any request.
                            hideLoadingDialog();
                            RITAIPWRDPlatform.getInstance().sync = true;
                            if (RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null) {
                                RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.payFail(AccountManager.PAY_ZFB_DATA_ERROR);
                                finish();
                            }
                            LogUtil.debugLog("intent null ");
                        }
                    }else{
                        // sync is set before the alert is shown, so it is already true while the
                        // alert waits for OK; Cancel does nothing further.
                        RITAIPWRDPlatform.getInstance().sync = true;
                        AlertDialogUtil.showSingleAlert(ZenriZaPwrdSdkPayOtherActivity.this, "miss aliPay.jar", new AlertDialogUtil.AlertListener() {
                            @Override
                            public void onClickOKButton() {
                                hideLoadingDialog();

                                if(RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null) {
                                    RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.payFail(AccountManager.PAY_MISS_JAR_OR_APP);
                                    finish();
                                }
                            }

                            @Override
                            public void onClickCancleButton() {

                            }
                        });
                    }

                } else {

                    // As in the branch above, sync is set at once and the failure is reported only
                    // when the player presses OK.
                    RITAIPWRDPlatform.getInstance().sync = true;
                    AlertDialogUtil.showSingleAlert(ZenriZaPwrdSdkPayOtherActivity.this, getString(ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdSdkPayOtherActivity.this, "alipay_no_install")), new AlertDialogUtil.AlertListener() {
                        @Override
                        public void onClickOKButton() {
                            hideLoadingDialog();
                            if(RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null) {
                                RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.payFail(AccountManager.PAY_MISS_JAR_OR_APP);
                                finish();
                            }
                        }

                        @Override
                        public void onClickCancleButton() {

                        }
                    });
                }
            }
        });

        vx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The vx path checks three things in order: the com.tencent.mm app is installed, a
                // wx_app_id string resource exists (isEexitSting), and then isWX; each failure
                // ends in an alert.
                if(AccountManager.getInstance().isAppExist(ZenriZaPwrdSdkPayOtherActivity.this,"com.tencent.mm")){

                    if ( !AssistManager.getInstance().isEexitSting(ZenriZaPwrdSdkPayOtherActivity.this, "wx_app_id")) {
                        AlertDialogUtil.showSingleAlert(ZenriZaPwrdSdkPayOtherActivity.this, "miss wx_app_id", new AlertDialogUtil.AlertListener() {
                            @Override
                            public void onClickOKButton() {
                                hideLoadingDialog();

                                if (RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null) {
                                    RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.payFail(AccountManager.PAY_MISS_JAR_OR_APP);
                                    finish();
                                }
                            }

                            @Override
                            public void onClickCancleButton() {

                            }
                        });
                        // This line runs right after showSingleAlert returns, not in the OK
                        // handler, so sync is true while the alert is still open.
                        RITAIPWRDPlatform.getInstance().sync = true;
                    }else {
                        Map<String, String> params = new HashMap<>();
                        Intent intent = getIntent();//拿到传递的参数
                        // With a null Intent this branch does nothing: there is no dialog, no
                        // callback and no finish, unlike the Alipay path, which reports
                        // PAY_ZFB_DATA_ERROR.
                        if(AccountManager.getInstance().isWX()) {
                            if (intent != null) {
                                LogUtil.debugLog("get extra = " + intent.getExtras());
                                money = intent.getStringExtra("money");
                                paytitle = intent.getStringExtra("price");
                                // Only the vx request sends app_id, read from the same wx_app_id
                                // resource that was checked above.
                                params.put("app_id", ""+ getString(ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdSdkPayOtherActivity.this,"wx_app_id")));
                                params.put("money", "" + money);
                                // orderid_game has no "" + prefix here, so a missing extra becomes
                                // a null map value, whereas the Alipay map would hold the text
                                // "null".
                                params.put("orderid_game", intent.getStringExtra("orderid"));
                                params.put("productId", ""+intent.getStringExtra("productId"));
                                params.put("paytype", "wx");
                                params.put("role_id", "" + ZenriZaPwrdUserInfo.getIntantce().roleId);
                                params.put("role_name", "" + ZenriZaPwrdUserInfo.getIntantce().roleName);
                                params.put("server_id", "" + ZenriZaPwrdUserInfo.getIntantce().serverId);
                                params.put("player_id", "" + ZenriZaPwrdUserInfo.getIntantce().playid);
                                params.put("game_id", RITAIPWRDPlatform.getInstance().getGameId(ZenriZaPwrdSdkPayOtherActivity.this));
                                params.put("version", "ob");

                                params.put("cash", "" + money);
                                params.put("price", "" + paytitle);
                                params.put("price_currency_code",""+getString(ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdSdkPayOtherActivity.this,"sdk_location")));
                                params.put("packageName", AppUtil.getPackageName(ZenriZaPwrdSdkPayOtherActivity.this));
                                // As on the Alipay path, the dialog stays up on success until
                                // payWx's result leads to submit or the activity finishes.
                                showLoadingDialog();

                                ZenriZaPwrdNetWorkRoute.getInstance().zfbWxInit(ZenriZaPwrdSdkPayOtherActivity.this, params, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
                                    @Override
                                    public void result(Response response) {

                                        if (response != null) {
                                            LogUtil.debugLog("wx = " + response.getResult());

                                            // A null code is skipped entirely: no callback, no
                                            // finish, and the loading dialog stays visible.
                                            if(response.getCode() != null) {

                                                if (Integer.parseInt(response.getCode()) == 0) {
                                                    // The result string is turned into a key/value map
                                                    // by AccountManager.getMap before going to payWx.
                                                    // orderID is not set on this path, so the broadcast
                                                    // branch for type 2188 cannot use it after a vx
                                                    // order.
                                                    payWx(AccountManager.getInstance().getMap(response.getResult()), response.getOrderid());
                                                }
                                                // The 40001 and other-code handling mirrors the
                                                // Alipay callback, including its fall-through: code
                                                // 0 matches neither this test nor the else-if.
                                                if(Integer.parseInt(response.getCode()) == 40001){
                                                    Toast.makeText(ZenriZaPwrdSdkPayOtherActivity.this, getString(ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdSdkPayOtherActivity.this,"sdk_pay_vx_error")), Toast.LENGTH_SHORT).show();
                                                    if(RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null){
                                                        RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.payFail(40001);
                                                        finish();
                                                    }
                                                } else if (Integer.parseInt(response.getCode()) != 0) {
                                                    hideLoadingDialog();
                                                    RITAIPWRDPlatform.getInstance().sync = true;
                                                    if (RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null) {
                                                        RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.payFail(Integer.parseInt(response.getCode()));
                                                        finish();
                                                    }
                                                }
                                            }
                                        } else {
                                            // A null response is reported as PAY_ZFB_DATA_ERROR on
                                            // this path too, even though the channel is vx.
                                            RITAIPWRDPlatform.getInstance().sync = true;
                                            if (RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null) {
                                                RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.payFail(AccountManager.PAY_ZFB_DATA_ERROR);
                                                finish();
                                            }
                                        }
                                    }

                                    @Override
                                    public void failByDialog(Response response) {
                                        // As on the Alipay path, a dialog-reported failure leaves
                                        // the screen open without calling the pay callback.
                                        hideLoadingDialog();

                                        RITAIPWRDPlatform.getInstance().sync = true;
                                    }
                                });

                            }
                        }else{
                            // When isWX is false, the "miss wx.jar" alert follows the same pattern
                            // as the missing-jar alert on the Alipay path.
                            RITAIPWRDPlatform.getInstance().sync = true;
                            AlertDialogUtil.showSingleAlert(ZenriZaPwrdSdkPayOtherActivity.this, "miss wx.jar", new AlertDialogUtil.AlertListener() {
                                @Override
                                public void onClickOKButton() {
                                    hideLoadingDialog();
                                    if (RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null) {
                                        RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.payFail(AccountManager.PAY_MISS_JAR_OR_APP);
                                        finish();
                                    }
                                }

                                @Override
                                public void onClickCancleButton() {

                                }
                            });
                        }
                    }
                }else{

                    // Without the com.tencent.mm app only the wx_no_install alert is shown, and OK
                    // reports PAY_MISS_JAR_OR_APP.
                    RITAIPWRDPlatform.getInstance().sync = true;
                    AlertDialogUtil.showSingleAlert(ZenriZaPwrdSdkPayOtherActivity.this, getString(ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdSdkPayOtherActivity.this, "wx_no_install")), new AlertDialogUtil.AlertListener() {
                        @Override
                        public void onClickOKButton() {
                            hideLoadingDialog();
                            if (RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null) {
                                RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.payFail(AccountManager.PAY_MISS_JAR_OR_APP);
                                finish();
                            }
                        }

                        @Override
                        public void onClickCancleButton() {

                        }
                    });
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only sets sync and closes the screen; it makes no pay callback, so the
                // caller gets no success or fail from this exit.
                RITAIPWRDPlatform.getInstance().sync = true;
                finish();
            }
        });

    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * activity. This lets the pay thread and the receiver send results that are then handled on
     * that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    String result = (String) msg.obj;
                    // The order id travels as an int in arg1 and is turned back to text with "" +,
                    // e.g. 123 becomes "123"; an id such as "0123" comes back as "123".
                    int orderid = msg.arg1;
                    // sync is set before the result is parsed, so every outcome below sees it as
                    // true.
                    RITAIPWRDPlatform.getInstance().sync = true;
                    try{
                        // The status is the text from 14 characters past "resultStatus" up to the
                        // fixed index 18. For "resultStatus={9000};..." statusIndex is 0, index 13
                        // is '{', and substring(14, 18) is "9000". The fixed end index lines up
                        // only when the key starts at index 0.
                        int statusIndex = result.indexOf("resultStatus");
                        String resultStatus = result.substring(statusIndex + 14, 18);
                        // 9000 is the only status this handler treats as success. Any other
                        // status, e.g. 6001, goes to payFail(6001), and the screen finishes when a
                        // callback is set.
                        if(Integer.parseInt(resultStatus) == 9000) {
                            // submit only starts the confirm request, so paySuccess fires right
                            // after, before the server answers; the activity finishes when that
                            // request returns.
                            submit(result,""+orderid);
                            if(RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null)
                                RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.paySuccess(""+orderid);
                            else {
                                LogUtil.debugLog("回调为null");
                                // With no callback the dialog is hidden but the activity stays
                                // open, unless the confirm started by submit finishes it.
                                loadingDialog.hide();
                            }
                        }else{
                            LogUtil.debugLog("不含9000");
                            if(RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null) {
                                RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.payFail(Integer.parseInt(resultStatus));
                                finish();
                            }else {
                                LogUtil.debugLog("回调为null");
                                loadingDialog.hide();
                            }
                        }
                    }catch (Exception e){
                        // Any parse error, e.g. substring throwing or the status not being digits,
                        // falls back to a plain search for "{9000}". That search gives the same
                        // success handling, or PAY_ZFB_DATA_ERROR when the text is missing.
                        if(result.contains("{9000}")){
                            submit(result,""+orderid);
                            if(RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null)
                                RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.paySuccess(""+orderid);
                            else {
                                LogUtil.debugLog("回调为null");
                                loadingDialog.hide();
                            }
                        }else{
                            if(RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null) {
                                RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.payFail(AccountManager.PAY_ZFB_DATA_ERROR);
                                finish();
                            }else {
                                LogUtil.debugLog("回调为null");
                                loadingDialog.hide();
                            }
                        }
                    }

                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. A non-empty
     * result is handed to mHandler, and an empty result is reported directly from that thread.
     */
    private void payZfb(final String orderInfo, final String orderid) {


        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ZenriZaPwrdSdkPayOtherActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);
                Log.e("zenriza_sdk",""+result);
                // A null or empty result gives no status to parse, so it is treated as bad data
                // instead of being passed to the handler.
                if(!TextUtils.isEmpty(result)) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = result;
                    // orderid must be a decimal int string, e.g. "123", because it is sent to the
                    // handler through the int field arg1.
                    msg.arg1 = Integer.parseInt(orderid);
                    msg.what = SDK_PAY_FLAG;
                    mHandler.sendMessage(msg);
                }else{
                    // This failure path calls the callback and finish() from the worker thread,
                    // not through mHandler.
                    RITAIPWRDPlatform.getInstance().sync = true;
                    if(RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null) {
                        RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.payFail(AccountManager.PAY_ZFB_DATA_ERROR);
                        finish();
                    }
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payWx(Map<String, String> map, final String orderid) {

        // isVxExist only confirms that the Share class can be loaded; the payment itself uses the
        // iwxapi instance that Share already holds.
        if(isVxExist()){
            Share.getInstance().pay(Share.getInstance().iwxapi, map, new ShareCallBack() {
                @Override
                public void result(int resultCode) {
                    LogUtil.debugLog("SDK 微信支付 结果码 = "+resultCode);
                    // sync is set as soon as any result code arrives, before it is checked.
                    RITAIPWRDPlatform.getInstance().sync = true;
                    // Result code 0 is success: submit(int, ...) sends the confirm and paySuccess
                    // gets the server's order id string. Any other code is passed to payFail
                    // as-is.
                    if (resultCode == 0) {
                        submit(resultCode,orderid);
                        if(RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null)
                            RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.paySuccess(orderid);
                        else {
                            LogUtil.debugLog("回调为null = ");
                        }
                    } else {
                        if(RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null) {
                            RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.payFail(resultCode);
                            finish();
                        }else{
                            LogUtil.debugLog("回调为null = ");
                        }
                        // This finish() is outside the null check, so any non-zero result closes
                        // the screen even when no callback is set.
                        finish();
                    }
                }
            });
        }else{
            // Without the Share class the order cannot be paid, so it is reported as
            // PAY_MISS_JAR_OR_APP.
            RITAIPWRDPlatform.getInstance().sync = true;
            if(RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null) {
                RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.payFail(AccountManager.PAY_MISS_JAR_OR_APP);
                finish();
            }
        }
    }

    /**
     * This overload confirms vx payments. From payWx, code is always 0, so resultStatus is sent as
     * "0", and result is empty because this channel returns no receipt text.
     */
    private void submit(int code, String orderid){

        // The dialog shown here is hidden in both callbacks and in the catch. Both callbacks
        // finish the activity, so the screen closes only once the confirm request has answered.
        showLoadingDialog();

        try {
            Map<String, String> params = new HashMap<>();
            params.put("resultStatus",""+code);
            params.put("result","");
            params.put("orderid",""+orderid);
            params.put("purchaseToken","purchaseToken");
            // These user-info values go in without "" +, so a null field becomes a null map value
            // here, unlike in the init requests.
            params.put("role_id",ZenriZaPwrdUserInfo.getIntantce().roleId);
            params.put("role_name",ZenriZaPwrdUserInfo.getIntantce().roleName);
            params.put("server_id",ZenriZaPwrdUserInfo.getIntantce().serverId);
            params.put("money",""+money);
            params.put("paytype","wx");

            params.put("cash",""+money);
            params.put("price",""+paytitle);
            params.put("price_currency_code",""+getString(ZenriZaPwrdResourceUtil.getStringId(this,"sdk_location")));
            params.put("packageName",AppUtil.getPackageName(this));
            params.put("game_id",RITAIPWRDPlatform.getInstance().getGameId(this));
            params.put("receiptData","receiptData");
            // productId is the fixed text "test" here, not the "productId" extra sent with the
            // init request.
            params.put("productId","test");
            params.put("receiptSignature","receiptSignature");
            params.put("player_id",ZenriZaPwrdUserInfo.getIntantce().playid);
            params.put("version","ob");

            // The response code is only logged, so the confirm outcome never changes what the pay
            // callback has already been told.
            ZenriZaPwrdNetWorkRoute.getInstance().zfbWxConfirm(ZenriZaPwrdSdkPayOtherActivity.this, params, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
                @Override
                public void result(Response response) {
                    hideLoadingDialog();
                    if (response != null) {
                        if(response.getCode() != null && response.getCode().length() > 0) {
                            LogUtil.debugLog("wx submit = " + response.getCode());
                        }
                    }
                    finish();
                }

                @Override
                public void failByDialog(Response response) {
                    hideLoadingDialog();
                    finish();
                }
            });

        } catch (Exception e) {
            LogUtil.debugLog("00");
            e.printStackTrace();
            hideLoadingDialog();
        }
    }


    /**
     * This overload confirms Alipay payments and is called only from the 9000 branches of
     * mHandler. It cuts the receipt text out of the raw result before sending it.
     */
    private void submit(String result, String orderid){
        showLoadingDialog();
        try {
            if(result != null){
                int index = result.indexOf("result=");
                // The +8 skips the 7 characters of "result=" plus the opening bracket after them.
                // For "...;result={abc}" this gives "abc}", and dropping the last character below
                // leaves "abc".
                String results = result.substring(index+8);
                Log.e("zenriza_sdk","截取的结果 = "+results);

                // A remainder of one character or fewer, e.g. just "}", logs "22" and hides the
                // dialog without sending a confirm, so the activity is not finished by this
                // method.
                if(!TextUtils.isEmpty(results) && results.length() > 1){
                    String recordID = results.substring(0,results.length()-1);
                    if(!TextUtils.isEmpty(recordID) && recordID.length() > 0){
                        LogUtil.debugLog("zfb pay success");
                        Map<String, String> params = new HashMap<>();
                        // The status is fixed at "9000" because only that status reaches this
                        // overload; result carries the receipt text cut out above.
                        params.put("resultStatus","9000");
                        params.put("result",""+recordID);
                        Log.e("zenriza_sdk","截取到的字符 = "+params.get("result"));
                        params.put("orderid",""+orderid);
                        params.put("purchaseToken","purchaseToken");
                        params.put("role_id",ZenriZaPwrdUserInfo.getIntantce().roleId);
                        params.put("role_name",ZenriZaPwrdUserInfo.getIntantce().roleName);
                        params.put("server_id",ZenriZaPwrdUserInfo.getIntantce().serverId);
                        params.put("money",""+money);
                        params.put("paytype","aliPay");

                        params.put("cash",""+money);
                        params.put("price",""+paytitle);
                        params.put("price_currency_code", ""+getString(ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdSdkPayOtherActivity.this,"sdk_location")));
                        params.put("packageName", AppUtil.getPackageName(ZenriZaPwrdSdkPayOtherActivity.this));
                        params.put("game_id",RITAIPWRDPlatform.getInstance().getGameId(this));
                        params.put("receiptData","receiptData");
                        params.put("receiptSignature","receiptSignature");
                        params.put("player_id",ZenriZaPwrdUserInfo.getIntantce().playid);
                        params.put("version","ob");

                        // As in the vx overload, the response is only logged and both callbacks
                        // close the screen.
                        ZenriZaPwrdNetWorkRoute.getInstance().zfbWxConfirm(ZenriZaPwrdSdkPayOtherActivity.this, params, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
                            @Override
                            public void result(Response response) {
                                hideLoadingDialog();
                                if (response != null) {
                                    if(response.getCode() != null && response.getCode().length() > 0) {
                                        LogUtil.debugLog("zfb submit = "+response.getCode());
                                    }
                                }
                                finish();
                            }

                            @Override
                            public void failByDialog(Response response) {
                                hideLoadingDialog();
                                finish();
                            }
                        });
                    }else{
                        LogUtil.debugLog("33");
                        hideLoadingDialog();
                    }
                }else{
                    LogUtil.debugLog("22");
                    hideLoadingDialog();
                }

            }else{
                LogUtil.debugLog("11");
                hideLoadingDialog();
            }
        }catch (Exception e){
            // Any exception while building or sending the request is logged and only hides the
            // dialog; the screen stays open.
            LogUtil.debugLog("00");
            e.printStackTrace();
            hideLoadingDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground is reported to the platform's resumeToken hook, and onStop
        // does the same through onStopToken.
        RITAIPWRDPlatform.getInstance().resumeToken(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        RITAIPWRDPlatform.getInstance().onStopToken(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver is null if initAction never ran, so it is unregistered only when it was
        // registered.
        if(zenriZaBroadcastReceiver != null){
            unregisterReceiver(zenriZaBroadcastReceiver);
        }
    }


    /**
     * 添加广播接收者监听登录还是退出操作结果
     */
    private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;

    private void addBroadcastReceiver(){
        zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
        // Only broadcasts whose action equals the platform's LOGN_BROAD_RECEIVER_NAME reach this
        // receiver.
        registerReceiver(zenriZaBroadcastReceiver, new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));
    }

    private class ZenriZaBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // type is 0 when the extra is missing. Any non-zero type hides the loading dialog
            // before the specific branches below run.
            int type = intent.getIntExtra("type",0);

            if(type != 0){
                hideLoadingDialog();
            }



            // Type 2188 carries an Alipay-style result in "result" and goes through the same
            // mHandler path as the pay thread. It needs orderID to already hold a numeric id from
            // a code-0 Alipay init response.
            if(type == 2188){
                String result = intent.getStringExtra("result");
                LogUtil.debugLog("广播收到的result = "+result);
                Message msg = mHandler.obtainMessage();
                msg.obj = result;
                msg.arg1 = Integer.parseInt(orderID);
                msg.what = SDK_PAY_FLAG;
                mHandler.sendMessage(msg);
            }

            // Type 99999999 reports payFail(999) when a callback is set, and finishes the screen
            // whether or not one is set.
            if(type == 99999999) {
                if (RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack != null) {
                    RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack.payFail(999);
                }
                finish();
            }
        }
    }



    /**
     * Checks whether the WeChat share module is on the classpath.
     */
    public boolean isVxExist(){
        // Class.forName either returns a non-null Class or throws, so the method returns true
        // whenever the class loads. It returns false only from the catch, e.g. on
        // ClassNotFoundException.
        try{
            Class shareClass = Class.forName("com.brimemex.sdk.vx.Share");
            return shareClass != null;
        }catch(Exception e){
            return false;
        }
    }
}
