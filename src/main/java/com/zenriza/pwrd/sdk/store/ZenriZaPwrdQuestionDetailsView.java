/*
 * Shows one customer-service question thread in a list and lets the player reply to it. The host
 * sets defaultTime and then calls update with the question id, which fills the date line and
 * fetches the thread. resume fetches it again after the player comes back from the reply page.
 * Each fetch posts MessageReceiverEvent 15 first and 14 on every outcome, so the two always come
 * as a pair. The header's reply button opens ZenriZaPwrdBigRActivity with the submit-question page
 * type and the stored id.
 */
package com.zenriza.pwrd.sdk.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.ui.adapter.QuestionDetailAdapter;
import com.zenriza.pwrd.sdk.ui.event.MessageReceiverEvent;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 问题详情: a question's thread (the question, the service's answers, the player's replies); the
 * header's button replies (page 13 with the question's id).
 */
public class ZenriZaPwrdQuestionDetailsView extends RelativeLayout {
    /**
     * Cast in both constructors, so this view must be built with an Activity context; it is also
     * what starts the reply page.
     */
    public Activity context;
    /** When the question was asked (epoch ms). */
    public long defaultTime;
    /**
     * Set by update and null until then; resume checks this before it reloads.
     */
    String id;
    TextView time;
    QuestionDetailAdapter adapter;

    public ZenriZaPwrdQuestionDetailsView(Context context) {
        super(context);
        this.context = (Activity) context;
        initView();
    }

    public ZenriZaPwrdQuestionDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity) context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_store_question_detail"), this, true);
        SdkHeadTitleView head = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "view_head_manager"));
        head.setLeftVisibility(View.VISIBLE);
        head.setActivityRecordVisibility(View.VISIBLE);
        head.setTitleText(ZenriZaPwrdResourceUtil.getString(context, "wallet_customquestiondetail_pagetitle"));
        head.setRecordText(ZenriZaPwrdResourceUtil.getString(context, "wallet_customquestiondetail_reply"));
        // The listener reads id when it is tapped, not when it is registered, so it carries
        // whatever update last stored.
        head.setClickActivityRecordListener(new SdkHeadTitleView.ClickActivityRecordListener() {
            @Override
            public void clickActivityRecord() {
                Intent intent = new Intent(context, ZenriZaPwrdBigRActivity.class);
                // The type string picks which page ZenriZaPwrdBigRActivity shows.
                intent.setType("zenriza_pwrd_sdk_store_submit_question");
                intent.putExtra("id", id);
                context.startActivity(intent);
            }
        });
        time = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "time"));
        adapter = new QuestionDetailAdapter(context);
        ((ListView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "lv"))).setAdapter(adapter);
    }

    public void update(String id) {
        this.id = id;
        // The line is built from whatever defaultTime holds at this moment, so the host must
        // assign it before calling update.
        time.setText(WalletManager.getInstance().getTime(defaultTime, "yyyy/MM/dd/HH:mm"));
        load();
    }

    /** Back from a reply (WalletManager.haveAnsewr): the thread again, with it. */
    public void resume() {
        // Clears the shared flag whether or not a thread has been loaded yet.
        WalletManager.getInstance().haveAnsewr = false;
        if (id != null) {
            load();
        }
    }

    private void load() {
        EventBus.getDefault().post(new MessageReceiverEvent(15));
        Map<String, String> map = new HashMap<>();
        // The server takes the question id under the key playerProblemId.
        map.put("playerProblemId", "" + id);
        WalletManager.getInstance().questionDetail(context, map, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
            @Override
            public void result(Response response) {
                // Both 200 and 0 count as success here; on any other code, or when the list is
                // missing, the adapter keeps its earlier rows.
                if (response != null && (Integer.parseInt(response.getCode()) == 200 || Integer.parseInt(response.getCode()) == 0) && response.getQaList() != null) {
                    adapter.refresh(response.getQaList());
                }
                // Posted on success and on a refused code alike, so it always answers the 15
                // posted before the request.
                EventBus.getDefault().post(new MessageReceiverEvent(14));
            }

            @Override
            public void failByDialog(Response response) {
                EventBus.getDefault().post(new MessageReceiverEvent(14));
            }
        });
    }
}
