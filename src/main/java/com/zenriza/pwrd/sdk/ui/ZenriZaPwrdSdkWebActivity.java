package com.zenriza.pwrd.sdk.ui;

import com.zenriza.pwrd.sdk.view.ZenrizaPwrdBaseActivity;

/**
 * A web card page built from a PlayerBean.WebDataBean (extras "data", "type").
 * Placeholder: the screen itself is not written yet.
 */
public class ZenriZaPwrdSdkWebActivity extends ZenrizaPwrdBaseActivity {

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
