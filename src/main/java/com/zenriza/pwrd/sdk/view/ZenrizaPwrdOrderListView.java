/*
 * Shows a paged order list with two tabs, where the state field ("yes" or "no") picks whether the
 * request asks for the "done" or the "doing" order type. initView builds the endpoint URL and the
 * list, and initAction paints the tabs and requests the first page. After that, tab clicks
 * (changeUI), pull-to-refresh and load-more each reset or advance the shared skip offset and call
 * getOrderList. getOrderList posts the request and fills the adapter from the Gson-parsed Order.
 * The handler repaints the tab colors from state, and each request carries a value from the static
 * md5 helper in its encrypt field.
 */
package com.zenriza.pwrd.sdk.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.ui.adapter.OrderListAdapter;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.Order;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.xlistview.XListView;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单列表页面
 */
public class ZenrizaPwrdOrderListView extends ZenrizaPwrdBaseActivity implements XListView.IXListViewListener{
    private TextView yes, no;
    /**
     * Only "yes" and "no" are used; the handler, the request type and changeUI all read this
     * field.
     */
    private String state = "yes";// no
    private XListView listview;
    private OrderListAdapter adapter;
    private String url;
    private LinearLayout noDataView;
    /**
     * Row offset sent with each request: 0 for a first page, or the adapter's row count when
     * loading more.
     */
    private int skip;
    private TextView nodata;
    private SdkHeadTitleView head;

    public static String SHA1 = "";
    public static String MD5_KEY = "MD5_KEY_PLACEHOLDER";

