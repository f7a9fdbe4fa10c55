/*
 * Stores SDK settings and session values as key–value pairs in a single private SharedPreferences
 * file. The file's name is the string from AppUtil.getPackageName(context) followed by
 * PREFERENCES_NAME. Every static method reopens that file from the Context it is given, so callers
 * share state only through the file and need no setup or call order. Most getters return the
 * stored value or a hard-coded default when the key is absent, and most setters write one key and
 * block on commit(). Two readers parse stored JSON into ActivityConfigBean pages with Gson,
 * getAuUserId prefers in-memory ZenriZaPwrdUserInfo fields over the stored id, and the ball pair
 * saves and rebuilds a WindowManager.LayoutParams position.
 */
package com.zenriza.pwrd.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.zenriza.pwrd.sdk.util.bean.ActivityConfigBean;

import java.util.List;

/**
 * Has no instance state; the String constants are key names inside the one shared file. Changing a
 * constant's value leaves anything already written under the old key unread, because the getter
 * then falls back to its default.
 */
public class ZenrizaPwrdSharePreferencUtil {
	
	/**
	 * Its getter defaults to "tw" rather than to an empty string, so callers read "tw" until
	 * savaHeaderLocation stores something else.
	 */
	public static final String HEARDER_LOCATION = "headlocation";
	
	public static final String UPLOAD_PICTRUE_URL = "upload_pictrue_url";
	
	public static final String PLAYERID = "playerid";
	
	public static final String RECOVER_CODE = "recoverCode";
	
	public static final String MENU_STATE = "menu";
	
	public static final String IS_ACCESS = "is_access";

	public static final String SHOW_BF_TAB = "show_bf_tab";

	public static final String CUSTOMER_URL = "customer_url";

	/**
	 * getTime reads this as a long with default 0, so it returns 0 both when nothing is stored and
	 * when 0 was stored. A savaGiftTime call whose id is exactly "time" writes this same entry.
	 */
	public static final String TIME = "time";

	public static final String IGA_TNK = "iga_tnk";

	public static final String TIGER_USER_NAME = "tiger_user_name";
	
	public static final String PER_STATE = "per_state";
	public static final String STRING_PER_TXT = "string_per_txt";
	public static final String DELETE_BTN_STATE = "delete_btn_state";
	public static final String PUSH_STATE = "push_state";
	/**
	 * getFirstLogin defaults to true, so a first login is reported until setFirstLogin(false) is
	 * committed.
	 */
	public static final String FIRST_LOGIN = "first_login";
	
	public static final String RESOURCE_MD5 = "resource_md5";

	/**
	 * 記錄google play遊戲登錄狀態
	 */
	public static final String STATE = "state";

	/**
	 * 記錄google payment是否可以使用
	 */
	public static final String CAN_GOOGLE_PAY = "can_google_pay";
	/**
	 * 記錄google付款db id
	 */
	public static final String ID = "id";
	public static final String PRODUCT_ID = "product_id";
	/**
	 * 記錄是否打開新手機關
	 */
	public static final String ISSHOWLOG ="ISSHOWLOG";

	/**
	 * getFCMToken defaults to null rather than "", so a caller can tell "never stored" apart from
	 * an empty token.
	 */
	public static final String FCM_TOKEN = "fcm_token";

	public static final String PLATFORM = "platform";

	public static final String CHANNEL = "channel";

	public static final String AREA = "area";

	public static final String OS = "os";

	/**
	 * Holds a String, unlike TIME, which holds a long; the two are separate entries.
	 */
	public static final String CAN_USE_TIME = "can_use_time";
	
	public static final String FIREBASE = "firebase";


	/**
	 * getApkSize and getDownSize both default to 0, so a caller that divides the downloaded amount
	 * by this total must first handle a zero total.
	 */
	public static final String SIZE = "size";

	public static final String DOWN_SIZE = "down_size";

	public static final String REFERRER = "referrer";

	/**
	 * 記錄是否領取login產生的贈品
	 */
	public static final String PAY_TYPE = "pay_type";
	/**
	 * 記錄是否安裝了facebook
	 */
	public static final String INSTALL_FB = "install_fb";

	/**
	 * 第三方充值地址
	 */
	public static final String PAY_URL = "pay_url";

	/**
	 * getAD defaults to "", while AD_ID below is read with a null default.
	 */
	public static final String AD = "ad";

	public static final String AD_ID = "ad_id";
	/**
	 * 記錄打開通知欄紅點
	 */
	public static final String HAS_SHOW = "has_show";
	public static final String SOURCE = "source";

