/*
 * Loads the server's remittance instruction images into a LinearLayout and offers a button that
 * leads on to the remittance form. The host calls getImg after building the view. Each URL gets
 * its own ImageView, which is added to the container before ImageLoader starts fetching the
 * picture. Every outcome of the request, success or failure, posts MessageReceiverEvent 14.
 */
package com.zenriza.pwrd.sdk.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.ui.event.MessageReceiverEvent;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;

import org.greenrobot.eventbus.EventBus;

/**
 * 汇款资讯说明: the server's pictures of how to remit, then on to the remittance form (page 6).
 */
public class ZenriZaPwrdRemittanceInfoView extends RelativeLayout {
    public Activity context;
    /**
     * The container the downloaded images are appended to; getImg adds children to it and never
     * removes earlier ones.
     */
    LinearLayout imgs;

    public ZenriZaPwrdRemittanceInfoView(Context context) {
        super(context);
        this.context = (Activity) context;
        initView();
    }

    public ZenriZaPwrdRemittanceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity) context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_store_remittance_info"), this, true);
        SdkHeadTitleView head = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "view_head_manager"));
        head.setLeftVisibility(View.VISIBLE);
        head.setTitleText(ZenriZaPwrdResourceUtil.getString(context, "wallet_master_view_submitorder_text"));
        imgs = (LinearLayout) findViewById(ZenriZaPwrdResourceUtil.getId(context, "imgs"));
        findViewById(ZenriZaPwrdResourceUtil.getId(context, "next")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next button opens the form page through the same host activity, chosen by
                // the intent type.
                Intent intent = new Intent(context, ZenriZaPwrdBigRActivity.class);
                intent.setType("zenriza_pwrd_sdk_store_submit_info");
                context.startActivity(intent);
            }
        });
    }

    public void getImg() {
        WalletManager.getInstance().getRemittancePhoto(context, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
            @Override
            public void result(Response response) {
                // Images are added only for code 200 with a non-null list; any other result leaves
                // the container as it was.
                if (response != null && Integer.parseInt(response.getCode()) == 200 && response.getImgs() != null) {
                    for (String url : response.getImgs()) {
                        ImageView img = new ImageView(context);
                        // With adjustViewBounds on and a WRAP_CONTENT height, each picture spans
                        // the full width and its height follows the image's aspect ratio.
                        img.setAdjustViewBounds(true);
                        imgs.addView(img, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        ImageLoader.getInstance().displayImage(url, img);
                    }
                }
                EventBus.getDefault().post(new MessageReceiverEvent(14));
            }

            @Override
            public void failByDialog(Response response) {
                // The failure path posts the same event, so the loading state ends either way.
                EventBus.getDefault().post(new MessageReceiverEvent(14));
            }
        });
    }
}
