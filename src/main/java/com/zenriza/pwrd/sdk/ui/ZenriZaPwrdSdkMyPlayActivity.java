/*
 * Shows the connected player's Play Games achievements and leaderboards from two tappable rows,
 * and can show the title bar's dot label when asked. The flag is read from the intent in initData
 * and applied in initView, so initView relies on initData having run first. Each row's tap hands
 * this activity to GameSdkManager, which opens the matching page. Activity results come back here
 * and are passed on to GameSdk as well as to the base class.
 */
package com.zenriza.pwrd.sdk.ui;

import android.content.Intent;
import android.view.View;

import com.brimemex.gamesdk.GameSdk;
import com.zenriza.pwrd.sdk.GameSdkManager;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdBaseActivity;

/**
 * "My Google Play": the Play Games pages of the connected player, achievements
 * (GameSdkManager.goAchievement) and leaderboards (goRank). Opened once Play Games is connected
 * (AccountManager.openGooglePlayAchievement). Extra "isDot" shows the title's dot label.
 */
public class ZenriZaPwrdSdkMyPlayActivity extends ZenrizaPwrdBaseActivity {
    private boolean isDot;
    private View achievement;
    private View rank;

    @Override
    protected void initData() {
        // Defaults to false, so a caller that sends no "isDot" extra gets a title without the dot
        // label.
        isDot = getIntent().getBooleanExtra("isDot", false);
    }

    @Override
    protected void initView() {
        setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_sdk_my_play"));
        SdkHeadTitleView headView = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "my_play_head"));
        headView.setTitleText(ZenriZaPwrdResourceUtil.getString(this, "sdk_my_play_title"));
        headView.setLeftVisibility(View.VISIBLE);
        headView.setLabelShow(isDot);
        achievement = findViewById(ZenriZaPwrdResourceUtil.getId(this, "my_play_achievement"));
        rank = findViewById(ZenriZaPwrdResourceUtil.getId(this, "my_play_rank"));
    }

    @Override
    protected void initAction() {
        achievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSdkManager.getInstance().goAchievement(ZenriZaPwrdSdkMyPlayActivity.this);
            }
        });
        rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSdkManager.getInstance().goRank(ZenriZaPwrdSdkMyPlayActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaching this screen also goes to GameSdk, after the base class has handled
        // it, so the SDK sees whatever answer comes back to this activity.
        GameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
