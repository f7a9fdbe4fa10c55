package com.zenriza.pwrd.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;

/**
 * One player ("career") of the account as a standalone view: avatar, name and player id, or the
 * add-player button. Same layout and rules as a row of ItemGameCareerAdapter, for screens that
 * lay the players out themselves.
 */
public class ItemGameCareerView extends FrameLayout {
    /** PlayerBean type of an existing player. */
    private static final int PLAYER_NONE = 0;
    /** PlayerBean type of the add-player entry. */
    private static final int PLAYER_ADD = 1;

    private final ImageView icon;
    private final TextView playerId;
    private final TextView title;
    private final DisplayImageOptions avatarOptions;
    private boolean isAu = false;
    private ClickItemListener listener;

    public interface ClickItemListener {
        /** The player at this index was tapped. */
        void onClickItem(int index);

        /** The add-player entry was tapped. */
        void addPlayer();
    }

    public ItemGameCareerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(
                ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_item_career_layout"), this, true);
        icon = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "career_icon"));
        playerId = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "player_id"));
        title = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "title"));
        title.setText(ZenriZaPwrdResourceUtil.getString(context, "sdk_game_title"));
        int defaultAvatar = ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_avatar_defulte");
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(defaultAvatar)
                .showImageOnLoading(defaultAvatar)
                .showImageForEmptyUri(defaultAvatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(1000))
                .build();
    }

    /** Loads remote avatars whatever the login type is (otherwise only for "au" logins). */
    public void setIsAu() {
        isAu = true;
    }

    public void setOnClickItemListener(ClickItemListener listener) {
        this.listener = listener;
    }

    /** Shows one player; a tap anywhere on the view reports index (or addPlayer for the add entry). */
    public void setData(PlayerBean data, final int index) {
        title.setText(data.getUsername());
        playerId.setText(data.getPlayer_id());
        boolean remote = isAu || "au".equals(ZenriZaPwrdUserInfo.getIntantce().type);
        if (data.getType() == PLAYER_ADD) {
            playerId.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            icon.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(getContext(), "zenriza_pwrd_add_player_btn_selector"));
            onTap(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.addPlayer();
                    }
                }
            });
            return;
        }
        playerId.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        if (data.getType() == PLAYER_NONE) {
            if (remote && data.getAvatar() != null) {
                ImageLoader.getInstance().displayImage(data.getAvatar(), icon, avatarOptions);
            } else {
                icon.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(getContext(), "solnerex_avatar_defulte"));
            }
        } else if (data.getAvatars() == null) {
            icon.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(getContext(), "solnerex_add_player_defult_un_icon"));
        } else if (remote) {
            // The first player shows its active picture, the others their inactive one.
            String url = index == 0 ? data.getAvatars().getActived() : data.getAvatars().getUnactived();
            ImageLoader.getInstance().displayImage(url, icon, avatarOptions);
        } else {
            icon.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(getContext(), "solnerex_add_player_defult_icon"));
        }
        onTap(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickItem(index);
                }
            }
        });
    }

    /** The whole entry and its picture (where the adapter's rows take the tap) report the tap. */
    private void onTap(OnClickListener tap) {
        setOnClickListener(tap);
        icon.setOnClickListener(tap);
    }
}
