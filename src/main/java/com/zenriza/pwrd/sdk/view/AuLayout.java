package com.zenriza.pwrd.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;

import java.util.List;

/**
 * The login screen's player strip (landscape): the avatar area, then one entry per player of
 * the account. Tapping a player reports it; tapping the avatar area asks to close the strip,
 * which {@link #close()} does by sliding it out and then reporting animationEnd.
 */
public class AuLayout extends LinearLayout {
    /** PlayerBean type of the add-player entry, which the login strip does not offer. */
    private static final int PLAYER_ADD = 1;
    private static final long CLOSE_MILLIS = 300;

    private final LinearLayout items;
    private onClickPlayerListener listener;
    private boolean closing;

    public interface onClickPlayerListener {
        /** A player was picked; index is its position in the list given to addItemViews. */
        void onClickItem(PlayerBean data, int index);

        /** The avatar area was tapped. */
        void onClickAvatartLayout();

        /** The strip finished sliding out after close(). */
        void animationEnd();
    }

    public AuLayout(Context context) {
        this(context, null);
    }

    public AuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean vertical = isPortrait();
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        setGravity(Gravity.CENTER);
        int avatarSize = dp(64);

        ImageView avatar = new ImageView(context);
        avatar.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_avatar_icon"));
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickAvatartLayout();
                }
            }
        });
        LayoutParams avatarParams = new LayoutParams(avatarSize, avatarSize);
        avatarParams.setMargins(dp(8), dp(8), dp(8), dp(8));
        addView(avatar, avatarParams);

        items = new LinearLayout(context);
        items.setOrientation(vertical ? VERTICAL : HORIZONTAL);
        items.setGravity(Gravity.CENTER);
        ViewGroup scroller = vertical ? new ScrollView(context) : new HorizontalScrollView(context);
        scroller.addView(items, new ViewGroup.LayoutParams(vertical ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scroller, new LayoutParams(vertical ? ViewGroup.LayoutParams.MATCH_PARENT : 0,
                vertical ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Lays the strip out top to bottom instead of left to right. */
    protected boolean isPortrait() {
        return false;
    }

    public void setOnClickPlayerListener(onClickPlayerListener listener) {
        this.listener = listener;
    }

    /** Shows the first count players of list (existing players only), replacing earlier ones. */
    public void addItemViews(final List<PlayerBean> list, int count) {
        items.removeAllViews();
        setTranslationX(0);
        setTranslationY(0);
        if (list == null) {
            return;
        }
        boolean vertical = isPortrait();
        int n = Math.min(count, list.size());
        for (int i = 0; i < n; i++) {
            PlayerBean bean = list.get(i);
            if (bean == null || bean.getType() == PLAYER_ADD) {
                continue;
            }
            ItemGameCareerView item = new ItemGameCareerView(getContext());
            item.setData(bean, i);
            item.setOnClickItemListener(new ItemGameCareerView.ClickItemListener() {
                @Override
                public void onClickItem(int index) {
                    if (listener != null) {
                        listener.onClickItem(list.get(index), index);
                    }
                }

                @Override
                public void addPlayer() {
                }
            });
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (vertical) {
                params.topMargin = dp(8);
            } else {
                params.leftMargin = dp(12);
            }
            items.addView(item, params);
        }
    }

    /** Slides the strip out (toward the side it came from), then reports animationEnd. */
    public void close() {
        if (closing) {
            return;
        }
        closing = true;
        boolean vertical = isPortrait();
        animate().setDuration(CLOSE_MILLIS)
                .translationX(vertical ? 0 : -getWidth())
                .translationY(vertical ? -getHeight() : 0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        closing = false;
                        if (listener != null) {
                            listener.animationEnd();
                        }
                        setTranslationX(0);
                        setTranslationY(0);
                    }
                });
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
