/*
 * Lists the wallet's recharge orders one page at a time in a pull-to-refresh XListView and opens
 * an order's details on tap. num is the zero-based page, and each request asks for limit orders
 * starting at num * limit. Page 0 replaces the adapter's rows, while later pages are appended to
 * them. A successful page turns load-more on only when it came back full. onRefresh and onLoadMore
 * set num before calling getOrderList, and a failed later page rolls num back.
 */
package com.zenriza.pwrd.sdk.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.ui.adapter.RechargeRecordlsListAdapter;
import com.zenriza.pwrd.sdk.ui.event.MessageReceiverEvent;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.QA;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;
import com.zenriza.pwrd.sdk.xlistview.XListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 储值记录: the wallet's orders, WalletManager.limit at a time (num is the page); a row opens its
 * details (page 11).
 */
public class ZenriZaPwrdStoredRecordView extends RelativeLayout implements XListView.IXListViewListener {
    public Activity context;
    /**
     * Zero-based page index; getOrderList reads it, and onRefresh, onLoadMore and both failure
     * paths change it.
     */
    public int num = 0;
    XListView lv;
    View noRecord;
    RechargeRecordlsListAdapter adapter;

    public ZenriZaPwrdStoredRecordView(Context context) {
        super(context);
        this.context = (Activity) context;
        initView();
    }

    public ZenriZaPwrdStoredRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity) context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_store_store_record"), this, true);
        SdkHeadTitleView head = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "view_head_manager"));
        head.setLeftVisibility(View.VISIBLE);
        head.setTitleText(ZenriZaPwrdResourceUtil.getString(context, "wallet_master_view_record_text"));
        noRecord = findViewById(ZenriZaPwrdResourceUtil.getId(context, "no_record"));
        lv = (XListView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "lv"));
        // The adapter starts empty, and the first successful page fills it.
        adapter = new RechargeRecordlsListAdapter(context, new ArrayList<QA.RechargeRecord>());
        lv.setAdapter(adapter);
        lv.setPullRefreshEnable(true);
        // Load-more stays off until a page comes back full.
        lv.setPullLoadEnable(false);
        lv.setXListViewListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's header row shifts the positions; the adapter's item is the record.
                Object record = parent.getItemAtPosition(position);
                // Header and footer rows give no RechargeRecord, so this check makes a tap on them
                // do nothing.
                if (record instanceof QA.RechargeRecord) {
                    Intent intent = new Intent(context, ZenriZaPwrdBigRActivity.class);
                    intent.setType("zenriza_pwrd_sdk_store_recharge_detail");
                    intent.putExtra("orderid", ((QA.RechargeRecord) record).getOrderId());
                    context.startActivity(intent);
                }
            }
        });
    }

    public void getOrderList() {
        // Read once and captured, so the offset and the full-page check below use the same limit.
        final int limit = WalletManager.getInstance().limit;
        // The offset is num * limit: with limit 10, page 0 asks for rows 0 to 9 and page 1 for
        // rows 10 to 19.
        WalletManager.getInstance().getAllRechargeList(context, num * limit, limit, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
            @Override
            public void result(Response response) {
                // Success for this endpoint is code 0.
                if (response != null && Integer.parseInt(response.getCode()) == 0 && response.getOrders() != null) {
                    // Page 0 replaces the rows, so a refresh drops every earlier page.
                    if (num == 0) {
                        adapter.refresh(response.getOrders());
                    } else {
                        adapter.add(response.getOrders());
                    }
                    // A full page may have more behind it.
                    lv.setPullLoadEnable(response.getOrders().size() == limit);
                    // The empty notice shows only when the adapter holds no rows at all after this
                    // page.
                    noRecord.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                } else if (num > 0) {
                    // A failed page is asked for again at the next load-more.
                    num--;
                }
                // Both are stopped whichever gesture started the request, which ends a pull or a
                // load-more alike.
                lv.stopRefresh();
                lv.stopLoadMore();
                EventBus.getDefault().post(new MessageReceiverEvent(14));
            }

            @Override
            public void failByDialog(Response response) {
                // This runs on the request's thread; the list is touched on the main thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same rollback as in result, so the next load-more asks for the
                        // failed page again.
                        if (num > 0) {
                            num--;
                        }
                        lv.stopRefresh();
                        lv.stopLoadMore();
                    }
                });
                EventBus.getDefault().post(new MessageReceiverEvent(14));
            }
        });
    }

    @Override
    public void onRefresh() {
        // Back to the first page, whose result replaces the whole list.
        num = 0;
        getOrderList();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; getOrderList undoes this if the page fails.
        num++;
        getOrderList();
    }
}
