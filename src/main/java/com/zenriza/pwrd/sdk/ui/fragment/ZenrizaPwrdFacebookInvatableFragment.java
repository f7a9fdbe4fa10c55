package com.zenriza.pwrd.sdk.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.AccountManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.ui.adapter.FacebookMoreFriendsAdapter;
import com.zenriza.pwrd.sdk.ui.adapter.InvitableAdapter;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.FacebookBean;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The invite tab of the Facebook friends screen: the friends who can be invited, each with its own
 * invite button (InvitableAdapter), or after "more" the same friends with a tick each and one game
 * request for all ticked (FacebookMoreFriendsAdapter). An invited friend waits cooling_time for the
 * next invite; its invite time comes back from the server once per install (invited_friend_list).
 */
public class ZenrizaPwrdFacebookInvatableFragment extends Fragment
        implements InvitableAdapter.LoadingListener, FacebookMoreFriendsAdapter.LoadingListener {
    /** How long an invited friend, or a friend sent a gift, waits for the next one (ms). */
    public static long cooling_time = 24 * 60 * 60 * 1000L;
    /** Most friends ticked for one game request, and most cooling down at once. */
    public static int maxCount = 50;
    /** Friends asked of Facebook: one page this long. */
    private static final int LIMIT = 100;

    private InvitableAdapter invitableAdapter;
    private FacebookMoreFriendsAdapter moreAdapter;
    private ListView invitableList;
    private ListView moreList;
    private Button moreBtn;
    private Button invatableBtn;
    private TextView tip;
    private boolean more;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        View view = inflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(activity, "zenriza_pwrd_fragment_facebook_invatable"), container, false);
        tip = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(activity, "tip"));
        invitableList = (ListView) view.findViewById(ZenriZaPwrdResourceUtil.getId(activity, "invitable_list"));
        moreList = (ListView) view.findViewById(ZenriZaPwrdResourceUtil.getId(activity, "more_list"));
        moreBtn = (Button) view.findViewById(ZenriZaPwrdResourceUtil.getId(activity, "more_btn"));
        invatableBtn = (Button) view.findViewById(ZenriZaPwrdResourceUtil.getId(activity, "invatable_btn"));
        String message = ZenriZaPwrdResourceUtil.getString(activity, "facebook_invite_message");
        invitableAdapter = new InvitableAdapter(activity);
        invitableAdapter.message = message;
        invitableAdapter.setLoadingListener(this);
        invitableList.setAdapter(invitableAdapter);
        moreAdapter = new FacebookMoreFriendsAdapter(activity);
        moreAdapter.message = message;
        moreAdapter.setLoadingListener(this);
        moreList.setAdapter(moreAdapter);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore(!more);
            }
        });
        invatableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreAdapter.invatable();
            }
        });
        showMore(false);
        // Invite times the server kept (e.g. from before a reinstall) are taken in once.
        ZenriZaPwrdNetWorkRoute.getInstance().getInvited_friend_list(activity, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                invitableAdapter.notifyDataSetChanged();
                moreAdapter.notifyDataSetChanged();
            }
        });
        refresh();
        return view;
    }

    /** Reads the invitable friends again, with every tick cleared. */
    public void refresh() {
        showLoading();
        AccountManager.getInstance().getInvitableFriendsList(getActivity(), 1, LIMIT, new RITAIPWRDPlatform.FacebookFriendsListener() {
            @Override
            public void onSuccess(String json) {
                if (!isAdded()) {
                    return;
                }
                FacebookBean bean = AccountManager.getInstance().getFBFriendJsonFromString(json);
                List<FacebookBean.FacebookUserInfo> friends = bean == null || bean.getData() == null
                        ? new ArrayList<FacebookBean.FacebookUserInfo>() : bean.getData();
                moreAdapter.setCount(0);
                moreAdapter.refresh(friends);
                invitableAdapter.refresh(friends);
                tip.setText(friends.isEmpty() ? ZenriZaPwrdResourceUtil.getString(getActivity(), "facebook_no_invitable_friends") : "");
            }

            @Override
            public void onFail(String message) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                tip.setText(message);
            }
        });
    }

    /** The tick list with its invite button (true), or the list with a button per friend. */
    private void showMore(boolean show) {
        more = show;
        moreList.setVisibility(show ? View.VISIBLE : View.GONE);
        invatableBtn.setVisibility(show ? View.VISIBLE : View.GONE);
        invitableList.setVisibility(show ? View.GONE : View.VISIBLE);
        moreBtn.setText(ZenriZaPwrdResourceUtil.getString(getActivity(), show ? "facebook_invatable_single" : "facebook_invatable_more"));
    }

    @Override
    public void refreshComplete() {
        hideLoading();
    }

    @Override
    public void success(Response response) {
        showMore(false);
    }

    @Override
    public void showLoading() {
        if (getActivity() != null) {
            ((ZenrizaPwrdBaseActivity) getActivity()).showLoadingDialog();
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() != null) {
            ((ZenrizaPwrdBaseActivity) getActivity()).hideLoadingDialog();
        }
    }

    /** Whether maxCount friends are cooling down from an invite. */
    @Override
    public boolean isMaxNum() {
        int cooling = 0;
        for (int i = 0; i < invitableAdapter.getCount(); i++) {
            FacebookBean.FacebookUserInfo friend = (FacebookBean.FacebookUserInfo) invitableAdapter.getItem(i);
            if (ZenrizaPwrdSharePreferencUtil.getInvitableTime(getActivity(), friend.getName()) != 0) {
                cooling++;
            }
        }
        return cooling >= maxCount;
    }
}
