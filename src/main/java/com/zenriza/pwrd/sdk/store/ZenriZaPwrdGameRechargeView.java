/*
 * Shows the role that wallet coins are credited to: its name, player id and server. The click
 * handler on "choose_amount" opens ZenriZaPwrdBigRActivity with those three values. update must
 * run first to set them; before that, the extras sent are null.
 */
package com.zenriza.pwrd.sdk.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;

/**
 * 游戏储值: the role the wallet's coins go to, and on to choosing an amount (page 9).
 */
public class ZenriZaPwrdGameRechargeView extends RelativeLayout {
    public Activity context;
    TextView role, server, player;
    /**
     * These are null until update sets them, and the click handler reads them at click time, so
     * the latest update wins.
     */
    String name, serverId, playerId;

    public ZenriZaPwrdGameRechargeView(Context context) {
        super(context);
        this.context = (Activity) context;
        initView();
    }

    public ZenriZaPwrdGameRechargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity) context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_store_game_recharge"), this, true);
        SdkHeadTitleView head = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "view_head_manager"));
        head.setLeftVisibility(View.VISIBLE);
        head.setTitleText(ZenriZaPwrdResourceUtil.getString(context, "wallet_gamerecharge_title"));
        role = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "role"));
        server = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "server"));
        player = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "player"));
        findViewById(ZenriZaPwrdResourceUtil.getId(context, "choose_amount")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZenriZaPwrdBigRActivity.class);
                // The intent's type carries the layout name of the page to open, not a MIME type,
                // and the name, serverId and playerId extras go with it.
                intent.setType("zenriza_pwrd_sdk_store_revised_amount");
                intent.putExtra("name", name);
                intent.putExtra("serverId", serverId);
                intent.putExtra("playerId", playerId);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The parameter order is name, player, server, which differs from the field order. For
     * example, update("Hero", "1001", "s3") shows role Hero, player 1001 and server s3. The intent
     * then carries playerId "1001" and serverId "s3".
     */
    public void update(String name, String player, String server) {
        this.name = name;
        this.playerId = player;
        this.serverId = server;
        this.role.setText(name);
        this.player.setText(player);
        this.server.setText(server);
    }
}
