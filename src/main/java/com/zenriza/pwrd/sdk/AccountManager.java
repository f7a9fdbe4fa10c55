/*
 * Runs the SDK's account, social and payment entry points from one shared instance returned by
 * getInstance: login and logout, account passwords and players, Facebook binding, sharing and
 * friends, LINE sharing, push-message receipts and the three payment channels. Server calls go
 * through ZenriZaPwrdNetWorkRoute and Facebook calls through facebookUtil. Results go back through
 * caller callbacks or as broadcasts of RITAIPWRDPlatform's LOGN_BROAD_RECEIVER_NAME action with an
 * int "type" extra. Session data lives in the shared ZenriZaPwrdUserInfo instance and in
 * preferences; loginSuccess fills it once the game has a role and loginOut clears it. Many paths
 * cast their Context to Activity, so callers must pass one.
 */
package com.zenriza.pwrd.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.games.Player;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.brimemex.gamesdk.callback.ConnectCallBack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdLoginActivity;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdSdkChangePasswordActivity;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdSdkMyPlayActivity;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdSdkPlayerSelectActivity;
import com.zenriza.pwrd.sdk.ui.ZenrizaPwrdFacebookManagerActivity;
import com.zenriza.pwrd.sdk.util.AppUtil;
import com.zenriza.pwrd.sdk.util.FacebookUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZENRIZAPwrdNativeHelper;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.FacebookBean;
import com.zenriza.pwrd.sdk.util.bean.FcmNotifation;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.AlertDialogUtil;
import com.zenriza.pwrd.sdk.view.DotView;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdAgreementView;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdBaseActivity;
import com.zenriza.pwrd.sdk.zfb.ZenriZaPwrdWxAliPay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * There is no explicit constructor; callers are expected to use getInstance, and every static
 * helper here reads fields through that shared object.
 */
public class AccountManager {
	/**
	 * Read and written only through getKey and setKey; nothing else in this class uses it.
	 */
	private String key;
	/**
	 * Holds the most recent friends listener; each call to getfriendsList or
	 * getInvitableFriendsList replaces it.
	 */
	public RITAIPWRDPlatform.FacebookFriendsListener facebookFriendCallBack;
	/**
	 * Lazily filled by getInstance and never reset here.
	 */
	static AccountManager manager;
	/**
	 * The Facebook helper used for login, sharing and friend lists throughout; must be assigned
	 * before any Facebook method runs, since none of them checks it for null.
	 */
	public FacebookUtil facebookUtil;
	/**
	 * Fallback helper; every failure or cancel path in bindFb copies it back into facebookUtil,
	 * when it is non-null, and clears fbWebUtil at the same time.
	 */
	public FacebookUtil facebookUtil2;
	public FacebookUtil fbWebUtil;
	public Activity fbActivty;
	/**
	 * Stored by fbLogin; getfriendsList registers a listener here that repeats the friends
	 * request.
	 */
	public RITAIPWRDPlatform.FBLoginListener fbLoginListener;
	/**
	 * Set to true by fbLogin and not cleared anywhere in this class.
	 */
	public boolean isAgainFbLogin;
	public boolean isNeedLoginAgain=false;
	public static boolean fbshareThirdflag = true;
	public boolean isCanShare=true;
	public ZenriZaPwrdWxAliPay zenriZaPwrdWxAliPay;
	public boolean againFbLogin=false;
	/**
	 * Cleared by loginSuccess; when true at loginOut, the game's logout callback is notified and
	 * playid is forgotten.
	 */
	public boolean isSdkLoginOut = false;
	public boolean isLock = false;
	public boolean auShow = false;
	public String fastStart = "";
	/**
	 * When it equals "fb" and the user type is "google", bindFb treats the Google account as
	 * bindable and binds through bindThird using the Google id.
	 */
	public String level3Type = "";
	public List<String> thirdLoginList = new ArrayList<String>();
	public long distanceTime = 0;
	public String[] loginlist;
	public int tag=0;
	public String allFriends ="/me/friends";
	public String invitedFriends ="/me/invitable_friends";
	public boolean isTest = false;
	/**
	 * Set back to true by both login and loginSuccess.
	 */
	public boolean can = true;
	public String deleteTag = "";
	/**
	 * A non-empty value makes showLoginView require the agreement screen before the login screen
	 * until the agreement is accepted.
	 */
	public String privacyUrl;
	public boolean showVip = false;
	/**
	 * Gates whether loginSuccess passes the player and role to the chat service SDK.
	 */
	public boolean isAiHelp = false;
	/**
	 * Failure codes passed to payFail: Alipay failures here report PAY_ZFB_DATA_ERROR and WeChat
	 * failures report PAY_MISS_JAR_OR_APP.
	 */
	public static final int PAY_MISS_JAR_OR_APP = 10000;
	public static final int PAY_TYPE_ERROR = 10001;
	public static final int PAY_ZFB_DATA_ERROR = 10002;
	public static final int PAY_INIT_ERROR=20000;
	public static final int PAY_PAL_RESULT_FAIL=10003;
	public static final int PAY_PAL_RESULT_CLOSE=10004;
	/**
	 * Reset to false by loginSuccess, loginOut and the network-error dialog in login; distinct
	 * from RITAIPWRDPlatform's own sync flag, which the payment methods set.
	 */
	public boolean sync=false;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Creates the instance on the first call while holding the String.class monitor, so two
	 * threads racing on the first call still end up with one object; later calls return it
	 * unchanged.
	 */
	public static AccountManager getInstance() {
		synchronized (String.class) {
			if (manager == null) {
				manager = new AccountManager();
				return manager;
			}
			return manager;
		}
	}

	/**
	 * Builds the floating ball only when the menu preference is on, no ball exists yet and
	 * AssistManager holds a non-empty cycleArray; the update-and-get preference is set to true
	 * just before construction. If any check fails nothing is created, and a later call such as
	 * the one in loginSuccess can try again.
	 */
	public void initBall(Context mContext) {
		if (ZenrizaPwrdSharePreferencUtil.getMenuState(mContext)) {
			if (null == RITAIPWRDPlatform.getInstance().dot) {
				if (null != AssistManager.getInstance().cycleArray && AssistManager.getInstance().cycleArray.length > 0) {
					ZenrizaPwrdSharePreferencUtil.setIsUpdateAndGet(mContext, true);
					RITAIPWRDPlatform.getInstance().dot = new DotView(mContext);
				}
			}
		}
	}

