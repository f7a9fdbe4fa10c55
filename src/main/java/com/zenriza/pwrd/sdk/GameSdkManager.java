/*
 * Wraps the GameSdk singleton for Google Play Games and Google sign-in. Each method logs a marker
 * and forwards to GameSdk, and most of them swallow any exception so that a missing or failing
 * service does not reach the caller. Methods that cast their Context need an Activity; achievement
 * and leaderBoard also post their work to the UI thread. The host Activity must forward its
 * onActivityResult to resultLoginGooglePlay or go, so that GameSdk can finish a connect or
 * sign-in. googleLogin first checks for Play services, signs out any existing Plus session, and
 * then hands the account or the failure message to its callback.
 */
package com.zenriza.pwrd.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.brimemex.gamesdk.GameSdk;
import com.brimemex.gamesdk.callback.ConnectCallBack;
import com.brimemex.gamesdk.callback.GoogleInitCallback;
import com.brimemex.gamesdk.callback.GoogleLoginCallBack;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.view.AlertDialogUtil;

public final class GameSdkManager {

	/**
	 * The single shared instance, created lazily; only getInstance assigns it.
	 */
	static GameSdkManager manager;
	Context context;

	/**
	 * The null check and the creation both run under a lock on SocketManager.class, so concurrent
	 * first calls still produce one object.
	 */
	public static GameSdkManager getInstance() {
		synchronized (SocketManager.class) {
			if (manager != null) {
				return manager;
			}
			manager = new GameSdkManager();
			return manager;
		}
	}

	public void initGooglePlay(final Context context) {
		LogUtil.debugLog("＝＝＝＝＝＝initGooglePlay ＝＝＝＝＝＝＝＝");
		try {
			// The init callback body is empty, so the outcome of initialization is not reported
			// anywhere; only an exception thrown synchronously is logged.
			GameSdk.getInstance().init(context, new GoogleInitCallback() {
				@Override
				public void reslut(boolean success) {
				}
			});
		} catch (Exception e) {
			LogUtil.debugLog("initGooglePlayError");
		}
	}

	//进入成就
	public void goAchievement(final Context context) {
		LogUtil.debugLog("＝＝＝＝＝＝goAchievement ＝＝＝＝＝＝＝＝");
		try {
			// A non-Activity context makes the cast throw, and the empty catch hides it, so
			// nothing opens and nothing is logged.
			GameSdk.getInstance().checkAchievement(((Activity) context));
		} catch (Exception e) {
		}
	}

	//进入排行
	public void goRank(final Context context) {
		LogUtil.debugLog("＝＝＝＝＝＝goRank ＝＝＝＝＝＝＝＝");
		try {
			GameSdk.getInstance().checkLeaderboards(((Activity) context));
		} catch (Exception e) {
		}
	}

	//注销google play 用户信息
	public void googlePlayExit(Context context) {
		LogUtil.debugLog("＝＝＝＝＝＝googlePlayExit ＝＝＝＝＝＝＝＝");
		try {
			// isConnect is read only for the log line; disconnect runs whatever it returns.
			LogUtil.debugLog("GameSdk.getInstance().isConnect() = " + GameSdk.getInstance().isConnect());
			GameSdk.getInstance().disconnect(context);
		} catch (Exception e) {
		}
	}

	//注销google plus用户信息
	public void googleSingOut(Context context) {
		LogUtil.debugLog("＝＝＝＝＝＝googleSingout ＝＝＝＝＝＝＝＝");
		try {
			LogUtil.debugLog("GameSdk.getInstance().isConnect() = " + GameSdk.getInstance().isConnect());
			GameSdk.getInstance().signOut();
		} catch (Exception e) {
		}
	}

	public void loginGooglePlay(Context context, int level, int vip_level) {
		LogUtil.debugLog("＝＝＝＝＝＝loginGooglePlay ＝＝＝＝＝＝＝＝");
		try {
			//统计谷歌服务用户信息
			GameSdk.getInstance().sendLoginInfo(context, level, vip_level);
		} catch (Exception e) {
			LogUtil.debugLog("loginGooglePlayError");
		}
	}

	//统计invicble event
	public void invitableGooglePlay(Context context, int invitable) {
		LogUtil.debugLog("＝＝＝＝＝＝invitableGooglePlay ＝＝＝＝＝＝＝＝");
		try {
			GameSdk.getInstance().inviteEvent(context, invitable);
		} catch (Exception e) {
			LogUtil.debugLog("invitableGooglePlayError");
		}
	}

	//统计share event
	public void shareGooglePlay(Context context, int share) {
		LogUtil.debugLog("＝＝＝＝＝＝shareGooglePlay ＝＝＝＝＝＝＝＝");
		try {
			GameSdk.getInstance().shareEvent(context, share);
		} catch (Exception e) {
			LogUtil.debugLog("shareGooglePlayError");
		}
	}

