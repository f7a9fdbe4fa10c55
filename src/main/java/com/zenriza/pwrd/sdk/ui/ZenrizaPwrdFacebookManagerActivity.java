/*
 * Shows two tabs for the player's Facebook friends. One tab is the invite list, a fragment added
 * on first use. The other is the send-gift list: ids of friends fetched from Facebook are joined
 * with commas and sent to the SDK server, and its users fill the adapter. showTab is the single
 * place where the tab changes. It runs from initAction with the "type" extra, from tab taps, and
 * from onNewIntent. friendsLoaded makes the friend list load once, and after that it reloads only
 * when a FacebookSendGiftEvent arrives. FacebookFindPlayerEvent closes the screen.
 */
package com.zenriza.pwrd.sdk.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.AccountManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.ui.adapter.FacebookSendGiftAdapter;
import com.zenriza.pwrd.sdk.ui.event.FacebookFindPlayerEvent;
import com.zenriza.pwrd.sdk.ui.event.FacebookSendGiftEvent;
import com.zenriza.pwrd.sdk.ui.fragment.ZenrizaPwrdFacebookInvatableFragment;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.FacebookBean;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdBaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook friends: the invite tab (extra "type" 0, ZenrizaPwrdFacebookInvatableFragment) and the
 * send-gift tab (1), which lists the Facebook friends who play the game as the SDK server knows them
 * (getFBUsers), each with a button to visit the friend's role and one to send a gift. The lists
 * reload on FacebookSendGiftEvent; FacebookFindPlayerEvent closes the screen for the game.
 */
public class ZenrizaPwrdFacebookManagerActivity extends ZenrizaPwrdBaseActivity {
    /** Friends asked of Facebook: one page this long. */
    private static final int LIMIT = 100;

