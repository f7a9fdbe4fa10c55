/*
 * Backs a grid of player entries held as PlayerBean items, inflating one cell per item and reusing
 * cells through a ViewHolder kept in the view's tag. refreshList swaps in a new list and redraws,
 * and getView hands each bean and its position to ViewHolder.upData. upData sets label visibility
 * and the avatar image from the bean's type. Remote avatars load through the Universal Image
 * Loader only when the user-info singleton's type is "au" or setIsAu has been called; otherwise a
 * bundled default drawable is shown. The isAU flag can only be switched on, never back off.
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
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;

import java.util.ArrayList;
import java.util.List;

public class PlayerGridAdapter extends BaseAdapter
{
    /**
     * Type codes compared against PlayerBean.getType in upData. Any value other than PLAYER_NONE
     * or PLAYER_ADD, PLAYER_SELECTOR included, falls to the last branch. They are non-final
     * statics, so changing one changes how every adapter instance reads bean types.
     */
    public static int PLAYER_NONE = 0;
    public static int PLAYER_ADD = 1;
    public static int PLAYER_SELECTOR = 2;
    // 信息
    private List<PlayerBean> viewList = new ArrayList<>();
    // 视图构造器
    private LayoutInflater listContainer;
    private Context context;
    private GridViewItemClickListener listener;
    private DisplayImageOptions avatarOptions;
    private ZenriZaPwrdUserInfo user;
    /**
     * Set to true only by setIsAu. Either this flag or the singleton's type being "au" turns on
     * remote avatar loading.
     */
    private boolean isAU = false;

    public PlayerGridAdapter(Context context)
    {
        this.context = context;
        this.listContainer = LayoutInflater.from(this.context);
        // Shared options for every remote avatar: memory and disk caching, EXIF orientation
        // applied, and RGB_565 bitmaps at two bytes per pixel. The same placeholder drawable is
        // shown while loading, on failure and for an empty URI.
        avatarOptions = new DisplayImageOptions.Builder()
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
     * Keeps the caller's list by reference rather than copying it, so later changes to that list
     * appear at the next redraw. A null list would make getCount throw.
     */
    public void refreshList(List<PlayerBean> players)
    {
        viewList = players;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return viewList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return viewList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A new cell is inflated only when the grid offers none to recycle; otherwise the holder
        // stored in the tag is reused. Because of this, every branch in upData has to set all of
        // the cell's visible state itself.
        if (convertView == null)
        {
            convertView = listContainer.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_grid_item_photo"), null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);// 绑定ViewHolder对象
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
        }
        holder.upData(viewList.get(position), position);
        return convertView;
    }

    public class ViewHolder
    {
        public PlayerBean data;
        ImageView imageView;
        TextView name;
        TextView text;
        TextView title;

        public ViewHolder(View view)
        {
            text = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "text"));
            title = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "title"));
            imageView = (ImageView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "image"));
        }

        public void upData(PlayerBean bean, int position)
        {
            data = bean;
            // The bean is stamped with its grid position every time it is bound, so it holds the
            // position it was last drawn at.
            data.setPosition(position);
            text.setText(data.getPlayer_id());
            title.setText(data.getPlayername());
            if (data.getType() == PLAYER_NONE)
            {
                text.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                // For normal entries, position 0 gets the actived avatar URL and every other
                // position gets the unactived one. The "" + prefix turns a null URL into the
                // string "null" instead of passing null to the loader.
                if ("au".equals(ZenriZaPwrdUserInfo.getIntantce().type)  || isAU)
                {
                    if (bean.getAvatars() != null)
                    {
                        if (position == 0)
                        {
                            ImageLoader.getInstance().displayImage("" + bean.getAvatars().getActived(), imageView, avatarOptions);
                        }
                        else
                        {
                            ImageLoader.getInstance().displayImage("" + bean.getAvatars().getUnactived(), imageView, avatarOptions);
                        }
                    }
                    else
                    {
                        imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_add_player_defult_icon"));
                    }
                }
                else
                {
                    imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_add_player_defult_icon"));
                }
            }
            else if (data.getType() == PLAYER_ADD)
            {
                // The add entry hides both labels and shows only the add-button selector drawable.
                text.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "zenriza_pwrd_add_player_btn_selector"));
            }
            else
            {
                text.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                text.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                // Selector-type entries pick the active avatar by matching player_id against the
                // singleton's playid, not by position. For example, if playid equals the second
                // bean's id, position 1 shows actived and position 0 shows unactived.
                if (bean.getAvatars() != null)
                {
                    if ("au".equals(ZenriZaPwrdUserInfo.getIntantce().type)  || isAU)
                    {
                        // getPlayer_id() must be non-null here, or equals throws.
                        if (bean.getPlayer_id().equals(ZenriZaPwrdUserInfo.getIntantce().playid))
                        {
                            ImageLoader.getInstance().displayImage("" + bean.getAvatars().getActived(), imageView, avatarOptions);
                        }
                        else
                        {
                            ImageLoader.getInstance().displayImage("" + bean.getAvatars().getUnactived(), imageView, avatarOptions);
                        }
                    }
                    else
                    {
                        imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_add_player_defult_icon"));
                    }
                }
                else
                {
                    imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_add_player_defult_icon"));
                }
            }
        }
    }

    /**
     * Click callback carrying the grid position of the tapped cell.
     */
    public interface GridViewItemClickListener
    {
        void onClickCallBack(int position);
    }

    public void setIsAu(){
        this.isAU = true;
    }

}
