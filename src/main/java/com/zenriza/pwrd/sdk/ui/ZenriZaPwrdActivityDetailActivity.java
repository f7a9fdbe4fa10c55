/*
 * Shows a player's activity record in one of two modes, chosen by the "isNative" intent extra: a
 * native list filled by POSTing the player's game, role, server and player ids to the getMine
 * endpoint, or a WebView that loads the "url" extra and gives its pages a JavaScript bridge. One
 * loading dialog is shown and hidden from several places: the network callback, the list adapter's
 * loading listener, the WebView progress callback and a broadcast receiver. Payment results arrive
 * as EventBus events and are passed back to the page only in web mode. onDestroy undoes the
 * EventBus and receiver registrations made in initData.
 */
package com.zenriza.pwrd.sdk.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.ui.adapter.ActivityRecordAdapter;
import com.zenriza.pwrd.sdk.ui.event.ZenriZaPwrdSdkBaseEvent;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZENRIZAPwrdNativeHelper;
import com.zenriza.pwrd.sdk.util.ZENRIZAPwrdNativeInterface;
import com.zenriza.pwrd.sdk.util.ZenriZaPWRDInAppPurchaseManager;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.ActivityConfigBean;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdBaseActivity;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;
import com.zenriza.pwrd.sdk.xlistview.XListView;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("SetJavaScriptEnabled") public class ZenriZaPwrdActivityDetailActivity
		extends ZenrizaPwrdBaseActivity implements XListView.IXListViewListener {

	private WebSettings settings;
	private WebView mWebView;
	private String url;
	private SdkHeadTitleView headView;
	/**
	 * Last record parsed from the getMine response; replaced on every refresh.
	 */
	ActivityConfigBean.ActivityRecord bean;
	List<ActivityConfigBean.ActivityItemBean> list;
	private LinearLayout infoLayout;
	private XListView listView;
	private TextView name, desc;
	private ImageView image;
	private ActivityRecordAdapter adapter;
	private String title;
	private ZENRIZAPwrdNativeHelper helper;
	private boolean isNative;
	private ZenriZaPWRDInAppPurchaseManager manager;
	/**
	 * getMine endpoint built from the platform base URL; initNet posts to it.
	 */
	private String recordUrl;
	
	
	
	/**
	 * Appended after a fixed key to every string that md5 hashes, so any assignment to this public
	 * static field changes all later "encrypt" values.
	 */
	public static String MD5_KEY = "YOUR_MD5_KEY";
	public static String SHA1= "";

	@Override
	protected void initData() {
		// The receiver is registered here and unregistered in onDestroy only when the field is
		// non-null.
		addBroadcastReceiver();
		recordUrl = RITAIPWRDPlatform.getInstance().URL + "v3/activity/getMine";
		LogUtil.debugLog("AAAAAAAAAAA");
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		manager = new ZenriZaPWRDInAppPurchaseManager(this);
		// EventBus throws when the same subscriber registers twice, so the check keeps a repeated
		// initData from failing.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this,
				"zenriza_pwrd_activity_activity_detail"));
		showLoadingDialog();
		// With no extra the screen defaults to native mode.
		isNative = getIntent().getBooleanExtra("isNative", true);
		mWebView = (WebView) findViewById(ZenriZaPwrdResourceUtil.getId(this,
				"webView"));
		infoLayout = (LinearLayout) findViewById(ZenriZaPwrdResourceUtil.getId(this,
				"ll"));
		listView = (XListView) findViewById(ZenriZaPwrdResourceUtil.getId(this,
				"listview"));
		name = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this,
				"name"));
		desc = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this,
				"desc"));
		image = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this,
				"image"));
		LogUtil.debugLog("现在的状态 = " + isNative);
		if (isNative) {// 原生展示
			infoLayout.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			name.setText(ZenriZaPwrdUserInfo.getIntantce().roleName);
			desc.setText(ZenriZaPwrdResourceUtil.getString(this,
					"has_get_reward_num")); 
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(true);
			listView.setXListViewListener(this);
			// Avatar sources are tried in a fixed order per login type: "au" and "fb" try the
			// saved preference avatar first, then the in-memory user info, while "google" tries
			// the reverse. Any other type leaves the image as laid out.
			if (ZenriZaPwrdUserInfo.getIntantce().type.equals("au")) {
				if (!TextUtils.isEmpty(ZenrizaPwrdSharePreferencUtil.getAuAvatar(ZenriZaPwrdActivityDetailActivity.this))){
					ImageLoader.getInstance().displayImage(ZenrizaPwrdSharePreferencUtil.getAuAvatar(ZenriZaPwrdActivityDetailActivity.this), image);
				}else if (!TextUtils.isEmpty(ZenriZaPwrdUserInfo.getIntantce().avatar)) {
					ImageLoader.getInstance().displayImage(ZenriZaPwrdUserInfo.getIntantce().avatar, image);
				}
			} else if (ZenriZaPwrdUserInfo.getIntantce().type.equals("fb")) {
				if (!TextUtils.isEmpty(ZenrizaPwrdSharePreferencUtil.getFbAvatar(ZenriZaPwrdActivityDetailActivity.this))){
					ImageLoader.getInstance().displayImage(ZenrizaPwrdSharePreferencUtil.getFbAvatar(ZenriZaPwrdActivityDetailActivity.this), image);
				}else if (!TextUtils.isEmpty(ZenriZaPwrdUserInfo.getIntantce().fbAvatar)) {
					ImageLoader.getInstance().displayImage(ZenriZaPwrdUserInfo.getIntantce().fbAvatar, image);
				}
			} else if (ZenriZaPwrdUserInfo.getIntantce().type.equals("google")) {
				if (!TextUtils.isEmpty(ZenriZaPwrdUserInfo.getIntantce().googleAvatar)) {
					ImageLoader.getInstance().displayImage(ZenriZaPwrdUserInfo.getIntantce().googleAvatar, image);
				}else if (!TextUtils.isEmpty(ZenrizaPwrdSharePreferencUtil.getAvatar(ZenriZaPwrdActivityDetailActivity.this))){
					ImageLoader.getInstance().displayImage(ZenrizaPwrdSharePreferencUtil.getAvatar(ZenriZaPwrdActivityDetailActivity.this), image);
				}
			}
		} else {
			mWebView.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
		}
		// The adapter is created in both modes; in native mode its refreshComplete callback is
		// what hides the dialog after a non-empty list is loaded.
		adapter = new ActivityRecordAdapter(this);
		listView.setAdapter(adapter);
		adapter.setLoadingListener(new ActivityRecordAdapter.LoadingListener() {
			@Override
			public void refreshComplete() {
				hideLoadingDialog();
			}
			
			@Override
			public void start() {
				showLoadingDialog();
			}
		});
		headView = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil
				.getId(this, "activity_detail_title_view"));
		headView.setLeftVisibility(View.VISIBLE);
		settings = mWebView.getSettings();
		settings.setSupportZoom(true);// 支持缩放
		settings.setBuiltInZoomControls(false);// 不显示缩放按钮
		settings.setJavaScriptEnabled(true);

		helper = new ZENRIZAPwrdNativeHelper(this, mWebView, manager);
		// Pages reach the helper through a JavaScript object named "app"; the helper holds the
		// WebView and purchase manager to run native actions and answer payments.
		mWebView.addJavascriptInterface(
				new ZENRIZAPwrdNativeInterface(helper), "app");

		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);// 自适应屏幕
		settings.setLoadsImagesAutomatically(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	@Override
	protected void initAction() {
		if (isNative) {
			headView.setTitleText(ZenriZaPwrdResourceUtil.getString(this,
					"sdk_activity_record"));
		} else {
			if (!TextUtils.isEmpty(title)) {
				headView.setTitleText(title);
			}
		}
		// Returning true after loading the URL in the same view keeps followed links inside this
		// WebView instead of handing them to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 不调用系统浏览器对URL进行加载
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Past 90 percent the dialog closes in web mode. In native mode it is shown again,
				// since the hidden WebView loads nothing there.
				if (newProgress > 90) {
					if (!isNative) {
						hideLoadingDialog();
					}else {
						showLoadingDialog();
					}
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		LogUtil.debugLog(url);
		// Web mode loads the page; native mode starts the first record request.
		if (!isNative) {
			mWebView.loadUrl(url);
		} else {
			initNet();
		}
	}

	/**
	 * Builds the request from the logged-in user's role, server and player ids plus the game id
	 * resource. The "encrypt" value is md5 of the fixed string "-1android". Every outcome ends
	 * with the dialog hidden: on a null body, a null parse, an empty list or a failure it is
	 * hidden here, and on a non-empty list it is hidden through the adapter's refreshComplete.
	 */
	private void initNet() {
		  Map<String, String> params = new HashMap<String, String>();
	        params.put("gameId", getString(ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdActivityDetailActivity.this, "game_app_id")));
	        params.put("roleId", ZenriZaPwrdUserInfo.userInfo.roleId);
	        params.put("serverId", ZenriZaPwrdUserInfo.userInfo.serverId);
	        params.put("playerId", ZenriZaPwrdUserInfo.userInfo.playid);
	        params.put("encrypt",md5("-1android"));
	        showLoadingDialog();
	        ZenriZaPwrdNetWorkRoute.getInstance().postHttpRequest(ZenriZaPwrdActivityDetailActivity.this, recordUrl, params,
	                new ZenriZaPwrdCallBack.ZENRIZAPwrdWebRequestCallBack() {

	                    @Override
	                    public void result(String data) {
	                        if (data != null) {
								LogUtil.debugLog("活动记录  "+"请求结果=="+data);
	                        	// Ends the pull-to-refresh animation before parsing, so it stops
	                        	// even if the body holds no record.
	                        	listView.stopRefresh();
	                        	listView.stopLoadMore();
	                            bean = new Gson().fromJson(data, ActivityConfigBean.ActivityRecord.class);
	                            if (bean != null) {
	                            	// Each "@" in the resource string becomes the count, prefixed
	                            	// by the begin time: a count of 3 turns "got @" into beginTime
	                            	// followed by "got 3".
	                            	desc.setText(bean.getBeginTime()
	                            			+ ZenriZaPwrdResourceUtil.getString(ZenriZaPwrdActivityDetailActivity.this,
	        								"has_get_reward_num").replace("@", ""+bean.getCount()));
	                            	list = bean.getList();
	                            	if (list == null || list.size() == 0) {
	                            		hideLoadingDialog();
									}else {
										adapter.refresh(list);
									}
								}else {
									hideLoadingDialog();
								}
	                        }else {
								hideLoadingDialog();
							}

	                    }

						@Override
						public void failByDialog(Response response) {
							hideLoadingDialog();
						}
	                });
	}

	/**
	 * Runs on the main thread, so the helper may touch the WebView directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ZenriZaPwrdSdkBaseEvent event) {
		LogUtil.debugLog("12121212121212121212");
		LogUtil.debugLog(">>onEventMainThread>>>>>>");
		// In web mode a successful payment is reported to the page and then the screen closes. A
		// failed payment is only reported, leaving the page open. Native mode ignores both.
		if (event.type == ZenriZaPwrdSdkBaseEvent.EventType.TYPE_PAY_SUCCESS) {
			if (!isNative) {
				helper.answerPay(true);
				finish();
			}
		} else if (event.type == ZenriZaPwrdSdkBaseEvent.EventType.TYPE_PAY_FAIL) {
			if (!isNative) {
				helper.answerPay(false);
			}
		}
	}
	
	private void addBroadcastReceiver() {
		zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
		this.registerReceiver(
				this.zenriZaBroadcastReceiver,
				new IntentFilter(RITAIPWRDPlatform.getInstance()
						.LOGN_BROAD_RECEIVER_NAME));
	}
	
	private class ZenriZaBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "type" extra reads as 0 and changes nothing. The two codes below show or
			// hide the shared loading dialog.
			int type = intent.getIntExtra("type", 0);
			LogUtil.debugLog("------type------" + type);
			if (type == 99999998) {
				LogUtil.debugLog("展示loading");
				showLoadingDialog();
			}
			if (type == 99999999) {
				LogUtil.debugLog("隐藏loading");
				hideLoadingDialog();
			}
		}

	}
	
	private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;

	/**
	 * Results go to the purchase manager first and then to the platform, so both purchase and
	 * platform flows started from this screen receive them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		manager.handleActivityResult(requestCode, resultCode, data);
		LogUtil.debugLog("ZenriZaPwrdActivityDetailActivity   RITAIPWRDPlatform.getInstance().handleActivityResult");
		RITAIPWRDPlatform.getInstance().handleActivityResult(requestCode,
        		resultCode, data);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        manager.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(zenriZaBroadcastReceiver != null){
			this.unregisterReceiver(zenriZaBroadcastReceiver);
		}
    }
	
	/**
	 * Hashes the input followed by a fixed key and MD5_KEY. The result is 32 lowercase hex
	 * characters, two per digest byte.
	 */
	public static String md5(String md5string) {
		String mds = md5string + "YOUR_SERVER_KEY" + MD5_KEY;
		LogUtil.debugLog("mds==" + md5string);
		byte[] solt = mds.getBytes();
		String s = null;
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f'};
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(solt);
			byte[] tmp = md.digest();
			char[] str = new char[32];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];
				// The shift promotes the byte to a sign-extended int, so the mask is needed: byte
				// -89 (0xA7) becomes 0xFFFFFFA7, shifting gives 0x0FFFFFFA, and masking gives 0xA,
				// written as 'a' and then '7'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			s = new String(str);

		} catch (Exception e) {
			// If the digest cannot be created, s is still null, so callers receive null.
			return s;
		}
		return s;
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh sends the whole request again rather than fetching a page.
		initNet();
	}

	@Override
	public void onLoadMore() {
		// Pull-to-load is disabled in initView; if it is enabled, it likewise sends the whole
		// request again.
		initNet();
	}
}
