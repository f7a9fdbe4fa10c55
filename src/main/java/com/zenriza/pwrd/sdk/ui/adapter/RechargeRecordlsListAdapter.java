/*
 * Lists recharge records, each row showing a currency label, amount, status message and creation
 * time. The list comes from the constructor or from refresh, which both keep the given reference,
 * and add appends to it before redrawing. getView recycles cells through a ViewHolder stored in
 * the view's tag.
 */
package com.zenriza.pwrd.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.QA;

import java.util.List;

public class RechargeRecordlsListAdapter extends BaseAdapter
{
    /**
     * Has no default value, so the constructor or refresh must supply a non-null list before the
     * list is drawn, or getCount throws.
     */
    public List<QA.RechargeRecord> list;
    private LayoutInflater mInflater;
    private Context context;

    public RechargeRecordlsListAdapter(Context context, List<QA.RechargeRecord> list)
    {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    public void refresh(List<QA.RechargeRecord> list)
    {
        this.list = list;
        notifyDataSetChanged();
    }

    public void add(List<QA.RechargeRecord> list)
    {
        // Any exception from addAll is swallowed, such as a null argument or a list that rejects
        // additions. notifyDataSetChanged still runs afterward.
        try
        {
            this.list.addAll(list);
        }
        catch (Exception e)
        {

        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int i)
    {
        return list.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        if (view == null)
        {
            view = mInflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_sote_recharge_record_lv_item"), null);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        QA.RechargeRecord record = list.get(i);
        holder.update(record);
        return view;
    }


    public class ViewHolder
    {
        public TextView tag;
        public TextView recharge_twb;
        public TextView recharge_state;
        public TextView time;

        public ViewHolder(View view)
        {
            tag = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "tag"));
            recharge_twb = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "recharge_twb"));
            recharge_state = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "recharge_state"));
            time = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "time"));
            // The label starts out as the currency caption string; update then keeps only its
            // first two characters.
            tag.setText(ZenriZaPwrdResourceUtil.getString(context, "wallet_cash_curreny"));
        }

        public void update(QA.RechargeRecord model)
        {
            // Only the first two characters of the current label are kept before the currency is
            // appended, so reused cells don't pile up currencies. With a caption "AB…" and
            // currency X, the first bind gives "ABX"; a recycled cell later bound to currency Y
            // gives "ABY". The caption must be at least two characters long, or substring throws.
            tag.setText(tag.getText().toString().substring(0, 2) + model.getCurrenty());
            recharge_twb.setText(model.getMoney());
            recharge_state.setText(model.getMessage());
            time.setText(model.getCreateTime());
        }

    }
}
