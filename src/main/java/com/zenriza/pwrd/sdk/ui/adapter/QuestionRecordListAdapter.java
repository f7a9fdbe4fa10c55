/*
 * Shows a user's submitted support questions as rows of QA.Problem, each with question text, last
 * reply and creation time. Data arrives through setData (reference replaced), refresh (clear, then
 * copy in) or addData (append), and each calls notifyDataSetChanged. Cells are recycled through a
 * ViewHolder whose constructor fills the three fixed caption labels once, so update only writes
 * the per-row values. A loading-callback interface can be stored through setOrderListener.
 */
package com.zenriza.pwrd.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.QA;

import java.util.ArrayList;
import java.util.List;

public class QuestionRecordListAdapter extends BaseAdapter
{
    /**
     * The same mutable reference that refresh and addData modify in place.
     */
    public List<QA.Problem> list = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    private OrderListLoadingInteerface listener;

    public QuestionRecordListAdapter(Context context)
    {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<QA.Problem> list)
    {
        this.list = list;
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
        QA.Problem model = list.get(i);
        if (view == null)
        {
            view = mInflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_sote_question_record_lv_item"), null);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
        }
        // The holder comes from the tag on both the fresh and the recycled path.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.update(model);
        return view;
    }

    public void refresh(List<QA.Problem> mapList)
    {
        // The held list is cleared before copying. If mapList is that very same list, it is
        // already empty when addAll runs, so the adapter ends up with no rows.
        list.clear();
        list.addAll(mapList);
        notifyDataSetChanged();
    }

    public void addData(List<QA.Problem> mapList)
    {
        list.addAll(mapList);
        notifyDataSetChanged();
    }

    public class ViewHolder
    {
        public TextView text1;
        public TextView text2;
        public TextView text3;
        public TextView question_desc;
        public ImageView imgDetail;
        public TextView submit_time;
        public TextView cs_answers_desc;

        public ViewHolder(View view)
        {
            question_desc = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "question_desc"));
            cs_answers_desc = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "cs_answers_desc"));
            submit_time = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "submit_time"));
            imgDetail = (ImageView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "imgDetail"));
            text1 = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "text1"));
            text2 = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "text2"));
            text3 = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "text3"));
            // Caption texts are set only when the cell is created, because they are the same for
            // every row.
            text1.setText(ZenriZaPwrdResourceUtil.getString(context, "wallet_customquestioncell_myquestion"));
            text2.setText(ZenriZaPwrdResourceUtil.getString(context, "wallet_customquestioncell_customfeed"));
            text3.setText(ZenriZaPwrdResourceUtil.getString(context, "wallet_customquestioncell_date"));
        }

        public void update(QA.Problem model)
        {
            question_desc.setText(model.getProblem());
            cs_answers_desc.setText(model.getLastAnswer());
            // The creation time is formatted by WalletManager.getTime with the pattern
            // year/month/day/hour:minute.
            submit_time.setText(WalletManager.getInstance().getTime(model.getCreateTime(), "yyyy/MM/dd/HH:mm"));
        }
    }

    public void setOrderListener(OrderListLoadingInteerface listener)
    {
        this.listener = listener;
    }

    /**
     * Callbacks for showing and hiding a loading indicator and for requesting a reload; held by
     * the adapter once passed to setOrderListener.
     */
    public interface OrderListLoadingInteerface
    {
        void showLoading();

        void hideLoading();

        void refresh();
    }
}
