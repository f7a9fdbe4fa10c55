/*
 * Shows the wallet balance and four entry points: bank remittance, game recharge, recharge records
 * and customer service. entry wires each button to open ZenriZaPwrdBigRActivity with the page name
 * as its intent type. Game recharge is the exception and goes through ActivityControler.openPage
 * instead. The host calls initDate to fetch the balance through WalletManager.getUserInfo.
 * initDate also clears WalletManager.isBuyOk, which a purchase on the amount screen sets.
 */
package com.zenriza.pwrd.sdk.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.ui.event.MessageReceiverEvent;
import com.zenriza.pwrd.sdk.util.ActivityControler;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;

import org.greenrobot.eventbus.EventBus;

/**
 * 钱包首页: the wallet's balance, and the ways on: bank remittance (top up), game recharge (spend),
 * the recharge records and customer service.
 */
public class ZenriZaPwrdWalletView extends RelativeLayout {
    public Activity context;
    SdkHeadTitleView head;
    /**
     * Filled from the user-info response's money on code 200, and left as it was otherwise.
     */
    TextView balance;

    public ZenriZaPwrdWalletView(Context context) {
        super(context);
        this.context = (Activity) context;
        initView();
    }

    public ZenriZaPwrdWalletView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity) context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_store_wallet"), this, true);
        head = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "view_head_manager"));
        head.setLeftVisibility(View.VISIBLE);
        head.setTitleText(ZenriZaPwrdResourceUtil.getString(context, "wallet_master_view_title"));
        balance = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "balance"));
        // The first argument is the view's resource name in the layout; the second is the page
        // type a tap on it opens.
        entry("bank_remittance", "zenriza_pwrd_sdk_store_bank_remittance");
        entry("game_recharge", "zenriza_pwrd_sdk_store_game_recharge");
        entry("store_record", "zenriza_pwrd_sdk_store_store_record");
        entry("customer_server", "zenriza_pwrd_sdk_store_customer_server");
    }

    /**
     * Each call looks up one view by its resource name and gives it its own listener, which
     * captures that page.
     */
    private void entry(String id, final String page) {
        findViewById(ZenriZaPwrdResourceUtil.getId(context, id)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page.equals("zenriza_pwrd_sdk_store_game_recharge")) {
                    // The recharge page is for the game's role, which ActivityControler passes on.
                    ActivityControler.openPage(context, page, -1);
                    return;
                }
                // Every entry other than game recharge uses the same host activity and picks its
                // page by intent type.
                Intent intent = new Intent(context, ZenriZaPwrdBigRActivity.class);
                intent.setType(page);
                context.startActivity(intent);
            }
        });
    }

    /** Loads the balance (again after a purchase), then lets the loading dialog go (event 14). */
    public void initDate() {
        // Cleared before the request, so the flag marks only purchases made after this load.
        WalletManager.getInstance().isBuyOk = false;
        WalletManager.getInstance().getUserInfo(context, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
            @Override
            public void result(Response response) {
                // Only code 200 updates the text; other codes leave the old balance showing.
                if (response != null && Integer.parseInt(response.getCode()) == 200) {
                    balance.setText(response.getMoney());
                }
                EventBus.getDefault().post(new MessageReceiverEvent(14));
            }

            @Override
            public void failByDialog(Response response) {
                EventBus.getDefault().post(new MessageReceiverEvent(14));
            }
        });
    }
}