	/**
	 * Call after the game has a role. It stores the role in ZenriZaPwrdUserInfo and preferences,
	 * reports to the assistant and Google Play, shows the floating ball and opens the long
	 * connection. mContext must be an Activity because of the runOnUiThread cast.
	 */
	public void loginSuccess( final Context mContext, String roleId, String roleName, String serverId, String serverName, int level, int vipLevel) {
		// Resets the logout and sync flags and marks the agreement as accepted, so a later
		// showLoginView goes straight to the login screen; isNeedReconnect is turned back on
		// because loginOut turns it off.
		isSdkLoginOut = false;
		deleteTag = "";
		AccountManager.getInstance().sync = false;
		ZenrizaPwrdSharePreferencUtil.setIsAccess(mContext, true);
		SocketManager.getInstance().isNeedReconnect = true;
		LogUtil.debugLog("==============loginSuccess================");

		ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();
		LogUtil.debugLog("see userinfo" + userInfo.toString2());

		// The role fields are written before playid is persisted and before the chat, assistant
		// and Google Play reports below read them; playid itself is only read here, so an earlier
		// login step must already have set it.
		ZenriZaPwrdUserInfo.getIntantce().roleId = roleId;
		ZenriZaPwrdUserInfo.getIntantce().roleName = roleName;
		ZenriZaPwrdUserInfo.getIntantce().serverId = serverId;
		ZenriZaPwrdUserInfo.getIntantce().serverName = serverName;
		LogUtil.debugLog("+"+roleId+"   "+roleName+"  "+serverId+"   "+serverName);
		ZenrizaPwrdSharePreferencUtil.savePlayerId(mContext, ZenriZaPwrdUserInfo.getIntantce().playid);
		ZenrizaPwrdSharePreferencUtil.setRoleId(mContext, roleId);
		ZenrizaPwrdSharePreferencUtil.setServerId(mContext,serverId);
		if(!getInstance().isAiHelp){
			LogUtil.debugLog("sdk not use aihelp");
		}else{
			ELvaChatServiceSdk.setUserId(ZenriZaPwrdUserInfo.getIntantce().playid);
			// The role id, not roleName, is what the chat service receives as the user name.
			ELvaChatServiceSdk.setUserName(roleId);
			ELvaChatServiceSdk.setServerId(serverId);

		}
		// The token is concatenated with an empty string, so a missing token is sent as the text
		// "null" rather than as null.
		AssistManager.getInstance().uploadInfo(mContext, level, vipLevel,""+ZenrizaPwrdSharePreferencUtil.getFCMToken(mContext));
		
		GameSdkManager.getInstance().loginGooglePlay(mContext,level,vipLevel);

		((Activity) mContext).runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	            if (null == RITAIPWRDPlatform.getInstance().dot) {
					initBall(mContext);
	            } else {
					RITAIPWRDPlatform.getInstance().dot.showDot();
	            }
	        }
	    });
		// Whether the ball offers this player the wallet.
		WalletManager.getInstance().getWalletState(mContext);

		// Connects only when SocketManager has no client, so calling loginSuccess again for a role
		// switch does not open a second connection.
		if(SocketManager.getInstance().isClientNull()){
			SocketManager.getInstance().connect(mContext);
		}
		can = true;
	}

	public void loginOut(Context context) {
		LogUtil.debugLog("==========loginout===========");
		/**通知小助手关闭！**/
		hideBall(context);

		// Teardown runs ball first, then Google sign-out, then the socket; isNeedReconnect is
		// cleared before disConnect and only loginSuccess sets it back.
		GameSdkManager.getInstance().googleSingOut(context);
		/**关闭长连接*/
		SocketManager.getInstance().isNeedReconnect = false;
		SocketManager.getInstance().disConnect();
		// Only an SDK-initiated logout forgets playid; a plain logout keeps the player so it stays
		// known while the role fields below are wiped. The 10021 broadcast goes out only when a
		// logout callback is registered.
		if(isSdkLoginOut){
			if(null != RITAIPWRDPlatform.getInstance().loginOutInterfaceCallBack){
					RITAIPWRDPlatform.getInstance().loginOutInterfaceCallBack.loginOut();
					Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
					intent.putExtra("type", 10021);
					context.sendBroadcast(intent);
			}
			ZenriZaPwrdUserInfo.getIntantce().playid = "";
		}
		// Role, server and au ids are cleared on every logout, then broadcast type 10014 tells the
		// receiver the logout finished.
		ZenriZaPwrdUserInfo.getIntantce().roleName = "";
		ZenriZaPwrdUserInfo.getIntantce().serverId = "";
		ZenriZaPwrdUserInfo.getIntantce().serverName = "";
		ZenriZaPwrdUserInfo.getIntantce().roleId = "";
		ZenriZaPwrdUserInfo.getIntantce().auid="";
		ZenriZaPwrdUserInfo.getIntantce().auUserId="";
		ZenrizaPwrdSharePreferencUtil.setIsUpdateAndGet(context, false);
		Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
		intent.putExtra("type", 10014);
		context.sendBroadcast(intent);
		AccountManager.getInstance().sync = false;
	}

	/**
	 * Cleans the ball when one exists, but always drops the reference and resets the DotView and
	 * AssistManager flags, so the next initBall builds a fresh ball from scratch.
	 */
	public void hideBall(Context context) {
		if (null != RITAIPWRDPlatform.getInstance().dot) {
			LogUtil.debugLog("init小助手");
			RITAIPWRDPlatform.getInstance().dot.clean();
		}
       /* 重置该属性 */
		RITAIPWRDPlatform.getInstance().dot = null;
		DotView.isDotOpen = false;
		AssistManager.getInstance().isDotShow = false;
		ZenrizaPwrdSharePreferencUtil.setIsUpdateAndGet(context, false);
	}
	
	/**
	 * The token check runs on a new worker thread and each UI step is posted back with
	 * runOnUiThread, which needs mContext to be an Activity. The login callback argument is never
	 * invoked on any path in this method.
	 */
	public void login(final Context mContext, final ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack zenriZaPwrdLoginCallBack) {
		can = true;
		new Thread() {
			@Override
			public void run() {
				super.run();

				// A true result opens the login flow through showLoginView; false shows the
				// network error dialog.
				boolean flag = ZenriZaPwrdNetWorkRoute.getInstance().hashTokens(
						mContext, false);
				// While AssistManager reports a pending update, the thread ends here without
				// showing any login UI.
				if(AssistManager.getInstance().isNeedUpdate){

				}else{
					LogUtil.debugLog("flag+++++++++" + flag);
					LogUtil.debugLog("see playerid before login   =    "+ZenriZaPwrdUserInfo.getIntantce().playid);
					if (flag) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showLoginView(mContext);
							}
						});
					} else {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AlertDialogUtil.showSingleAlert(mContext, mContext
										.getString(ZenriZaPwrdResourceUtil.getStringId(
												mContext, "error_network")), new AlertDialogUtil.AlertListener() {
									@Override
									public void onClickOKButton() {
										// Dismissing the network error counts as a failed fast
										// login for the receiver's callback. The
										// zenriZaPwrdLoginCallBack argument itself is not used here.
										AccountManager.getInstance().sync = false;
										if(RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver!=null){
											if(RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdLoginCallBack!=null){
												RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdLoginCallBack
												.fastLoginFail();
											}
										}
									}

									@Override
									public void onClickCancleButton() {

									}
								});
							}
						});


					}
				}

			}
		}.start();
	}
	
	public void showLoginView(Context mContext){
		// Writes "login" to both the au and facebook keys of the ZenriZaPwrdSdk preferences before
		// opening any screen; bindFb writes "bind" or "login" into the same two keys.
		// MODE_MULTI_PROCESS is chosen above API level 8.
		SharedPreferences sp = mContext.getSharedPreferences("ZenriZaPwrdSdk", Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS
				: Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("au", "login");
		editor.putString("facebook", "login");
		editor.commit();
		LogUtil.debugLog("登录前查看是否同意协议了  = "+ZenrizaPwrdSharePreferencUtil.getIsAccess(mContext));
		// The agreement screen is shown only when privacyUrl is non-empty and the agreement has
		// not been accepted; every other case opens the login screen, passing the current
		// orientation as a string such as "1" for portrait or "2" for landscape.
		if(!TextUtils.isEmpty(getInstance().privacyUrl)){
			if (!ZenrizaPwrdSharePreferencUtil.getIsAccess(mContext)) {
				Intent intent = new Intent(mContext,
						ZenrizaPwrdAgreementView.class);
				intent.putExtra("set", false);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mContext.startActivity(intent);
			}else{
				Intent intent = new Intent(mContext, ZenriZaPwrdLoginActivity.class);
				intent.putExtra("orientation",mContext.getResources().getConfiguration().orientation + "");
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mContext.startActivity(intent);
			}
		}else{
			Intent intent = new Intent(mContext, ZenriZaPwrdLoginActivity.class);
			intent.putExtra("orientation",mContext.getResources().getConfiguration().orientation + "");
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Three outcomes. If againLogin shows the other-device dialog, failByDialog(null) is called at
	 * once without waiting for the user's button. If a player is already logged in, the SDK
	 * receiver's accessSuccess runs. Otherwise a fast login starts with the arguments true and
	 * 10020. The receiver on RITAIPWRDPlatform must already exist.
	 */
	public void fastStart(Context mContext,ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {

		if(againLogin(mContext)){
			LogUtil.debugLog("need login again--");
			callback.failByDialog(null);
		}else{
			if (ZenriZaPwrdUserInfo.getIntantce().isLogin()) {
				Log.e("zenriza_sdk", "palerId hava login");
				RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.accessSuccess(mContext);
			} else if (!ZenriZaPwrdUserInfo.getIntantce().isLogin()) {
				LogUtil.debugLog("---------------plaerId do not login------------------");
				ZenriZaPwrdNetWorkRoute.getInstance().fastLogin(mContext,true,10020);
			}
		}
	}

	

	/**
	 * Sets againFbLogin on every call. With the login-again preference set it shows the dialog and
	 * returns true immediately; OK only sets the user type to "none", while Cancel broadcasts type
	 * 10001 and fails both registered fast-login callbacks. It returns a boxed Boolean.
	 */
	public Boolean againLogin(Context mContext){
		againFbLogin=true;
		if(ZenrizaPwrdSharePreferencUtil.getLoginAgain(mContext)){
			AlertDialogUtil.showAlert(mContext, ZenriZaPwrdResourceUtil.getString(mContext, "au_error_login_other_device"), new AlertDialogUtil.AlertListener() {
				@Override
				public void onClickOKButton() {
					ZenriZaPwrdUserInfo.getIntantce().type = "none";
				}
				@Override
				public void onClickCancleButton() {
					Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
					intent.putExtra("type", 10001);
					mContext.sendBroadcast(intent);
					if(RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfaceCallBack!=null){
						RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfaceCallBack.fastLoginFail();
					}
					if(RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdLoginCallBack!=null){
						RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdLoginCallBack.fastLoginFail();
					}
				}
			});
			return true;
		}
		return false;
	}

	public void auLogin(final Context mContext, final String mobile, final String pswd, String bindType, final ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack zenriZaPwrdLoginCallBack) {// Au登陆接口
		LogUtil.debugLog("=========\u5bee\ufffd\u6fee\u5b2d\u769f\u9422\u255duLogin\u93ba\u30e5\u5f5b=======");

		// The no-argument Handler binds to the calling thread's Looper, so auLogin must be called
		// on a thread that has one (the main thread); the server result is forwarded here to save
		// the name, show dialogs and call back on that thread.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						ZenrizaPwrdSharePreferencUtil.savaTigerUserName(mContext, mobile);
						ZenriZaPwrdUserInfo.getIntantce().isShowError = true;
						Response res=(Response) msg.obj;
						// A login with a temporary password asks for a new one before going on.
						if(res.isFirst()){
							hideLoadingDialog(mContext);
							showChangePasswordDialog(mContext, bindType);
						}else{
							zenriZaPwrdLoginCallBack.fastLoginSuccess();
						}
						break;
				}
			}
		};

		// Error display stays off during the request and is switched back on only on the success
		// path in mHandler.
		ZenriZaPwrdUserInfo.getIntantce().isShowError = false;
		ZenriZaPwrdNetWorkRoute.getInstance().auLogin(mContext, bindType, mobile, pswd,
                new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
					@Override
					public void result(Response response) {
						if(response!=null){
							// A code that is not a number, or is null, makes parseInt throw
							// instead of reporting a failure; only code 0 counts as success, e.g.
							// "0" goes to mHandler and "1" calls fastLoginFail.
							if(Integer.parseInt(response.getCode())==0){
								Message msg=mHandler.obtainMessage();
								msg.what=1;
								msg.obj=response;
								mHandler.sendMessage(msg);
							}else{
								zenriZaPwrdLoginCallBack.fastLoginFail();
							}
						}else{
							zenriZaPwrdLoginCallBack.fastLoginFail();
						}

					}

					@Override
					public void failByDialog(Response response) {
						zenriZaPwrdLoginCallBack.fastLoginFail();
					}
				});

	}

	/**
	 * Both buttons finish mContext, so it must be an Activity. OK opens the change-password screen
	 * with type 1; Cancel returns to player selection, passing bindType on as "bind".
	 */
	private void showChangePasswordDialog(final Context mContext,final String bindType){
		AlertDialogUtil.showAlert(mContext, ZenriZaPwrdResourceUtil.getString(mContext, "change_password_tip"), new AlertDialogUtil.AlertListener() {
			@Override
			public void onClickOKButton() {
				Intent intent = new Intent(mContext,ZenriZaPwrdSdkChangePasswordActivity.class);
				intent.putExtra("type", 1);
				mContext.startActivity(intent);
				((Activity) mContext).finish();

			}

			@Override
			public void onClickCancleButton() {
				Intent intent = new Intent(mContext, ZenriZaPwrdSdkPlayerSelectActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("bind", bindType);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			}
		});
	}

	/**
	 * This method and the three after it only log and forward their arguments to
	 * ZenriZaPwrdNetWorkRoute, with the caller's callback receiving the result; addPlayer passes
	 * mobile before userId to auAddPlayerList.
	 */
	public void getTempPassword(Context context,String bindType, String mobile, final  ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
		LogUtil.debugLog("=========\u5bee\ufffd\u6fee\u5b2d\u769f\u9422\u2563etTempPassword\u93ba\u30e5\u5f5b=======");
		ZenriZaPwrdNetWorkRoute.getInstance().auGetPassword(context, bindType, mobile, callback);
	}

	public void setPassword(Context context,String newPassword,String oldPassword, final  ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
		LogUtil.debugLog("=========\u5bee\ufffd\u6fee\u5b2d\u769f\u9422\u256fetPassword\u93ba\u30e5\u5f5b=======");
		ZenriZaPwrdNetWorkRoute.getInstance().auSetPassword(context, newPassword, oldPassword, callback);
	}

	public void setNickName(Context context,String nickName, final  ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback){
		LogUtil.debugLog("=========\u5bee\ufffd\u6fee\u5b2d\u769f\u9422\u256fetNickName\u93ba\u30e5\u5f5b=======");
		ZenriZaPwrdNetWorkRoute.getInstance().auSetNickName(context, nickName, callback);
	}

	public void addPlayer(Context context,String userId,String mobile,final  ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback){
		LogUtil.debugLog("=========\u5bee\ufffd\u6fee\u5b2d\u769f\u9422\u255dddPlayer\u93ba\u30e5\u5f5b=======");
		ZenriZaPwrdNetWorkRoute.getInstance().auAddPlayerList(context, mobile, userId, callback);
	}

	public void getLocalList(Context context,final  ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback){
		LogUtil.debugLog("=========\u5bee\ufffd\u6fee\u5b2d\u769f\u9422\u2563etLocalList\u93ba\u30e5\u5f5b=======");
		// Error display is switched off before fetching, as auLogin does; nothing in this method
		// turns it back on.
		ZenriZaPwrdUserInfo.getIntantce().isShowError = false;
		ZenriZaPwrdNetWorkRoute.getInstance().auGetLocalList(context,callback);
	}

	/**
	 * Routes by account type. A Facebook account, or an "au" account whose binded string contains
	 * "fb", acts at once: "send" opens the manager screen and "share" shares a link, and any other
	 * action does nothing. Every other account must bind first through bindFb, which keeps the
	 * action and type.
	 */
	public void bindFacebook(final Context context, final int type, final String action) {
		if (ZenriZaPwrdUserInfo.getIntantce().type.equals("fb")) {
			if (action.equals("send")) {
				goFacebookManager(context, type);
			}
			if (action.equals("share")) {
				ZENRIZAPwrdNativeHelper.fbShareLink();
			}
		} else {
			LogUtil.debugLog("binded = "+ZenriZaPwrdUserInfo.getIntantce().binded);
			LogUtil.debugLog("ZenriZaPwrdUserInfo.getIntantce().type.equals(Constant.USER_TYPE_AU = "+ZenriZaPwrdUserInfo.getIntantce().type.equals("au"));
			
			if (ZenriZaPwrdUserInfo.getIntantce().type.equals("au") && ZenriZaPwrdUserInfo.getIntantce().binded.contains("fb")) {
				if (action.equals("send")) {
					goFacebookManager(context, type);
				}
				if (action.equals("share")) {
					ZENRIZAPwrdNativeHelper.fbShareLink();
				}
			} else {
				bindFb(context, action, type);
			}
		}
	}
	
	/**
	 * Types 0 and 1 both open ZenrizaPwrdFacebookManagerActivity with the type as an extra; any
	 * other value opens nothing. Without a Facebook login it logs in first, recording fbId from
	 * the access token, and a cancel or error there only logs.
	 */
	public void goFacebookManager(final Context mContext,final int type){
		LogUtil.debugLog("facebookUtil.isLogin():" + String.valueOf(facebookUtil.isLogin()));
		if (facebookUtil.isLogin()) {
			ZenriZaPwrdUserInfo.getIntantce().fbId = facebookUtil.getFBId();
			if(type==0){
				LogUtil.debugLog("=========\u5bee\ufffd\u6fee\u5b2d\u769f\u9422\u2035ACEBOOK_INVATE\u93ba\u30e5\u5f5b=======");
				Intent intent = new Intent(mContext, ZenrizaPwrdFacebookManagerActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("type", type);
				mContext.startActivity(intent);
			}else if(type==1){
				LogUtil.debugLog("=========\u5bee\ufffd\u6fee\u5b2d\u769f\u9422\u2035ACEBOOK_SEND_GIFT\u93ba\u30e5\u5f5b=======");
				Intent intent = new Intent(mContext, ZenrizaPwrdFacebookManagerActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("type", type);
				mContext.startActivity(intent);
			}

		} else {
			facebookLogin(mContext, new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult result) {
					LogUtil.debugLog("result = " + result);
					ZenriZaPwrdUserInfo.getIntantce().fbId = result.getAccessToken().getUserId();
					if(type==0){
						LogUtil.debugLog("=========\u5bee\ufffd\u6fee\u5b2d\u769f\u9422\u2035ACEBOOK_INVATE\u93ba\u30e5\u5f5b=======");
						Intent intent = new Intent(mContext, ZenrizaPwrdFacebookManagerActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("type", type);
						mContext.startActivity(intent);
					}else if(type==1){
						LogUtil.debugLog("=========\u5bee\ufffd\u6fee\u5b2d\u769f\u9422\u2035ACEBOOK_SEND_GIFT\u93ba\u30e5\u5f5b=======");
						Intent intent = new Intent(mContext, ZenrizaPwrdFacebookManagerActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("type", type);
						mContext.startActivity(intent);
					}
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onError(FacebookException error) {
					LogUtil.debugLog("error = " + error);
				}
			});
		}
		
	}

	/**
	 * The context argument is not used; login is delegated to facebookUtil with the caller's
	 * callback.
	 */
	private void facebookLogin(Context context,
			final FacebookCallback<LoginResult> facebookCallback) {
		facebookUtil.fbLogin(facebookCallback);
	}

	/**
	 * After the user confirms, Facebook is logged in, the Graph profile is read and the Facebook
	 * id is bound to the current account. Only "au", "ge", or "google" with level3Type "fb" are
	 * eligible. Every failure path, including cancel, login error, empty profile, wrong account
	 * type and the Cancel button, restores facebookUtil from facebookUtil2 when present, clears
	 * fbWebUtil and broadcasts type 99999999.
	 */
	private void bindFb(final Context context, final String action, final int type) {
		AlertDialogUtil.showAlert(context, ZenriZaPwrdResourceUtil.getString(context, "facebook_bind_dialog_message"), new AlertDialogUtil.AlertListener() {
			@Override
			public void onClickOKButton() {
				if ((ZenriZaPwrdUserInfo.getIntantce().type.equals("au")
						|| (ZenriZaPwrdUserInfo.getIntantce().type.equals("ge")
						|| (AccountManager.getInstance().level3Type.equals("fb") && ZenriZaPwrdUserInfo.getIntantce().type.equals("google"))))) {
					facebookLogin(context, new FacebookCallback<LoginResult>() {

						@Override
						public void onSuccess(LoginResult result) {
							// Type 99999998 is broadcast once after the login and again when the
							// profile response arrives.
							Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
							intent.putExtra("type", 99999998);
							context.sendBroadcast(intent);
							facebookUtil.getUserInfo(new GraphRequest.GraphJSONObjectCallback() {
								@Override
								public void onCompleted(JSONObject object, GraphResponse response) {
									Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
									intent.putExtra("type", 99999998);
									context.sendBroadcast(intent);
									// An empty Graph response is treated as a failed bind, taking
									// the same restore-and-broadcast path as a cancel.
									if (response.getJSONObject() == null) {
										if (null != AccountManager.getInstance().facebookUtil2) {
											AccountManager.getInstance().facebookUtil = AccountManager.getInstance().facebookUtil2;
											AccountManager.getInstance().fbWebUtil = null;
										}
										Intent failed = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
										failed.putExtra("type", 99999999);
										context.sendBroadcast(failed);
										return;
									}

									String json = response.getJSONObject().toString();
									Gson gson = new Gson();
									FacebookBean.FacebookUserBean bean = gson.fromJson(json, FacebookBean.FacebookUserBean.class);
									// The avatar is built from the profile id, e.g. id 123 gives
									// the large picture URL ending "/123/picture?type=large", and
									// is stored together with fbId before any binding call.
									String imageURLString = "http://graph.facebook.com/" + bean.getId() + "/picture?type=large";
									ZenriZaPwrdUserInfo.getIntantce().avatar = imageURLString;
									ZenriZaPwrdUserInfo.getIntantce().fbId = bean.getId();

									LogUtil.debugLog("fb\u9422\u3126\u57db\u93b5\ufffd\u93c8\u590c\u6b91\u6d93\ue043\u6c49\u6dc7\u2103\u4f05" + response.getJSONObject().toString());
									// The "ge" path and the Google-with-level3Type "fb" path both
									// write "bind" to the preference keys and broadcast 100018.
									// The Google path then binds through bindThird with the stored
									// Google id; the "ge" path uses geBindFb with the player id. A
									// null birthday becomes the text "null" through the string
									// concatenation.
									if (ZenriZaPwrdUserInfo.getIntantce().type.equals("ge")
											|| (AccountManager.getInstance().level3Type.equals("fb") && ZenriZaPwrdUserInfo.getIntantce().type.equals("google"))) {
										int apiLevel = android.os.Build.VERSION.SDK_INT;
										SharedPreferences.Editor editor;
										SharedPreferences sp = context.getSharedPreferences("ZenriZaPwrdSdk",
												apiLevel > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
										editor = sp.edit();
										editor.putString("au", "bind");
										editor.putString("facebook", "bind");
										editor.commit();
										
										Intent intent2 = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
										intent2.putExtra("type", 100018);
										context.sendBroadcast(intent2);

										if(AccountManager.getInstance().level3Type.equals("fb")&&ZenriZaPwrdUserInfo.getIntantce().type.equals("google")){
											bindThird(context, ZenriZaPwrdUserInfo.getIntantce().googleId, "google", bean.getId(), "fb", bean.getName(), bean.getEmail(), bean.getBirthday() + "", imageURLString, type);
										}else {
											ZenriZaPwrdNetWorkRoute.getInstance().geBindFb(context, 
													ZenriZaPwrdUserInfo.getIntantce().playid, "ge", bean.getId(),
													"fb", bean.getName(), bean.getEmail(),
													bean.getBirthday() + "", imageURLString, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
														@Override
														public void result(Response response) {
																// Runs on any server result, whatever its code; a
																// "share" action wins over the type, and types other
																// than 0 or 1 open nothing.
																if (action.equals("share")) {
																	ZENRIZAPwrdNativeHelper.fbShareLink();
																}else if (type == 0) {
																	LogUtil.debugLog("=========bind success to fb invite=======");
																	Intent intent = new Intent(context, ZenrizaPwrdFacebookManagerActivity.class);
																	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
																	intent.putExtra("type", type);
																	context.startActivity(intent);
																} else if (type == 1) {
																	LogUtil.debugLog("=========bind success to fn sned gift=======");
																	Intent intent = new Intent(context, ZenrizaPwrdFacebookManagerActivity.class);
																	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
																	intent.putExtra("type", type);
																	context.startActivity(intent);
																}
														}

														@Override
														public void failByDialog(Response response) {
															Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
															intent.putExtra("type", 99999999);
															context.sendBroadcast(intent);
														
														}
													});
										}

										
									} else if (ZenriZaPwrdUserInfo.getIntantce().type.equals("au")) {
										int apiLevel = android.os.Build.VERSION.SDK_INT;
										SharedPreferences.Editor editor;
										SharedPreferences sp = context.getSharedPreferences("ZenriZaPwrdSdk",
												apiLevel > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
										editor = sp.edit();
										editor.putString("au", "login");
										editor.putString("facebook", "login");
										editor.commit();
										bindThird(context, ZenrizaPwrdSharePreferencUtil.getAuUserId(context), "au", bean.getId(), "fb", bean.getName(), bean.getEmail(), bean.getBirthday() + "", imageURLString, 
												type);
									}
								}
							});
						}

						@Override
						public void onCancel() {
							LogUtil.debugLog("fb bind cancle");
							if (null != AccountManager.getInstance().facebookUtil2) {
								AccountManager.getInstance().facebookUtil = AccountManager.getInstance().facebookUtil2;
								AccountManager.getInstance().fbWebUtil = null;
							}
							Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
							intent.putExtra("type", 99999999);
							context.sendBroadcast(intent);
						}

						@Override
						public void onError(FacebookException error) {
							LogUtil.debugLog("fb bind  error " + error.getMessage());
							if (null != AccountManager.getInstance().facebookUtil2) {
								AccountManager.getInstance().facebookUtil = AccountManager.getInstance().facebookUtil2;
								AccountManager.getInstance().fbWebUtil = null;
							}
							Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
							intent.putExtra("type", 99999999);
							context.sendBroadcast(intent);
						}
					});
				} else {
					LogUtil.debugLog("fb bind user type error ");
					if (null != AccountManager.getInstance().facebookUtil2) {
						AccountManager.getInstance().facebookUtil = AccountManager.getInstance().facebookUtil2;
						AccountManager.getInstance().fbWebUtil = null;
					}
					Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
					intent.putExtra("type", 99999999);
					context.sendBroadcast(intent);
				}
			}

			@Override
			public void onClickCancleButton() {
				if (null != AccountManager.getInstance().facebookUtil2) {
					AccountManager.getInstance().facebookUtil = AccountManager.getInstance().facebookUtil2;
					AccountManager.getInstance().fbWebUtil = null;
				}
				Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
				intent.putExtra("type", 99999999);
				context.sendBroadcast(intent);
			}
		});
	}
	
	/**
	 * Attaches account levelb to account levela on the server. Code 0 broadcasts 10005 and then
	 * opens the invite or gift screen for type 0 or 1. Any other code shows the server message as
	 * a long toast.
	 */
	private void bindThird(final Context context,String levela_id,String levela_type,
			String levelb_id,String levelb_type,String levelb_name,String levelb_email,String levelb_birthday, String levelb_avatar, final int type){
		ZenriZaPwrdNetWorkRoute.getInstance().auBindThird(context, levela_id, levela_type, levelb_id, levelb_type, levelb_name, levelb_email, levelb_birthday, levelb_avatar, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {

			@Override
			public void result(Response response) {
				LogUtil.debugLog("code"+response.getCode());
				// A non-numeric code throws here; any non-zero number shows the server message as
				// a toast.
				int code=Integer.valueOf(response.getCode()).intValue();
				if (code==0) {
					LogUtil.debugLog(">>bind success>>>");
					Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
					intent.putExtra("type", 10005);
					context.sendBroadcast(intent);
					if (type==0) {
						LogUtil.debugLog("=========\u5bee\ufffd\u6fee\u5b2d\u769f\u9422\u2035ACEBOOK_INVATE\u93ba\u30e5\u5f5b=======");
						Intent intent2 = new Intent(context, ZenrizaPwrdFacebookManagerActivity.class);
						intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent2.putExtra("type", type);
						context.startActivity(intent2);
					}else if(type==1){
						LogUtil.debugLog("=========\u5bee\ufffd\u6fee\u5b2d\u769f\u9422\u2035ACEBOOK_SEND_GIFT\u93ba\u30e5\u5f5b=======");
						Intent intent2 = new Intent(context, ZenrizaPwrdFacebookManagerActivity.class);
						intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent2.putExtra("type", type);
						context.startActivity(intent2);
					}
				}else{
					Toast.makeText(context, response.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void failByDialog(Response response) {
				
			}
		});
	}

	/**
	 * Sends the text straight to LINE's chat picker by explicit class name. If that activity is
	 * missing (matched by the exception's simple name), it retries once with the LaunchActivity
	 * variant; any other exception is only printed. When LINE is not installed the user just sees
	 * a short toast.
	 */
	public void lineShareText(Context context, String text) {
		boolean isLineInstall=AssistManager.getInstance().checkLineInstalled(context);
		if(!isLineInstall){
			Toast.makeText(context, ZenriZaPwrdResourceUtil.getString(context, "line_no_install"), Toast.LENGTH_SHORT).show();
		}else{
			try {
			    Intent intent = new Intent(Intent.ACTION_SEND);
			    intent.setClassName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity");
			    intent.setType("text/plain");
			    intent.putExtra(Intent.EXTRA_TEXT, text);
			    context.startActivity(intent);
			} catch (Exception e) {
			    e.printStackTrace();
			    if(e.getClass().getSimpleName()!=null){
			    	if(e.getClass().getSimpleName().equals("ActivityNotFoundException")){
			    	    try {
			    	        Intent intent = new Intent(Intent.ACTION_SEND);
			    	        intent.setClassName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity");
			    	        intent.setType("text/plain");
			    	        intent.putExtra(Intent.EXTRA_TEXT, text);
			    	        context.startActivity(intent);
			    	    }catch (Exception e2) {
			    	        e2.printStackTrace();
			    	    }
			    	}
			    }
			}
		}

	}

	public void lineSharePictrue(Context context, Bitmap bmp) {
		boolean isLineInstall=AssistManager.getInstance().checkLineInstalled(context);
		if(!isLineInstall){
			Toast.makeText(context, ZenriZaPwrdResourceUtil.getString(context, "line_no_install"), Toast.LENGTH_SHORT).show();
		}else{
			try {
                // insertImage stores the bitmap in the shared MediaStore first, and the stream
                // extra points at that entry; the fallback path calls insertImage again, creating
                // a second entry.
                Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp,null, null));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setClassName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity");
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
			    context.startActivity(intent);
			} catch (Exception e) {
				if(e.getClass().getSimpleName()!=null){
			    	if(e.getClass().getSimpleName().equals("ActivityNotFoundException")){
			    	    try {
			    	    	Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp,null, null));
			                Intent intent = new Intent(Intent.ACTION_SEND);
			                intent.setClassName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity");
			                intent.setType("image/jpeg");
			                intent.putExtra(Intent.EXTRA_STREAM, uri);
			    	        context.startActivity(intent);
			    	    }catch (Exception e2) {
			    	        e2.printStackTrace();
			    	    }
			    	}
			    }
			    e.printStackTrace();
			}
		}
	}

	public void lineSharePictrueUrl(final Context context, final String url) {
		boolean isLineInstall=AssistManager.getInstance().checkLineInstalled(context);
		if(!isLineInstall){
			Toast.makeText(context, ZenriZaPwrdResourceUtil.getString(context, "line_no_install"), Toast.LENGTH_SHORT).show();
		}else{
			// Created on the calling thread, so the MediaStore insert and the share run on that
			// thread's Looper; msg.what is ignored and msg.obj must hold the decoded Bitmap.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
		                Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), (Bitmap) msg.obj,null, null));
		                Intent intent = new Intent(Intent.ACTION_SEND);
		                intent.setClassName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity");
		                intent.setType("image/jpeg");
		                intent.putExtra(Intent.EXTRA_STREAM, uri);
					    context.startActivity(intent);
					} catch (Exception e) {
						if(e.getClass().getSimpleName()!=null){
					    	if(e.getClass().getSimpleName().equals("ActivityNotFoundException")){
					    	    try {
					    	    	Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), (Bitmap) msg.obj,null, null));
					                Intent intent = new Intent(Intent.ACTION_SEND);
					                intent.setClassName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity");
					                intent.setType("image/jpeg");
					                intent.putExtra(Intent.EXTRA_STREAM, uri);
					    	        context.startActivity(intent);
					    	    }catch (Exception e2) {
					    	        e2.printStackTrace();
					    	    }
					    	}
					    }
						e.printStackTrace();
					}
					
				};
			};
			// Downloading and decoding run off the calling thread. The decoded bitmap is passed
			// to the handler in its message, so overlapping calls each share their own bitmap.
			new Thread(){
				@Override
				public void run() {
					byte[] data = getImage(url);
					// the download failed, nothing to share
					if (data == null) {
						return;
					}
					// decodeByteArray returns null for bytes that are not an image; that null
					// reaches insertImage and the resulting exception is caught by the handler.
					handler.obtainMessage(1, BitmapFactory.decodeByteArray(data, 0, data.length)).sendToTarget();
				}
			}.start();
		}
	}

	/**
	 * Plain GET with a 5-second read timeout and no connect timeout. A malformed URL, any
	 * IOException (including error statuses, where getInputStream throws) or a failed read inside
	 * readInputStream all give null, so callers must check for it.
	 */
	public byte[] getImage(String imageurl) {
		URL url;
		byte[] data = null;
		try {
			url = new URL(imageurl);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(5 * 1000);
			InputStream input = conn.getInputStream();
			data = readInputStream(input);
			input.close();
			return data;
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		return data;

	}

	/**
	 * Copies the stream in 1024-byte chunks. On an IOException it returns null, not the part read
	 * so far.
	 */
	public byte[] readInputStream(InputStream input) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
		} catch (IOException e) {
			return null;
		}
		return output.toByteArray();
	}
	
	/**
	 * Requires the Facebook app, otherwise AssistManager.tip runs. When logged in, success reports
	 * share code 101010 to the server, logs the share event on the UI thread, records a Google
	 * Play share and then calls back. When not logged in it logs in and calls itself again; a
	 * login cancel or error never reaches shareLinkCallback.
	 */
	public void fbShareLink(final Context context, final String link, final FacebookCallback<Sharer.Result> shareLinkCallback){
		if (!AssistManager.getInstance().getIsInstallFB(context)) {
                AssistManager.getInstance().tip(context);
		}else{
		LogUtil.debugLog("-----facebookUtil share link --------link=" + link + "shareLinkCallback =" + shareLinkCallback);
		if(facebookUtil.isLogin()){
			facebookUtil.fbShareLink(link, new FacebookCallback<Sharer.Result>() {

				@Override
				public void onSuccess(Sharer.Result result) {
					LogUtil.debugLog("-----facebook sahre link success--------");
					ZenriZaPwrdNetWorkRoute.getInstance().fb_Share_success(context, 101010);
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							SignManager.getInstance().afEvent(context, "sdkshareLinkSuccess",null);
						}
					});
					GameSdkManager.getInstance().shareGooglePlay(context,1);
					shareLinkCallback.onSuccess(result);
				}

				@Override
				public void onError(FacebookException error) {
					LogUtil.debugLog("-----facebook sahre link error--------"+error.getMessage());
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							SignManager.getInstance().afEvent(context, "sdkshareLinkFail",null);
						}
					});
					shareLinkCallback.onError(error);
				}

				@Override
				public void onCancel() {
					LogUtil.debugLog("-----facebook sahre link cancle--------");
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							SignManager.getInstance().afEvent(context, "sdkshareLinkFail",null);
						}
					});
					shareLinkCallback.onCancel();

				}
			});
		}else{
			LogUtil.debugLog("-----fbUtil login--------");
			facebookUtil.fbLogin(new FacebookCallback<LoginResult>() {

				@Override
				public void onSuccess(LoginResult result) {
					LogUtil.debugLog("result = " + result);
					ZenriZaPwrdUserInfo.getIntantce().fbId = result.getAccessToken().getUserId();
					fbShareLink(context, link, shareLinkCallback);
				}

				@Override
				public void onCancel() {

				}

				@Override
				public void onError(FacebookException error) {
					LogUtil.debugLog("error = " + error);
				}
			});
		}
		}
	
	}
	
	/**
	 * Works like fbShareLink, but success reports code 101009 and clears fbWebUtil after the
	 * caller's onSuccess.
	 */
	public void fbShareLinkInner(final Context context, final String link, final FacebookCallback<Sharer.Result> shareLinkCallback){
		if (!AssistManager.getInstance().getIsInstallFB(context)) {
                AssistManager.getInstance().tip(context);
		}else{
		LogUtil.debugLog("-----fb sdk share--------link=" + link + "shareLinkCallback =" + shareLinkCallback);
		if(facebookUtil.isLogin()){
			facebookUtil.fbShareLink(link, new FacebookCallback<Sharer.Result>() {

				@Override
				public void onSuccess(Sharer.Result result) {
					LogUtil.debugLog("-----facebook sahre link success--------");
					ZenriZaPwrdNetWorkRoute.getInstance().fb_Share_success(context, 101009);
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							SignManager.getInstance().afEvent(context, "sdkshareLinkSuccess",null);
						}
					});
					
		        	GameSdkManager.getInstance().shareGooglePlay(context,1);

					shareLinkCallback.onSuccess(result);
					fbWebUtil = null;
				}

				@Override
				public void onError(FacebookException error) {
					LogUtil.debugLog("-----facebook sahre link error--------"+error.getMessage());
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							SignManager.getInstance().afEvent(context, "sdkshareLinkFail",null);
						}
					});
					shareLinkCallback.onError(error);
				}

				@Override
				public void onCancel() {
					LogUtil.debugLog("-----facebook sahre link cancle--------");
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							SignManager.getInstance().afEvent(context, "sdkshareLinkFail",null);
						}
					});
					shareLinkCallback.onCancel();

				}
			});
		}else{
			LogUtil.debugLog("-----fbUtil login--------");
			facebookUtil.fbLogin(new FacebookCallback<LoginResult>() {

				@Override
				public void onSuccess(LoginResult result) {
					LogUtil.debugLog("result = " + result);
					ZenriZaPwrdUserInfo.getIntantce().fbId = result.getAccessToken().getUserId();
					fbShareLinkInner(context, link, shareLinkCallback);
				}

				@Override
				public void onCancel() {

				}

				@Override
				public void onError(FacebookException error) {
					LogUtil.debugLog("error = " + error);
				}
			});
		}
		}
	}

	/**
	 * Context is already an Activity, so runOnUiThread needs no cast. Success reports code 101010
	 * like the link share. Unlike the link shares, a failed or cancelled Facebook login is passed
	 * on to shareCallback, so the caller always hears back.
	 */
	public void fbSharePhoto(final Activity context, final Bitmap bitmap, final FacebookCallback<Sharer.Result> shareCallback) {
		LogUtil.debugLog("=========fbSharePhoto=======" + bitmap);
		if (!AssistManager.getInstance().getIsInstallFB(context)) {
                AssistManager.getInstance().tip(context);
		}else{
			if (facebookUtil.isLogin()) {
				LogUtil.debugLog("-----facebookUtil has login--------");
				facebookUtil.fbShareImage(bitmap, new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						LogUtil.debugLog("=========fbSharePhoto  success=======");
						ZenriZaPwrdNetWorkRoute.getInstance().fb_Share_success(context, 101010);
						context.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								SignManager.getInstance().afEvent(context, "sdkshareImageSuccess",null);
							}
						});
						
						GameSdkManager.getInstance().shareGooglePlay(context,1);

						shareCallback.onSuccess(result);
					}
	
					@Override
					public void onCancel() {
						LogUtil.debugLog("=========fbSharePhoto cancle=======");
						context.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								SignManager.getInstance().afEvent(context, "sdkshareImageFail",null);
							}
						});
						shareCallback.onCancel();
					}
	
					@Override
					public void onError(FacebookException error) {
						LogUtil.debugLog("=========fbSharePhoto  error=======");
						context.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								SignManager.getInstance().afEvent(context, "sdkshareImageFail",null);
							}
						});
						shareCallback.onError(error);
					}
	
				});
			} else {
				LogUtil.debugLog("----go to login facebookutil-----");
				facebookUtil.fbLogin(new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult result) {
						LogUtil.debugLog("facebookUtil login result = " + result);
						ZenriZaPwrdUserInfo.getIntantce().fbId = result.getAccessToken().getUserId();
						fbSharePhoto(context, bitmap, shareCallback);
					}
	
					@Override
					public void onError(FacebookException error) {
						LogUtil.debugLog("facebookUtil login error = " + error.getMessage());
						shareCallback.onError(error);
					}
	
					@Override
					public void onCancel() {
						shareCallback.onCancel();
					}
				});
			}
		}
	}
	
	public void fbShareText(final Activity context, String text, String url, final FacebookCallback<Sharer.Result> shareLinkCallback){
	}
	
	public void facebookShareText(final FacebookUtil facebookUtil_new,final Activity context, final Bitmap bitmap, final FacebookCallback<Sharer.Result> shareCallback){

	}
	
	/**
	 * Records the listener and sets isAgainFbLogin; this method makes no login request of its own
	 * and the context is not used.
	 */
	public void fbLogin(Context context,RITAIPWRDPlatform.FBLoginListener listener){
		fbLoginListener = listener;
		isAgainFbLogin = true;

	}

	/**
	 * Stores the listener, then reads the friends list when Facebook is logged in. Otherwise it
	 * registers, through fbLogin, a listener whose fbLoginCallBack repeats this call with the same
	 * page and limit; its cancle does nothing.
	 */
	public void getfriendsList(final Activity context,final int page,final int limit,final RITAIPWRDPlatform.FacebookFriendsListener facebookFriendCallBack) {
		this.facebookFriendCallBack=facebookFriendCallBack;
		LogUtil.debugLog("=========\u5bee\ufffd\u6fee\u5b2d\u769f\u9422\u2563etfriendsList\u93ba\u30e5\u5f5b=======");
		LogUtil.debugLog("page = " + page);
		LogUtil.debugLog("limit = " + limit);
		
		if(facebookUtil.isLogin()){
			facebookUtil.getfbFriendsList(context,page, limit, facebookFriendCallBack);
		}else {
			getInstance().fbLogin(context, new RITAIPWRDPlatform.FBLoginListener() {
				
				@Override
				public void fbLoginCallBack() {
					getfriendsList(context,page, limit, facebookFriendCallBack);
				}
				
				@Override
				public void cancle() {
					
				}
			});
		}
	}
	
	public void invitableSingleFriend(final Activity context, String message, String fid, final FacebookCallback<GameRequestDialog.Result> callback) {
		facebookUtil.invitableSingleFriend(context,message, fid,callback);
	}

	public void invitableFriend(final Activity context, String message, List<String> fid, final FacebookCallback<GameRequestDialog.Result> callback) {
		facebookUtil.invitableFriend(context,message, fid,callback);
	}

	/**
	 * Clears againFbLogin and asks facebookUtil for invitable friends without checking the login
	 * state, unlike getfriendsList.
	 */
	public void getInvitableFriendsList(final Activity context,final int page,final int limit, final RITAIPWRDPlatform.FacebookFriendsListener facebookFriendCallBack) {
		this.facebookFriendCallBack=facebookFriendCallBack;
		LogUtil.debugLog("=========getInvitableFriendsList=======");
		againFbLogin=false;
		facebookUtil.getfbInvitableFriendsList(context, page, limit, facebookFriendCallBack);
	}

	/**
	 * Null input and JSON that fails to parse both give null, since parse exceptions are
	 * swallowed; pretty printing only affects output, not parsing.
	 */
	public FacebookBean getFBFriendJsonFromString(String jsonString) {
		if (jsonString == null)
			return null;
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		FacebookBean infoB = null;
		try {
			infoB = gson.fromJson(jsonString, FacebookBean.class);
		} catch (Exception e) {

		}

		return infoB;

	}

	/**
	 * Does nothing unless the app defines a string resource named play_id, because getIdentifier
	 * returns 0 when it is missing. If Google Play Games is not signed in it signs in first. With
	 * isOpen the MyPlay screen opens with isDot false, and FLAG_ACTIVITY_NEW_TASK lets a
	 * non-Activity context start it. With isOpen false it only signs in.
	 */
	public void openGooglePlayAchievement(final Context context,final boolean isOpen) {
		final int id = context.getResources().getIdentifier("play_id", "string", AppUtil.getPackageName(context));
		if(id == 0){
			LogUtil.debugLog("不存在google id");
			return;
		}
		if(!GameSdkManager.getInstance().isGoogleGameLogin(context)){
			GameSdkManager.getInstance().goGooglePlay(context, new ConnectCallBack() {
				
				@Override
				public void onSuccess(Player player) {
					LogUtil.debugLog("＝＝＝＝＝＝goGooglePlay onSuccess＝＝＝＝＝＝＝＝");
					if(isOpen){
						Intent intent = new Intent(context, ZenriZaPwrdSdkMyPlayActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("isDot", false);
						context.startActivity(intent);
					}
				}
				
				@Override
				public void onFail(String message) {
					LogUtil.debugLog("onFail ="+message);
				}
			});
		}else{
			if(isOpen){
				Intent intent = new Intent(context, ZenriZaPwrdSdkMyPlayActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("isDot", false);
				context.startActivity(intent);
			}
		}
		
	}
	
	/**
	 * Reports receipt of a push message from its launch intent. Extras whose string form is 8
	 * characters or fewer count as empty. The string has "Bundle", "[" and "]" removed, sub cuts
	 * the message id entry, and Gson parses the rest as FcmNotifation. Role and player ids come
	 * from the payload when game, player and role are all present, else from the session, else
	 * from preferences. Any exception is printed and the receipt is skipped.
	 */
	public void messageFeedback(Context context , Intent intent ){
		if(intent==null){
			LogUtil.debugLog("不存在推送intent = ");
		}else{
			try{
				Bundle b = intent.getExtras();
				if(b==null || b.isEmpty() || b.toString()==null || b.toString().length()<=8){
					LogUtil.debugLog("不存在推送bundle数据 = ");
				}else{
					LogUtil.debugLog("可能存在的推送数据 = "+b.toString());
					String s = sub(b.toString().replace("Bundle", "").replace("[", "").replace("]", ""));
					if(TextUtils.isEmpty(s)){
						LogUtil.debugLog("bundle数据去皮后不存在推送有效数据 = ");
					}else{
						FcmNotifation fcm = new Gson().fromJson(s , FcmNotifation.class);
						if(TextUtils.isEmpty(fcm.getMessageId())){
							LogUtil.debugLog("有效数据中不存在messageId字段= ");
						}else{
							LogUtil.debugLog("存在的推送数据的消息id = "+fcm.getMessageId()+"   消息内容 = "+fcm.getMessage());
							if(!TextUtils.isEmpty(fcm.getGameid()) && !TextUtils.isEmpty(fcm.getPlayerid()) && !TextUtils.isEmpty(fcm.getRoleid())){
								LogUtil.debugLog("必然存在的推送数据 = "+fcm.toString());
								ZenriZaPwrdNetWorkRoute.getInstance().messageFeedback(context, fcm.getRoleid(), fcm.getPlayerid(), fcm.getMessageId());
							}else{
								if(!TextUtils.isEmpty(ZenriZaPwrdUserInfo.getIntantce().roleId) && !TextUtils.isEmpty(ZenriZaPwrdUserInfo.getIntantce().playid)){
									ZenriZaPwrdNetWorkRoute.getInstance().messageFeedback(context, ZenriZaPwrdUserInfo.getIntantce().roleId, ZenriZaPwrdUserInfo.getIntantce().playid, fcm.getMessageId());
								}else{
									ZenriZaPwrdNetWorkRoute.getInstance().messageFeedback(context, ZenrizaPwrdSharePreferencUtil.getRoleId(context), ZenrizaPwrdSharePreferencUtil.getPlayerId(context), fcm.getMessageId());
								}
							}
						}
						
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
				LogUtil.debugLog("messageFeedback Exception");
			}
		}
	}
	
	/**
	 * Cuts the "google.message_id" entry, through its trailing comma, out of a flattened Bundle
	 * string so the rest can be parsed as JSON. For example, "{a=1, google.message_id=x, b=2}"
	 * becomes "{a=1,  b=2}". Returns null when the key is absent. When it is the last entry, it
	 * is cut with the comma before it instead.
	 */
	public String sub(String s){
		String rest = null;
		if(s.contains("google.message_id")){
			int start = s.indexOf("google.message_id");
			int end = s.indexOf(",", start);
			if(end < 0){
				// With no comma after the key, the cut starts at the previous comma; Math.max(...,
				// 1) keeps the opening brace when there is none. For example
				// "{google.message_id=x}" gives start 1 and end 19, leaving "{}".
				start = Math.max(s.lastIndexOf(",", start), 1);
				end = s.indexOf("}", start) - 1;
			}
			LogUtil.debugLog(start+"   "+end+"    "+s.substring(start, end+1));
			rest = s.substring(0, start)+s.substring(end+1);
			LogUtil.debugLog("QQ = "+rest);
		}
		return rest;
	}
	   
	/**
	 * Checks for the Alipay SDK class by reflection. Class.forName throws when the class is
	 * absent, and the catch turns that into false.
	 */
	public boolean isAliPay() {
		boolean hasAliPay = false;
        try {
        	Class bClass = Class.forName("com.alipay.sdk.app.PayTask");
        	if(bClass!=null){
        		hasAliPay = true;
        	}else{
        		hasAliPay = false;
        	}
		} catch (Exception e) {
			hasAliPay = false;
		}
		
		return hasAliPay;
	}
	
	/**
	 * Same reflective check for the WeChat open SDK interface; a missing class is caught and
	 * reported as false.
	 */
	public boolean isWX() {
		boolean hasWx = false;
        try {
        	Class bClass = Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
        	if(bClass!=null){
        		hasWx = true;
        	}else{
        		hasWx = false;
        	}
		} catch (Exception e) {
			hasWx = false;
		}
		return hasWx;
	}
	
	/**
	 * Parses a query-style string, e.g. "a=1&b=2" into {a=1, b=2}. It returns null, not an empty
	 * map, for null, empty or '='-free input. Pairs that do not split into exactly two parts are
	 * dropped: "c=", "d=x=y" and "e" are all skipped. Duplicate keys keep the last value, and
	 * nothing is URL-decoded.
	 */
	public Map<String, String> getMap(String pdata) {
		Map<String, String> map = new HashMap<String, String>();
		if(null!=pdata&&pdata.length()>0&&pdata.contains("=")){
			String[] pairs=pdata.split("&");
			for(int i=0;i<pairs.length;i++){
				String pair=pairs[i];
				if(pair!=null&&pair.contains("=")){
					String[] keyValue=pair.split("=");
					if(keyValue!=null&&keyValue.length==2){
						map.put(keyValue[0], keyValue[1]);
					}
				}
			}
		}else{
			map=null;
		}
		return map;
	}
	
	/**
	 * Linear scan of every installed package, comparing names without case; the first match ends
	 * the loop.
	 */
	public boolean isAppExist(Context context, String pname){
		boolean flag = false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pList = pm.getInstalledPackages(0);
        PackageInfo pI;
        for (int i = 0; i < pList.size(); i++) {
            pI = pList.get(i);
            if((pI.packageName).equalsIgnoreCase(pname)){
                flag = true;
                break;
            }
        }
        return flag;
    }
	
	/**
	 * Pays through channel 0 only when both the Alipay SDK classes and the Alipay app are present.
	 * Either missing piece sets RITAIPWRDPlatform's sync flag and shows a single-button alert; its
	 * OK reports payFail(PAY_ZFB_DATA_ERROR), and the result callback is never installed.
	 */
	public void aliPay(final Context context, final String orderid, final String productId, final String price, final String paytitle,final ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack zenriZaPwrdPayCallBack ){
		if(isAliPay()){
			if(isAppExist(context, "com.eg.android.AlipayGphone")){
				// One ZenriZaPwrdWxAliPay is created lazily and shared by all three payment
				// channels. It keeps the Context it was first built with.
				if(zenriZaPwrdWxAliPay==null){
					zenriZaPwrdWxAliPay = new ZenriZaPwrdWxAliPay(context);
				}
				// The payment screen reports to the SDK receiver's pay callback.
				RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack = zenriZaPwrdPayCallBack;
				zenriZaPwrdWxAliPay.pay(orderid, productId, paytitle, price, 0);
			}else{
				// Raised before the alert so the platform's sync state reflects a finished payment
				// attempt even though the payment screen never opened.
				RITAIPWRDPlatform.getInstance().sync = true;
				AlertDialogUtil.showSingleAlert(context,context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "alipay_no_install")), new AlertDialogUtil.AlertListener() {
					
					@Override
					public void onClickOKButton() {
						zenriZaPwrdPayCallBack.payFail(PAY_ZFB_DATA_ERROR);
					}
					
					@Override
					public void onClickCancleButton() {
						
					}
				});
			}
		}else{
			RITAIPWRDPlatform.getInstance().sync = true;
			AlertDialogUtil.showSingleAlert(context,"miss aliPay.jar", new AlertDialogUtil.AlertListener() {
				
				@Override
				public void onClickOKButton() {
					zenriZaPwrdPayCallBack.payFail(PAY_ZFB_DATA_ERROR);
				}
				
				@Override
				public void onClickCancleButton() {
					
				}
			});
		}
	}
	
	/**
	 * Same flow as aliPay for channel 1, gated on the WeChat SDK classes and app; both failure
	 * alerts report PAY_MISS_JAR_OR_APP on OK.
	 */
	public void wxPay(final Context context, final  String orderid, final String productId, final String price, final String paytitle, final ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack zenriZaPwrdPayCallBack ){
		if(isWX()){
			if(isAppExist(context, "com.tencent.mm")){
				if(zenriZaPwrdWxAliPay==null){
					zenriZaPwrdWxAliPay = new ZenriZaPwrdWxAliPay(context);
				}
				RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack = zenriZaPwrdPayCallBack;
				zenriZaPwrdWxAliPay.pay(orderid, productId, paytitle, price, 1);
			}else{
				RITAIPWRDPlatform.getInstance().sync = true;
				AlertDialogUtil.showSingleAlert(context,context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "wx_no_install")), new AlertDialogUtil.AlertListener() {
					
					@Override
					public void onClickOKButton() {
						zenriZaPwrdPayCallBack.payFail(PAY_MISS_JAR_OR_APP);
					}
					
					@Override
					public void onClickCancleButton() {
						
					}
				});
			}
		}else{
			RITAIPWRDPlatform.getInstance().sync = true;
			AlertDialogUtil.showSingleAlert(context,"miss wx.jar", new AlertDialogUtil.AlertListener() {
				
				@Override
				public void onClickOKButton() {
					zenriZaPwrdPayCallBack.payFail(PAY_MISS_JAR_OR_APP);
				}
				
				@Override
				public void onClickCancleButton() {
					
				}
			});
		}
	}
	
	/**
	 * Channel 2 is started without any SDK or app check; like the other channels it reuses the
	 * shared ZenriZaPwrdWxAliPay and routes the result through the receiver's pay callback.
	 */
	public void payPal(Context context, String orderid, String productId, String price, String paytitle,ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack zenriZaPwrdPayCallBack ){
			if(zenriZaPwrdWxAliPay==null){
				zenriZaPwrdWxAliPay = new ZenriZaPwrdWxAliPay(context);
			}
			RITAIPWRDPlatform.getInstance().zenriZaPwrdBroadcastReceiver.zenriZaPwrdInterfacePayCallBack = zenriZaPwrdPayCallBack;
			zenriZaPwrdWxAliPay.pay(orderid, productId, paytitle, price, 2);

	}
	
	
	/**
	 * Returns the device's Android release string, not a version of this SDK.
	 */
	public static String getVersion()
	{
	    return android.os.Build.VERSION.RELEASE;
    }
	/** 关闭加载界面*/
	public void hideLoadingDialog(Context context){
		//确保隐藏dialog 发送广播
		Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
		// auLogin sends this before showing the change-password dialog, so the loading view does
		// not stay over it.
		intent.putExtra("type", ZenrizaPwrdBaseActivity.HIDE_LOADING);
		context.sendBroadcast(intent);
	}
	/** 显示加载中的dialog */
	public void showLoadingDialog(Context context){
		// Both loading helpers only broadcast a type, so they take effect only where a receiver
		// for LOGN_BROAD_RECEIVER_NAME handles SHOW_LOADING and HIDE_LOADING.
		Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
		intent.putExtra("type", ZenrizaPwrdBaseActivity.SHOW_LOADING);
		context.sendBroadcast(intent);
	}
}
