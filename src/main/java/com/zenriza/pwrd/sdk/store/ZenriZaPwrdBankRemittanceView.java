/*
 * Builds the bank-remittance menu page of the store. It inflates its layout by resource name,
 * fills three entry labels and the header title from string resources, and wires each entry to
 * start ZenriZaPwrdBigRActivity with a page type. All of this happens in the constructor, so the
 * view is ready once it is inflated. It then posts event 14 on the default EventBus, which
 * ZenriZaPwrdBigRActivity's subscriber answers by hiding its loading dialog.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenriza.pwrd.sdk.AssistManager;
import com.zenriza.pwrd.sdk.ui.event.MessageReceiverEvent;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;

import org.greenrobot.eventbus.EventBus;

/**
 * 银行汇款
 */
public class ZenriZaPwrdBankRemittanceView extends RelativeLayout {


    public ZenriZaPwrdBankRemittanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, because the click listeners call startActivity on it;
        // any other Context throws ClassCastException here.
        this.context = (Activity) context;
        initView();
    }

    public ZenriZaPwrdBankRemittanceView(Context context) {
        super(context);
        this.context = (Activity) context;
        initView();
    }

    public DisplayImageOptions avatarOptions;
    public Activity context;
    View discount_details, remittance_account, submit_remittance_information;
    TextView text1, text2, text3;
    SdkHeadTitleView head;

    private void initView() {

        avatarOptions = AssistManager.getInstance().getOptions(context);

        // Inflating with attachToRoot true makes this RelativeLayout the parent, so the
        // findViewById calls below search the inflated children and must run after this line.
        LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_store_bank_remittance"),
                this, true);

        discount_details = findViewById(ZenriZaPwrdResourceUtil.getId(context, "discount_details"));
        remittance_account = findViewById(ZenriZaPwrdResourceUtil.getId(context, "remittance_account"));
        submit_remittance_information = findViewById(ZenriZaPwrdResourceUtil.getId(context, "submit_remittance_information"));

        text1 = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "text1"));
        text2 = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "text2"));
        text3 = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "text3"));


        // Ids and strings are looked up by resource name at runtime through
        // ZenriZaPwrdResourceUtil, so every name used here must match a resource name exactly.
        text1.setText(ZenriZaPwrdResourceUtil.getString(context,"wallet_bankpayment_saledetail"));
        text2.setText(ZenriZaPwrdResourceUtil.getString(context,"wallet_bankpayment_paymentaccount"));
        text3.setText(ZenriZaPwrdResourceUtil.getString(context,"wallet_master_view_submitorder_text"));

        head = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "view_head_manager"));
        head.setLeftVisibility(View.VISIBLE);
        head.setTitleText(ZenriZaPwrdResourceUtil.getString(context, "wallet_master_view_banktrans_text"));


        // Each entry opens a new ZenriZaPwrdBigRActivity. The intent type selects the page and must
        // match a case in its changeReleativeLayout, or no page is shown.
        discount_details.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZenriZaPwrdBigRActivity.class);
                intent.setType("zenriza_pwrd_sdk_store_discount_details");
                context.startActivity(intent);
            }
        });

        remittance_account.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZenriZaPwrdBigRActivity.class);
                intent.setType("zenriza_pwrd_sdk_store_remittance_account");
                context.startActivity(intent);
            }
        });

        submit_remittance_information.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZenriZaPwrdBigRActivity.class);
                intent.setType("zenriza_pwrd_sdk_store_remittance_info");
                context.startActivity(intent);
            }
        });

        // This event is posted every time the view is constructed, whichever page the hosting
        // activity shows; subscribers that receive eventType 14, such as ZenriZaPwrdBigRActivity,
        // hide their loading dialog.
        EventBus.getDefault().post(new MessageReceiverEvent(14));
    }
}
