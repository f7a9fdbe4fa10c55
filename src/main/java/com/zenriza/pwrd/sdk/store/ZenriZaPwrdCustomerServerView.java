/*
 * Builds the customer-service page. The header gets a back control, a title and a record button;
 * tapping the record button or the cs_head area starts ZenriZaPwrdBigRActivity on the
 * question-record or submit-question page. isHaveNewAnsewr, called by ZenriZaPwrdBigRActivity when
 * this page is chosen, asks WalletManager whether new answers exist for the stored user id. The
 * reply turns the header label on or off. The request is bracketed by EventBus events 15 and 14,
 * so the host activity shows and then hides its loading dialog.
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
import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.ui.event.MessageReceiverEvent;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 客户服务
 */
public class ZenriZaPwrdCustomerServerView extends RelativeLayout {

    public ZenriZaPwrdCustomerServerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // As with the other store pages, the context must be an Activity so that startActivity can
        // be called from the listeners; any other Context throws ClassCastException.
        this.context = (Activity) context;
        initView();
    }

    public ZenriZaPwrdCustomerServerView(Context context) {
        super(context);
        this.context = (Activity) context;
        initView();
    }

    public DisplayImageOptions avatarOptions;
    public Activity context;
    SdkHeadTitleView head;
    View cs;
    TextView tip;

    private void initView() {

        avatarOptions = AssistManager.getInstance().getOptions(context);

        LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_store_customer_server"),
                this, true);

        head = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "view_head_manager"));

        tip = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "tip"));
        tip.setText(ZenriZaPwrdResourceUtil.getString(context,"wallet_customindex_uploadinfo"));

        head.setLeftVisibility(View.VISIBLE);
        head.setActivityRecordVisibility(View.VISIBLE);
        head.setRecordText(ZenriZaPwrdResourceUtil.getString(context, "wallet_customindex_questionlistbtn"));
        head.setTitleText(ZenriZaPwrdResourceUtil.getString(context, "center_view_community"));

        head.setClickActivityRecordListener(new SdkHeadTitleView.ClickActivityRecordListener() {
            @Override
            public void clickActivityRecord() {
                //问题记录
                head.setLabelShow(false);

                Intent intent = new Intent(context, ZenriZaPwrdBigRActivity.class);
                intent.setType("zenriza_pwrd_sdk_store_question_record");
                context.startActivity(intent);
            }
        });

        cs = findViewById(ZenriZaPwrdResourceUtil.getId(context, "cs_head"));
        cs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZenriZaPwrdBigRActivity.class);
                intent.setType("zenriza_pwrd_sdk_store_submit_question");
                context.startActivity(intent);
            }
        });
    }

    public void isHaveNewAnsewr() {
        // Event 15 is posted before the request so the loading dialog is up while it runs. Both
        // callbacks post 14, so the dialog is hidden whether the request fails or succeeds.
        EventBus.getDefault().post(new MessageReceiverEvent(15));

        Map<String, String> map = new HashMap<>();
        // Concatenating with "" turns the stored value into a String for the map; a null value
        // becomes the text "null".
        map.put("userId", ZenrizaPwrdSharePreferencUtil.getAuUserId(context) + "");
        WalletManager.getInstance().getNewAnswerState(context, map, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
            @Override
            public void failByDialog(Response response) {
                EventBus.getDefault().post(new MessageReceiverEvent(14));
            }

            @Override
            public void result(Response response) {
                EventBus.getDefault().post(new MessageReceiverEvent(14));
                // The code is parsed as an int. A non-numeric code throws NumberFormatException. A
                // null response, or a code other than 200 or 0, leaves the label unchanged.
                if (response != null && (Integer.parseInt(response.getCode()) == 200 || Integer.parseInt(response.getCode()) == 0)) {
                    // On each successful reply the label follows isHaveNewAnswer, and limit is
                    // copied into WalletManager. Other readers of WalletManager.limit therefore
                    // see the value from the last successful reply.
                    if (response.isHaveNewAnswer()) {
                        head.setLabelShow(true);
                    } else {
                        head.setLabelShow(false);
                    }
                    WalletManager.getInstance().limit = response.getLimit();
                }
            }
        });
    }
}
