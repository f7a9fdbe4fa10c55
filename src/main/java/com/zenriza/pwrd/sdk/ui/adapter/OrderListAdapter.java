/*
 * Shows order rows, each with the amount, the last-update date formatted as yyyy/MM/dd through
 * WalletManager.getTime, and the status text. setData replaces the list reference, refresh
 * replaces the contents and notifies the listener, and addData appends a further page.
 */
package com.zenriza.pwrd.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：訂單列表适配器
 */
public class OrderListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so the list can render before data arrives. After setData it is the caller's
     * list, so refresh and addData modify that object.
     */
    private List<Order.OrderBean> list = new ArrayList<Order.OrderBean>();
    private LayoutInflater mInflater;
    private OrderListLoadingInteerface listener;//訂單列表监听

    public OrderListAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setData(List<Order.OrderBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Each bind rebinds through the holder so a recycled view never keeps the previous order's
        // text.
        Order.OrderBean model = this.list.get(position);
        ViewHolder viewHolder = null;
        if (view == null) {
            view = mInflater.inflate(
                    ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_order_item"), null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.update(model, position);
        return view;
    }

    public class ViewHolder {
        public TextView money, time, state;
        public Order.OrderBean data;

        public ViewHolder(View view) {
            money = (TextView) view.findViewById(
                    ZenriZaPwrdResourceUtil.getId(context, "money"));
            state = (TextView) view.findViewById(
                    ZenriZaPwrdResourceUtil.getId(context, "state"));
            time = (TextView) view.findViewById(
                    ZenriZaPwrdResourceUtil.getId(context, "time"));
        }

        /**
         * All three text fields are overwritten on every bind; the update time goes through
         * WalletManager for date formatting.
         */
        public void update(final Order.OrderBean model, final int position) {
            data = model;
            money.setText(data.getMoney());
            time.setText(WalletManager.getInstance().getTime(data.getUpdateTime(), "yyyy/MM/dd"));
            state.setText(data.getStatus());
        }
    }


    /**
     * Clears and refills in place, rebinds, then calls the listener's refresh so the host can
     * finish its pull-to-refresh state.
     */
    public void refresh(List<Order.OrderBean> mapList) {
        list.clear();
        list.addAll(mapList);
        notifyDataSetChanged();
        if (listener != null) {
            listener.refresh();
        }
    }

    /**
     * Appends for paging without signalling the listener.
     */
    public void addData(List<Order.OrderBean> mapList) {
        list.addAll(mapList);
        notifyDataSetChanged();
    }

    /**
     * 重新整理監聽
     */
    public interface OrderListLoadingInteerface {
        void refresh();

        void showLoading();

        void hideLoading();
    }

    public void setOrderListener(OrderListLoadingInteerface listener) {
        this.listener = listener;
    }

}
