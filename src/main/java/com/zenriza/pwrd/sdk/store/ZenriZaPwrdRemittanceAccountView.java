/*
 * Shows the bank account that a remittance should be paid into. initData asks
 * WalletManager.getReceiveAccountInfo for it and, on code 200, hands the whole Response to the
 * handler in Message.obj. The handler then copies the seven account fields into their text views
 * on its own thread. Tapping the image opens the confirmation-code screen through
 * ZenriZaPwrdBigRActivity, chosen by the intent's type string.
 */
package com.zenriza.pwrd.sdk.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenriza.pwrd.sdk.AssistManager;
import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.ui.event.MessageReceiverEvent;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;

import org.greenrobot.eventbus.EventBus;

public class ZenriZaPwrdRemittanceAccountView extends RelativeLayout {
	SdkHeadTitleView head;
	public Activity context;
	public DisplayImageOptions avatarOptions;
	/**
	 * One text view per account field; all are found in initView and are filled only by the
	 * handler.
	 */
	TextView bank,bankAccount,bankCode,branchCode,accountCode,enName,cofirm_code;
	ImageView img;
	public ZenriZaPwrdRemittanceAccountView(Context context) {
		super(context);
		this.context = (Activity) context;
		initView();
	}

	public ZenriZaPwrdRemittanceAccountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Activity) context;
		initView();
	}

	private void initView() {
		avatarOptions = AssistManager.getInstance().getOptions(context);
		LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_store_remittance_account"),this, true);
		bank = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "bank"));
		bankAccount= (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "bankAccount"));
		bankCode = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "bankCode"));
		branchCode = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "branchCode"));
		accountCode = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "accountCode"));
		enName = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "enName"));
		cofirm_code = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "cofirm_code"));
		head = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "view_head_manager"));
		img = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "img"));
		head.setLeftVisibility(View.VISIBLE);
		head.setTitleText(ZenriZaPwrdResourceUtil.getString(context, "wallet_bankpayment_paymentaccount"));
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ZenriZaPwrdBigRActivity.class);
				intent.setType("zenriza_pwrd_sdk_store_account_confirm_code");
                context.startActivity(intent);
			}
		});
	}

	/**
	 * The no-argument Handler constructor ties it to the looper of the thread that created the
	 * view, and that is where the text views are written.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only initData sends messages here, and only with a response whose code was 200;
			// getInfo is read once for each field.
			Response response = (Response) msg.obj;
			bank.setText(response.getInfo().getBankName());
            // bankAccount takes getAccountName and accountCode takes getBankAccount, so the view
            // ids and getters are not paired by name.
            bankAccount.setText(response.getInfo().getAccountName());
            bankCode.setText(response.getInfo().getBankCode());
            branchCode.setText(response.getInfo().getBranchCode());
            accountCode.setText(response.getInfo().getBankAccount());
            enName.setText(response.getInfo().getEnglishName());
            cofirm_code.setText(response.getInfo().getConfirmCode());
		};
	};

	public void initData() {
		WalletManager.getInstance().getReceiveAccountInfo(context, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
			@Override
			public void result(Response response) {
				if(response!=null){
					// parseInt throws NumberFormatException on a non-numeric code; a null response
					// or any code other than 200 changes nothing and posts no event 14.
					if(Integer.parseInt(response.getCode()) == 200) {
						Message message = handler.obtainMessage();
						message.obj = response;
						handler.sendMessage(message);
						// Posted right after the message is queued, so it can arrive before the
						// handler has filled the views.
						EventBus.getDefault().post(new MessageReceiverEvent(14));
					}
				}
			}
			@Override
			public void failByDialog(Response response) {
				// On failure the views keep their current text.
				EventBus.getDefault().post(new MessageReceiverEvent(14));
			}
		});
	}
}
