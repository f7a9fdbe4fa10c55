/*
 * Shows the roles from a serialized role model passed in the launching intent as a grid, and on a
 * tap either looks up that role's player info or sends that role a gift over the network. initData
 * reads the intent extras, initView builds the grid and wires the tap handler, and initAction
 * registers a receiver and fills the adapter. initAction uses the adapter that initView creates,
 * so initView has to run first. The receiver registered in initAction is unregistered in
 * onDestroy, and its broadcasts can also close the loading dialog the gift request opens.
 */
package com.zenriza.pwrd.sdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.ui.adapter.SelectorRoleAdapter;
import com.zenriza.pwrd.sdk.ui.event.FacebookFindPlayerEvent;
import com.zenriza.pwrd.sdk.ui.event.FacebookSendGiftEvent;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdBaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ZenrizaPwrdSelectorRoleActiity extends ZenrizaPwrdBaseActivity {
	private GridView gridView;
	private PlayerBean.RoleModel roleModel;
	private SelectorRoleAdapter adapter;
	private List<PlayerBean.RoleModel.RoleInfoBean> role_list;
	private TextView tip;
	private String type;
	private String auid;
	private String fbid;
	private String player_id;
	private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;

	/**
	 * The "model" extra has to be present, because its role list is read at once and a missing
	 * extra would throw here.
	 */
	@Override protected void initData() {
		type = getIntent().getStringExtra("type");
		auid = getIntent().getStringExtra("auid");
		fbid = getIntent().getStringExtra("fbid");
		player_id=getIntent().getStringExtra("player_id");
		roleModel = (PlayerBean.RoleModel) getIntent().getSerializableExtra("model");
		// The adapter is later handed this same list reference in initAction.
		role_list = roleModel.getRole_list();
	}

	@Override protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_activity_selector_role"));
		gridView = (GridView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "gridview"));
		tip = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "tip"));
		tip.setText(ZenriZaPwrdResourceUtil.getString(this,"friend_role_text"));
		findViewById(ZenriZaPwrdResourceUtil.getId(this, "img_back")).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				finish();
			}
		});
		adapter = new SelectorRoleAdapter(this);
		gridView.setAdapter(adapter);
		adapter.setLoadingListener(new SelectorRoleAdapter.LoadingListener() {
			@Override public void onClickItem(PlayerBean.RoleModel.RoleInfoBean model) {
				LogUtil.debugLog("type ="+ type);
				// Only the exact value "find" takes the lookup path, and every other type sends a
				// gift. The "type" extra has to be set, since equals is called on it.
				if (type.equals("find")) {
					RITAIPWRDPlatform.getInstance().findPlayerInfo(model.getServerid(), model.getRoleid());
					// The lookup result is not awaited: the event is posted and the screen closes
					// right after the request is started.
					EventBus.getDefault().post(new FacebookFindPlayerEvent());
					finish();
				} else {
					// The dialog stays up until one of the two callbacks below, or a broadcast
					// with a non-zero type, hides it.
					showLoadingDialog();
					// The sender's Facebook id comes from the shared user info, while the
					// recipient fbid comes from this screen's intent.
					ZenriZaPwrdNetWorkRoute.getInstance()
							.sendGift(ZenrizaPwrdSelectorRoleActiity.this,model.getPlayerid(), model.getServerid(), model.getRoleid(), ZenriZaPwrdUserInfo.getIntantce().fbId, fbid,
									new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack() {
										@Override public void result(Response response) {
											hideLoadingDialog();
											// Success means the code parses to 0. Any other code
											// hides the dialog but leaves the screen open with no
											// message.
											if (response != null && Integer.valueOf(response.getCode()) == 0) {
												// Stores the send time under the recipient's fbid,
												// so gift times are tracked per friend.
												ZenrizaPwrdSharePreferencUtil.savaGiftTime(ZenrizaPwrdSelectorRoleActiity.this, fbid, System.currentTimeMillis());
												EventBus.getDefault().post(new FacebookSendGiftEvent());
												Toast.makeText(ZenrizaPwrdSelectorRoleActiity.this,
														ZenriZaPwrdResourceUtil.getString(ZenrizaPwrdSelectorRoleActiity.this,"facebook_send_gift_success"),
														Toast.LENGTH_SHORT).show();
												finish();
											}
										}

										// A failure only hides the dialog and keeps the screen
										// open so another role can be picked.
										@Override public void failByDialog(Response response) {
											hideLoadingDialog();
										}
									});
				}
			}
		});
	}

	@Override protected void initAction() {
		addBroadcastReceiver();
		adapter.refresh(role_list);
	}

	private void addBroadcastReceiver() {
		zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
		// Listens for the platform's login broadcast action.
		IntentFilter intentFilter = new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
		registerReceiver(zenriZaBroadcastReceiver, intentFilter);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(zenriZaBroadcastReceiver);
	}

	private class ZenriZaBroadcastReceiver extends BroadcastReceiver {

		@Override public void onReceive(final Context context, final Intent intent) {
			// A missing extra reads as 0, which leaves the dialog showing. Any non-zero type, for
			// example 1, hides it.
			int type = intent.getIntExtra("type", 0);
			LogUtil.debugLog("------type------" + type);
			if (type != 0) {
				ZenrizaPwrdSelectorRoleActiity.this.hideLoadingDialog();
			}
		}
	}
}
