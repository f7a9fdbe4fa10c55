package com.zenriza.pwrd.sdk.ui;

import com.zenriza.pwrd.sdk.util.bean.PlayerBean;

/**
 * A web card page (ZENRIZAPwrdNativeHelper.nativeOpenCard): the page and title of the
 * PlayerBean.WebDataBean in extra "data", shown as the SDK's browser shows a page.
 */
public class ZenriZaPwrdSdkWebActivity extends ZenriZaPwrdSdkWebBrownActivity {

    @Override
    protected void initData() {
        super.initData();
        PlayerBean.WebDataBean data = (PlayerBean.WebDataBean) getIntent().getSerializableExtra("data");
        if (data != null) {
            url = data.getUrl();
            title = data.getTitle();
        }
    }
}
