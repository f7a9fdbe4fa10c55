/*
 * Shows a fixed text page under a titled header. The constructor inflates the layout into this
 * view and then sets the header's title from a string resource; nothing changes after that.
 */
package com.zenriza.pwrd.sdk.store;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;

/**
 * 确认码说明: what the receiving account's confirm code is and where it goes (text only).
 */
public class ZenriZaPwrdAccountConfirmCodeView extends RelativeLayout {
    public Activity context;

    public ZenriZaPwrdAccountConfirmCodeView(Context context) {
        super(context);
        // The cast fails with a ClassCastException unless the view is built with an Activity
        // context.
        this.context = (Activity) context;
        initView();
    }

    public ZenriZaPwrdAccountConfirmCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity) context;
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot true puts the layout inside this view, so the findViewById
        // call below can find the header.
        LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_store_account_confirm_code"), this, true);
        SdkHeadTitleView head = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "view_head_manager"));
        head.setLeftVisibility(View.VISIBLE);
        head.setTitleText(ZenriZaPwrdResourceUtil.getString(context, "wallet_confirmcode_title"));
    }
}
