/*
 * Lists the recharge tiers from WalletManager.getChargeList in a grid and buys the tapped tier for
 * the role the host set. The host fills name before it calls initDta, which shows the role name
 * and loads the tiers. A tap passes the adapter's item at that position to buy. buy records the
 * tier in WalletManager.bean, posts event 15 and sends the purchase. On code 0 it sets isBuyOk and
 * shows a success alert whose OK button closes the activity.
 */
package com.zenriza.pwrd.sdk.store;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.ui.adapter.BigRProductGvAdapter;
import com.zenriza.pwrd.sdk.ui.event.MessageReceiverEvent;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.ActivityConfigBean;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.AlertDialogUtil;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择金额: the amount tiers the wallet buys for the role; tapping one buys it with the wallet's
 * balance (the server refuses a tier over the balance with its message).
 */
public class ZenriZaPwrdRevisedAmountView extends RelativeLayout {
    public Activity context;
    /**
     * Role details set by the host; this view reads only name, which fills the role line.
     */
    public String name, server, player;
    BigRProductGvAdapter adapter;
    TextView role;

    public ZenriZaPwrdRevisedAmountView(Context context) {
        super(context);
        this.context = (Activity) context;
        initView();
    }

    public ZenriZaPwrdRevisedAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity) context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_store_revised_amount"), this, true);
        SdkHeadTitleView head = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "view_head_manager"));
        head.setLeftVisibility(View.VISIBLE);
        head.setTitleText(ZenriZaPwrdResourceUtil.getString(context, "wallet_gamerecharge_title"));
        role = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "role"));
        adapter = new BigRProductGvAdapter(context);
        GridView gv = (GridView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "gv"));
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map straight onto adapter.viewList, since the grid has no header
                // row.
                buy(adapter.viewList.get(position));
            }
        });
    }

    public void initDta() {
        role.setText(name);
        WalletManager.getInstance().getChargeList(context, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
            @Override
            public void result(Response response) {
                // The tier list counts as loaded on code 200, while buy below treats code 0 as
                // success; each endpoint is checked against its own success code.
                if (response != null && Integer.parseInt(response.getCode()) == 200 && response.getList() != null) {
                    adapter.refreshList(response.getList());
                }
                EventBus.getDefault().post(new MessageReceiverEvent(14));
            }

            @Override
            public void failByDialog(Response response) {
                EventBus.getDefault().post(new MessageReceiverEvent(14));
            }
        });
    }

    private void buy(ActivityConfigBean.ActivityItemBean bean) {
        // Stored on the shared WalletManager before the request is sent, so it stays set even if
        // the purchase later fails.
        WalletManager.getInstance().bean = bean;
        EventBus.getDefault().post(new MessageReceiverEvent(15));
        // The last argument is the current time in milliseconds as a string, taken fresh for each
        // purchase.
        WalletManager.getInstance().buy(context, bean.getActivityId(), bean.getPrizeId(), bean.getMoney(), "" + System.currentTimeMillis(), new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
            @Override
            public void result(Response response) {
                // Posted before the result is checked, so the 15 above is answered even when the
                // purchase is refused.
                EventBus.getDefault().post(new MessageReceiverEvent(14));
                if (response != null && Integer.parseInt(response.getCode()) == 0) {
                    // The wallet reloads its balance when it shows again.
                    WalletManager.getInstance().isBuyOk = true;
                    AlertDialogUtil.showSingleAlert(context, ZenriZaPwrdResourceUtil.getString(context, "wallet_buy_success"), new AlertDialogUtil.AlertListener() {
                        @Override
                        public void onClickOKButton() {
                            // Closing the activity hands control back to the screen beneath it;
                            // the alert's cancel callback does nothing.
                            context.finish();
                        }

                        @Override
                        public void onClickCancleButton() {
                        }
                    });
                }
            }

            @Override
            public void failByDialog(Response response) {
                EventBus.getDefault().post(new MessageReceiverEvent(14));
            }
        });
    }
}
