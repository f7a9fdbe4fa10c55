package com.zenriza.pwrd.sdk.ui;

import com.zenriza.pwrd.sdk.view.ZenrizaPwrdBaseActivity;

/**
 * The in-SDK browser for a URL with a title (extras "url", "title").
 * Placeholder: the screen itself is not written yet.
 */
public class ZenriZaPwrdSdkWebBrownActivity extends ZenrizaPwrdBaseActivity {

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
