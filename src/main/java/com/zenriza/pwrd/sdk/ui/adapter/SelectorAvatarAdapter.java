/*
 * Presents avatar image URLs and reports which one the user taps. Each cell's ViewHolder remembers
 * the URL it was last bound to, and its click listener passes that URL to the LoadingListener set
 * through setLoadingListener. Images load through the Universal Image Loader with rounded corners.
 * One default drawable is shared for loading, failure and an empty URI.
 */
package com.zenriza.pwrd.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectorAvatarAdapter extends BaseAdapter
{
    private List<String> list = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    protected DisplayImageOptions avatarOptions;
    LoadingListener listener;

    public SelectorAvatarAdapter(Context context)
    {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // Memory and disk caching are on and EXIF orientation is applied, so repeated scrolling
        // reuses decoded avatars.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_avatar_defulte"))
                .showImageOnLoading(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_avatar_defulte"))
                .showImageForEmptyUri(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_avatar_defulte"))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(1000))
                .build();
    }

    /**
     * Keeps the caller's list by reference, so refresh and addData later modify that same list.
     */
    public void setData(List<String> list)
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
        String model = list.get(i);
        if (view == null)
        {
            view = mInflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_item_avatar"), null);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.update(model, i);
        return view;
    }

    public void refresh(List<String> tags)
    {
        // A null or empty list is only logged, so the avatars already on screen stay instead of
        // being cleared.
        if (tags ==null || tags.size()==0){
            LogUtil.debugLog("服务器未配置任何头像数据");
            return;
        }
        list.clear();
        list.addAll(tags);
        notifyDataSetChanged();
    }

    public void addData(List<String> list)
    {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder
    {
        public ImageView avatar;
        public String data;

        public ViewHolder(View view)
        {
            avatar = (ImageView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "avatar"));
            // The listener is attached once per inflated cell and reads data at click time, so a
            // recycled cell reports the URL it currently shows. setLoadingListener must be called
            // before any tap, because listener is used without a null check.
            avatar.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onClickItem(data);
                }
            });
        }

        public void update(String model, int position)
        {
            data = model;
            // The "" + prefix turns a null entry into the string "null" before it reaches the
            // loader.
            ImageLoader.getInstance().displayImage("" + model, avatar, avatarOptions);
        }

    }

    public void setLoadingListener(LoadingListener listener)
    {
        this.listener = listener;
    }

    public interface LoadingListener
    {
        void onClickItem(String item);
    }

}
