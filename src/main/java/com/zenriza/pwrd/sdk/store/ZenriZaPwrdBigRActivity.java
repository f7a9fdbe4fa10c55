/*
 * One activity hosts all the store and customer-service pages: its layout holds sixteen page
 * views, and the type string of the starting Intent picks which one is shown and what it loads.
 * initView binds the views and orders them in list. initAction shows a loading dialog and calls
 * changeReleativeLayout, which prepares the chosen page and makes it visible with show. Pages such
 * as the bank-remittance and customer-service views start new instances of this activity with
 * another type. EventBus events 14 and 15 hide and show the loading dialog, and WalletManager is
 * told of each instance through add and remove.
 */
package com.zenriza.pwrd.sdk.store;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.ui.event.MessageReceiverEvent;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.view.BaseImageLoaderActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值中心总的页面
 */
@SuppressLint("NewApi")
public class ZenriZaPwrdBigRActivity extends BaseImageLoaderActivity {

    /**
     * Filled only in initView. show walks this list, so it must be filled before show is called.
     */
    private List<RelativeLayout> list = new ArrayList<>();

    ZenriZaPwrdWalletView walletView;
    ZenriZaPwrdBankRemittanceView bankRemittanceView;
    ZenriZaPwrdDiscountDetailsView discountDetailsView;
    ZenriZaPwrdRemittanceAccountView remittanceAccountView;
    ZenriZaPwrdAccountConfirmCodeView accountConfirmCodeView;
    ZenriZaPwrdRemittanceInfoView remittanceInfoView;
    ZenriZaPwrdSubmitInfoView submitInfoView;
    ZenriZaPwrdRechargeProgressView rechargeProgressView;
    ZenriZaPwrdGameRechargeView gameRechargeView;
    ZenriZaPwrdRevisedAmountView revisedAmountView;
    ZenriZaPwrdStoredRecordView storedRecordView;
    ZenriZaPwrdRechargeDetailsView rechargeDetailsView;
    ZenriZaPwrdCustomerServerView customerServerView;
    ZenriZaPwrdSubmitQuestionView submitQuestionView;
    ZenriZaPwrdQuestionRecordView questionRecordView;
    ZenriZaPwrdQuestionDetailsView questionDetailsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debugLog("银行汇款界面打开");
        // The isRegistered guard matters because EventBus throws when the same subscriber
        // registers twice. WalletManager.add here pairs with remove in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        WalletManager.getInstance().add(this);
    }

    @Override
    protected void initData() {
        // The starting Intent must carry a type. A null type makes the switch in
        // changeReleativeLayout throw NullPointerException, and equals in onResume and
        // onActivityResult fails the same way.
        type = getIntent().getType();
    }

    @Override
    protected void initView() {
        // The id names "zero" to "fifteen" must match the layout exactly as written here,
        // including "enight" and "thirhteen". Each cast must match the view class at that id.
        setContentView(ZenriZaPwrdResourceUtil.getLayoutId(ZenriZaPwrdBigRActivity.this, "zenriza_pwrd_sdk_store"));

        walletView = (ZenriZaPwrdWalletView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdBigRActivity.this, "zero"));
        bankRemittanceView = (ZenriZaPwrdBankRemittanceView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdBigRActivity.this, "one"));
        discountDetailsView = (ZenriZaPwrdDiscountDetailsView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdBigRActivity.this, "two"));
        remittanceAccountView = (ZenriZaPwrdRemittanceAccountView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdBigRActivity.this, "three"));
        accountConfirmCodeView = (ZenriZaPwrdAccountConfirmCodeView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdBigRActivity.this, "four"));
        remittanceInfoView = (ZenriZaPwrdRemittanceInfoView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdBigRActivity.this, "five"));
        submitInfoView = (ZenriZaPwrdSubmitInfoView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdBigRActivity.this, "six"));
        rechargeProgressView = (ZenriZaPwrdRechargeProgressView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdBigRActivity.this, "seven"));
        gameRechargeView = (ZenriZaPwrdGameRechargeView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdBigRActivity.this, "enight"));
        revisedAmountView = (ZenriZaPwrdRevisedAmountView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdBigRActivity.this, "nine"));
        storedRecordView = (ZenriZaPwrdStoredRecordView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdBigRActivity.this, "ten"));
        rechargeDetailsView = (ZenriZaPwrdRechargeDetailsView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdBigRActivity.this, "eleven"));
        customerServerView = (ZenriZaPwrdCustomerServerView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdBigRActivity.this, "twelve"));
        submitQuestionView = (ZenriZaPwrdSubmitQuestionView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdBigRActivity.this, "thirhteen"));
        questionRecordView = (ZenriZaPwrdQuestionRecordView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdBigRActivity.this, "fourteen"));
        questionDetailsView = (ZenriZaPwrdQuestionDetailsView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenriZaPwrdBigRActivity.this, "fifteen"));


        // The add order fixes the indexes, walletView at 0 through questionDetailsView at 15.
        // Reordering or inserting shifts every show() number in changeReleativeLayout.
        list.add(walletView);
        list.add(bankRemittanceView);
        list.add(discountDetailsView);
        list.add(remittanceAccountView);
        list.add(accountConfirmCodeView);
        list.add(remittanceInfoView);
        list.add(submitInfoView);
        list.add(rechargeProgressView);
        list.add(gameRechargeView);
        list.add(revisedAmountView);
        list.add(storedRecordView);
        list.add(rechargeDetailsView);
        list.add(customerServerView);
        list.add(submitQuestionView);
        list.add(questionRecordView);
        list.add(questionDetailsView);
    }

    @Override
    protected void initAction() {
        // The dialog shown here is ended either directly by a case in changeReleativeLayout or
        // later by an event 14 from the page's own load.
        showLoadingDialog();
        changeReleativeLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageReceiverEvent event) {
        // Pages post these events around their requests; for example,
        // ZenriZaPwrdCustomerServerView posts 15 before asking for new answers and 14 when the
        // reply arrives. ThreadMode.MAIN delivers them on the UI thread, where the dialog calls
        // run.
        if (event.eventType == 14) {
            hideLoadingDialog();
        }
        if (event.eventType == 15) {
            showLoadingDialog();
        }
    }

    /**
     * Shared by changeReleativeLayout, onActivityResult and onResume, so all three act on the page
     * this instance was opened for.
     */
    private String type;

    private void changeReleativeLayout() {
        // The type is reread from the Intent, so this method does not depend on initData having
        // stored it.
        type = getIntent().getType();

        showLoadingDialog();

        String extra;
        // Cases for pages with nothing to fetch hide the dialog at once. The others leave it up
        // for the page's load to end. A type matching no case runs no branch, so this method makes
        // no page visible and leaves the dialog showing.
        switch (type) {
            case "zenriza_pwrd_sdk_store_wallet":
                walletView.initDate();
                show(0);
                break;
            case "zenriza_pwrd_sdk_store_bank_remittance":
                hideLoadingDialog();
                show(1);
                break;
            case "zenriza_pwrd_sdk_store_discount_details":
                discountDetailsView.initData();
                show(2);
                break;
            case "zenriza_pwrd_sdk_store_remittance_account":
                remittanceAccountView.initData();
                show(3);
                break;
            case "zenriza_pwrd_sdk_store_account_confirm_code":
                hideLoadingDialog();
                show(4);
                break;
            case "zenriza_pwrd_sdk_store_remittance_info":
                remittanceInfoView.getImg();
                show(5);
                break;
            case "zenriza_pwrd_sdk_store_submit_info":
                hideLoadingDialog();
                show(6);
                break;
            case "zenriza_pwrd_sdk_store_remittance_progress":
                // With no order held in WalletManager, the progress page is filled from the
                // "money" and "time" extras. Otherwise the stored order is used and those extras
                // are ignored.
                if (WalletManager.getInstance().order == null) {
                    extra = getIntent().getStringExtra("time");
                    String money = getIntent().getStringExtra("money");
                    rechargeProgressView.updateData(money, extra);
                } else {
                    rechargeProgressView.updateData(WalletManager.getInstance().order);
                }
                show(7);
                break;
            case "zenriza_pwrd_sdk_store_game_recharge":
                hideLoadingDialog();
                extra = getIntent().getStringExtra("name");
                String server = getIntent().getStringExtra("server");
                String player = getIntent().getStringExtra("player");
                gameRechargeView.update(extra, player, server);
                show(8);
                break;
            case "zenriza_pwrd_sdk_store_revised_amount":
                // This page reads the extras "serverId" and "playerId", while the game-recharge
                // case reads "server" and "player", so senders must use the keys that match the
                // target type. The fields are assigned before initDta runs.
                revisedAmountView.name = getIntent().getStringExtra("name");
                revisedAmountView.server = getIntent().getStringExtra("serverId");
                revisedAmountView.player = getIntent().getStringExtra("playerId");
                revisedAmountView.initDta();
                show(9);
                break;
            case "zenriza_pwrd_sdk_store_store_record":
                storedRecordView.num = 0;
                storedRecordView.getOrderList();
                show(10);
                break;
            case "zenriza_pwrd_sdk_store_recharge_detail":
                String orderid = getIntent().getStringExtra("orderid");
                rechargeDetailsView.init(orderid);
                show(11);
                break;
            case "zenriza_pwrd_sdk_store_customer_server":
                hideLoadingDialog();
                customerServerView.isHaveNewAnsewr();
                show(12);
                break;
            case "zenriza_pwrd_sdk_store_submit_question":
                hideLoadingDialog();
                String problemId = getIntent().getStringExtra("id");
                // Only when an "id" extra is sent does the page get a problem id and a replacement
                // hint; without it, updateHint is not called and problemId is not set.
                if (problemId != null) {
                    submitQuestionView.updateHint(ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdBigRActivity.this, "wallet_customuploadinfo_problemisnil") + "");
                    submitQuestionView.problemId = problemId;
                }
                show(13);
                break;
            case "zenriza_pwrd_sdk_store_question_record":
                questionRecordView.getQuestionList();
                show(14);
                break;
            case "zenriza_pwrd_sdk_store_question_detail":
                hideLoadingDialog();
                String id = getIntent().getStringExtra("id");
                // getLongExtra yields 0 when no "time" extra was sent, and defaultTime is set
                // before update(id) runs.
                questionDetailsView.defaultTime = getIntent().getLongExtra("time", 0);
                questionDetailsView.update(id);
                show(15);
                break;
        }
    }

    /**
     * Makes exactly the page at index num VISIBLE and every other page GONE. A num outside 0 to 15
     * leaves all sixteen pages GONE.
     */
    private void show(int num) {
        for (int i = 0; i < list.size(); i++) {
            if (i == num) {
                list.get(i).setVisibility(View.VISIBLE);
            } else {
                list.get(i).setVisibility(View.GONE);
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    private void loadData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debugLog("  收到回调时的type == " + type);
        // Results are forwarded only when this instance shows the submit-info or submit-question
        // page, and only if that view was bound. For any other type, only super handles them.
        if (type.equals("zenriza_pwrd_sdk_store_submit_info") && submitInfoView != null) {
            submitInfoView.result(requestCode, resultCode, data);
        }
        if (type.equals("zenriza_pwrd_sdk_store_submit_question") && submitQuestionView != null) {
            submitQuestionView.result(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private class ZenriZaBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type", 0);
            // Dismisses the loading dialog whenever it exists and is showing, whatever extras the
            // intent carries.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.debugLog("------- 大R页面 onDestroy ------");
        WalletManager.getInstance().remove(this);
        // unregisterReceiver runs only when the field is set, since unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        if (zenriZaBroadcastReceiver != null) {
            unregisterReceiver(zenriZaBroadcastReceiver);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT > 21) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        LogUtil.debugLog("------大R页面-onResume---------");
        // Pairs with onStopToken in onStop, so the platform is told each time this activity
        // returns to the foreground.
        RITAIPWRDPlatform.getInstance().resumeToken(this);

        // Only the wallet page reacts here. Its event 14 reaches this activity's own subscriber,
        // which hides the dialog, and the wallet reloads when WalletManager.isBuyOk is set.
        if (type.equals("zenriza_pwrd_sdk_store_wallet")) {
            //点击了购买弹出支付渠道然后购买成功那么刷新数据
            EventBus.getDefault().post(new MessageReceiverEvent(14));
            if (WalletManager.getInstance().isBuyOk) {
                walletView.initDate();
            }
        }
        // The question-details page is resumed whenever WalletManager.haveAnsewr is set, whatever
        // this instance's type, because initView binds that view in every instance.
        if (questionDetailsView != null && WalletManager.getInstance().haveAnsewr) {
            questionDetailsView.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        RITAIPWRDPlatform.getInstance().onStopToken(this);
    }

    @Override
    protected void onRestart() {
        LogUtil.debugLog("------- 大R页面 onRestart ------");
        super.onRestart();
    }
}
