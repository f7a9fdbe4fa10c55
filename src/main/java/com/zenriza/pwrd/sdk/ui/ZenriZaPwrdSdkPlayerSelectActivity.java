/*
 * Shows the players tied to the current login and lets the user either log in as one of them or
 * create a new one. The accountId and login type from ZenriZaPwrdUserInfo are sent to getUserInfo.
 * The reply fills a ListView adapter (refreshListData) or, in screen-change mode, a row of
 * ItemGameCareerView items or a grid adapter (refreshData). Tapping a player copies its identity
 * and third-party bindings into the shared ZenriZaPwrdUserInfo singleton and preferences, then
 * loginOrBind starts childLogin. The add entry creates a player through addPlayerNet and reloads.
 * A registered receiver closes the screen when a login broadcast of one of two types arrives.
 */
package com.zenriza.pwrd.sdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriza.pwrd.sdk.AccountManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.ui.adapter.ItemGameCareerAdapter;
import com.zenriza.pwrd.sdk.ui.adapter.PlayerGridAdapter;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.PhoneUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.BaseImageLoaderActivity;
import com.zenriza.pwrd.sdk.view.ItemGameCareerView;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;

import java.util.List;

/**
 * The loading dialog is shown by initView and by every tap; the network callbacks and the
 * broadcast receiver hide it.
 */
public class ZenriZaPwrdSdkPlayerSelectActivity extends BaseImageLoaderActivity {
    private SdkHeadTitleView headView;
    private ListView list_view;
    private PlayerGridAdapter adapter;
    /**
     * Registered in initData and unregistered in onDestroy only when non-null.
     */
    private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;
    /**
     * error and main are switched by changeStatus so that exactly one of them is visible once a
     * reply has been handled; loadData hides both while a request is pending.
     */
    private View error;
    private View main;
    /**
     * Only one of these two containers is used. Rows are added to player_layout only when
     * player_layout_p is null, and the grid adapter is used whenever player_layout_p exists.
     */
    private LinearLayout player_layout;
    private GridView player_layout_p;
    private TextView tip;
    private String accountId;
    /**
     * Set from the last reply whose code was 0 and null before that; addPlayer treats null as
     * nothing to pick and just hides the dialog.
     */
    private List<PlayerBean> playerList;
    private ItemGameCareerAdapter itemadapter;
    /**
     * The most recent getUserInfo reply, stored even when it is null or failed, so taps always use
     * the latest data.
     */
    private Response res;
    /**
     * Read once in initData and used by loadData to choose between the two loading paths;
     * addPlayerNet asks PhoneUtil again instead of reading this field.
     */
    private boolean isScreenChange;

    @Override
    protected void initData() {
        addBroadcastReceiver();
        isScreenChange = PhoneUtil.isScreenChange(ZenriZaPwrdSdkPlayerSelectActivity.this);
    }

