package com.zenriza.pwrd.sdk.ui;

import com.zenriza.pwrd.sdk.view.ZenrizaPwrdBaseActivity;

/**
 * The au account form: log in, or bind the current account to an au account (extras "tag", "bind").
 * Placeholder: the screen itself is not written yet.
 */
public class ZenriZaPwrdSdkLoginActivity extends ZenrizaPwrdBaseActivity {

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
