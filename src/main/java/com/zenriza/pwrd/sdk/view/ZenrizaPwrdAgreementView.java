package com.zenriza.pwrd.sdk.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zenriza.pwrd.sdk.AccountManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdLoginActivity;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;

/**
 * The privacy policy (AccountManager.privacyUrl), an Activity. Extra "set": false before the
 * first login (AccountManager.showLoginView), true when opened again only to be read.
 * <p>
 * Before login: accept stores the consent and opens the login screen as showLoginView does;
 * decline, back or any other way out cancels the login (fastLoginCancle, as the login screen
 * reports it when it closes without a login).
 */
public class ZenrizaPwrdAgreementView extends ZenrizaPwrdBaseActivity {
    private SdkHeadTitleView headView;
    private WebView webView;
    private View buttons;
    private Button acceptButton;
    private Button declineButton;
    /** Opened only to read the policy again. */
    private boolean readOnly;
    private boolean accepted;

    @Override
    protected void initData() {
        readOnly = getIntent().getBooleanExtra("set", false);
    }

    @Override
    protected void initView() {
        setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_agreement"));
        headView = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "agreement_head"));
        headView.setTitleText(ZenriZaPwrdResourceUtil.getString(this, "sdk_agreement_title"));
        headView.setLeftVisibility(View.VISIBLE);
        webView = (WebView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "agreement_web"));
        buttons = findViewById(ZenriZaPwrdResourceUtil.getId(this, "agreement_buttons"));
        acceptButton = (Button) findViewById(ZenriZaPwrdResourceUtil.getId(this, "agreement_accept"));
        declineButton = (Button) findViewById(ZenriZaPwrdResourceUtil.getId(this, "agreement_decline"));
        buttons.setVisibility(readOnly ? View.GONE : View.VISIBLE);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links in the policy stay in this page.
        webView.setWebViewClient(new WebViewClient());
        String url = AccountManager.getInstance().privacyUrl;
        if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initAction() {
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accept();
            }
        });
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void accept() {
        accepted = true;
        ZenrizaPwrdSharePreferencUtil.setIsAccess(this, true);
        Intent intent = new Intent(this, ZenriZaPwrdLoginActivity.class);
        intent.putExtra("orientation", getResources().getConfiguration().orientation + "");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back inside the policy's own pages first.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        // Leaving without consent ends the login that asked for it.
        if (!readOnly && !accepted && isFinishing() && AccountManager.getInstance().can) {
            if (RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver != null
                    && RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdLoginCallBack != null) {
                RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdLoginCallBack.fastLoginCancle();
                AccountManager.getInstance().sync = false;
            }
        }
        super.onDestroy();
    }
}
