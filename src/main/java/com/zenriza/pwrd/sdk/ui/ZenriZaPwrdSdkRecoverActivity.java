package com.zenriza.pwrd.sdk.ui;

import com.zenriza.pwrd.sdk.view.ZenrizaPwrdBaseActivity;

/**
 * Recovers a guest account with its player id and recover code.
 * Placeholder: the screen itself is not written yet.
 */
public class ZenriZaPwrdSdkRecoverActivity extends ZenrizaPwrdBaseActivity {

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