	/**
	 * Despite its key text, this entry holds a boolean, and getInvate_State defaults it to true.
	 */
	public static final String INVATA_LISt = "invited_friend_list";
	/**
	 * 記錄日誌路徑
	 */
	public static final String LOCATION = "location" ;
	/**
	 * 記錄是否執行更新和拉取
	 */
	public static final String WBS_UPDATE_GET = "wbs_update_get";
	/**
	 * 記錄log地區碼
	 */
	public static final String CURRENCY_CODE = "currency_code";

	/**
	 * 記錄fb上傳user id
	 */
	public static final String AU_USER_ID = "au_user_id";

	public static final String AU_FBBIND = "au_fb_bind";

	public static final String REFRESH_TOKEN = "refreshtoken";

	public static final String PERMISSION_RESULT = "permission_result";

	public static final String SHARE_NUM = "share_num";


	/**
	 * 記錄伺服器ID
	 */
	public static final String SERVER_ID = "server_id";

	/**
	 * 記錄角色ID
	 */
	public static final String ROLE_ID = "role_id";
	
	public static final String SHOW_BF_FRIEND = "show_bf_friend";
	
	public static final String HAVE_FRIEND = "have_friends";

	/**
	 * 記錄上傳頭檔優先第三
	 */
	public static final String FB_HEAD = "fb_head";

	/**
	 * 記錄上傳頭檔優先第二
	 */
	public static final String AU_HEAD = "au_head";

	/**
	 * 記錄上傳fb頭檔優先第一
	 */
	public static final String AVATAR = "avatar";


	/**
	 * getIsFirstResult defaults to true, like FIRST_LOGIN and FIRST_FAST, so each reads as "first"
	 * until it is written false.
	 */
	public final static String IS_FIRST_RESULT = "is_first_result";

	/**
	 * 記錄後臺回應不準登入
	 */
	public static final String LOGIN_AGAIN = "login_again";

	/**
	 * 記錄不準登入的訊息
	 */
	public static final String LOGIN_AGAIN_MESSAGE = "login_again_message";

	/**
	 * 記錄啟動遊戲注意事項是否是第一次進入遊戲
	 */
	public static final String FIRST_FAST = "first_fast";

	/**
	 * 記錄熱門遊戲活動地址
	 */
	public static final String HOT_GAME_URL = "hot_game_url";

	/**
	 * 資源文件總大小
	 */
	public static final String RES_SIZE = "res_size";

	/**
	 * getOrderData parses the value stored here as ActivityConfigBean JSON, so saveOrderData must
	 * be given that JSON, not a bare address.
	 */
	public static final String ORDER_URL = "order_url";

	/**
	 * 下載資源的大小
	 */
	public static final String DOWN_RES_SIZE = "down_res_size";

	/**
	 * saveActivityData and getActivityData store and return the raw string; nothing in this class
	 * parses it.
	 */
	public static final String ACTIVITY_DATA = "activity_data";

	public final static String FB_TEST_MODE = "fb_test_mode";
	public final static String HOT_GAME_STATE_OPEN = "hot_game_state_open";
	/**
	 * BALL_X and BALL_Y are written together by saveBallParam; getBallParam treats a stored value
	 * of -1 in either one as "nothing saved".
	 */
	public final static String BALL_X = "ball_x";
	public final static String BALL_Y = "ball_y";



	/**
	 * Appended to the package name with no separator; for package "com.example.game" the file is
	 * "com.example.gameshare". Every method must build the name the same way, or it reads a
	 * different, empty file.
	 */
	public static final String PREFERENCES_NAME = "share";