    /**
     * Always 0 (invite) or 1 (send gift) once showTab has run.
     */
    private int type;
    private TextView tabInvite;
    private TextView tabSendGift;
    private View inviteContent;
    private View sendLayout;
    private TextView sendTip;
    private FacebookSendGiftAdapter sendGiftAdapter;
    /**
     * Null until the invite tab is first shown, then kept for the life of the activity, so the
     * fragment is added only once.
     */
    private ZenrizaPwrdFacebookInvatableFragment invatableFragment;
    /**
     * Set as soon as a load starts, not when it succeeds. A failed load is therefore not repeated
     * by switching tabs again, and only onSendGift reloads it.
     */
    private boolean friendsLoaded;

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initView() {
        setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_facebook_manager"));
        tabInvite = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "tab_invite"));
        tabSendGift = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "tab_send_gift"));
        inviteContent = findViewById(ZenriZaPwrdResourceUtil.getId(this, "invite_content"));
        sendLayout = findViewById(ZenriZaPwrdResourceUtil.getId(this, "send_layout"));
        sendTip = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "send_tip"));
        sendGiftAdapter = new FacebookSendGiftAdapter(this);
        // Send buttons are shown on each row. The adapter gets Facebook access and this activity's
        // loading dialog, because the gift and visit actions run inside the adapter.
        sendGiftAdapter.setShowSend(true);
        sendGiftAdapter.setFacebookUtil(AccountManager.getInstance().facebookUtil);
        sendGiftAdapter.setLoadingListener(new FacebookSendGiftAdapter.LoadingListener() {
            @Override
            public void showLoadingDialog() {
                ZenrizaPwrdFacebookManagerActivity.this.showLoadingDialog();
            }

            @Override
            public void hideLoadingDialog() {
                ZenrizaPwrdFacebookManagerActivity.this.hideLoadingDialog();
            }
        });
        ((ListView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "send_list"))).setAdapter(sendGiftAdapter);
    }

    @Override
    protected void initAction() {
        findViewById(ZenriZaPwrdResourceUtil.getId(this, "img_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(0);
            }
        });
        tabSendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(1);
            }
        });
        // Opens the tab the caller asked for, and only now loads that tab's content.
        showTab(type);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A new intent without a "type" extra keeps the tab already shown.
        showTab(intent.getIntExtra("type", type));
    }

    private void showTab(int tab) {
        // Any value other than 1 means the invite tab; for example, a "type" of 2 opens invite.
        type = tab == 1 ? 1 : 0;
        tabInvite.setSelected(type == 0);
        tabSendGift.setSelected(type == 1);
        inviteContent.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        sendLayout.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        if (type == 0 && invatableFragment == null) {
            invatableFragment = new ZenrizaPwrdFacebookInvatableFragment();
            // Added into the invite container by its view id. The invatableFragment check above
            // stops a second copy from being added when the user comes back to this tab.
            getFragmentManager().beginTransaction().add(inviteContent.getId(), invatableFragment).commit();
        }
        // The friend list is fetched the first time the send-gift tab opens; later visits reuse
        // what the adapter already shows.
        if (type == 1 && !friendsLoaded) {
            loadFriends();
        }
    }

    /** The Facebook friends who play, then what the server knows of them and their gift cool-downs. */
    private void loadFriends() {
        friendsLoaded = true;
        showLoadingDialog();
        AccountManager.getInstance().getfriendsList(this, 1, LIMIT, new RITAIPWRDPlatform.FacebookFriendsListener() {
            @Override
            public void onSuccess(String json) {
                FacebookBean bean = AccountManager.getInstance().getFBFriendJsonFromString(json);
                StringBuilder fbids = new StringBuilder();
                if (bean != null && bean.getData() != null) {
                    for (FacebookBean.FacebookUserInfo friend : bean.getData()) {
                        // Ids are joined with commas and no leading comma; friends with ids 11 and
                        // 22 give "11,22".
                        fbids.append(fbids.length() == 0 ? "" : ",").append(friend.getId());
                    }
                }
                // With no Facebook friends the server is not asked at all, and the list shows the
                // empty tip.
                if (fbids.length() == 0) {
                    hideLoadingDialog();
                    showFriends(null);
                    return;
                }
                ZenriZaPwrdNetWorkRoute.getInstance().getFBUsers(ZenrizaPwrdFacebookManagerActivity.this, fbids.toString(),
                        new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack() {
                            @Override
                            public void result(Response response) {
                                hideLoadingDialog();
                                // Any code other than "0" hides the dialog but leaves the list as
                                // it was.
                                if (response != null && "0".equals(response.getCode())) {
                                    showFriends(response.getUsers());
                                }
                            }

                            @Override
                            public void failByDialog(Response response) {
                                hideLoadingDialog();
                            }
                        });
            }

            @Override
            public void onFail(String message) {
                hideLoadingDialog();
                // Facebook's failure message takes the place of the list's tip text.
                sendTip.setText(message);
            }
        });
    }

    private void showFriends(List<FacebookBean.FacebookUserInfo> friends) {
        // A null list is shown as empty, so the adapter never gets null.
        sendGiftAdapter.refresh(friends == null ? new ArrayList<FacebookBean.FacebookUserInfo>() : friends);
        // The tip is shown only when no friends are listed, and is cleared otherwise.
        sendTip.setText(sendGiftAdapter.getCount() == 0 ? ZenriZaPwrdResourceUtil.getString(this, "facebook_no_game_friends") : "");
    }

    /** An invite or a gift went out: the lists show the new cool-downs. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGift(FacebookSendGiftEvent event) {
        // The fragment is refreshed only once its view exists; before the invite tab is first
        // shown there is nothing to refresh.
        if (invatableFragment != null && invatableFragment.getView() != null) {
            invatableFragment.refresh();
        }
        // The friend list is reloaded only if it was loaded before, so an event can't start a load
        // for a tab that was never opened.
        if (friendsLoaded) {
            loadFriends();
        }
    }

    /** The game was told which role to visit: it shows it once this screen is gone. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFindPlayer(FacebookFindPlayerEvent event) {
        finish();
    }
}
