package com.zenriza.pwrd.sdk.ui;

import com.zenriza.pwrd.sdk.view.ZenrizaPwrdBaseActivity;

/**
 * Changes the au account's password (extra "type" 1 after a login with a temporary password).
 * Placeholder: the screen itself is not written yet.
 */
public class ZenriZaPwrdSdkChangePasswordActivity extends ZenrizaPwrdBaseActivity {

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