	/**
	 * Every getter follows this shape: it reopens the file by name in MODE_PRIVATE and returns the
	 * default when the key is absent. Android caches preference instances per name, so repeated
	 * lookups do not reload the file each time.
	 */
	public static boolean getPerState(Context context) {
		return context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE).getBoolean(PER_STATE, false);
	}

	/**
	 * commit() writes to disk synchronously and returns whether the write succeeded. Every setter
	 * in this class discards that result, so a failed write is silent and the caller blocks on
	 * disk I/O.
	 */
	public static void setPerState(Context context, boolean state) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(PER_STATE, state).commit();
	}

	/**
	 * Logs the full value through LogUtil.debugLog before storing it. Passing null to putString
	 * removes the key, after which getPerString returns its null default.
	 */
	public static void setPerString(Context context, String data) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		LogUtil.debugLog("data=="+data);
		sharedPreferences.edit().putString(STRING_PER_TXT, data).commit();
	}

	/**
	 * Returns null when nothing is stored, unlike most string getters here, which return "".
	 */
	public static String getPerString(Context context) {
		return context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE).getString(STRING_PER_TXT,null);
	}

	/**
	 * Defaults to false; if this key ever held another type, getBoolean would throw
	 * ClassCastException.
	 */
	public static boolean getDeleteBtnState(Context context) {
		return context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE).getBoolean(DELETE_BTN_STATE, false);
	}

	/**
	 * Writes the same key that getDeleteBtnState reads, and the change is visible to that getter
	 * as soon as commit returns.
	 */
	public static void setDeleteBtnState(Context context, boolean state) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(DELETE_BTN_STATE, state).commit();
	}
	/**
	 * Defaults to false, so the push state reads as off until setPushState(true) is committed.
	 */
	public static boolean getPushState(Context context) {
		return context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE).getBoolean(PUSH_STATE, false);
	}

	/**
	 * Stores the flag under PUSH_STATE using the same file-name rule as every other method.
	 */
	public static void setPushState(Context context, boolean state) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(PUSH_STATE, state).commit();
	}

	/**
	 * Reads the generically named "state" key with default false.
	 */
	public static boolean getUserGooglePlayGameState(Context context) {
		return context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE).getBoolean(STATE, false);
	}

	/**
	 * Writes the "state" key; a savaGiftTime id of "state" would later put a long under this
	 * boolean key, and getUserGooglePlayGameState would then throw ClassCastException.
	 */
	public static void setUserGooglePlayGameState(Context context, boolean state) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(STATE, state).commit();
	}

	/**
	 * Defaults to true, opposite to most flags here, so the tab is shown until
	 * savaShowSendTab(false) is stored.
	 */
	public static boolean getShowSendTab(Context context) {
		return context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE).getBoolean(SHOW_BF_TAB, true);
	}

	/**
	 * Writes SHOW_BF_TAB, an entry separate from SHOW_BF_FRIEND, which savaShowBF writes.
	 */
	public static void savaShowSendTab(Context context, boolean isShow) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(AppUtil.getPackageName(context)
						+ PREFERENCES_NAME, Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(SHOW_BF_TAB, isShow).commit();
	}

	/**
	 * Returns "" when no value is stored, which never equals a non-empty hash string.
	 */
	public static String getResourceMD5(Context context) {
		return context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE).getString(RESOURCE_MD5, "");
	}

	/**
	 * Overwrites any earlier value; a null md5 removes the key, so the getter falls back to "".
	 */
	public static void setResourceMD5(Context context, String md5) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(RESOURCE_MD5, md5).commit();
	}

	/**
	 * 讀取客服的調用地址
	 * context
	 * @return
	 */
	public static String getCustomerUrl(Context context) {
		// Defaults to "", so callers must check for empty before using it as an address.
		return context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE).getString(CUSTOMER_URL,
				"");
	}

	/**
	 * 設定ilive客服的調用地址
	 * context
	 * url
	 */
	public static void setCustomerUrl(Context context, String url) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Replaces the stored address in one synchronous commit.
		sharedPreferences.edit().putString(CUSTOMER_URL, url).commit();
	}

	/**
	 * 判斷是否使用了IGA，TNK統計。
	 * context
	 * @return
	 */
	public static boolean getIsUseIGATNK(Context context) {
		// Defaults to false until setIsUseIGATNK stores true.
		return context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE).getBoolean(IGA_TNK, false);
	}

	/**
	 * 紀錄是否使用了IGA，TNK統計
	 * context
	 * flag
	 */
	public static void setIsUseIGATNK(Context context, boolean flag) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(IGA_TNK, flag).commit();
	}

	/**
	 * 讀取記錄的時間
	 * context
	 * @return
	 */
	public static long getTime(Context context) {
		// Reads with getLong, so the value must have been written through putLong, as setTime
		// does.
		return context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE).getLong(TIME, 0);
	}

	/**
	 * 紀錄時間
	 * context
	 */
	public static void setTime(Context context, long time) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Stores the caller's number as is; no unit or clock is applied here.
		sharedPreferences.edit().putLong(TIME, time).commit();
	}

	/**
	 * 判斷是否使用firebase
	 * context
	 * @return
	 */
	public static boolean getIsUseFirebase(Context context) {
		// Defaults to true, so the feature reads as enabled when nothing has been stored.
		return context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE).getBoolean(FIREBASE, true);
	}
    /**
	 * 設置使用firebase
	 * context
	 * isAccess
	 */
	public static void setIsUseFirebase(Context context, boolean isAccess) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// The parameter is named isAccess but is written under FIREBASE, not IS_ACCESS.
		sharedPreferences.edit().putBoolean(FIREBASE, isAccess).commit();
	}


	/**
	 * 是否使用大陸facebook
	 * context
	 * @return
	 */
	public static boolean getIsAccess(Context context) {
		// Defaults to false, unlike the Firebase flag above.
		return context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE).getBoolean(IS_ACCESS, false);
	}


	/**
	 * 設置使用大陸facebook
	 * context
	 * isAccess
	 */
	public static void setIsAccess(Context context, boolean isAccess) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(IS_ACCESS, isAccess).commit();
	}

	/**
	 * 讀取GooglePlay referrer
	 * @param context
	 * @return
	 */
	public static String getReferrer(Context context) {
		// Returns "" when no referrer has been recorded.
		return context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME,Context.MODE_PRIVATE).getString(REFERRER, "");
	}

	/**
	 * 紀錄GooglePlay referrer
	 */
	public static void setReferrer(Context context, String referrer) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME,Context.MODE_PRIVATE);
		// A null referrer removes the key rather than storing null.
		sharedPreferences.edit().putString(REFERRER, referrer).commit();
	}

	/**
	 * 获取已下载apk的大小
	 * @param context
	 * @return
	 */
	public static long getDownSize(Context context) {
		// Defaults to 0 before any progress has been recorded.
		return context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME,Context.MODE_PRIVATE).getLong(DOWN_SIZE, 0);
	}

	/**
	 * 记录下载apk文件的大小
	 * @param context
	 */
	public static void setDownSize(Context context, long size) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Each call replaces the previous value; nothing here adds to it.
		sharedPreferences.edit().putLong(DOWN_SIZE, size).commit();
	}

	/**
	 * 读取apk文件的大小
	 * @param context
	 * @return
	 */
	public static long getApkSize(Context context) {
		// Pairs with getDownSize; both default to 0.
		return context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME,Context.MODE_PRIVATE).getLong(SIZE, 0);
	}

	/**
	 * 设置apk文件的大小
	 * @param context
	 */
	public static void setApkSize(Context context, long size) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Stored under SIZE, a separate key from RES_SIZE, which holds the total for resource
		// files.
		sharedPreferences.edit().putLong(SIZE, size).commit();
	}

	/**
	 * 读取已下载资源文件的大小
	 * @param context
	 * @return
	 */
	public static long getDownResSize(Context context) {
		// Defaults to 0, like the other size readers.
		return context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME,Context.MODE_PRIVATE).getLong(DOWN_RES_SIZE, 0);
	}

	/**
	 * 记录下载资源文件的大小
	 * @param context
	 */
	public static void setDownResSize(Context context, long size) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Overwrites, it does not add to, the stored downloaded size.
		sharedPreferences.edit().putLong(DOWN_RES_SIZE, size).commit();
	}

	/**
	 * 获取资源文件总大小
	 * @param context
	 * @return
	 */
	public static long getResSize(Context context) {
		// Together with getDownResSize, this gives the total to compare progress against; both
		// default to 0.
		return context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME,Context.MODE_PRIVATE).getLong(RES_SIZE, 0);
	}

	/**
	 * 设置资源文件总大小
	 * @param context
	 */
	public static void setResSize(Context context, long size) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Stored as a long, so values larger than an int range are kept intact.
		sharedPreferences.edit().putLong(RES_SIZE, size).commit();
	}



	/**
	 * 読取FCmToken
	 * context
	 * @return
	 */
	public static String getFCMToken(Context context) {
		// Defaults to null when no token has been stored.
		return context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME, Context.MODE_PRIVATE).getString(FCM_TOKEN, null);
	}

	/**
	 * 設定FCmToken
	 * context
	 * token
	 */
	public static void setFCMToken(Context context,String token) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME, Context.MODE_PRIVATE);
		// A null token removes the key, and getFCMToken returns null again.
		sharedPreferences.edit().putString(FCM_TOKEN,token).commit();
	}

	public static String getSourceCanUseTime(Context context) {
		// Stored as a String rather than a number, so any parsing is left to the caller.
		return context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME,Context.MODE_PRIVATE).getString(CAN_USE_TIME, "");
	}

	public static void setSourceCanUseTime(Context context, String time) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME,Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(CAN_USE_TIME, time).commit();
	}

	public static int getOS(Context context) {
		// Defaults to 0 when no value has been set.
		return context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME,Context.MODE_PRIVATE).getInt(OS, 0);
	}

	public static void setOS(Context context, int os) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Written with putInt, so reading this key with any other typed getter would throw
		// ClassCastException.
		sharedPreferences.edit().putInt(OS, os).commit();
	}



	public static String getSourceArea(Context context) {
		// Area, channel, platform, source and ad id all default to null, not "".
		return context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE).getString(AREA, null);
	}

	public static void setSourceArea(Context context,String area) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Writes AREA; null clears it.
		sharedPreferences.edit().putString(AREA, area).commit();
	}

	public static String getSourceChannel(Context context) {
		// Defaults to null when nothing is stored.
		return context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE).getString(CHANNEL, null);
	}

	public static void setSourceChannel(Context context,String channel) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Writes CHANNEL; null clears it.
		sharedPreferences.edit().putString(CHANNEL, channel).commit();
	}

	public static String getSourcePlatfrom(Context context) {
		// Defaults to null when nothing is stored.
		return context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE).getString(PLATFORM, null);
	}

	public static void setSourcePlatfrom(Context context,String platform) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Writes PLATFORM; null clears it.
		sharedPreferences.edit().putString(PLATFORM, platform).commit();
	}

	public static String getSource(Context context) {
		// Defaults to null when nothing is stored.
		return context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE).getString(SOURCE, null);
	}

	public static void setSource(Context context,String source) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Writes SOURCE; null clears it.
		sharedPreferences.edit().putString(SOURCE, source).commit();
	}

	public static String getSourceAdId(Context context) {
		// Defaults to null, unlike getAD, which defaults to "".
		return context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE).getString(AD_ID, null);
	}

	public static void setSourceAdId(Context context,String adId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Writes AD_ID; null clears it.
		sharedPreferences.edit().putString(AD_ID, adId).commit();
	}

	public static String getLoginAgainMsg(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Defaults to "", so an absent message reads as empty text.
		return sharedPreferences.getString(LOGIN_AGAIN_MESSAGE, "");
	}

	public static void setLoginAgainMsg(Context context, String loginAgainMessage) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Stored separately from the LOGIN_AGAIN flag, so a caller must write both to keep them
		// consistent.
		sharedPreferences.edit().putString(LOGIN_AGAIN_MESSAGE, loginAgainMessage).commit();
	}

	public static boolean getLoginAgain(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Defaults to false, so login is not blocked until setLoginAgain(true) is stored.
		return sharedPreferences.getBoolean(LOGIN_AGAIN, false);
	}

	public static void setLoginAgain(Context context, boolean login_again) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Writes only the flag; the message under LOGIN_AGAIN_MESSAGE is left as it was.
		sharedPreferences.edit().putBoolean(LOGIN_AGAIN, login_again).commit();
	}

	public static boolean getIsFirstResult(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Defaults to true until setIsFirstResult(false) is stored.
		return sharedPreferences.getBoolean(IS_FIRST_RESULT, true);
	}

	public static void setIsFirstResult(Context context, boolean isFirst) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(IS_FIRST_RESULT, isFirst).commit();
	}
	
	public static boolean getHaveFriends(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Defaults to false until savaHaveFriends stores true.
		return sharedPreferences.getBoolean(HAVE_FRIEND, false);
	}
	
	public static void savaHaveFriends(Context context,boolean haveFriends){
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(HAVE_FRIEND, haveFriends).commit();
	}

	public static boolean getShowBF(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Defaults to true, so the friend view is shown until it is saved as false.
		return sharedPreferences.getBoolean(SHOW_BF_FRIEND, true);
	}

	public static void savaShowBF(Context context,boolean showBF) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(SHOW_BF_FRIEND, showBF).commit();
	}

	public static String getAuAvatar(Context context) {
		// Returns "" when no avatar is stored; FB_HEAD and AVATAR have their own separate getters.
		return context.getSharedPreferences(AppUtil.getPackageName(context)
				+ PREFERENCES_NAME, Context.MODE_PRIVATE).getString(AU_HEAD, "");
	}

	public static void savaAuAvatar(Context context,String avatar) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Writes AU_HEAD only; the other two avatar keys are left as they are.
		sharedPreferences.edit().putString(AU_HEAD, avatar).commit();
	}

	public static String getFbAvatar(Context context) {
		// Returns "" when no avatar is stored under FB_HEAD.
		return context.getSharedPreferences(AppUtil.getPackageName(context)
				+ PREFERENCES_NAME, Context.MODE_PRIVATE).getString(FB_HEAD, "");
	}

	public static void savaFbAvatar(Context context,String avatar) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Writes FB_HEAD only.
		sharedPreferences.edit().putString(FB_HEAD, avatar).commit();
	}

	
	

	/**
	 * 记录是否领取login产生的赠品
	 * @param context
	 * @return
	 */
	public static boolean getPayType(Context context) {
		// Defaults to false until setPayType stores true.
		return context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME,Context.MODE_PRIVATE).getBoolean(PAY_TYPE, false);
	}
	
	/**
	 * 记录是否领取login产生的赠品
	 * @param payType
	 */
	public static void setPayType(Context context,boolean payType) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Logs the flag before storing it.
		LogUtil.debugLog("payType ="+payType);
		sharedPreferences.edit().putBoolean(PAY_TYPE, payType).commit();
	}

	/**
	 * 记录手机是否安装了FB
	 * @param context
	 * @return
	 */
	public static boolean getInstallFB(Context context) {
		// Reads back a flag that callers must store with setInstallFB; this class checks no
		// installed packages itself.
		return context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME,Context.MODE_PRIVATE).getBoolean(INSTALL_FB, false);
	}
	
	/**
	 * 记录手机是否安装了FB
	 * @param install
	 */
	public static void setInstallFB(Context context,boolean install) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Logs the flag before the synchronous commit.
		LogUtil.debugLog("是否安装fb="+install);
		sharedPreferences.edit().putBoolean(INSTALL_FB, install).commit();
	}

	/**
	 * 读取服务器ID
	 * @param context
	 * @return
	 */
	public static String getServerId(Context context) {
		// Defaults to null when no server id is stored.
		return context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE).getString(SERVER_ID, null);
	}
	
	/**
	 * 记录服务器ID
	 * @param id 服务器ID
	 */
	public static void setServerId(Context context,String id) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Logs the id before it is committed.
		LogUtil.debugLog("serverID ="+id);
		sharedPreferences.edit().putString(SERVER_ID, id).commit();
	}
	
	/**
	 * 读取角色ID
	 * @param context
	 * @return
	 */
	public static String getRoleId(Context context) {
		// Defaults to null when no role id is stored.
		return context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE).getString(ROLE_ID, null);
	}
	
	/**
	 * 记录角色ID
	 * @param id 角色ID
	 */
	public static void setRoleId(Context context,String id) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Logs the id before it is committed.
		LogUtil.debugLog("roleID ="+id);
		sharedPreferences.edit().putString(ROLE_ID, id).commit();
	}
	
	/**
	 * 获取被存储的useId
	 * @param context
	 * @return
	 */
	public static String getAuUserId(Context context) {
		// Checks three sources in order and returns the first non-empty one: the singleton's
		// auUserId, then its uid, then the stored AU_USER_ID, with "" if all are empty. For
		// example, with auUserId "" and uid "42", it returns "42" even when "7" is stored.
		String id = "";
		// 优先web登录的UId
		if (ZenriZaPwrdUserInfo.getIntantce().auUserId != null
				&& ZenriZaPwrdUserInfo.getIntantce().auUserId.length() > 0) {
			id = ZenriZaPwrdUserInfo.getIntantce().auUserId;
		}
		else if (ZenriZaPwrdUserInfo.getIntantce().uid != null
			&& ZenriZaPwrdUserInfo.getIntantce().uid.length() > 0) {
			//uid不在本地存储,從user info来取uid
			id = ZenriZaPwrdUserInfo.getIntantce().uid;
		}else{
			//再取之前记录的UId
			SharedPreferences sp = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
			// Reads the stored key twice, once for the log and once for the result; both reads
			// come from the same preference instance.
			LogUtil.debugLog("get AU_USER_ID ="+ sp.getString(AU_USER_ID, ""));
			id = sp.getString(AU_USER_ID, "");
		}
		return id;
	}

	/**
	 * 记录fb user id
	 * @param id
	 */
	public static void setAuUserId(Context context,String id) {
		// Only the stored copy is updated, not the in-memory fields, so getAuUserId returns this
		// value only while both ZenriZaPwrdUserInfo.auUserId and uid are empty.
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME, Context.MODE_PRIVATE);
		LogUtil.debugLog("AU_USER_ID ="+id);
		sharedPreferences.edit().putString(AU_USER_ID, id).commit();
	}
	/**
	 * 获取设备地区码
	 * @param context
	 * @return
	 */
	public static String getCurrencyCode(Context context) {
		// Defaults to null when no code is stored.
		return context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE).getString(CURRENCY_CODE, null);
	}

	/**
	 * 保存设备地区码
	 * @param code
	 */
	public static void setCurrencyCode(Context context,String code) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Logs the code before it is committed.
		LogUtil.debugLog("地区码 ="+ code);
		sharedPreferences.edit().putString(CURRENCY_CODE, code).commit();
	}

	/**
	 * 判断是否走的更新和拉取接口
	 * @param context
	 * @return
	 */
	public static boolean getIsUpdateAndGet(Context context) {
		// Defaults to false until setIsUpdateAndGet stores true.
		return context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(WBS_UPDATE_GET, false);
	}
	/**
	 * 记录是否走的更新和拉取接口
	 * @param start
	 */
	public static void setIsUpdateAndGet(Context context, boolean start) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Logs the flag before it is committed.
		LogUtil.debugLog("执行更新和拉取标志  ="+start);
		sharedPreferences.edit().putBoolean(WBS_UPDATE_GET, start).commit();
	}

	/**
	 * 获取第三方充值地址
	 * @param context
	 * @return
	 */
	public static String getThridUrl(Context context) {
		// Defaults to "", so an empty result means no address has been stored.
		return context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE).getString(PAY_URL, "");
	}

	/**
	 * 记录第三方充值地址
	 * @param pay_url
	 */
	public static void setThridUrl(Context context,String pay_url) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Writes PAY_URL; null clears it.
		sharedPreferences.edit().putString(PAY_URL, pay_url).commit();
	}

	public static void setLocation(Context context, String location) {
		SharedPreferences sp = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Logs the value before it is committed; getLocation returns null when nothing is stored.
		LogUtil.debugLog("location = " + location);
		sp.edit().putString(LOCATION, location).commit();
	}

	public static String getLocation(Context context) {
		return context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE).getString(LOCATION, null);
	}
	/**
	 * 获取保存的虎爸登录的用户名
	 * @param context
	 * @return
	 */
	public static String getTigerUserName(Context context){
		// Defaults to "" when no user name has been saved.
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		return sharedPreferences.getString(TIGER_USER_NAME, "");
	}

	/**
	 * 保存虎爸登录的用户名
	 * @param username
	 */
	public static void savaTigerUserName(Context context,String username){
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(TIGER_USER_NAME, username).commit();
	}
	
	public static boolean getFirstLogin(Context context){
		return context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE).getBoolean(FIRST_LOGIN, true);
	}
				
	public static void setFirstLogin(Context context,boolean firstLogin){
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Writing false here is what stops getFirstLogin from returning its default of true.
		sharedPreferences.edit().putBoolean(FIRST_LOGIN, firstLogin).commit();
	}
	public static void saveIsShowLog(Context context,String IsShowLog) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Stores the value as a String; getIsShowLog returns "" when nothing is stored.
		sharedPreferences.edit().putString(ISSHOWLOG,IsShowLog).commit();
	}

	public static String getIsShowLog(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(ISSHOWLOG,"");
	}

	public static String getAvatar(Context context) {
		// Returns "" when nothing is stored under AVATAR.
		return context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE).getString(AVATAR, "");
	}

	public static void savaAvatar(Context context,String avatar) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(AVATAR, avatar).commit();
	}
	public static boolean getFirstFast(Context context) {
		// Defaults to true until setFirstFast(false) is stored.
		return context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(FIRST_FAST, true);
	}
	public static void setFirstFast(Context context,boolean fast){
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(FIRST_FAST, fast).commit();
	}
	public static List<ActivityConfigBean.ActivityConfigItemBean> getHotGameUrl(Context context){
		// Reads HOT_GAME_URL and parses it the same way getOrderData parses ORDER_URL.
		String data = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE).getString(HOT_GAME_URL, "");
		List<ActivityConfigBean.ActivityConfigItemBean> pages = null;
		// TextUtils.isEmpty is true for both null and "", so an absent or empty value returns
		// null, not an empty list.
		if(!TextUtils.isEmpty(data)){
			// Gson throws JsonSyntaxException on malformed JSON, and that exception is not caught
			// here, so it reaches the caller.
			ActivityConfigBean config = new Gson().fromJson(data, ActivityConfigBean.class);
			pages = config.getPages();
		}
		return pages;
	}


	public static void saveOrderData(Context context,String url){
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Stores the string as is; getOrderData later expects ActivityConfigBean JSON under this
		// key.
		sharedPreferences.edit().putString(ORDER_URL, url).commit();
	}

	public static List<ActivityConfigBean.ActivityConfigItemBean> getOrderData(Context context){
		String data = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE).getString(ORDER_URL, "");
		List<ActivityConfigBean.ActivityConfigItemBean> pages = null;
		// Returns null when nothing is stored, so callers must handle null as well as an empty
		// list.
		if(!TextUtils.isEmpty(data)){
			ActivityConfigBean config = new Gson().fromJson(data, ActivityConfigBean.class);
			pages = config.getPages();
		}
		return pages;
	}

	public static void savaMenuState(Context context,boolean menuState){
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Writes MENU_STATE; getMenuState defaults to false.
		sharedPreferences.edit().putBoolean(MENU_STATE, menuState).commit();
	}

	public static boolean getMenuState(Context context){
		return context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(MENU_STATE, false);
	}

	public static void savaRecoverCode(Context context,String code){
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Writes RECOVER_CODE; getRecoverCode returns "" when absent.
		sharedPreferences.edit().putString(RECOVER_CODE, code).commit();
	}

	public static String getRecoverCode(Context context){
		return context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE).getString(RECOVER_CODE, "");
	}

	public static void savePlayerId(Context context,String playerId){
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Writes PLAYERID; getPlayerId returns "" when absent.
		sharedPreferences.edit().putString(PLAYERID, playerId).commit();
	}

	public static String getPlayerId(Context context){
		return context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE).getString(PLAYERID, "");
	}
	
	public static String getUpLoapPictrueUrl(Context context) {
		// Returns "" when no upload address is stored.
		return context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE).getString(UPLOAD_PICTRUE_URL, "");
	}

	public static void savaUpLoapPictrueUrl(Context context,String url) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(UPLOAD_PICTRUE_URL, url).commit();
	}
	
	public static String getHeaderLocation(Context context) {
		// The only getter here with a non-empty string default.
		return context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE).getString(HEARDER_LOCATION, "tw");
	}

	public static void savaHeaderLocation(Context context,String location) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(HEARDER_LOCATION, location).commit();
	}

	public static void savaAD(Context context,String ad){
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Writes AD; null clears it and getAD falls back to "".
		sharedPreferences.edit().putString(AD, ad).commit();
	}

	public static String getAD(Context context) {
		return context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE).getString(AD, "");
	}

	public static boolean getPermiss(Context context){
		// Uses the literal key "permiss" rather than a constant; it defaults to true, and
		// setPermiss must spell the key identically.
		return context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE).getBoolean("permiss",true);
	}

	public static void setPermiss(Context context,boolean permiss){
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean("permiss",permiss).commit();
	}

	public static void savaGiftTime(Context context,String kakaoId,long time){
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Uses the caller's id itself as the key, so an id equal to an existing key such as "menu"
		// overwrites that entry with a long, and the boolean getter for it then throws
		// ClassCastException.
		sharedPreferences.edit().putLong(kakaoId,time).commit();
	}

	public static long getGiftTime(Context context,String kakaoId) {
		// Returns 0 when no time has been stored for this id.
		return context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE).getLong(kakaoId,0);
	}

	public static void saveActivityData(Context context,String data){
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Logs the whole value before it is committed.
		LogUtil.debugLog("data=="+data);
		sharedPreferences.edit().putString(ACTIVITY_DATA, data).commit();
	}

	public static String getActivityData(Context context){
		// Returns the raw string, or "" when absent.
		return context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE).getString(ACTIVITY_DATA, "");
	}

	public static void savaInvitableTime(Context context,String kakaoId,long time){
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Appends "i" to the id, so id "abc" uses key "abci"; a gift-time id of "abci" would share
		// that entry.
		sharedPreferences.edit().putLong(kakaoId+"i",time).commit();
	}

	public static long getInvitableTime(Context context,String kakaoId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Returns 0 when no time has been stored under id plus "i".
		return sharedPreferences.getLong(kakaoId+"i", 0);
	}

	public static void savaInvate_State(Context context, boolean state) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Stores a boolean under the INVATA_LISt key.
		sharedPreferences.edit().putBoolean(INVATA_LISt, state).commit();
	}
	
	public static boolean getInvate_State(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Defaults to true until savaInvate_State stores false.
		return sharedPreferences.getBoolean(INVATA_LISt, true);
	}	
	
	public static void saveBallParam(Context context,WindowManager.LayoutParams param){
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Each coordinate is written in its own edit and commit, so two synchronous disk writes
		// happen. Both must land before getBallParam will return a position.
		sharedPreferences.edit().putInt(BALL_X, param.x).commit();
		sharedPreferences.edit().putInt(BALL_Y, param.y).commit();
	}

	public static WindowManager.LayoutParams getBallParam(Context context){
		// Only x and y are restored; all other fields keep the values set by the default
		// LayoutParams constructor.
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.getPackageName(context) + PREFERENCES_NAME, Context.MODE_PRIVATE);
		// -1 is the default for a missing key, so a saved coordinate that really is -1 also reads
		// as "nothing saved".
		param.x = sharedPreferences.getInt(BALL_X, -1);
		param.y = sharedPreferences.getInt(BALL_Y, -1);
		// no saved position yet
		if(param.x == -1 || param.y == -1) {
			// For example, with x 120 and y -1, the method returns null rather than a
			// half-restored position.
			param = null;
		}
		return param;
	}

}
