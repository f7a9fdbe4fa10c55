package com.zenriza.pwrd.sdk.ui;

import com.zenriza.pwrd.sdk.view.ZenrizaPwrdBaseActivity;

/**
 * The Google Play games page: achievements and leaderboards (extra "isDot").
 * Placeholder: the screen itself is not written yet.
 */
public class ZenriZaPwrdSdkMyPlayActivity extends ZenrizaPwrdBaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initAction() {
    }
}
