package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import com.zenriza.pwrd.sdk.AssistManager;
import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.util.ActivityControler;
import com.zenriza.pwrd.sdk.util.DotLabelHelper;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

/**
 * The floating assistant ball over the game's screen. Made (and shown) when the game's role has
 * logged in; tapping the ball opens or closes its menu, one entry per page name in
 * AssistManager.cycleArray (and the wallet when the server opened it), each opened through
 * ActivityControler.openPage. An entry's label is
 * the string resource "dot_" + name when there is one, else the name itself, marked when the server
 * reports something new there (DotLabelHelper).
 */
public class DotView extends LinearLayout {
    /** Whether the menu is open. */
    public static boolean isDotOpen = false;

    private final Activity activity;
    private final LinearLayout menu;

    /** context must be the game's activity: the ball goes into its window content. */
    public DotView(Context context) {
        super(context);
        activity = context instanceof Activity ? (Activity) context : null;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        ImageView ball = new ImageView(context);
        ball.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "zenriza_pwrd_dot_ball"));
        ball.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDotOpen) {
                    closeMenu();
                } else {
                    openMenu();
                }
            }
        });
        addView(ball, new LayoutParams(dp(48), dp(48)));

        menu = new LinearLayout(context);
        menu.setOrientation(HORIZONTAL);
        menu.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "zenriza_pwrd_dot_menu_bg"));
        menu.setVisibility(GONE);
        addView(menu, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        showDot();
    }

    /** Puts the ball (menu closed) on the game's screen, or shows it again. */
    public void showDot() {
        if (activity == null) {
            return;
        }
        if (getParent() == null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
            content.addView(this, params);
        }
        closeMenu();
        setVisibility(VISIBLE);
        bringToFront();
        AssistManager.getInstance().isDotShow = true;
    }

    /** Takes the ball off the game's screen. */
    public void clean() {
        closeMenu();
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        AssistManager.getInstance().isDotShow = false;
    }

    private void openMenu() {
        menu.removeAllViews();
        String[] entries = AssistManager.getInstance().cycleArray;
        if (entries != null && WalletManager.getInstance().walletState) {
            // The server opened the wallet for this player (WalletManager.getWalletState).
            entries = Arrays.copyOf(entries, entries.length + 1);
            entries[entries.length - 1] = "zenriza_pwrd_sdk_store_wallet";
        }
        if (entries != null) {
            for (final String entry : entries) {
                if (entry == null || entry.length() == 0) {
                    continue;
                }
                TextView item = new TextView(getContext());
                item.setText(DotLabelHelper.getIntance().isShowLabel(entry) ? label(entry) + " ●" : label(entry));
                item.setTextColor(Color.WHITE);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                item.setGravity(Gravity.CENTER);
                item.setPadding(dp(12), dp(8), dp(12), dp(8));
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeMenu();
                        if (activity != null) {
                            ActivityControler.openPage(activity, entry, -1);
                        }
                    }
                });
                menu.addView(item);
            }
        }
        menu.setVisibility(VISIBLE);
        isDotOpen = true;
    }

    private void closeMenu() {
        menu.setVisibility(GONE);
        isDotOpen = false;
    }

    private String label(String entry) {
        int id = ZenriZaPwrdResourceUtil.getStringId(getContext(), "dot_" + entry);
        return id != 0 ? getContext().getString(id) : entry;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
