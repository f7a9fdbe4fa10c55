/*
 * Backs a list of activity records where each row shows a reward title, an activity title, a
 * description, a creation date formatted as yyyy/MM/dd and an image loaded through Universal Image
 * Loader. getView reuses rows through a ViewHolder kept in the view's tag, and the holder's update
 * starts the image load and reports its start and end to an optional LoadingListener. Data arrives
 * through setData, which swaps in the caller's list, refresh, which clears and refills the current
 * list, or addData, which appends to it.
 */
package com.zenriza.pwrd.sdk.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.ActivityConfigBean;

import java.util.ArrayList;
import java.util.List;

public class ActivityRecordAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private DisplayImageOptions avatarOptions;
    /**
     * Left null unless setLoadingListener is called, in which case image load events are simply
     * dropped.
     */
    LoadingListener listener;
    /**
     * Starts empty so getCount returns 0 before any data is supplied.
     */
    private List<ActivityConfigBean.ActivityItemBean> list = new ArrayList<ActivityConfigBean.ActivityItemBean>();

    public ActivityRecordAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // One placeholder drawable covers loading, failure and an empty URL. RGB_565 stores 2
        // bytes per pixel instead of the 4 of ARGB_8888.
        this.avatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .showImageOnFail(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_invitable_item_defut"))
                .showImageOnLoading(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_invitable_item_defut"))
                .showImageForEmptyUri(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_invitable_item_defut"))
                .build();
    }
    /**
     * Keeps the caller's list itself, so a later refresh or addData changes that list too. The
     * list must not be null, because getCount reads its size.
     */
    public void setData(List<ActivityConfigBean.ActivityItemBean> list) {
        this.list = list;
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
        // The id is just the position, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ActivityConfigBean.ActivityItemBean model = list.get(position);
        ViewHolder holder;
        // Inflates only when no recycled row is offered, and a recycled row carries its holder in
        // the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_activity_list_item"), null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind reruns update, so a recycled row starts a new image load for its new item.
        holder.update(model, position);
        return convertView;
    }

    public class ViewHolder {
        private TextView title;
        private ImageView imageView;
        private TextView type;
        private TextView desc;
        private TextView time;
        public ActivityConfigBean.ActivityItemBean data;

        public ViewHolder(View view) {
            this.title = ((TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "title")));
            this.imageView = ((ImageView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "image")));
            this.type = ((TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "type")));
            this.desc = ((TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "desc")));
            this.time = ((TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "time")));
        }

        public void update(ActivityConfigBean.ActivityItemBean model, int position) {
            this.data = model;
            // Failed and completed loads both call refreshComplete, but a cancelled load calls
            // nothing, so a listener can see start without a matching refreshComplete.
            ImageLoader.getInstance().displayImage(data.getImg(), imageView, avatarOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    if (listener != null) {
                        listener.start();
                    }
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    if (listener != null) {
                        listener.refreshComplete();
                    }
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (listener != null) {
                        listener.refreshComplete();
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            this.title.setText(model.getRewardTitle());
            this.type.setText(model.getActivityTitle());
            this.desc.setText(model.getTitle());

            // WalletManager turns the creation time into a string with the given pattern.
            this.time.setText(WalletManager.getInstance().getTime(data.getCreateTime(),"yyyy/MM/dd"));
        }
    }

    public interface LoadingListener {
        void start();

        void refreshComplete();
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    /**
     * Clears and refills the adapter's current list in place. If items is that same list, for
     * example after setData(x) then refresh(x), clear empties it first and the adapter ends up
     * with 0 rows.
     */
    public void refresh(List<ActivityConfigBean.ActivityItemBean> items) {
        LogUtil.debugLog("刷新数据");
        list.clear();
        list.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * Appends without checking, so duplicate items appear as duplicate rows.
     */
    public void addData(List<ActivityConfigBean.ActivityItemBean> mapList) {
        list.addAll(mapList);
        this.notifyDataSetChanged();
    }
}