    @Override
    protected void initData() {
        // Android requires requestWindowFeature before setContentView, which is called in
        // initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    protected void initView() {
        setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_order_list"));
        url = RITAIPWRDPlatform.getInstance().URL + "v3/order/getOrders";

        yes = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "yes"));
        no = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "no"));
        listview = (XListView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "list_view"));
        noDataView = (LinearLayout) findViewById(ZenriZaPwrdResourceUtil.getId(this, "no_data_layout"));
        head = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "head"));
        nodata = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "no_data"));

        head.setTitleText(ZenriZaPwrdResourceUtil.getString(this, "order_ing_title"));
        head.setLeftVisibility(View.VISIBLE);
        yes.setText(ZenriZaPwrdResourceUtil.getString(this, "order_success"));
        no.setText(ZenriZaPwrdResourceUtil.getString(this, "order_doing"));
        nodata.setText(ZenriZaPwrdResourceUtil.getString(this, "order_no_data"));
        // Load-more starts off and is switched on only when a response reports hasMore.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(this);
        adapter = new OrderListAdapter(this);
        listview.setAdapter(adapter);
    }

    @Override
    protected void initAction() {
        adapter.setOrderListener(new OrderListAdapter.OrderListLoadingInteerface() {
            @Override
            public void showLoading() {
                ZenrizaPwrdOrderListView.this.showLoadingDialog();
            }

            @Override
            public void hideLoading() {
                ZenrizaPwrdOrderListView.this.hideLoadingDialog();
            }

            @Override
            public void refresh() {

            }
        });
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeUI("yes");
            }

        });

        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeUI("no");
            }
        });
        // Paints the tabs for the initial "yes" state before the first request.
        handler.sendEmptyMessage(0);
        getOrderList("yes");
    }

    private void getOrderList(String type){
        showLoadingDialog();
        Map<String,String> params = new HashMap<String, String>();
        params.put("gameId",getString(ZenriZaPwrdResourceUtil.getStringId(this, "game_app_id")));
        params.put("roleId", ZenriZaPwrdUserInfo.userInfo.roleId);
        params.put("serverId", ZenriZaPwrdUserInfo.userInfo.serverId);
        params.put("playerId",ZenriZaPwrdUserInfo.userInfo.playid );
        params.put("limit", "5");
        // With limit 5, the first load sends skip 0; after five rows are shown, load-more sends
        // skip 5 for the next page.
        params.put("skip", skip+"");
        // The type sent comes from the state field: "yes" sends done, and any other value sends
        // doing.
        if (state.equals("yes")) {
            params.put("type", "done");
        } else {
            params.put("type", "doing");
        }
        params.put("encrypt",md5("-1android"));
        ZenriZaPwrdNetWorkRoute.getInstance().postHttpRequest(ZenrizaPwrdOrderListView.this, url, params, new ZenriZaPwrdCallBack.ZENRIZAPwrdWebRequestCallBack() {
            @Override
            public void result(String result) {
                hideLoadingDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                // A null result only stops the indicators above; the rows already shown stay in
                // place.
                if (result!=null){
                    LogUtil.debugLog("活动记录  请求结果=="+result);
                    bean=new Gson().fromJson(result,Order.class);
                    // Keeps pull-to-load in step with the server, so paging stops once hasMore is
                    // false.
                    if (bean.isHasMore()){
                        listview.setPullLoadEnable(true);
                    }else{
                        listview.setPullLoadEnable(false);
                    }
                    hideLoadingDialog();
                    // A null or empty list shows the no-data view in place of the list.
                    if (bean.getList()==null||bean.getList().size()==0) {
                        showNoDataView(true);
                    }else{
                        showNoDataView(false);
                        // A further page adds to the rows shown; the first replaces them.
                        if (skip > 0) {
                            adapter.addData(bean.getList());
                        } else {
                            adapter.refresh(bean.getList());
                        }
                    }
                }
            }

            @Override
            public void failByDialog(Response response) {
                hideLoadingDialog();
            }
        });
    }

    protected void changeUI(String newState) {
        state = newState;
        skip = 0;
        // Repaints the tabs before the request so the selection changes at once; skip is reset so
        // the new tab's first page replaces the old rows.
        handler.sendEmptyMessage(0);
        getOrderList(state);
    }

    /**
     * Holds the most recently parsed response.
     */
    Order bean;// 历史订单列表
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The tab matching state gets one color and the other tab the second; any other state
            // leaves both unchanged.
            if (state.equals("no")) {
                yes.setBackgroundColor(Color.parseColor("#ff8888"));
                no.setBackgroundColor(Color.parseColor("#ee243c"));
            } else if (state.equals("yes")) {
                yes.setBackgroundColor(Color.parseColor("#ee243c"));
                no.setBackgroundColor(Color.parseColor("#ff8888"));
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onStopToken in onStop, so the platform sees each time this screen becomes
        // visible and stops being visible.
        RITAIPWRDPlatform.getInstance().resumeToken(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        RITAIPWRDPlatform.getInstance().onStopToken(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.debugLog("<<<<<<小助手显示广播>>>>>>>");
    }

    private void showNoDataView(boolean isShow) {
        if (isShow) {
            noDataView.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }

    public static String md5(String md5string) {
        // The digest covers the input followed by two fixed strings, so both sides must append the
        // same suffix in the same order to get a matching value.
        String s=md5string + "APP_SECRET_PLACEHOLDER" + MD5_KEY;
        LogUtil.debugLog("mds=="+md5string);
        byte[] source = s.getBytes();
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f' };
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source);
            byte[] temp = md.digest();
            // MD5 gives 16 bytes, and each byte becomes two hex characters, so 32 characters in
            // all.
            char[] str = new char[32];
            for (int i = 0, k = 0; i < 16; i++) {
                byte byte0 = temp[i];
                // The byte is sign-extended to int before the shift, and the mask keeps only the
                // high nibble; for byte 0xA3 (-93), 0xFFFFFFA3 >>> 4 & 0xf gives 0xA, then the low
                // nibble gives 3, so the output is "a3".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            result = new String(str);
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    @Override
    public void onRefresh() {
        // Refresh always reloads the first page, which replaces the adapter's rows.
        skip = 0;
        getOrderList(state);
    }

    @Override
    public void onLoadMore() {
        // The next page starts after the rows shown.
        skip = adapter.getCount();
        getOrderList(state);
    }
}
