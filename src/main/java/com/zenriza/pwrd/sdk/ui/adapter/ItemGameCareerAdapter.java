/*
 * Shows player roles in a list, each with an icon, username and player id, laid out according to
 * PlayerBean.getType(). Type 0 is an existing role, type 1 is an add-role slot, and any other
 * value is a role that has an active and an inactive avatar pair. Avatar URLs are loaded only when
 * the shared user info type is "au" or isAu is set; otherwise fixed drawables are used. Icon
 * clicks go to ClickItemListener: addPlayer for the add slot and onClickItem(index) for the other
 * types. refreshList must be called before the list is shown, because viewList starts null and
 * getCount dereferences it.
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;

import java.util.List;

public class ItemGameCareerAdapter extends BaseAdapter {
    private Context mContext;
    private List<PlayerBean> viewList;
    private LayoutInflater listContainer;
    /**
     * Compared with PlayerBean.getType() to pick the row layout; any other value falls through to
     * the avatar-pair branch.
     */
    private int PLAYER_NONE = 0; //已存在角色
    private int PLAYER_ADD = 1; //新增角色
    private DisplayImageOptions avatarOptions;
    private boolean isAu = false;
    private boolean small = false;
    private ClickItemListener listener;

    public ItemGameCareerAdapter(Context context) {
        mContext = context;
        listContainer = LayoutInflater.from(context);
        // The builder keeps the last value for each setting, so the later displayer call replaces
        // SimpleBitmapDisplayer with RoundedBitmapDisplayer(1000). Its 1000 px corner radius draws
        // avatars as circles for any normal icon size. The repeated cache and EXIF flags change
        // nothing.
        avatarOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .showImageOnFail(ZenriZaPwrdResourceUtil.getDrawableId(
                        mContext, "solnerex_avatar_defulte"))
                .showImageOnLoading(ZenriZaPwrdResourceUtil.getDrawableId(
                        mContext, "solnerex_avatar_defulte"))
                .showImageForEmptyUri(ZenriZaPwrdResourceUtil.getDrawableId(
                        mContext, "solnerex_avatar_defulte"))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(1000))
                .build();
    }

    /**
     * Keeps the caller's list reference instead of copying it; later changes to that list appear
     * on the next rebind.
     */
    public void refreshList(List<PlayerBean> players) {
        viewList = players;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public Object getItem(int i) {
        return viewList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Reuses the holder stored in the view tag and rebinds the row, since a recycled view may have
     * shown a different role type.
     */
    @Override
    public View getView(int index, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            view = listContainer.inflate(
                    ZenriZaPwrdResourceUtil.getLayoutId(
                            mContext, "zenriza_pwrd_sdk_item_career_layout"), null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.setData(viewList.get(index), index);
        return view;
    }

    public class ViewHolder {
        ImageView icon;
        TextView playerId, title;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(ZenriZaPwrdResourceUtil.getId(mContext, "career_icon"));
            playerId = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(mContext, "player_id"));
            title = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(mContext, "title"));
            title.setText(ZenriZaPwrdResourceUtil.getString(mContext, "sdk_game_title"));
        }

        /**
         * Every branch resets visibility, icon and click listener, because a recycled view may
         * come from an add slot where the texts were hidden. When small is set both texts drop to
         * 8 sp, and nothing in this method restores the size.
         */
        public void setData(final PlayerBean data, final int index) {
            LogUtil.debugLog("small= " + small);
            if (small) {
                title.setTextSize(8);
                playerId.setTextSize(8);
            }
            title.setText(data.getUsername());
            playerId.setText(data.getPlayer_id());
            if (data.getType() == PLAYER_NONE) {//已存在角色
                //角色大頭照
                playerId.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                // Calling equals on the literal tolerates a null user-info type.
                if ("au".equals(ZenriZaPwrdUserInfo.getIntantce().type) || isAu) {
                    if (data.getAvatar() != null) {
                        if (index == 0) {
                            ImageLoader.getInstance().displayImage(
                                    data.getAvatar() + "", icon, avatarOptions);
                        } else {
                            ImageLoader.getInstance().displayImage(
                                    data.getAvatar() + "", icon, avatarOptions);
                        }
                    } else {
                        icon.setImageResource(
                                ZenriZaPwrdResourceUtil.getDrawableId(
                                        mContext, "solnerex_avatar_defulte"));
                    }
                } else {
                    icon.setImageResource(
                            ZenriZaPwrdResourceUtil.getDrawableId(
                                    mContext, "solnerex_avatar_defulte"));
                }

                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onClickItem(index);
                    }
                });
            } else if (data.getType() == PLAYER_ADD) {//新增角色

                // The add slot shows only the selector icon, so both texts are hidden.
                playerId.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                icon.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(mContext, "zenriza_pwrd_add_player_btn_selector"));

                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.addPlayer();
                    }
                });
            } else {
                playerId.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                // With no avatar pair the inactive default icon is used. For an "au" game, row 0
                // loads the active URL and every later row loads the inactive URL, so only the
                // first entry appears highlighted. Non-"au" games get a fixed default icon.
                if (data.getAvatars() != null) {
                    if ("au".equals(ZenriZaPwrdUserInfo.getIntantce().type) || isAu) {//AU游戏
                        if (index == 0) {
                            ImageLoader.getInstance().displayImage(
                                    data.getAvatars().getActived() + "", icon, avatarOptions);
                        } else {
                            ImageLoader.getInstance().displayImage(
                                    data.getAvatars().getUnactived() + "", icon, avatarOptions);
                        }
                    } else {
                        icon.setImageResource(
                                ZenriZaPwrdResourceUtil.getDrawableId(mContext, "solnerex_add_player_defult_icon"));
                    }
                } else {
                    icon.setImageResource(
                            ZenriZaPwrdResourceUtil.getDrawableId(mContext, "solnerex_add_player_defult_un_icon"));
                }

                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onClickItem(index);
                    }
                });

            }
        }
    }


    /**
     * 点击监听
     */
    public interface ClickItemListener {
        /**
         * 新增角色
         */
        void addPlayer();

        /**
         * 点击事件
         *
         * @param index
         */
        void onClickItem(int index);
    }

    public void setOnClickItemListener(ClickItemListener listener) {
        this.listener = listener;
    }
}
