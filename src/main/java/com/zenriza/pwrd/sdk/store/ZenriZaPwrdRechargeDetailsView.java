/*
 * Shows the details of one recharge order. init asks WalletManager.getOrderInfo for the order and,
 * on code 200, formats its update time and passes the status, money and name to update. update
 * fills the text views and posts event 14. The game and server lines come from the app name and
 * the stored user info, not from the order. The header's record button opens the customer service
 * screen through ZenriZaPwrdBigRActivity.
 */
package com.zenriza.pwrd.sdk.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenriza.pwrd.sdk.AssistManager;
import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.ui.event.MessageReceiverEvent;
import com.zenriza.pwrd.sdk.util.AppUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;

import org.greenrobot.eventbus.EventBus;

public class ZenriZaPwrdRechargeDetailsView extends RelativeLayout {
	SdkHeadTitleView head;
	public Activity context;
	public DisplayImageOptions avatarOptions;
	TextView recharge_time,recharge_game,server,role,money,recharge_state;
	
	public ZenriZaPwrdRechargeDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Activity) context;
		initView();
	}
	public ZenriZaPwrdRechargeDetailsView(Context context) {
		super(context);
		this.context = (Activity)context;
		initView();
	}
	private void initView() {
		avatarOptions = AssistManager.getInstance().getOptions(context);
		LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_store_recharge_detail"),this, true);
		head = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "view_head_manager"));
		head.setLeftVisibility(View.VISIBLE);
		head.setActivityRecordVisibility(View.VISIBLE);
		head.setRecordText(ZenriZaPwrdResourceUtil.getString(context, "wallet_master_view_cs_text"));
		head.setTitleText(ZenriZaPwrdResourceUtil.getString(context, "wallet_transdetail_title"));
		// The screen to open is chosen by the intent's type string, not by a separate activity
		// class.
		head.setClickActivityRecordListener(new SdkHeadTitleView.ClickActivityRecordListener() {
			@Override
			public void clickActivityRecord() {
				Intent intent = new Intent(context, ZenriZaPwrdBigRActivity.class);
				intent.setType("zenriza_pwrd_sdk_store_customer_server");
				context.startActivity(intent);
			}
		});
		recharge_time = (TextView)findViewById(ZenriZaPwrdResourceUtil.getId(context, "recharge_time"));
		recharge_game = (TextView)findViewById(ZenriZaPwrdResourceUtil.getId(context, "recharge_game"));
		server = (TextView)findViewById(ZenriZaPwrdResourceUtil.getId(context, "server"));
		role = (TextView)findViewById(ZenriZaPwrdResourceUtil.getId(context, "role"));
		recharge_state = (TextView)findViewById(ZenriZaPwrdResourceUtil.getId(context, "recharge_state"));
		money= (TextView)findViewById(ZenriZaPwrdResourceUtil.getId(context, "money"));
	}
	
	/**
	 * orderid is passed straight to getOrderInfo; the result arrives later through the callback,
	 * so init returns before the views change.
	 */
	public void init(String orderid){
		WalletManager.getInstance().getOrderInfo(context, orderid, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
			@Override
			public void result(Response response) {
				// A null response or a code other than 200 leaves the views unchanged and posts no
				// event 14; parseInt throws NumberFormatException on a non-numeric code.
				if(response!=null){
					if(Integer.parseInt(response.getCode()) == 200) {
						// WalletManager.getTime formats the update time as
						// year/month/day/hour:minute:second before it reaches update.
						update(WalletManager.getInstance().getTime(response.getOrder().getUpdateTime(), "yyyy/MM/dd/HH:mm:ss"), response.getOrder().getStatus(), response.getOrder().getMoney(), response.getOrder().getName());
					}
				}
			}
			@Override
			public void failByDialog(Response response) {
				// Only event 14 is posted here; the views keep whatever they showed before.
				EventBus.getDefault().post(new MessageReceiverEvent(14));
			}
		});
	}
	
	/**
	 * status is the order status and must not be null, because equals is called on it.
	 */
	public void update(String time,String status,String amount,String name){
		LogUtil.debugLog(time + "   " + status + "   " + amount + "   " + name);
		recharge_time.setText(time);
		recharge_game.setText(AppUtil.getAppName(context));
		server.setText(ZenriZaPwrdUserInfo.getIntantce().serverName);
		// The concatenation makes a null name show as the text null instead of throwing.
		role.setText("" + name);
		money.setText(amount);
		// Only the exact strings success and failed get their own labels; any other status,
		// including a case variant such as Success, shows the in-progress label.
		if(status.equals("success")){
			recharge_state.setText(ZenriZaPwrdResourceUtil.getString(context, "wallet_cash_trans_state_customer_success"));
		}else if(status.equals("failed")){
			recharge_state.setText(ZenriZaPwrdResourceUtil.getString(context, "wallet_cash_translist_order_fail"));
		}else{
			recharge_state.setText(ZenriZaPwrdResourceUtil.getString(context, "wallet_cash_trans_state_customer_process"));
		}
		EventBus.getDefault().post(new MessageReceiverEvent(14));
	}
}
