package com.zenriza.pwrd.sdk.view;

/**
 * The privacy agreement shown before the first login (extra "set": opened from settings).
 * Placeholder: the screen itself is not written yet.
 */
public class ZenrizaPwrdAgreementView extends ZenrizaPwrdBaseActivity {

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
