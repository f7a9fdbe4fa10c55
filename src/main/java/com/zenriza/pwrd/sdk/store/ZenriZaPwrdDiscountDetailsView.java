/*
 * Shows, in a grid, the amounts a bank remittance can be and what each brings. The constructor
 * builds the header and an empty adapter. initData then asks WalletManager for the list and fills
 * the grid from the response. It posts MessageReceiverEvent(14) once the request ends, whether it
 * succeeded or not.
 */
package com.zenriza.pwrd.sdk.store;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.ui.adapter.BigRProductGvAdapter;
import com.zenriza.pwrd.sdk.ui.event.MessageReceiverEvent;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;

import org.greenrobot.eventbus.EventBus;

/**
 * 优惠详情: what a bank remittance of each amount brings (coins and extra).
 */
public class ZenriZaPwrdDiscountDetailsView extends RelativeLayout {
    public Activity context;
    SdkHeadTitleView head;
    BigRProductGvAdapter adapter;

    public ZenriZaPwrdDiscountDetailsView(Context context) {
        super(context);
        this.context = (Activity) context;
        initView();
    }

    public ZenriZaPwrdDiscountDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity) context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_store_discount_details"), this, true);
        head = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "view_head_manager"));
        head.setLeftVisibility(View.VISIBLE);
        head.setTitleText(ZenriZaPwrdResourceUtil.getString(context, "wallet_bankpayment_saledetail"));
        // The adapter starts empty, and only initData fills it, so the grid shows nothing until
        // that call returns a list.
        adapter = new BigRProductGvAdapter(context);
        ((GridView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "gv"))).setAdapter(adapter);
    }

    /**
     * Not called by the constructor, so the owner must call it to load the data; each call sends a
     * new request.
     */
    public void initData() {
        WalletManager.getInstance().getDisscountDeatils(context, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
            @Override
            public void result(Response response) {
                // The grid is refreshed only for a response with code 200 and a non-null list. Any
                // other result leaves the rows it already had.
                if (response != null && Integer.parseInt(response.getCode()) == 200 && response.getList() != null) {
                    adapter.refreshList(response.getList());
                }
                // The same event 14 is posted on success and in failByDialog, so a listener hears
                // of every finished request.
                EventBus.getDefault().post(new MessageReceiverEvent(14));
            }

            @Override
            public void failByDialog(Response response) {
                EventBus.getDefault().post(new MessageReceiverEvent(14));
            }
        });
    }
}
