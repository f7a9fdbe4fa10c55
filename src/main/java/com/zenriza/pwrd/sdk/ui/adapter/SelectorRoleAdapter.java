/*
 * Fills a grid with a friend's game roles, one cell per role showing the server and role id. The
 * adapter keeps its own copy of the roles, which refresh replaces. Each cell's click reports its
 * role to the listener set by the screen.
 */
package com.zenriza.pwrd.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of a friend's game roles, one cell each with its server and role. Tapping a cell reports
 * that role to the LoadingListener.
 */
public class SelectorRoleAdapter extends BaseAdapter {
    /**
     * This list is owned by the adapter: refresh copies roles into it, so later changes to the
     * caller's list don't change the grid until the next refresh.
     */
    private final List<PlayerBean.RoleModel.RoleInfoBean> list = new ArrayList<>();
    private final Context context;
    private final LayoutInflater mInflater;
    private LoadingListener listener;

    public SelectorRoleAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    /** Shows these roles instead of the ones shown; a null list shows none. */
    public void refresh(List<PlayerBean.RoleModel.RoleInfoBean> roles) {
        list.clear();
        if (roles != null) {
            list.addAll(roles);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; the roles have no stable id here.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A new cell is inflated only when there is no view to reuse; recycled cells are
            // filled again below.
            view = mInflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_item_selector_role"), parent, false);
        }
        final PlayerBean.RoleModel.RoleInfoBean role = list.get(position);
        ((TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "server"))).setText(
                ZenriZaPwrdResourceUtil.getString(context, "friend_role_server").replace("%", "" + role.getServerid()));
        ((TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "role"))).setText(role.getRoleid());
        // The listener is set again each time a cell is bound, so a recycled cell reports the role
        // it now shows, not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setLoadingListener is called.
                if (listener != null) {
                    listener.onClickItem(role);
                }
            }
        });
        return view;
    }

    public interface LoadingListener {
        void onClickItem(PlayerBean.RoleModel.RoleInfoBean model);
    }
}
