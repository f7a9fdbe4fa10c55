/*
 * Fills grid cells from ActivityItemBean entries, and each cell shows the item's collect amount,
 * mail content and money next to a fixed label from the string resources. refreshList swaps in a
 * new list and redraws. getView reuses cells through a ViewHolder stored in the view's tag and
 * rebinds the item's fields on every call.
 */
package com.zenriza.pwrd.sdk.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.ActivityConfigBean;

import java.util.ArrayList;
import java.util.List;

public class BigRProductGvAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;
    private DisplayImageOptions avatarOptions;
    /**
     * Public and replaced by reference in refreshList, so whoever holds it shares the data the
     * grid shows.
     */
    public List<ActivityConfigBean.ActivityItemBean> viewList = new ArrayList<ActivityConfigBean.ActivityItemBean>();
    private boolean isAU = false;

    public BigRProductGvAdapter(Context context) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.avatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .showImageOnFail(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_add_player_defult_un_icon"))
                .showImageOnLoading(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_add_player_defult_un_icon"))
                .showImageForEmptyUri(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_add_player_defult_un_icon"))
                .build();

    }

    /**
     * Stores the caller's list without copying, and the list must not be null because getCount
     * reads its size.
     */
    public void refreshList(List<ActivityConfigBean.ActivityItemBean> items) {
        this.viewList = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public Object getItem(int position) {
        return viewList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable across refreshes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell and holder are made only when no recycled view is offered.
        if (convertView == null) {
            convertView = listContainer.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_sote_revised_amount_gv_item"), null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each call rebinds the three data fields, so a recycled cell never keeps text from its
        // previous item.
        holder.upData(viewList.get(position));
        return convertView;
    }

    public class ViewHolder {
        TextView remittance_num, remittance_extra, remittance_cost, extra;

        public ViewHolder(View view) {
            this.remittance_num = ((TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "remittance_num")));
            this.remittance_extra = ((TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "remittance_extra")));
            this.remittance_cost = ((TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "remittance_cost")));
            this.extra = ((TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "extra")));
            // The label is the same for every cell, so it is set once when the holder is created,
            // and upData never touches it.
            this.extra.setText(ZenriZaPwrdResourceUtil.getString(context,"wallet_wallet_cashcell"));
        }

        public void upData(ActivityConfigBean.ActivityItemBean bean) {
            this.remittance_num.setText(bean.getCollectYuanBao());
            this.remittance_extra.setText(bean.getMailContent());
            this.remittance_cost.setText(bean.getMoney());

        }

    }
}