    @Override
    protected void initView() {
        // The layout and every view are looked up by resource name through
        // ZenriZaPwrdResourceUtil, so these names must match the ids in the layout; findViewById
        // returns null for an id that is missing, which loadData and refreshData check for
        // list_view and the two player containers.
        setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_sdk_player_select"));
        headView = ((SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "view_head_select")));
        player_layout = ((LinearLayout) findViewById(ZenriZaPwrdResourceUtil.getId(this, "player_layout")));
        player_layout_p = ((GridView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "player_layout_p")));
        list_view = ((ListView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "list_view")));
        error = findViewById(ZenriZaPwrdResourceUtil.getId(this, "error_layout"));
        main = findViewById(ZenriZaPwrdResourceUtil.getId(this, "content_layout"));
        adapter = new PlayerGridAdapter(this);
        adapter.setIsAu();
        // Stays up until a getUserInfo callback calls hideLoadingDialog.
        showLoadingDialog();
        headView.setTitleText(ZenriZaPwrdResourceUtil.getString(this, "add_player_title"));
        headView.setRightVisibility(View.VISIBLE);
        tip = ((TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this,"tip")));
        itemadapter = new ItemGameCareerAdapter(this);
        tip.setText(ZenriZaPwrdResourceUtil.getString(this,"add_player_text"));
    }

    @Override
    protected void initAction() {
        // accountId ends up holding the third-party or au user id for the current login type, and
        // stays null for any other type. It is sent to getUserInfo and written to preferences in
        // loginOrBind.
        if (ZenriZaPwrdUserInfo.getIntantce().type != null) {
            if (ZenriZaPwrdUserInfo.getIntantce().type.equals("fb")) {
                accountId = ZenriZaPwrdUserInfo.getIntantce().fbId;
            }
            if (ZenriZaPwrdUserInfo.getIntantce().type.equals("google")) {
                accountId = ZenriZaPwrdUserInfo.getIntantce().googleId;
            }
            if (ZenriZaPwrdUserInfo.getIntantce().type.equals("au")) {
                accountId = ZenrizaPwrdSharePreferencUtil.getAuUserId(this);
            }
        }
        // The first load happens here, and tapping the error view retries the same loadData.
        loadData();
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * Hides both the error and content views so neither shows until the callback calls
     * changeStatus.
     */
    private void loadData() {
        error.setVisibility(View.GONE);
        main.setVisibility(View.GONE);

        if (isScreenChange){
            refreshData();
        }else {
            // A layout without list_view falls back to refreshData even when not in screen-change
            // mode.
            if (list_view != null) {
                list_view.setAdapter(adapter);
                // The listener is set again on every retry, replacing the earlier one.
                list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Each row's tag is a PlayerGridAdapter.ViewHolder carrying its
                        // PlayerBean. The add entry creates a player on the server, and both other
                        // types log in through addPlayer with the bean's position and the latest
                        // res.
                        PlayerGridAdapter.ViewHolder holder = (PlayerGridAdapter.ViewHolder) view.getTag();
                        PlayerBean data = holder.data;
                        showLoadingDialog();
                        if (data.getType() == PlayerGridAdapter.PLAYER_ADD) {
                            addPlayerNet();
                        } else if (data.getType() == PlayerGridAdapter.PLAYER_NONE) {
                            addPlayer(data.getPosition(), res);
                        } else {
                            addPlayer(data.getPosition(), res);
                        }
                    }
                });
                refreshListData();
            } else {
                refreshData();
            }
        }
    }

    /**
     * Fetches the player list for accountId and the current login type, then builds either
     * LinearLayout rows or a grid depending on which container the layout holds.
     */
    private void refreshData() {//获取账户数据
        ZenriZaPwrdNetWorkRoute.getInstance().getUserInfo(this, accountId, ZenriZaPwrdUserInfo.getIntantce().type, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
            @Override
            public void result(Response response) {
                hideLoadingDialog();
                // res is replaced even when response is null, so addPlayer always works against the
                // latest response and falls back to addPlayerNet when it is null.
                res = response;
                if (response!=null){
                    // The code string must parse as an integer; "0" means success and any other
                    // number shows the error view without a toast.
                    if (Integer.valueOf(response.getCode()) == 0) {
                        changeStatus(true );
                        playerList = response.getPlayer_list();
                        // Clears old rows before adding new ones, so a retry does not duplicate
                        // them; the grid instead gets a fresh list through its adapter.
                        if (player_layout != null && player_layout_p == null)
                            player_layout.removeAllViews();

                        // An item view is built and given its list index for every player, but it
                        // is attached only in LinearLayout mode; the grid uses itemadapter.
                        for (int i = 0; i < playerList.size(); i++) {
                            ItemGameCareerView item = new ItemGameCareerView(ZenriZaPwrdSdkPlayerSelectActivity.this);
                            item.setIsAu();
                            item.setData(playerList.get(i),i);
                            item.setOnClickItemListener(new ItemGameCareerView.ClickItemListener() {
                                @Override
                                public void onClickItem(int index) {
                                    LogUtil.debugLog(" 生涯点击事件 111");
                                    if (playerList!=null) {
                                        showLoadingDialog();
                                        // When AccountManager's level3Type is "fb", the tapped
                                        // player's binding is resolved inline here; for any other
                                        // value the work goes to addPlayer.
                                        if (AccountManager.getInstance().level3Type.equals("fb")) {
                                            LogUtil.debugLog("" + playerList.get(index).toString());
                                            ZenriZaPwrdUserInfo.getIntantce().username = "" + playerList.get(index).getUsername();
                                            // The type is taken from the player's own third_type
                                            // first; a matching thirds entry with a non-null type
                                            // overwrites it below.
                                            ZenriZaPwrdUserInfo.getIntantce().type = "" + playerList.get(index).getThird_type();
                                            ZenriZaPwrdUserInfo.getIntantce().playid = playerList.get(index).getPlayer_id();
                                            if (!TextUtils.isEmpty(playerList.get(index).getBind_id())) {
                                                ZenrizaPwrdSharePreferencUtil.setAuUserId(ZenriZaPwrdSdkPlayerSelectActivity.this, "" + playerList.get(index).getBind_id());
                                            }
                                            if (response.getThirds() != null && response.getThirds().size() > 0) {
                                                // The binding of the tapped player, found by its player id.
                                                int thirdIndex = -1;
                                                // The thirdIndex < 0 condition stops the loop at the
                                                // first match; -1 after the loop means no binding
                                                // belongs to this player, so only the player's own
                                                // fields are kept.
                                                for (int i = 0; i < response.getThirds().size() && thirdIndex < 0; i++) {
                                                    if (playerList.get(index).getPlayer_id().equals(response.getThirds().get(i).getPlayer_id())) {
                                                        thirdIndex = i;
                                                    }
                                                }
                                                if (thirdIndex >= 0 && response.getThirds().get(thirdIndex).getThird_type() != null) {
                                                    ZenriZaPwrdUserInfo.getIntantce().type = response.getThirds().get(thirdIndex).getThird_type();
                                                    ZenriZaPwrdUserInfo.getIntantce().avatar = response.getThirds().get(thirdIndex).getAvatar();
                                                    if (response.getThirds().get(thirdIndex).getThird_type().equals("fb")) {
                                                        ZenriZaPwrdUserInfo.getIntantce().fbId = response.getThirds().get(thirdIndex).getThird_id();
                                                        if (!TextUtils.isEmpty(response.getThirds().get(thirdIndex).getAvatar())) {
                                                            ZenriZaPwrdUserInfo.getIntantce().fbAvatar = response.getThirds().get(thirdIndex).getAvatar();
                                                        }
                                                        if (!TextUtils.isEmpty(response.getThirds().get(thirdIndex).getUsername())) {
                                                            ZenriZaPwrdUserInfo.getIntantce().fbName = response.getThirds().get(thirdIndex).getUsername();
                                                        }
                                                        // Saved even when the avatar was empty, in which
                                                        // case the previously held fbAvatar is saved again.
                                                        ZenrizaPwrdSharePreferencUtil.savaFbAvatar(ZenriZaPwrdSdkPlayerSelectActivity.this, ZenriZaPwrdUserInfo.getIntantce().fbAvatar);
                                                    }
                                                    if (response.getThirds().get(thirdIndex).getThird_type().equals("google")) {
                                                        ZenriZaPwrdUserInfo.getIntantce().googleId = response.getThirds().get(thirdIndex).getThird_id();
                                                        if (!TextUtils.isEmpty(response.getThirds().get(thirdIndex).getAvatar())) {
                                                            ZenriZaPwrdUserInfo.getIntantce().googleAvatar = response.getThirds().get(thirdIndex).getAvatar();
                                                            ZenrizaPwrdSharePreferencUtil.savaAvatar(ZenriZaPwrdSdkPlayerSelectActivity.this, ZenriZaPwrdUserInfo.getIntantce().googleAvatar);
                                                        }
                                                        if (!TextUtils.isEmpty(response.getThirds().get(thirdIndex).getUsername())) {
                                                            ZenriZaPwrdUserInfo.getIntantce().googleName = response.getThirds().get(thirdIndex).getUsername();
                                                        }
                                                    }

                                                }
                                                // The first thirds entry whose player_id equals the
                                                // selected player's id calls loginOrBind.
                                                for (int i = 0; i < response.getThirds().size(); i++) {

                                                    if (playerList.get(index).getPlayer_id().equals(response.getThirds().get(i).getPlayer_id())) {
                                                        loginOrBind("" + response.getThirds().get(i).getThird_id(), "" + response.getThirds().get(i).getThird_type(), "" + response.getThirds().get(i).getPlayer_id());
                                                        break;
                                                    }
                                                }

                                            }

                                        } else {
                                            // Not the listener's own addPlayer; the outer class is
                                            // named to reach the activity method with the stored
                                            // res.
                                            ZenriZaPwrdSdkPlayerSelectActivity.this.addPlayer(index,res);
                                        }
                                    }
                                }

                                @Override
                                public void addPlayer() {
                                    LogUtil.debugLog(" 生涯点击事件 222");
                                    showLoadingDialog();
                                    addPlayerNet();
                                }
                            });
                            // The cast works because addView into a LinearLayout gives the item
                            // LinearLayout.LayoutParams; leftMargin is in pixels, so each row gets
                            // a fixed 70 px gap whatever the screen density.
                            if (player_layout != null && player_layout_p == null) {
                                player_layout.addView(item);
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams ) item.getLayoutParams();
                                lp.leftMargin = 70;
                                item.setLayoutParams(lp);
                            }
                        }
                        // In grid mode every tap goes straight to addPlayer, whatever level3Type
                        // is.
                        if (player_layout_p != null){
                            itemadapter.refreshList(playerList);
                            itemadapter.setOnClickItemListener(new ItemGameCareerAdapter.ClickItemListener() {
                                @Override
                                public void onClickItem(int index) {
                                    LogUtil.debugLog("----index = "+index);
                                    if (playerList!=null)
                                    {
                                        showLoadingDialog();
                                        ZenriZaPwrdSdkPlayerSelectActivity.this.addPlayer(index,res);
                                    }
                                }

                                @Override
                                public void addPlayer() {
                                    LogUtil.debugLog("----index =  null");
                                    showLoadingDialog();
                                    addPlayerNet();
                                }
                            });
                            player_layout_p.setAdapter(itemadapter);
                        }

                    } else {
                        // A reply with a non-zero code only shows the error view, while a null
                        // reply below also shows the network toast.
                        changeStatus(false);

                    }
                }else {
                    changeStatus(false);
                    Toast.makeText(ZenriZaPwrdSdkPlayerSelectActivity.this, ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdSdkPlayerSelectActivity.this, "error_network"), Toast.LENGTH_SHORT).show();
                }
            }

            // changeStatus is posted through runOnUiThread, while hideLoadingDialog is called
            // directly.
            @Override
            public void failByDialog(Response response) {
                hideLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changeStatus(false);
                    }
                });
            }
        });
    }

    /**
     * Logs in as the player at index, reading the player from playerList and bindings from res;
     * index must be a valid position in playerList. The player's bind_id is saved as the au user
     * id before any check. If res has no players, a new player is created instead.
     */
    public void addPlayer(int index, Response res) {
        if (playerList == null){
            hideLoadingDialog();
        }else {
            showLoadingDialog();
            ZenrizaPwrdSharePreferencUtil.setAuUserId(ZenriZaPwrdSdkPlayerSelectActivity.this, "" + playerList.get(index).getBind_id());
            if (res!=null &&res.getPlayer_list()!=null && res.getPlayer_list().size()>0){
                // These are set before the bindings are examined, and a matching thirds entry
                // below overwrites username.
                ZenriZaPwrdUserInfo.getIntantce().username = "" + playerList.get(index).getUsername();
                ZenriZaPwrdUserInfo.getIntantce().playid = playerList.get(index).getPlayer_id();
                if (res.getThirds() != null && res.getThirds().size() > 0) {
                    // First pass: every "fb" and "google" entry is copied into the singleton
                    // whatever player it belongs to, so a later entry of the same type overwrites
                    // an earlier one.
                    for (int i = 0; i < res.getThirds().size(); i++) {
                        if (res.getThirds().get(i).getThird_type() != null) {
                            if (res.getThirds().get(i).getThird_type().equals("fb")) {
                                ZenriZaPwrdUserInfo.getIntantce().fbId = res.getThirds().get(i).getThird_id();
                                if (!TextUtils.isEmpty(res.getThirds().get(i).getAvatar())) {
                                    ZenriZaPwrdUserInfo.getIntantce().fbAvatar = res.getThirds().get(i).getAvatar();
                                    ZenrizaPwrdSharePreferencUtil.savaFbAvatar(this, ZenriZaPwrdUserInfo.getIntantce().fbAvatar);
                                }
                                if (!TextUtils.isEmpty(res.getThirds().get(i).getUsername())) {

                                    ZenriZaPwrdUserInfo.getIntantce().fbName = res.getThirds().get(i).getUsername();
                                }

                            }
                            if (res.getThirds().get(i).getThird_type().equals("google")) {
                                ZenriZaPwrdUserInfo.getIntantce().googleId = res.getThirds().get(i).getThird_id();
                                if (!TextUtils.isEmpty(res.getThirds().get(i).getAvatar())) {
                                    ZenriZaPwrdUserInfo.getIntantce().googleAvatar = res.getThirds().get(i).getAvatar();
                                    ZenrizaPwrdSharePreferencUtil.savaAvatar(this, ZenriZaPwrdUserInfo.getIntantce().googleAvatar);
                                }
                                if (!TextUtils.isEmpty(res.getThirds().get(i).getUsername())) {
                                    ZenriZaPwrdUserInfo.getIntantce().googleName = res.getThirds().get(i).getUsername();
                                }
                            }
                        }
                    }
                    // Second pass: finds the chosen player's binding. For example, with three
                    // entries and a match at i = 1, loginOrBind uses entry 1 and breaks; with no
                    // match, i = 2 reaches the size - 1 check and the player's own bind_id and
                    // bind_type are used with type "au".
                    for (int i = 0; i < res.getThirds().size(); i++) {
                        if (playerList.get(index).getPlayer_id().equals(res.getThirds().get(i).getPlayer_id())) {

                            ZenriZaPwrdUserInfo.getIntantce().avatar = res.getThirds().get(i).getAvatar();
                            ZenriZaPwrdUserInfo.getIntantce().username = res.getThirds().get(i).getUsername();
                            ZenriZaPwrdUserInfo.getIntantce().type = res.getThirds().get(i).getThird_type();
                            loginOrBind("" + res.getThirds().get(i).getThird_id(), "" + res.getThirds().get(i).getThird_type(), "" + res.getThirds().get(i).getPlayer_id());
                            break;
                        }
                        // No third-party binding matched this player: log in with the player's own binding
                        if (i == res.getThirds().size() - 1) {
                            ZenriZaPwrdUserInfo.getIntantce().type = "au";
                            ZenriZaPwrdUserInfo.getIntantce().username = playerList.get(index).getUsername();
                            if (playerList.get(index).getAvatar() != null) {
                                ZenriZaPwrdUserInfo.getIntantce().avatar = playerList.get(index).getAvatar();
                            }
                            loginOrBind("" + playerList.get(index).getBind_id(), "" + playerList.get(index).getBind_type(), "" + playerList.get(index).getPlayer_id());
                            break;
                        }

                    }
                } else {

                    // With no thirds at all, login uses the player at the same index in res's own
                    // player list.
                    loginOrBind("" + res.getPlayer_list().get(index).getBind_id(), "" + res.getPlayer_list().get(index).getBind_type(), "" + res.getPlayer_list().get(index).getPlayer_id());

                }
            }else {
                addPlayerNet();
            }
        }
    }

    /**
     * Sends the same request as refreshData, but only hands the player list to the ListView
     * adapter.
     */
    private void refreshListData() {//获取账户数据
        ZenriZaPwrdNetWorkRoute.getInstance().getUserInfo(this, accountId, ZenriZaPwrdUserInfo.getIntantce().type, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
            @Override
            public void result(Response response) {
                hideLoadingDialog();
                res = response;
                if (response!=null){
                    if (Integer.valueOf(response.getCode()) == 0) {
                        changeStatus(true );
                        playerList = response.getPlayer_list();
                        adapter.refreshList(playerList);
                    } else {
                        changeStatus(false);

                    }
                }else {
                    changeStatus(false);
                    Toast.makeText(ZenriZaPwrdSdkPlayerSelectActivity.this, ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdSdkPlayerSelectActivity.this, "error_network"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failByDialog(Response response) {
                hideLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changeStatus(false);
                    }
                });
            }
        });
    }


    private void addPlayerNet() {
        // Creates a player for the auUserId and mobile held in the singleton.
        AccountManager.getInstance().addPlayer(this, ZenriZaPwrdUserInfo.getIntantce().auUserId, ZenriZaPwrdUserInfo.getIntantce().mobile, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
            @Override
            public void result(Response response) {
                hideLoadingDialog();
                // Only code 0 reloads the list, choosing the path by asking PhoneUtil again. A
                // failure or null reply just hides the dialog and leaves the current view and list
                // as they are.
                if (response != null && Integer.parseInt(response.getCode()) == 0) {
                    if (PhoneUtil.isScreenChange(ZenriZaPwrdSdkPlayerSelectActivity.this)){
                        refreshData();
                    }else {
                        refreshListData();
                    }
                }
            }

            @Override
            public void failByDialog(Response response) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Saves accountId under both the "au" and "facebook" keys before starting childLogin with the
     * chosen id, type and player id.
     */
    private void loginOrBind(String login_id, String login_type, String player_id) {
        // MODE_MULTI_PROCESS is used above API 8 so another process reading the same file reloads
        // it; older versions use MODE_PRIVATE.
        SharedPreferences sp = getSharedPreferences("ZenriZaPwrdSdk", Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // When accountId is null, putString(null) works like remove, so both keys are cleared.
        editor.putString("au", accountId);
        editor.putString("facebook", accountId);
        // commit writes synchronously, so the keys are stored before childLogin runs.
        editor.commit();
        LogUtil.debugLog("---------");
        // Nothing here hides the loading dialog; the receiver's onReceive hides it when a login
        // broadcast arrives.
        ZenriZaPwrdNetWorkRoute.getInstance().childLogin(this, login_id, login_type, player_id);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against unregistering when initData never registered the receiver, which would
        // throw IllegalArgumentException.
        if (zenriZaBroadcastReceiver != null) {
            unregisterReceiver(zenriZaBroadcastReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onStopToken in onStop, so the platform's token handling follows this
        // screen's visibility.
        RITAIPWRDPlatform.getInstance().resumeToken(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        RITAIPWRDPlatform.getInstance().onStopToken(this);
    }

    private void addBroadcastReceiver() {
        zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
        // The filter matches only the action named by the platform's LOGN_BROAD_RECEIVER_NAME.
        registerReceiver(zenriZaBroadcastReceiver, new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));
    }

    private class ZenriZaBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0. Every broadcast hides the loading dialog, but only the
            // two values below close the screen.
            int type = intent.getIntExtra("type", 0);
            hideLoadingDialog();
            // Close this screen for either of these login broadcast types
            if (type == 10020) {
                finish();
            } else if (type == 10005) {
                finish();
            }
        }
    }


    /**
     * true shows the content view and hides the error view, and false does the reverse; a tap on
     * the error view retries through loadData.
     */
    private void changeStatus(boolean show) {
        if (show) {
            error.setVisibility(View.GONE);
            main.setVisibility(View.VISIBLE);
        } else {
            error.setVisibility(View.VISIBLE);
            main.setVisibility(View.GONE);
        }
    }

}
