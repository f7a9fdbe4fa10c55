/*
 * Lists the messages of one support-question thread as QA items, each shown as a header label
 * above its text in a recycled cell. setData replaces the list reference, refresh clears and
 * refills the held list, and addData appends to it; each then calls notifyDataSetChanged.
 * ViewHolder.update picks the header from the item's type and position. The first player message,
 * later player follow-ups and customer-service replies each take a different string resource.
 */
package com.zenriza.pwrd.sdk.ui.adapter;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.QA;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetailAdapter extends BaseAdapter
{
    /**
     * Public and mutable. refresh and addData change whatever list this field currently points at,
     * including one handed over through setData.
     */
    public List<QA> list = new ArrayList<>();
    private LayoutInflater mInflater;

    private Context context;

    public QuestionDetailAdapter(Context context)
    {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<QA> list)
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
        QA model = list.get(i);
        if (view == null)
        {
            view = mInflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_sote_question_detail_lv_item"), null);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
        }
        // Read back from the tag on both paths, so freshly inflated and recycled cells go through
        // the same update call.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.update(model, i);
        return view;
    }

    public void refresh(List<QA> mapList)
    {
        list.clear();
        list.addAll(mapList);
        notifyDataSetChanged();
    }

    public void addData(List<QA> mapList)
    {
        list.addAll(mapList);
        notifyDataSetChanged();
    }

    public class ViewHolder
    {
        public TextView type;
        public TextView content;

        public ViewHolder(View view)
        {
            type = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "type"));
            content = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "content"));
            // Scrolling movement lets long text scroll inside the TextViews instead of being cut
            // off.
            type.setMovementMethod(ScrollingMovementMethod.getInstance());
            content.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        /**
         * num is the list index, and only index 0 counts as the opening question, so a player item
         * at any other index is labeled as a follow-up. Items with a null type, or a type other
         * than "player" or "customerService", leave the recycled cell's previous text in place.
         */
        public void update(QA model, int num)
        {
            Log.e("zenriza_sdk", "开始加载数据  位置 = " + num);
            // All three labels are read from resources on every bind, even though each item uses
            // only one.
            String player_first_title = ZenriZaPwrdResourceUtil.getString(context, "wallet_customquestiondetail_title");
            String cs_title = ZenriZaPwrdResourceUtil.getString(context, "wallet_customquestiondetailcell_feedback");
            String player_other_title = ZenriZaPwrdResourceUtil.getString(context, "wallet_customquestiondetail_submit");
            if (model != null && model.getType() != null)
            {
                if (model.getType().equals("player"))
                {
                    if (num == 0)
                    {
                        Log.e("zenriza_sdk", "第一个条目");
                        type.setText("" + player_first_title);
                        content.setText("" + model.getQuestionAndAnswer());
                    }
                    else
                    {
                        Log.e("zenriza_sdk", "玩家追问条目");
                        type.setText("" + player_other_title);
                        content.setText("" + model.getQuestionAndAnswer());
                    }
                }
                else if (model.getType().equals("customerService"))
                {
                    Log.e("zenriza_sdk", "客服回答条目");
                    type.setText("" + cs_title);
                    content.setText("" + model.getQuestionAndAnswer());
                }
            }
        }
    }
}
