/*
 * Runs a web page inside the SDK with JavaScript on and a JavaScript bridge named "app". The
 * bridge wraps a ZENRIZAPwrdNativeHelper, which shares this screen's purchase manager. initData
 * reads the URL and title and creates that manager before initView builds the helper, so that
 * order matters. Pay results arrive as ZenriZaPwrdSdkBaseEvent on the main thread and are answered
 * to the page through the helper. Activity results go to the purchase manager, and the manager is
 * released in onDestroy. Subclasses can replace url and title in initData after calling super.
 */
package com.zenriza.pwrd.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenriza.pwrd.sdk.ui.event.ZenriZaPwrdSdkBaseEvent;
import com.zenriza.pwrd.sdk.util.ZENRIZAPwrdNativeHelper;
import com.zenriza.pwrd.sdk.util.ZENRIZAPwrdNativeInterface;
import com.zenriza.pwrd.sdk.util.ZenriZaPWRDInAppPurchaseManager;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdBaseActivity;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdWebHeadView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The in-SDK browser for a URL with a title (extras "url", "title"): the page runs with the
 * SDK's "app" bridge (ZENRIZAPwrdNativeInterface), links open in the same view, and the title
 * bar's back and close end the page. A pay the page starts is answered to it (asyncCallback).
 */
@SuppressLint("SetJavaScriptEnabled")
public class ZenriZaPwrdSdkWebBrownActivity extends ZenrizaPwrdBaseActivity {
    /**
     * Protected so that a subclass can overwrite the URL and title after super.initData(), before
     * initView and initAction read them.
     */
    protected String url;
    protected String title;
    private WebView mWebView;
    private ZenriZaPWRDInAppPurchaseManager manager;
    private ZENRIZAPwrdNativeHelper helper;

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // Created here, not in initView, because the helper built in initView needs it, and
        // onActivityResult and onDestroy also use it.
        manager = new ZenriZaPWRDInAppPurchaseManager(this);
    }

    @Override
    protected void initView() {
        setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_sdk_web_brown"));
        ZenrizaPwrdWebHeadView head = (ZenrizaPwrdWebHeadView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "web_head"));
        // A missing "title" extra shows an empty title rather than passing null to the head view.
        head.setTitleText(title == null ? "" : title);
        mWebView = (WebView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "webView"));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        helper = new ZENRIZAPwrdNativeHelper(this, mWebView, manager);
        // Pages loaded in this WebView can call the helper's methods through the JavaScript object
        // "app".
        mWebView.addJavascriptInterface(new ZENRIZAPwrdNativeInterface(helper), "app");
    }

    @Override
    protected void initAction() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link ourselves keeps every navigation inside
                // this WebView rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // With no URL the WebView is left blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZenriZaPwrdSdkBaseEvent event) {
        // Only pay success and pay failure are answered to the page; any other event type is
        // ignored.
        if (event.type == ZenriZaPwrdSdkBaseEvent.EventType.TYPE_PAY_SUCCESS) {
            helper.answerPay(true);
        } else if (event.type == ZenriZaPwrdSdkBaseEvent.EventType.TYPE_PAY_FAIL) {
            helper.answerPay(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Purchase flows started from the page return their result here, so the manager can finish
        // or cancel the purchase.
        manager.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the purchase manager together with the screen that created it.
        manager.onDestroy();
    }
}
