/*
 * Shows the amount and date of a submitted remittance. Each updateData overload stores the amount
 * and a date text in fields, sends an empty message and posts event 14. The handler then writes
 * those fields into the money and time views on its own thread. Because the handler reads the
 * fields when it runs, a second call made before then replaces the first call's values.
 */
package com.zenriza.pwrd.sdk.store;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenriza.pwrd.sdk.AssistManager;
import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.ui.event.MessageReceiverEvent;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.Order;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**进度和状态
 */
public class ZenriZaPwrdRechargeProgressView extends RelativeLayout {
	SdkHeadTitleView head;
	public Activity context;
	public DisplayImageOptions avatarOptions;
	TextView recharge_time,money;
	public ZenriZaPwrdRechargeProgressView(Context context) {
		super(context);
		this.context = (Activity) context;
		initView();
	}
	public ZenriZaPwrdRechargeProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Activity) context;
		initView();
	}
	private void initView() {
		avatarOptions = AssistManager.getInstance().getOptions(context);
		LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_store_remittance_progress"),this, true);
		head = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "view_head_manager"));
		head.setLeftVisibility(View.VISIBLE);
		head.setTitleText(ZenriZaPwrdResourceUtil.getString(context, "wallet_transcash_title"));
		money = (TextView)findViewById(ZenriZaPwrdResourceUtil.getId(context, "money"));
		recharge_time = (TextView)findViewById(ZenriZaPwrdResourceUtil.getId(context, "submit_time"));
	}
	String amount,date;
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The dollar sign is added here, so callers pass only the number.
			money.setText("$" + amount);
			recharge_time.setText(date);
		};
	};
	public void updateData(String money,String time){
		amount = money;
		date = time;
		// time must be epoch milliseconds as a decimal string, because Long.parseLong throws on
		// anything else; for example, 0 shows as 1970/01/01 when the default zone is UTC. A null
		// time shows today's date instead.
		if (time!=null){
			Date d = new Date(Long.parseLong(time));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			LogUtil.debugLog(sdf.format(d));
			date = "" + sdf.format(d);
		}else{
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			LogUtil.debugLog(sdf.format(d));
			date = "" + sdf.format(d);
		}
		// amount and date are set before the message goes out, because handleMessage reads the
		// fields and not the message.
		handler.sendEmptyMessage(0);
		EventBus.getDefault().post(new MessageReceiverEvent(14));
	}
	
	public void updateData(Order order){
		// The order's update time goes through WalletManager.getTime with the same day-only
		// pattern that the string overload uses.
		amount = order.getMoney();
		date = WalletManager.getInstance().getTime(order.getUpdateTime(), "yyyy/MM/dd");
		handler.sendEmptyMessage(0);
		EventBus.getDefault().post(new MessageReceiverEvent(14));
	}
}