	/**
	 * Because the cast runs on the caller's thread before posting, a non-Activity context throws
	 * to the caller, while failures inside the posted runnable are only logged.
	 */
	public void achievement(final Context context, final String achievementId) {
		LogUtil.debugLog("＝＝＝＝＝＝achievement ＝＝＝＝＝＝＝＝");
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					GameSdk.getInstance().otherEvent(context, achievementId);
				} catch (Exception e) {
					LogUtil.debugLog("achievement");
				}
			}
		});

	}

	/**
	 * Posts the score submission to the UI thread; score and id go to submitScrore unchanged, with
	 * the same cast behaviour as achievement.
	 */
	public void leaderBoard(final Context context, final long score, final String id) {
		LogUtil.debugLog("＝＝＝＝＝＝leaderBoard ＝＝＝＝＝＝＝＝");
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					GameSdk.getInstance().submitScrore(context, score, id);
				} catch (Exception e) {
					LogUtil.debugLog("leaderBoard");
				}
			}
		});

	}

	/**
	 * The callback goes straight to GameSdk; if connect throws, it is never invoked.
	 */
	public void goGooglePlay(Context context, final ConnectCallBack callBack) {
		LogUtil.debugLog("＝＝＝＝＝＝goGooglePlay ＝＝＝＝＝＝＝＝");
		try {
			GameSdk.getInstance().connect(context, callBack);
		} catch (Exception e) {
			LogUtil.debugLog("goGooglePlayError");
		}
	}

	/**
	 * Every result is forwarded to GameSdk whatever its requestCode; the 9001 check only adds a
	 * log line.
	 */
	public void resultLoginGooglePlay(int requestCode, int responseCode, Intent intent) {
		LogUtil.debugLog("＝＝＝＝＝＝resultLoginGooglePlay ＝＝＝＝＝＝＝＝");
		LogUtil.debugLog("44444 " + requestCode + "  " + responseCode + "  " + intent);
		// 9001: RC_SIGN_IN
		if (requestCode == 9001) {
			LogUtil.debugLog("onActivityResult with requestCode == RC_SIGN_IN, responseCode=" + responseCode + ", intent=" + intent);
		}

		try {
			GameSdk.getInstance().onActivityResult(requestCode, responseCode, intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Same forwarding as resultLoginGooglePlay, but without logging.
	 */
	public void go(int requestCode, int responseCode, Intent intent) {
		try {
			GameSdk.getInstance().onActivityResult(requestCode, responseCode, intent);
		} catch (Exception e) {
		}
	}

	/**
	 * The context is unused; unlike most methods here, an exception from GameSdk is not caught.
	 */
	public boolean isGoogleGameLogin(Context context) {
		return GameSdk.getInstance().isConnect();
	}

	public boolean isGooglePlusLogin() {
		return GameSdk.getInstance().isPlusConnect();
	}

	//清除GooglePlus登录信息
	public void cleanPlusInfo() {
		if (isGooglePlusLogin()) {
			LogUtil.debugLog("已连接 清除信息");
			GameSdk.getInstance().getmGooglePlusClient().clearDefaultAccountAndReconnect();
		}
	}

	public void setConnectState() {
		// Always passes true; this wrapper offers no way to clear the state.
		GameSdk.getInstance().setConnectState(true);
	}

	public void setGameLog(boolean is) {
		GameSdk.getInstance().setLogEnabled(is);
	}

	public void googleLogin(final Context context, final ZenriZaPwrdCallBack.ZenriZaPwrdGameSdkLogin callback) {
		//判断是否安装google play service
		if (!RITAIPWRDPlatform.getInstance()
				.haveGooglePlay(context)) {
			// When Play services are missing, OK reports a failure with an empty message, while
			// Cancel reports nothing, so the callback may never fire.
			AlertDialogUtil.showSingleAlert(context, "" + ZenriZaPwrdResourceUtil.getString(context, "google_play_service_not_install"), new AlertDialogUtil.AlertListener() {

				@Override
				public void onClickOKButton() {
					callback.fail("");
				}

				@Override
				public void onClickCancleButton() {

				}
			});
			return;
		}
		//如果已经登陆先登出
		if (isGooglePlusLogin()) {
			// Signing out first means the login below starts from a signed-out state rather than
			// reusing the current Plus session.
			googleSingOut(context);
		}
		GameSdk.getInstance().googlePlusLogin(context, new GoogleLoginCallBack() {

			@Override
			public void onFail(String message) {
				callback.fail(message);
			}

			@Override
			public void onSuccess(GoogleSignInAccount googleSignInAccount) {
				callback.result(googleSignInAccount);
			}
		});
	}
}
