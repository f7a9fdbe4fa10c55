package com.zenriza.pwrd.sdk.ui;

import com.zenriza.pwrd.sdk.view.ZenrizaPwrdBaseActivity;

/**
 * Facebook friends: invite (extra "type" 0) or send gifts (1).
 * Placeholder: the screen itself is not written yet.
 */
public class ZenrizaPwrdFacebookManagerActivity extends ZenrizaPwrdBaseActivity {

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
