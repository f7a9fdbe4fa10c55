/*
 * Builds form-encoded POST requests for a game SDK's account, payment, share, wholesale and
 * push-socket endpoints, sends them on the calling thread, and turns replies into Response beans,
 * avatar beans or raw strings. Public methods fill a parameter map, usually add t2 (the local
 * clock shifted by AccountManager.distanceTime) and an encrypt field, the MD5 hex of selected
 * values followed by md5key and t2, then hand the map to a private transport chosen by URL scheme.
 * The transports parse the JSON body, update shared state in ZenriZaPwrdUserInfo, AccountManager
 * and SignManager for certain reply codes, and broadcast failures to LOGN_BROAD_RECEIVER_NAME. The
 * alertFlage field, set by most public methods just before their request, decides whether failures
 * raise dialogs. Several of those dialogs prepare a Looper on the request thread and run
 * Looper.loop until quitLoop ends it on dismissal, so the request call blocks until the user
 * closes the dialog.
 */
package com.zenriza.pwrd.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenriza.pwrd.sdk.AccountManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.SignManager;
import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.ui.UIConstant;
import com.zenriza.pwrd.sdk.util.bean.FacebookBean;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.AlertDialogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class ZenriZaPwrdHttpNetwork {

    /**
     * Read by every transport to decide whether a failure shows a dialog and whether netWorkError
     * runs for an error code. It is instance state, not a parameter: most public methods set it
     * right before their request, while getInvited_friend_list, inviteBefore, invite, getFbAvatar,
     * getAnnouncement, auGetPassword, auGetLocalList, auAddPlayer, products, auSetPassword and the
     * wholesale getUserInfo leave whatever the previous call set, which is true on a fresh
     * instance.
     */
    private boolean alertFlage = true;
    /**
     * Used for resources, preferences, the request header and every broadcast. Several failure
     * paths cast it to Activity for runOnUiThread and isFinishing, so requests that may fail with
     * alertFlage set expect an Activity here.
     */
    private Context mContext;
    /**
     * Notified through failByDialog(null) by errorDialogSolve, which then clears it; a caller that
     * wants a later failure reported must assign it again before that request.
     */
    public BaseCallBack baseCallBack;
    // Ends the message loop a request thread runs to show its dialog once that dialog closes, so
    // the request returns.
    private final DialogInterface.OnDismissListener quitLoop = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            Looper.myLooper().quit();
        }
    };

    /**
     * Mixed into every encrypt signature just before t2. The constructor replaces it with
     * AccountManager's stored key when one exists; a key that arrives later through code 30002 is
     * handed to AccountManager, and this instance keeps the value it read at construction.
     */
    private String md5key = "YOUR_MD5_KEY";

    private String PATH_V4 = "v4/";
    private String PATH_V3 = "v3/";
    /**
     * Endpoint strings are concatenated once, when the instance is created, from the platform base
     * URL; a base URL changed afterwards only reaches instances created after the change. URL
     * carries the v4/ segment and URL3 the v3/ segment.
     */
    private String URL = RITAIPWRDPlatform.getInstance().URL + PATH_V4;
    private String URL3 = RITAIPWRDPlatform.getInstance().URL + PATH_V3;

    // 大R 销售接口
    private String BigRURL = UIConstant.WHOLE_SALE_SERVER;

    // 配置
    private String getConfig = URL + "getConfig";

    private String getDeviceState = URL + "device/getDeviceState";
    // 获取匿名登入信息
    private String getGuestPlayerId = URL + "users/login/guest";

    // 渠道登录
    private String player_login = URL + "users/player_login";

    // 客服页面链接
    private String getCommunityUrlIAndroid = URL3 + "getCommunityUrlIAndroid";

    private String getFBADID = "getFBADID";

    // FB 好友相关
    private String invited_friend_list = URL3 + "invited_friend_list";

    private String recover = URL3 + "players/recover";

    // 初始化支付接口
    private String init = URL3 + "order/init";

    // 确认支付结果接口
    private String confirm = URL3 + "order/confirm";

    // 分享接口
    private String shareAndroid = RITAIPWRDPlatform.getInstance().URL + "activity/shareAndroid";
    // 分享接口
    private String share = URL3 + "share";

    private String getShareContentAndroid = RITAIPWRDPlatform.getInstance().URL + "activity/getShareContentAndroid";

    // 重分配接口
    private String reAllot = RITAIPWRDPlatform.getInstance().URL + "reAllot";

    // 获取邀请记录接口
    private String inviteBefore = URL3 + "invite/before";

    // 邀请接口
    private String invite = URL3 + "invite";

    // 获取可用头像列表接口
    private String defaultPlayerAvatars = URL3 + "defaultPlayerAvatars";

    // 修改玩家头像接口
    private String updateAvatar = URL3 + "player/update/avatar";

    // 向服务器发送push token
    private String pushToken = URL3 + "pushToken";

    // 根据AU_id 获取用户的角色名称
    private String getRolesByAuId = URL3 + "getRolesByAuId";

    // 根据playerid 获取用户的角色名称
    private String getRolesByPlayerId = URL3 + "getRolesByPlayerId";

    // 根据Fb的playerid 获取Fb的头像信息
    private String getFBAvatar = URL3 + "getFBAvatar";

    // 本地某一个游戏的支付地址
    private String game_apkpay_url = RITAIPWRDPlatform.getInstance().URL + "game_apkpay_url";

    // 反馈接口
    private String messageFeedback = RITAIPWRDPlatform.getInstance().URL + "messageFeedback";

    // 数据上报
    private String paymentAD = RITAIPWRDPlatform.getInstance().URL + "paymentAD";

    private String get_tmp = URL3 + "users/get_tmp";

    // 获取地区列表
    private String locations_list = URL3 + "locations_list";

    private String add_player = URL3 + "users/add_player";

    // 获取商品列表
    private String getProducts = URL3 + "order/products/android";

    // 修改密码
    private String update_pswd = URL3 + "users/update_pswd";

    // 获取手机用户信息
    private String get_info = URL + "users/get_info";

    // 设置title 和 头像
    private String update_info = URL3 + "users/update_info";

    // 手机 刷新access_token
    private String getAccessToken = URL3 + "/token/getAccessToken";

    // 赠送礼包
    private String send_reward = URL3 + "send_reward";

    // 获取好友的playerid
    private String sendList = URL3 + "send/list";

    // 上传参数
    private String uploadAFConversionData = RITAIPWRDPlatform.getInstance().URL + "uploadAFConversionData";

    // 推送 socket 状态
    private String updateSocket = ZenriZaPwrdUserInfo.getIntantce().socketRequestUrl + "/mqttuser/update";

    // 获取推送 socket 状态
    private String getSocket = ZenriZaPwrdUserInfo.getIntantce().socketRequestUrl + "/mqttuser/get";

    // 获取缓存渠道信息
    private String sourceInfo = URL3 + "sourceInfo";

    // 是否弹出钱包的判断
    private String checkWalletEntrance = URL3 + "checkWalletEntrance";

    private String getUserInfo = BigRURL + "/getUserInfo";

    private String getWholesaleActivityList = BigRURL + "/getWholesaleActivityList";

    private String getRemittanceInformation = BigRURL + "/getRemittanceInformation";

    private String uploadOrder = BigRURL + "/uploadOrder";

    /**
     * Unlike the surrounding wholesale endpoints, this one is built on the v3 base URL, not on
     * BigRURL.
     */
    private String bigRgetOrders = URL3 + "/getOrders";

    private String getOrder = BigRURL + "/getOrder";

    private String getRemittanceAccountInfo = BigRURL + "/getRemittanceAccountInfo";

    private String getWholesaleChargeList = BigRURL + "/getWholesaleChargeList";

    private String buy = URL3 + "wh/buy";

    private String uploadProblem = BigRURL + "/uploadProblem";

    private String problemList = BigRURL + "/problemList";

    private String qaList = BigRURL + "/qaList";

    private String answerProblem = BigRURL + "/answerProblem";

    private String haveNewAnswer = BigRURL + "/haveNewAnswer";

    private String loginPhone = URL + "users/login/phone";

    private String loginThird = URL + "users/login/third";

    private String getPlayers = URL3 + "users/players";

    private String bind = URL + "users/bind";

    private String dotConfig = URL + "gethelpconfig";

    private String getResources = URL + "getResources";

    private String deleteUser = URL + "user/delete";

    private String recoverUser = URL + "user/recover";

    private String confirmrDeleteUser = URL + "user/deleteConfirm";

    private String zfbWxInit = URL + "order/pwrdPay/init";

    private String zfbWxConfirm = URL + "order/pwrdPay/confirm";

    /**
     * Keeps the context for all later broadcasts, dialogs and preference reads; requests are sent
     * synchronously on whichever thread calls the public methods.
     */
    public ZenriZaPwrdHttpNetwork(Context context) {
        this.mContext = context;

        // Replaces the StrictMode policy of the constructing thread only, so blocking network I/O
        // on that thread does not trip StrictMode checks; other threads keep their own policy.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // isNewVersion returns true, so a non-empty stored key replaces md5key; TextUtils.isEmpty
        // treats null as empty, so a missing key keeps the field's initial value.
        if (isNewVersion() && !TextUtils.isEmpty(AccountManager.getInstance().getKey()))
        {
            md5key = AccountManager.getInstance().getKey();
        }
    }

    /**
     * 获取配置
     *
     * @return Response
     */
    public Response getConfig() {


        // Dialogs are off for this request. On the plain HTTP transport an exception for this
        // exact URL reports fail(-1) to the platform's init callback instead, and flage true lets
        // a reply code of 100 come back immediately.
        alertFlage = false;

        Map<String, String> params = new HashMap<>();
        params.put("game_id", RITAIPWRDPlatform.getInstance().getGameId(mContext));
        // ostype becomes androidiwplay when the stored pay-type flag is true and androidgoogle
        // otherwise.
        params.put("ostype", ZenrizaPwrdSharePreferencUtil.getPayType(mContext) ? "androidiwplay": "androidgoogle");

        LogUtil.debugLog(" 配置 " + getConfig);
        return getDataFromServer(getConfig, params, true);
    }

    /**
     * 获取设备状态
     *
     * @return Response
     * @throws Exception
     */
    public Response getDeviceState(Boolean flage, Map<String, String> params) throws Exception {



        // Adds fields to the caller's map, which must already hold device_id; a missing value is
        // not sent but is hashed as the text null. Because the URL contains getDeviceState, the
        // transport sets ZenriZaPwrdUserInfo.lock to true for code 15317 and to false for any
        // other code that reaches that check. alertFlage comes from the argument.
        alertFlage = flage;

        params.put("t", "");
        // t2 is the local clock in milliseconds plus AccountManager.distanceTime. Since
        // isNewVersion returns true, this branch is the one taken, and the same t2 string is
        // appended to the signature. For example, a clock of 1000 with a distanceTime of -200
        // gives t2 = 800.
        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }

        // encrypt is the MD5 hex of game id, device_id, md5key and t2 joined with no separator, in
        // that order. With game id 7, device id ab and t2 800, the hashed text is 7ab, then the
        // key, then 800. Reordering the pieces changes the digest.
        params.put("encrypt", md5(RITAIPWRDPlatform.getInstance().getGameId(mContext) + params.get("device_id") + md5key + params.get("t2")));

        return getDataFromServer(getDeviceState, params, false);
    }

    /**
     * Starts a payment order from caller-supplied fields with dialogs on. On the HTTPS transport,
     * a reply code of 40001 for this URL is returned as a Response instead of producing an alert
     * and a null result.
     */
    public Response zfbWxInit(Map<String, String> params) {

        alertFlage = true;
        params.put("t", "");
        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }

        // Signed text: player id, server id and game id, then key and t2.
        params.put("encrypt", md5(ZenriZaPwrdUserInfo.getIntantce().playid + ZenriZaPwrdUserInfo.getIntantce().serverId
                + RITAIPWRDPlatform.getInstance().getGameId(mContext) + md5key + params.get("t2")));

        return getDataFromServer(zfbWxInit, params, false);
    }

    /**
     * Confirms the payment with dialogs off. The signature puts server id before player id, the
     * reverse of zfbWxInit, so each method must keep its own order.
     */
    public Response zfbWxConfirm(Map<String, String> params) {
        alertFlage = false;
        params.put("t", "");
        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }
        params.put("encrypt", md5(ZenriZaPwrdUserInfo.getIntantce().serverId + ZenriZaPwrdUserInfo.getIntantce().playid + RITAIPWRDPlatform.getInstance().getGameId(mContext)
                + md5key + params.get("t2")));

        return getDataFromServer(zfbWxConfirm, params, false);
    }

    /**
     * The caller's map must hold account_type_id, account_type and device_id. Each is read back
     * from the map for the signature, so a missing entry is not sent but is hashed as the text
     * null.
     */
    public Response deleteUser(Map<String, String> params) {



        alertFlage = true;
        params.put("t", "");
        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }
        params.put("encrypt", md5(RITAIPWRDPlatform.getInstance().getGameId(mContext) + params.get("account_type_id")
                + params.get("account_type") + params.get("device_id") + md5key + params.get("t2")));

        return getDataFromServer(deleteUser, params, false);
    }

    /**
     * Uses the same required fields and signature order as deleteUser and differs only in the
     * endpoint.
     */
    public Response recoverUser(Map<String, String> params) {
        alertFlage = true;
        params.put("t", "");
        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }
        params.put("encrypt", md5(RITAIPWRDPlatform.getInstance().getGameId(mContext) + params.get("account_type_id")
                + params.get("account_type") + params.get("device_id") + md5key + params.get("t2")));

        return getDataFromServer(recoverUser, params, false);
    }

    /**
     * Unsigned request with dialogs off. The game id is read through the context argument, not
     * mContext.
     */
    public Response getResources(Context context, Map<String, String> params) {

        alertFlage = false;

        params.put("game_id", "" + RITAIPWRDPlatform.getInstance().getGameId(context));

        return getDataFromServer(getResources, params, false);
    }

    /**
     * The signature covers only game id, key and t2. The game id here is read through mContext
     * even though a context is passed in.
     */
    public Response getDotConfig(Context context, Map<String, String> params) {


        alertFlage = false;

        params.put("t", "");
        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }

        params.put("encrypt", md5(RITAIPWRDPlatform.getInstance().getGameId(mContext) + md5key + params.get("t2")));

        return getDataFromServer(dotConfig, params, false);
    }

    /**
     * 第三方账号 注册或者登录账号
     *
     * @return Response
     */
    public Response loginThird(String third_id, String userName, String deviceId, String gameid, String avatar, String third_type, String birthday, String sex, String email) {

        // Signs in or registers through a third-party account with dialogs on. Most values are
        // prefixed with an empty string, so a null argument becomes the text null. username is
        // stored raw, but the transport also sends a null value as null, so the wire result is the
        // same. Only third_id, key and t2 are signed, and no t field is sent.
        alertFlage = true;
        Map<String, String> params = new HashMap<>();

        params.put("game_id", "" + gameid);
        params.put("third_id", "" + third_id);
        params.put("device_id", "" + deviceId);
        params.put("birthday", "" + birthday);
        params.put("sex", "" + sex);
        params.put("third_type", "" + third_type);
        params.put("email", "" + email);
        params.put("avatar", "" + avatar);
        params.put("username", userName);



        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }
        params.put("encrypt", md5(third_id + md5key + params.get("t2")));

        return getDataFromServer(loginThird, params, false);
    }

    /**
     * game_id is not set here but is read from the caller's map for the signature, so the caller
     * must supply it. Signed order: game_id, a id, a type, b id, b type, key, t2. The b name,
     * email, birthday and avatar are sent but not signed.
     */
    public Response newBind(String levela_id, String levela_type, String levelb_id, String levelb_type, String levelb_name, String levelb_email, String levelb_birthday, String levelb_avatar,
                            Map<String, String> params) {

        alertFlage = true;

        params.put("levela_id", "" + levela_id);
        params.put("levela_type", "" + levela_type);
        params.put("levelb_id", "" + levelb_id);
        params.put("levelb_type", "" + levelb_type);
        params.put("levelb_name", "" + levelb_name);
        params.put("levelb_email", "" + levelb_email);
        params.put("levelb_birthday", "" + levelb_birthday);
        params.put("levelb_avatar", "" + levelb_avatar);

        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }
        params.put("encrypt", md5(params.get("game_id") + levela_id + levela_type + levelb_id + levelb_type + md5key + params.get("t2")));

        return getDataFromServer(bind, params, false);
    }

    /**
     * 获取随机匿名用户信息
     *
     * @return Response
     * @throws Exception
     */
    public Response getGuestPlayerID(Boolean flage, Map<String, String> params) throws Exception {

        // Dialogs are forced on here. game_id and device_id must be in the caller's map, because
        // both are signed from it.
        alertFlage = true;

        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }
        params.put("encrypt", md5(params.get("game_id") + params.get("device_id") + md5key + params.get("t2")));

        return getDataFromServer(getGuestPlayerId, params, false);
    }

    /**
     * 渠道登录
     *
     * @return Response
     * @throws Exception
     */
    public Response childLogin(String login_id, String login_type, String playid, Map<String, String> params) throws Exception {

        // game_id is overwritten with the platform value before signing. The signature joins
        // login_id, the player id, that game id, key and t2.
        alertFlage = true;

        params.put("login_id", "" + login_id);
        params.put("player_id", "" + playid);
        params.put("login_type", "" + login_type);
        params.put("t", "");
        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }
        params.put("game_id", RITAIPWRDPlatform.getInstance().getGameId(mContext));
        params.put("encrypt", md5(login_id + playid + RITAIPWRDPlatform.getInstance().getGameId(mContext) + md5key + params.get("t2")));

        return getDataFromServer(player_login, params, false);
    }

    /**
     * 获取客服相关信息
     *
     * @param gameId
     * @return Response
     */
    public Response getCommunityUrl(String gameId) {

        // Unsigned request that sends only the given game id.
        alertFlage = true;

        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);

        return getDataFromServer(getCommunityUrlIAndroid, params, false);
    }

    /**
     * 获取facebook好友列表
     *
     * @return Response
     */
    public Response getInvited_friend_list() {
        // Keeps the current alertFlage. flage true lets code 100 return directly.
        Map<String, String> params = new HashMap<>();
        params.put("fb_id", ZenriZaPwrdUserInfo.getIntantce().fbId);
        params.put("game_id", RITAIPWRDPlatform.getInstance().getGameId(mContext));

        return getDataFromServer(invited_friend_list, params, true);
    }

    /**
     * 恢复账号，解封账号
     *
     * @return Response
     */
    public Response recoverPlayer(String playerId, String recoverCode, String deviceId) {

        // The signature covers only the player id and the recovery code before key and t2. The
        // device id and game id are sent unsigned.
        alertFlage = true;

        Map<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("player_id", playerId);
        params.put("code", recoverCode);
        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }
        params.put("game_id", RITAIPWRDPlatform.getInstance().getGameId(mContext));
        params.put("encrypt", md5(playerId + recoverCode + md5key + params.get("t2")));

        return getDataFromServer(recover, params, false);
    }

    /**
     * 请求支付
     *
     * @return Response
     */
    public Response initOrder(String orderId, String productId, String money, String mCash, String price_amount_micros, String price_currency_code) {

        // Creates an order for a Google Play purchase with dialogs on.
        alertFlage = true;

        // t is read once so that the t field and the signature carry the same value. t2 comes from
        // a second clock read and can differ from t by a few milliseconds.
        long t = System.currentTimeMillis();

        Map<String, String> params = new HashMap<>();

        params.put("money", money);
        params.put("orderid_game", orderId);
        params.put("productId", productId);
        params.put("paytype", "googleplay");
        params.put("role_id", ZenriZaPwrdUserInfo.getIntantce().roleId);
        params.put("role_name", ZenriZaPwrdUserInfo.getIntantce().roleName);
        params.put("server_id", ZenriZaPwrdUserInfo.getIntantce().serverId);
        params.put("player_id", ZenriZaPwrdUserInfo.getIntantce().playid);
        params.put("game_id", RITAIPWRDPlatform.getInstance().getGameId(mContext));
        params.put("version", "ob");
        // cash and price both carry mCash.
        params.put("cash", mCash);
        params.put("price", mCash);
        params.put("price_amount_micros", price_amount_micros);
        params.put("price_currency_code", price_currency_code);
        params.put("packageName", AppUtil.getPackageName(mContext));
        params.put("t", "" + t);
        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }
        // Signed text: player id, server id, game id, t, key, t2. For example, player 5, server 2,
        // game 7, t 1000 and t2 800 hash 5271000, then the key, then 800.
        params.put("encrypt", md5(ZenriZaPwrdUserInfo.getIntantce().playid + ZenriZaPwrdUserInfo.getIntantce().serverId
                + RITAIPWRDPlatform.getInstance().getGameId(mContext) + t + md5key + params.get("t2")));

        return getDataFromServer(init, params, false);
    }

    /**
     * 确认订单
     *
     * @param price_currency_code
     * @return Response
     */
    public Response confirmOrder(String receiptData, String receiptSignature, String orderId, String productId, String money, String purchaseToken,
                                 String getSignature, String googlePrice, String price_currency_code, String price_amount_micros, String cash) {

        // The clock is read once for the same reason as in initOrder. Role, server and player ids
        // come from ZenriZaPwrdUserInfo; the receipt, token, money, currency and cash fields come
        // from the arguments.
        long t = System.currentTimeMillis();

        // Dialogs are off, and flage true returns code 100 directly.
        alertFlage = false;

        Map<String, String> params = new HashMap<>();
        params.put("orderid", orderId);
        params.put("purchaseToken", purchaseToken);
        params.put("role_id", ZenriZaPwrdUserInfo.getIntantce().roleId);
        params.put("role_name", ZenriZaPwrdUserInfo.getIntantce().roleName);
        params.put("server_id", ZenriZaPwrdUserInfo.getIntantce().serverId);
        params.put("money", money);
        params.put("paytype", "googleplay");
        params.put("cash", cash);
        params.put("price", cash);
        params.put("price_amount_micros", price_amount_micros);
        params.put("price_currency_code", price_currency_code);
        params.put("packageName", AppUtil.getPackageName(mContext));
        params.put("game_id", RITAIPWRDPlatform.getInstance().getGameId(mContext));
        params.put("t", "" + t);
        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }

        params.put("receiptData", receiptData);
        params.put("receiptSignature", receiptSignature);
        params.put("player_id", ZenriZaPwrdUserInfo.getIntantce().playid);
        params.put("version", "ob");

        // Signature order is server id, player id, game id, t, key, t2, the same as zfbWxConfirm
        // with t added.
        params.put("encrypt", md5(ZenriZaPwrdUserInfo.getIntantce().serverId + ZenriZaPwrdUserInfo.getIntantce().playid + RITAIPWRDPlatform.getInstance().getGameId(mContext) + t
                + md5key + params.get("t2")));

        return getDataFromServer(confirm, params, true);
    }

    /**
     * FB分享
     *
     * @param type
     * @return Response
     */
    public Response fbShare(String type) {

        // Posts to activity/shareAndroid on the root URL, not under v3 or v4. The role name is
        // sent, but only player id, role id, server id and user id are signed before key and t2.
        alertFlage = false;

        Map<String, String> params = new HashMap<>();
        params.put("playerId", ZenriZaPwrdUserInfo.getIntantce().playid);
        params.put("userId", ZenriZaPwrdUserInfo.getIntantce().uid);
        params.put("type", type);
        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }

         params.put("fbId", ZenriZaPwrdUserInfo.getIntantce().fbId);
         params.put("gameId", RITAIPWRDPlatform.getInstance().getGameId(mContext));
         params.put("roleId", ZenriZaPwrdUserInfo.getIntantce().roleId);
         params.put("rolename", ZenriZaPwrdUserInfo.getIntantce().roleName);
         params.put("serverId", ZenriZaPwrdUserInfo.getIntantce().serverId);

        params.put("encrypt",
                md5(ZenriZaPwrdUserInfo.getIntantce().playid + ZenriZaPwrdUserInfo.getIntantce().roleId + ZenriZaPwrdUserInfo.getIntantce().serverId
                        + ZenriZaPwrdUserInfo.getIntantce().uid + md5key + params.get("t2")));

        return getDataFromServer(shareAndroid, params, false);
    }

    /**
     * Unsigned share record sent to the v3 share endpoint with dialogs off.
     */
    public Response fb_Share(int come) {

        LogUtil.debugLog("======================调用fb分享成功之后 调自己服务器分享成功接口==================");

        alertFlage = false;

        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("playerId", ZenriZaPwrdUserInfo.getIntantce().playid);
        params.put("userId", ZenriZaPwrdUserInfo.getIntantce().uid);
        params.put("fbId", ZenriZaPwrdUserInfo.getIntantce().fbId);
        params.put("gameId", RITAIPWRDPlatform.getInstance().getGameId(mContext));
        params.put("roleId", ZenriZaPwrdUserInfo.getIntantce().roleId);
        params.put("serverId", ZenriZaPwrdUserInfo.getIntantce().serverId);

        // Only a come value of exactly 101010 marks the share as thirdInvoke; any other value, 0
        // included, is reported as activity.
        if (come == 101010) {
            params.put("shareSource", "thirdInvoke");
        } else {
            params.put("shareSource", "activity");
        }

        LogUtil.debugLog("==fb分享URL===   " + RITAIPWRDPlatform.getInstance().URL + "v3/share");

        return getDataFromServer(share, params, false);
    }

    /**
     * 获取邀请记录
     *
     * @return Response
     */
    public Response inviteBefore() {
        // Keeps the current alertFlage and sends the Facebook id and game id unsigned.
        Map<String, String> params = new HashMap<>();
        params.put("fb_id", ZenriZaPwrdUserInfo.getIntantce().fbId);
        params.put("game_id", "" + RITAIPWRDPlatform.getInstance().getGameId(mContext));
        return getDataFromServer(inviteBefore, params, true);
    }

    /**
     * 邀请保存
     *
     * @param be_inviters
     * @return Response
     */
    public Response invite(String be_inviters) {
        // be_inviters travels as one field, exactly as the caller built it. Nothing is signed, and
        // alertFlage stays as it was.
        Map<String, String> params = new HashMap<>();
        params.put("inviter", ZenriZaPwrdUserInfo.getIntantce().fbId);
        params.put("game_id", "" + RITAIPWRDPlatform.getInstance().getGameId(mContext));
        params.put("role_id", ZenriZaPwrdUserInfo.getIntantce().roleId);
        params.put("server_id", ZenriZaPwrdUserInfo.getIntantce().serverId);
        params.put("player_id", ZenriZaPwrdUserInfo.getIntantce().playid);
        params.put("be_inviters", be_inviters);
        return getDataFromServer(invite, params, true);
    }

    /**
     * 获取玩家可用头像列表
     *
     * @return Response
     */
    public Response getAvatarList() {

        // Unsigned request with ostype fixed to android.
        alertFlage = true;

        Map<String, String> params = new HashMap<>();
        params.put("ostype", "android");
        return getDataFromServer(defaultPlayerAvatars, params, true);
    }

    /**
     * 修改玩家头像
     *
     * @param play_id
     *            用户ID
     * @param avatar
     *            玩家头像（从获取玩家可用头像列表接口获取）
     * @return Response
     */
    public Response setAvatarList(String play_id, String avatar) {

        // Unsigned update for the given player id under the current game, with dialogs on.
        alertFlage = true;

        Map<String, String> params = new HashMap<>();
        params.put("player_id", play_id);
        params.put("game_id", RITAIPWRDPlatform.getInstance().getGameId(mContext));
        params.put("avatar", avatar);
        return getDataFromServer(updateAvatar, params, true);
    }

    /**
     * 上传 角色等级、 vip等级等信息
     */
    public Response uploadInfo(String level, String vipLevel, String begin, String finish, String facToken) {

        // Sends role level, VIP level and the push token to the pushToken endpoint with dialogs
        // off. The same token fills fcmToken and push_token, and t is sent but not signed.
        alertFlage = false;

        long time = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("level", level);
        params.put("vip", vipLevel);
        params.put("source", ZenrizaPwrdSharePreferencUtil.getAD(mContext));
        params.put("t", "" + time);
        params.put("begin", begin);
        params.put("finish", finish);
        params.put("role_id", ZenriZaPwrdUserInfo.getIntantce().roleId);
        params.put("role_name", ZenriZaPwrdUserInfo.getIntantce().roleName);
        params.put("server_id", ZenriZaPwrdUserInfo.getIntantce().serverId);
        params.put("server_name", ZenriZaPwrdUserInfo.getIntantce().serverName);
        params.put("player_id", ZenriZaPwrdUserInfo.getIntantce().playid);
        params.put("login_type", ZenriZaPwrdUserInfo.getIntantce().type);
        params.put("mobile", ZenriZaPwrdUserInfo.getIntantce().mobile);
        params.put("fcmToken", "" + facToken);
        params.put("push_token", "" + facToken);
        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }
        // ZenriZaPwrdUserInfo.type must be non-null, because equals is called on it outside any
        // try. third_id is added only for google or fb logins; other types send none.
        if (ZenriZaPwrdUserInfo.getIntantce().type.equals("google"))
        {
            params.put("third_id", ZenriZaPwrdUserInfo.getIntantce().googleId);
        }
        else if (ZenriZaPwrdUserInfo.getIntantce().type.equals("fb"))
        {
            params.put("third_id", ZenriZaPwrdUserInfo.getIntantce().fbId);
        }

        // Signature order: role id, server id, player id, key, t2.
        params.put("encrypt", md5(ZenriZaPwrdUserInfo.getIntantce().roleId + ZenriZaPwrdUserInfo.getIntantce().serverId + ZenriZaPwrdUserInfo.getIntantce().playid + md5key + params.get("t2")));
        // pushToken 上传push token
        return getDataFromServer(pushToken, params, true);

    }

    /**
     * 根据AU_id 获取用户的角色名称
     *
     * @param au_id
     * @return Response
     */
    public Response getRolesByAuId(String au_id) {
        // Unsigned lookup with dialogs on. flage true returns code 100 directly.
        alertFlage = true;

        Map<String, String> params = new HashMap<>();
        params.put("au_id", au_id);
        return getDataFromServer(getRolesByAuId, params, true);
    }

    /**
     * 根据playerid 获取用户的角色名称
     *
     * @param player_id
     * @return Response
     */
    public Response getRolesByPlayerId(String player_id) {

        // Same handling as getRolesByAuId, keyed by player id instead.
        alertFlage = true;

        Map<String, String> params = new HashMap<>();
        params.put("player_id", player_id);
        return getDataFromServer(getRolesByPlayerId, params, true);
    }

    /**
     * 根据playerid 获取用户的FB头像地址
     *
     * @param context
     * @return FacebookBean.FbAvatarBean
     */
    public FacebookBean.FbAvatarBean getFbAvatar(Context context) {
        // Keeps the current alertFlage and uses the avatar transport, which parses into
        // FbAvatarBean instead of Response.
        LogUtil.debugLog(mContext == null ? " mContext == null  222222" :"mContext != null  222222");
        LogUtil.debugLog(context == null ? " context == null  333333" :"context != null  33333");

        Map<String, String> params = new HashMap<>();
        params.put("player_id", ZenriZaPwrdUserInfo.getIntantce().playid);
        params.put("game_id", RITAIPWRDPlatform.getInstance().getGameId(mContext));
        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }

        // Signed text: game id, player id, key, t2.
        params.put("encrypt", md5(RITAIPWRDPlatform.getInstance().getGameId(mContext) + ZenriZaPwrdUserInfo.getIntantce().playid + md5key + params.get("t2")));

        // The result is null for any reply code other than 0, 1000, 3100 and 100 (with flage), and
        // on every failure.
        return getFbAvatarServer(getFBAvatar, params, true);
    }

    /**
     * Posts an empty form body with dialogs on.
     */
    public Response getThirdPayURL() {
        alertFlage = true;
        Map<String, String> params = new HashMap<>();

        return getDataFromServer(game_apkpay_url, params, true);

    }

    /**
     * 公告信息
     *
     * @param gameAppId
     * @param deviceType
     * @param pkName
     * @param url
     * @param page
     * @param limit
     * @return Response
     */
    public Response getAnnouncement(String gameAppId, String deviceType, String pkName, String url, int page, int limit) {

        // The endpoint comes from the caller and must be a full URL of at least five characters
        // for the scheme check. alertFlage stays as it was.
        Map<String, String> params = new HashMap<>();

        LogUtil.debugLog("AAA      " + url + "     " + page + "       " + limit);

        params.put("gameAppId", gameAppId);
        params.put("deviceType", deviceType);
        params.put("packageName", pkName);
        // page is 1-based. Page 3 with limit 20 gives skip 40, page 1 gives 0, and page 0 gives a
        // negative skip of -limit.
        params.put("skip", "" + (page - 1) * limit);
        params.put("limit", "" + limit);

        return getDataFromServer(url, params, true);

    }

    /**
     * 消息反馈
     *
     * @param playerid
     * @param messageId
     * @return Response
     */
    public Response messageFeedback(Context context, String roleid, String playerid, String messageId) {

        // Unsigned, with dialogs off; deviceType is fixed to android.
        Map<String, String> params = new HashMap<>();

        alertFlage = false;

        params.put("roleid", roleid);
        params.put("deviceType", "android");
        params.put("playerid", playerid);
        params.put("messageId", messageId);

        return getDataFromServer(messageFeedback, params, true);
    }

    /**
     * 手机号登录
     *
     * @param mobile
     * @param pswd
     */
    public Response auLogin(String client_action, String mobile, String pswd, String locale, Map<String, String> params) throws Exception {

        // Phone-number login with dialogs on. The caller's map may carry further fields, which are
        // sent but not signed.
        alertFlage = true;

        params.put("mobile", mobile);
        params.put("client_action", client_action);
        // Only the MD5 hex of the password is placed in the map; the plain text is not sent.
        params.put("password", md5(pswd));
        params.put("locale", locale);
        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }
        // Signed text: locale, mobile, password hash, key, t2. md5(pswd) is computed again here
        // and yields the same hex that was sent.
        params.put("encrypt", md5(locale + mobile + md5(pswd) + md5key + params.get("t2")));

        return getDataFromServer(loginPhone, params, true);
    }

    /**
     * 取回密码
     *
     */
    public Response auGetPassword(String client_action, String gameId, String mobile, String location, Map<String, String> params) throws Exception {
        // Keeps the current alertFlage. device_id must already be in the caller's map, because the
        // signature reads it from there.
        params.put("mobile", mobile);
        params.put("client_action", client_action);
        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }
        // encrypt is computed before locale and game_id are put in. location is signed directly
        // through the argument, while gameId is not signed at all.
        params.put("encrypt", md5(location + mobile + params.get("device_id") + md5key + params.get("t2")));
        params.put("locale", location);
        params.put("game_id", gameId);

        return getDataFromServer(get_tmp, params, true);
    }

    /**
     * 获取地区列表
     *
     */
    public Response auGetLocalList(Context context) {

        // Sends the language code of the current locale, such as en, unsigned, with the current
        // alertFlage.
        Map<String, String> params = new HashMap<>();
        params.put("location", getLanguage(context));

        return getDataFromServer(locations_list, params, true);
    }

    /**
     * 手机号注册通知后台
     *
     */

    public Response auAddPlayer(Context context, String userId, String device_id) {

        // game_id is filled with the stored AU user id, and that stored value, key and t2 form the
        // signature. userId and device_id are sent unsigned.
        Map<String, String> params = new HashMap<>();

        params.put("user_id", userId);
        params.put("device_id", device_id);
        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }
        params.put("game_id", "" + ZenrizaPwrdSharePreferencUtil.getAuUserId(mContext));
        params.put("encrypt", md5(ZenrizaPwrdSharePreferencUtil.getAuUserId(mContext) + md5key + params.get("t2")));
        return getDataFromServer(add_player, params, true);
    }

    /**
     * Unsigned request; the game id travels under the key geme_id.
     */
    public Response products(Context context) {

        Map<String, String> params = new HashMap<>();
        params.put("geme_id", RITAIPWRDPlatform.getInstance().getGameId(mContext));

        return getDataFromServer(getProducts, params, true);
    }

    /**
     * Both passwords are sent only as MD5 hex. Signature: new-password hash, old-password hash,
     * stored AU user id, key, t2.
     */
    public Response auSetPassword(String old_pswd, String password) {
        Map<String, String> params = new HashMap<>();

        params.put("old_pswd", md5(old_pswd));
        params.put("password", md5(password));

        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }
        params.put("user_id", ZenrizaPwrdSharePreferencUtil.getAuUserId(mContext));
        params.put("encrypt", md5(md5(password) + md5(old_pswd) + ZenrizaPwrdSharePreferencUtil.getAuUserId(mContext) + md5key + params.get("t2")));
        return getDataFromServer(update_pswd, params, true);
    }

    /**
     * Looks up the phone account on the v4 get_info endpoint with dialogs off. Only login_id, key
     * and t2 are signed, and the current player id is sent alongside.
     */
    public Response getUserInfo(Context context, String login_id, String login_type)

    {

        alertFlage = false;
        Map<String, String> params = new HashMap<>();
        params.put("login_id", "" + login_id);
        params.put("login_type", "" + login_type);

        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }

        params.put("player_id", ZenriZaPwrdUserInfo.getIntantce().playid);
        params.put("encrypt", md5(login_id + md5key + params.get("t2")));

        return getDataFromServer(get_info, params, true);
    }

    /**
     * avatar and newName must be non-null; an empty string leaves that field out of the request.
     * Only the stored user id is signed, so encrypt does not cover the name or avatar.
     */
    public Response auSetNickName(Context context, String newName, String avatar) {
        alertFlage = true;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", ZenrizaPwrdSharePreferencUtil.getAuUserId(context));
        if (avatar.length() > 0)
        {
            params.put("avatar", avatar);
        }
        if (newName.length() > 0)
        {
            params.put("username", newName);
        }

        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }
        params.put("encrypt", md5(ZenrizaPwrdSharePreferencUtil.getAuUserId(context) + md5key + params.get("t2")));

        return getDataFromServer(update_info, params, true);
    }

    /**
     * Sends an empty refreshToken with dialogs off, with no signature.
     */
    public Response getAccessToken(Context context) {

        Map<String, String> params = new HashMap<>();
        alertFlage = false;

        params.put("refreshToken", "");
        return getDataFromServer(getAccessToken, params, true);
    }

    /**
     * Unsigned, with dialogs off; all five identifiers come from the arguments.
     */
    public Response sendGift(Context context, String playerId, String serverId, String roleId, String sender, String receiver) {
        alertFlage = false;
        Map<String, String> params = new HashMap<>();
        params.put("serverId", serverId);
        params.put("playerId", playerId);
        params.put("roleId", roleId);
        params.put("sender", sender);
        params.put("receiver", receiver);
        return getDataFromServer(send_reward, params, true);
    }

    /**
     * fb_ids travels as one field. flage false means code 100 is not returned early and goes
     * through the normal code handling, including netWorkError.
     */
    public Response getFBUsers(String fbids) {

        alertFlage = true;

        Map<String, String> params = new HashMap<>();
        params.put("serverId", ZenriZaPwrdUserInfo.getIntantce().serverId);
        params.put("playerId", ZenriZaPwrdUserInfo.getIntantce().playid);
        params.put("roleId", ZenriZaPwrdUserInfo.getIntantce().roleId);
        params.put("fb_ids", fbids);
        params.put("sender", ZenriZaPwrdUserInfo.getIntantce().fbId);
        return getDataFromServer(sendList, params, false);
    }

    /**
     * Returns the raw reply text or null. The map sent is always empty, and the scheme is read
     * from the first five characters, so urlString must be at least that long.
     */
    public String getHttp(Context context, String urlString, String param) {

        alertFlage = false;

        Map<String, String> params = new HashMap<>();
        if (urlString.substring(0, 5).equals("https"))
        {
            return getHttpsStringFromServer("GET", urlString, params, true);
        }
        else
        {
            return getStringFromServer("GET", urlString, params, true);
        }

    }

    /**
     * Dispatches like getHttp but posts the caller's fields. The result is the raw reply text, or
     * null for a non-200 status or any exception.
     */
    public String postHttp(Context context, String urlString, Map<String, String> params) {

        alertFlage = false;

        if (urlString.substring(0, 5).equals("https"))
        {
            return getHttpsStringFromServer("POST", urlString, params, true);
        }
        else
        {
            return getStringFromServer("POST", urlString, params, true);
        }

    }

    // 推送 socket 状态
    public Response updateWebSocket(Context context, String stauts, String clientId, Map<String, String> params) {
        // Reports the push-socket state with dialogs off.
        alertFlage = false;
        params.put("t", "" + System.currentTimeMillis());
        // game_id comes from the game_app_id string resource of the passed context, not from the
        // platform singleton.
        params.put("game_id",context.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(context,"game_app_id")));

        // Without a login, player and role ids are sent and signed as -1.
        if(ZenriZaPwrdUserInfo.getIntantce().isLogin())
        {
            params.put("player_id",  ZenriZaPwrdUserInfo.getIntantce().playid);
            params.put("role_id",  ZenriZaPwrdUserInfo.getIntantce().roleId);
        }
        else
        {
            params.put("player_id",  "-1");
            params.put("role_id", "-1");
        }

        params.put("current_device_type", "android");
        params.put("mqtt_stauts", stauts);
        params.put("mqtt_id", clientId);
        params.put("app_state_android", "onresume");
        // mqtt_id and socket_id both carry clientId.
        params.put("socket_id", clientId);
        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }
        // Signed text: t, game_id, player_id, role_id, key, t2.
        params.put("encrypt",
                md5(params.get("t") + params.get("game_id") + params.get("player_id") + params.get("role_id") + md5key + params.get("t2")));

        return getDataFromServer(updateSocket, params, true);
    }

    // 获取推送 socket 状态
    public Response getWbsState(Context context, String stauts, String clientId) {
        // Reads the push-socket state with dialogs off; guests use -1 ids as in updateWebSocket.
        alertFlage = false;
        Map<String, String> params = new HashMap<>();
        params.put("t", "" + System.currentTimeMillis());
        params.put("game_id",context.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(context,"game_app_id")));

        if(ZenriZaPwrdUserInfo.getIntantce().isLogin())
        {
            params.put("player_id", ZenriZaPwrdUserInfo.getIntantce().playid);
            params.put("role_id", ZenriZaPwrdUserInfo.getIntantce().roleId);
        }
        else
        {
            params.put("player_id",  "-1");
            params.put("role_id", "-1");
        }

        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }

        params.put("mqtt_id", clientId);
        // Signature order is t, player_id, game_id, role_id, which differs from updateWebSocket's
        // t, game_id, player_id, role_id.
        params.put("encrypt", md5(params.get("t") + params.get("player_id") + params.get("game_id") +params.get("role_id") + md5key + params.get("t2")));
        return getDataFromServer(getSocket, params, true);
    }

    // 获取缓存渠道信息
    public Response getCacheSource(Context context, String afid, String ad_id, String source, String isAppflyerOk, Map<String, String> params) {
        // Sends attribution data with dialogs off; fbad_userid is the fixed literal test. On the
        // HTTPS transport, the raw reply for this sourceInfo URL is also stored in
        // SignManager.result.
        alertFlage = false;
        params.put("af_user_id", "" + afid);
        params.put("ad_id", "" + ad_id);
        params.put("source", "" + source);
        // SignManager.ad_string must be non-null, because toString is called on it outside any
        // try.
        params.put("ad_string", "" + SignManager.getInstance().ad_string.toString());
        params.put("fbad_userid", "test");
        params.put("hasInstallData", "" + isAppflyerOk);
        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }

        // device_id comes from the caller's map and is signed together with ad_id, key and t2.
        params.put("encrypt", md5(params.get("device_id") + ad_id + md5key + params.get("t2")));
        return getDataFromServer(sourceInfo, params, true);
    }

    // 是否弹出钱包的判断
    public Response getWalletState(Context context, String gameId, String userId, String name, String deviced, Map<String, String> params) {
        // The player id is read from the static ZenriZaPwrdUserInfo.userInfo field rather than
        // through getIntantce(). Signature: gameId, that player id, key, t2.
        alertFlage = false;
        params.put("gameId", "" + gameId);
        params.put("userId", "" + userId);
        params.put("playerId", "" + ZenriZaPwrdUserInfo.userInfo.playid);
        params.put("name", "" + name);
        params.put("deviceId", "" + deviced);
        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }
        params.put("encrypt", md5(gameId+ ZenriZaPwrdUserInfo.userInfo.playid + md5key + params.get("t2")));
        return getDataFromServer(checkWalletEntrance, params, true);
    }

    /**
     * Posts gameId and token to the wholesale server, unsigned, with the current alertFlage.
     */
    public Response getUserInfo(Context context, String gameId, String token, Map<String, String> params) {
        params.put("gameId", "" + gameId);
        params.put("token", "" + token);
        return getDataFromServer(getUserInfo, params, true);
    }

    /**
     * The wholesale calls from here on send gameId and token with dialogs on and no signature;
     * they differ only in endpoint and extra fields.
     */
    public Response getDisscountDeatils(Context context, String gameId, String token, Map<String, String> params) {
        alertFlage = true;
        params.put("gameId", "" + gameId);
        params.put("token", "" + token);
        return getDataFromServer(getWholesaleActivityList, params, true);
    }

    public Response getRemittancePhoto(Context context, String gameId, String token, Map<String, String> params) {
        alertFlage = true;
        params.put("gameId", "" + gameId);
        params.put("token", "" + token);
        return getDataFromServer(getRemittanceInformation, params, true);
    }

    /**
     * Posts the caller's map unchanged.
     */
    public Response uploadRechargeInfo(Context context, Map<String, String> params) {
        alertFlage = true;
        return getDataFromServer(uploadOrder, params, true);
    }

    /**
     * skip and limit are passed through as given, without the page arithmetic that getAnnouncement
     * does.
     */
    public Response getAllRechargeList(Context context, String gameId, String token, int skip, int limit, Map<String, String> params) {
        alertFlage = true;
        params.put("gameId", "" + gameId);
        params.put("token", "" + token);
        params.put("skip", "" + skip);
        params.put("limit", "" + limit);
        return getDataFromServer(bigRgetOrders, params, true);
    }

    /**
     * Adds orderId to the gameId and token pair.
     */
    public Response getOrderInfo(Context context, String gameId, String token, String orderId, Map<String, String> params) {
        alertFlage = true;
        params.put("gameId", "" + gameId);
        params.put("token", "" + token);
        params.put("orderId", "" + orderId);
        return getDataFromServer(getOrder, params, true);
    }

    /**
     * The upload endpoint is read from shared preferences at call time and must be at least five
     * characters long; file travels as an ordinary form field.
     */
    public Response uploadPhoto(Context context, String gameId, String type, String file, Map<String, String> params) {
        alertFlage = true;
        params.put("gameId", "" + gameId);
        params.put("type", "" + type);
        params.put("file", "" + file);
        return getDataFromServer(ZenrizaPwrdSharePreferencUtil.getUpLoapPictrueUrl(context), params, true);
    }

    public Response getReceiveAccountInfo(Context context, String gameId, String token, Map<String, String> params) {
        alertFlage = true;
        params.put("gameId", "" + gameId);
        params.put("token", "" + token);
        return getDataFromServer(getRemittanceAccountInfo, params, true);
    }

    public Response getChargeList(Context context, String gameId, String token, Map<String, String> params) {
        alertFlage = true;
        params.put("gameId", "" + gameId);
        params.put("token", "" + token);
        return getDataFromServer(getWholesaleChargeList, params, true);
    }

    /**
     * deviceid and t must be in the caller's map, because both are read back for the signature.
     */
    public Response buy(Context context, Map<String, String> params) {
        alertFlage = true;
        if (isNewVersion())
        {
            params.put("t2", "" + (System.currentTimeMillis() + AccountManager.getInstance().distanceTime));
        }
        else
        {
            params.put("t2", "");
        }

        // Signed text: deviceid, player id, role id, server id, t, key, t2.
        params.put("encrypt", md5(params.get("deviceid") + ZenriZaPwrdUserInfo.getIntantce().playid + ZenriZaPwrdUserInfo.getIntantce().roleId + ZenriZaPwrdUserInfo.getIntantce().serverId
                + params.get("t") + md5key + params.get("t2")));
        return getDataFromServer(buy, params, true);
    }

    /**
     * The question-and-answer calls below post the caller's map as is, with dialogs on and flage
     * true.
     */
    public Response submitQuestion(Context context, Map<String, String> params) {
        alertFlage = true;
        return getDataFromServer(uploadProblem, params, true);
    }

    public Response questionList(Context context, Map<String, String> params) {
        alertFlage = true;
        return getDataFromServer(problemList, params, true);
    }

    public Response questionDetail(Context context, Map<String, String> params) {
        alertFlage = true;
        return getDataFromServer(qaList, params, true);
    }

    public Response answer(Context context, Map<String, String> params) {
        alertFlage = true;
        return getDataFromServer(answerProblem, params, true);
    }

    public Response getNewAnswerState(Context context, Map<String, String> params) {
        alertFlage = true;
        return getDataFromServer(haveNewAnswer, params, true);
    }

    // =================私有方法====================//

    private String md5(String md5string) {
        // Returns the 32-character lowercase hex MD5 of the text's bytes in the platform default
        // charset, or null if the digest cannot be produced.
        byte source[] = md5string.getBytes();
        String hex = null;
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source);
            byte digest[] = md.digest();
            char hexChars[] = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++)
            {
                byte digestByte = digest[i];
                // Each byte gives two hex digits, high nibble first. The & 0xf drops the sign bits
                // that >>> pulls in, so byte 0xA3 (-93) yields a then 3.
                hexChars[k++] = hexDigits[digestByte >>> 4 & 0xf];
                hexChars[k++] = hexDigits[digestByte & 0xf];
            }
            hex = new String(hexChars);
        } catch (Exception e) {
        }
        return hex;
    }

    /**
     * Picks the transport from the first five characters: https URLs go to getHttpsDataFromServer,
     * everything else is a POST over HttpURLConnection. The two differ in which reply codes return
     * a Response. A URL shorter than five characters throws StringIndexOutOfBoundsException to the
     * caller.
     */
    private Response getDataFromServer(String urlString, Map params, boolean flage) {
        if (urlString.substring(0, 5).equals("https"))
        {
            return getHttpsDataFromServer(urlString, params, flage);
        }
        else
        {
            return getDataFromServer("POST", urlString, params, flage);
        }
    }

    /**
     * Returns the raw reply text instead of a parsed Response, but still parses the code to update
     * shared state and raise alerts. Returns null for a non-200 status or when anything throws.
     */
    private String getStringFromServer(String type, String urlString, Map params, boolean flage) {


        LogUtil.debugLog("==============getString 网络访问的url  = " + urlString);

        String url = urlString;

        HttpURLConnection urlConn = null;

        try {
            // Builds key=value pairs joined by &, in the map's iteration order, which a HashMap
            // does not fix. Only values are URL-encoded; keys are appended as they are.
            Iterator it = params.entrySet().iterator();
            StringBuffer urlParams = new StringBuffer();
            int i = 0;

            while (it.hasNext())
            {
                if (i != 0)
                {
                    urlParams.append("&");
                }
                Map.Entry entry = (Map.Entry) it.next();
                Object key = entry.getKey();
                String value = (String) entry.getValue();
                // 如果为空，那么调用post时候会报空指针，所以这里如果特殊处理下
                if (value == null)
                {
                    value = "null";
                }
                urlParams.append(key);
                urlParams.append("=");
                // 这里进行url编码
                urlParams.append(URLEncoder.encode(value, "UTF-8"));

                i++;
            }

            LogUtil.debugLog("getString  params=>" + params);

            // POST的请求参数
            byte[] postData = urlParams.toString().getBytes();

            URL requestUrl = new URL(url);
            LogUtil.debugLog(url);

            urlConn = (HttpURLConnection) requestUrl.openConnection();
            // 设置超时
            urlConn.setConnectTimeout(20000);
            urlConn.setReadTimeout(20000);
            // doOutput must be on for the body to be written. Connect and read timeouts are 20
            // seconds each.
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);
            // 这里是请求方式
            urlConn.setRequestMethod(type);
            // 重定向
            urlConn.setInstanceFollowRedirects(true);
            // 这里是请求头
            urlConn.setRequestProperty("accept", "*/*");
            urlConn.setRequestProperty("connection", "Keep-Alive");
            urlConn.setRequestProperty("user-agent", String.format("%s (Android %s; %s Build/%s)", "ritaisdk", android.os.Build.VERSION.RELEASE, android.os.Build.MANUFACTURER, android.os.Build.ID));
            // Every transport adds HeaderUtil's value under headerdata.
            urlConn.setRequestProperty("headerdata", HeaderUtil.getHeader(mContext));
            LogUtil.debugLog("请求头信息中的地区码=>" + ZenrizaPwrdSharePreferencUtil.getCurrencyCode(mContext));
            urlConn.connect();

            // The body is written after connect, and getResponseCode then blocks until the status
            // line arrives.
            DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
            dos.write(postData);
            dos.flush();
            dos.close();
            LogUtil.debugLog("getString  Post 状态：" + urlConn.getResponseCode());

            if (urlConn.getResponseCode() == 200)
            {
                // 获取返回数据
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                String line;
                String ret = "";
                // readLine drops line breaks, so a multi-line body is joined into one line before
                // parsing.
                while ((line = br.readLine()) != null)
                {
                    ret += line;
                }

                LogUtil.debugLog("getString Post请求方式成功，返回数据如下：" + ret);

                // A body that is not JSON makes Gson throw, and the catch block treats that as a
                // network failure.
                Response responseBean = getJsonMapFromString(ret);

                // A reply without a code field is returned without any further checks.
                if (responseBean.getCode() == null)
                {
                    return ret;
                }
                else
                {
                    // With flage set, code 100 returns before the device-lock and error handling.
                    if (flage)
                    {
                        if (Integer.parseInt(responseBean.getCode()) == 100)
                        {
                            return ret;
                        }
                    }

                    // 判断获取设备状态是否成功
                    if (urlString.contains("getDeviceStateAndroid"))
                    {
                        // This path matches URLs containing getDeviceStateAndroid, while
                        // getDataFromServer matches getDeviceState. Code 15317 sets lock, and any
                        // other code clears it.
                        LogUtil.debugLog("=========Post请求方式成功 code 异常7========");

                        if (Integer.parseInt(responseBean.getCode()) == 15317)
                        {
                            LogUtil.debugLog("=========Post请求方式成功 code 异常6========");
                            ZenriZaPwrdUserInfo.getIntantce().lock = true;
                        }
                        else
                        {
                            LogUtil.debugLog("=========Post请求方式成功 code 异常5========");
                            ZenriZaPwrdUserInfo.getIntantce().lock = false;
                        }
                    }

                    // Code 0 needs no action; 3100 only copies a non-empty type into
                    // ZenriZaPwrdUserInfo. Any other code, 1000 included, copies the type too and,
                    // with alertFlage, blocks in netWorkError until that code's handling ends.
                    if (Integer.parseInt(responseBean.getCode()) == 0)
                    {
                    }
                    else if (Integer.parseInt(responseBean.getCode()) == 3100)
                    {
                        if (responseBean.getType() != null)
                        {
                            if (!responseBean.getType().equals(""))
                            {
                                ZenriZaPwrdUserInfo.getIntantce().type = responseBean.getType();
                                LogUtil.debugLog("-------setToken-------");
                            }

                        }
                    }
                    else
                    {
                        if (responseBean.getType() != null)
                        {
                            if (!responseBean.getType().equals(""))
                            {
                                ZenriZaPwrdUserInfo.getIntantce().type = responseBean.getType();
                                LogUtil.debugLog("-------setToken-------");
                            }

                        }
                        if (Integer.parseInt(responseBean.getCode()) == 2000)
                        {

                        }
                        if (alertFlage)
                        {
                            netWorkError(Integer.parseInt(responseBean.getCode()), responseBean.getMessage());
                        }
                    }

                    // The raw body is returned whatever the code, after any alert has closed.
                    return ret;
                }
            }
            else
            {
                LogUtil.debugLog("--getString  Post方式请求失败--");

                // On a non-200 status with alertFlage, the thread gets a Looper, a 99999999
                // broadcast goes out, and Looper.loop blocks until quitLoop runs on dismissal.
                // Looper.prepare throws if the thread already has a Looper, which moves control to
                // the catch block.
                if (alertFlage)
                {
                    Looper.prepare();
                    Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                    intent.putExtra("type", 99999999);
                    mContext.sendBroadcast(intent);

                    // error_network
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder.setTitle(ZenriZaPwrdResourceUtil.getString(mContext, "alert_title"));
                    builder.setPositiveButton(ZenriZaPwrdResourceUtil.getString(mContext, "alert_ok"), null);
                    builder.setMessage(ZenriZaPwrdResourceUtil.getString(mContext, "error_network"));
                    builder.setOnDismissListener(quitLoop);
                    builder.show();
                    Looper.loop();
                }
                return null;
            }

        } catch (Exception e) {

            // Any exception, including one thrown by netWorkError or by the JSON parse, broadcasts
            // 99999999. The alert is then posted to the UI thread, and null is returned without
            // waiting for it.
            Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
            intent.putExtra("type", 99999999);
            mContext.sendBroadcast(intent);

            LogUtil.debugLog("RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME =" + RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
            if (alertFlage)
            {
                try {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            builder.setTitle(ZenriZaPwrdResourceUtil.getString(mContext, "alert_title"));
                            builder.setPositiveButton(ZenriZaPwrdResourceUtil.getString(mContext, "alert_ok"), null);
                            builder.setMessage(ZenriZaPwrdResourceUtil.getString(mContext, "error_network"));
                            // The dialog is shown only while the Activity is not finishing.
                            if (mContext != null && !((Activity) mContext).isFinishing())
                            {
                                builder.show();
                            }
                        }
                    });
                } catch (Exception e1) {
                }
            }


            return null;
        }

    }

    /**
     * Follows the same steps and code handling as getStringFromServer over HttpsURLConnection; its
     * device-lock check also matches getDeviceStateAndroid.
     */
    private String getHttpsStringFromServer(String type, String urlString, Map params, boolean flage) {

        LogUtil.debugLog("==============getHttpString 网络访问的url  = " + urlString);

        String url = urlString;

        HttpsURLConnection urlConn = null;
        try {
            Iterator it = params.entrySet().iterator();
            StringBuffer urlParams = new StringBuffer();
            int i = 0;
            while (it.hasNext())
            {
                if (i != 0)
                {
                    urlParams.append("&");
                }
                Map.Entry entry = (Map.Entry) it.next();
                Object key = entry.getKey();
                String value = (String) entry.getValue();
                // 如果为空，那么调用post时候会报空指针，所以这里如果特殊处理下
                if (value == null)
                {
                    value = "null";
                }
                urlParams.append(key);
                urlParams.append("=");
                // 这里进行url编码
                urlParams.append(URLEncoder.encode(value, "UTF-8"));

                i++;
            }

            LogUtil.debugLog("getHttpsString  参数params=>" + params);

            // POST的请求参数
            byte[] postData = urlParams.toString().getBytes();

            URL requestUrl = new URL(url);
            LogUtil.debugLog(url);

            urlConn = (HttpsURLConnection) requestUrl.openConnection();
            // 设置超时
            urlConn.setConnectTimeout(20000);
            urlConn.setReadTimeout(20000);
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);
            // 这里是请求方式
            urlConn.setRequestMethod(type);
            // 重定向
            urlConn.setInstanceFollowRedirects(true);
            // 这里是请求头
            urlConn.setRequestProperty("accept", "*/*");
            urlConn.setRequestProperty("connection", "Keep-Alive");
            urlConn.setRequestProperty("user-agent", String.format("%s (Android %s; %s Build/%s)", "ritaisdk", android.os.Build.VERSION.RELEASE, android.os.Build.MANUFACTURER, android.os.Build.ID));
            urlConn.setRequestProperty("headerdata", HeaderUtil.getHeader(mContext));
            LogUtil.debugLog("请求头信息中的地区码=>" + ZenrizaPwrdSharePreferencUtil.getCurrencyCode(mContext));
            urlConn.connect();

            DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
            dos.write(postData);
            dos.flush();
            dos.close();
            LogUtil.debugLog("getHttpsString  Post 状态：" + urlConn.getResponseCode());

            if (urlConn.getResponseCode() == 200)
            {
                // 获取返回数据
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));

                String line;
                String ret = "";
                while ((line = br.readLine()) != null)
                {
                    ret += line;
                }

                LogUtil.debugLog("网络访问url  =  " + urlString + "  getHttpsString  Post请求方式成功，返回数据如下：" + ret);

                Response responseBean = getJsonMapFromString(ret);
                if (responseBean.getCode() == null)
                {
                    return ret;
                }
                else
                {
                    if (flage)
                    {
                        if (Integer.parseInt(responseBean.getCode()) == 100)
                        {
                            return ret;
                        }
                    }

                    // 判断获取设备状态是否成功
                    if (urlString.contains("getDeviceStateAndroid"))
                    {
                        if (Integer.parseInt(responseBean.getCode()) == 15317)
                        {
                            ZenriZaPwrdUserInfo.getIntantce().lock = true;
                        }
                        else
                        {
                            ZenriZaPwrdUserInfo.getIntantce().lock = false;
                        }
                    }

                    if (Integer.parseInt(responseBean.getCode()) == 0)
                    {
                    }
                    else if (Integer.parseInt(responseBean.getCode()) == 3100)
                    {
                        if (responseBean.getType() != null)
                        {
                            if (!responseBean.getType().equals(""))
                            {
                                ZenriZaPwrdUserInfo.getIntantce().type = responseBean.getType();
                            }

                        }
                    }
                    else
                    {
                        if (responseBean.getType() != null)
                        {
                            if (!responseBean.getType().equals(""))
                            {
                                ZenriZaPwrdUserInfo.getIntantce().type = responseBean.getType();
                                LogUtil.debugLog("-------setToken-------");
                            }

                        }
                        if (Integer.parseInt(responseBean.getCode()) == 2000)
                        {

                        }
                        if (alertFlage)
                        {
                            netWorkError(Integer.parseInt(responseBean.getCode()), responseBean.getMessage());
                        }
                    }

                    return ret;
                }
            }
            else
            {
                LogUtil.debugLog("--getHttpsString Post方式请求失败--");

                if (alertFlage)
                {
                    Looper.prepare();
                    Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                    intent.putExtra("type", 99999999);
                    mContext.sendBroadcast(intent);

                    // error_network
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder.setTitle(ZenriZaPwrdResourceUtil.getString(mContext, "alert_title"));
                    builder.setPositiveButton(ZenriZaPwrdResourceUtil.getString(mContext, "alert_ok"), null);
                    builder.setMessage(ZenriZaPwrdResourceUtil.getString(mContext, "error_network"));
                    builder.setOnDismissListener(quitLoop);
                    builder.show();
                    Looper.loop();
                }
                return null;
            }

        } catch (Exception e) {

            Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
            intent.putExtra("type", 99999999);
            mContext.sendBroadcast(intent);

            LogUtil.debugLog("RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME =" + RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);

            if (alertFlage)
            {
                try {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            builder.setTitle(ZenriZaPwrdResourceUtil.getString(mContext, "alert_title"));
                            builder.setPositiveButton(ZenriZaPwrdResourceUtil.getString(mContext, "alert_ok"), null);
                            builder.setMessage(ZenriZaPwrdResourceUtil.getString(mContext, "error_network"));
                            if (mContext != null && !((Activity) mContext).isFinishing())
                            {
                                builder.show();
                            }
                        }
                    });
                } catch (Exception e1) {
                }
            }
            return null;
        }

    }


    /**
     * Transport for non-HTTPS URLs. Every 200 reply yields its parsed Response, error codes
     * included, after shared state is updated and any alert has closed. Other statuses and
     * exceptions yield null. type is the HTTP method, and the dispatcher always passes POST.
     */
    private Response getDataFromServer(String type, String urlString, Map params, boolean flage) {

        LogUtil.debugLog(" =====================getData 网络访问的URL是  ==============" + urlString);

        String url = urlString;

        HttpURLConnection urlConn = null;
        try {
            // Encoding matches the other transports: a null value is sent as the text null, so the
            // field is still present.
            Iterator it = params.entrySet().iterator();
            StringBuffer urlParams = new StringBuffer();
            int i = 0;

            while (it.hasNext()) {
                if (i != 0) {
                    urlParams.append("&");
                }
                Map.Entry entry = (Map.Entry) it.next();
                Object key = entry.getKey();
                String value = (String) entry.getValue();
                // 如果为空，那么调用post时候会报空指针，所以这里如果特殊处理下
                if (value == null) {
                    value = "null";
                }
                urlParams.append(key);
                urlParams.append("=");
                // 这里进行url编码
                urlParams.append(URLEncoder.encode(value, "UTF-8"));

                i++;
            }

            LogUtil.debugLog("getData POST 网络请求参数 params=>" + params);

            // POST的请求参数
            byte[] postData = urlParams.toString().getBytes();

            URL requestUrl = new URL(url);
            LogUtil.debugLog(url);

            urlConn = (HttpURLConnection) requestUrl.openConnection();
            // 设置超时
            urlConn.setConnectTimeout(20000);
            urlConn.setReadTimeout(20000);
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);
            // 这里是请求方式
            urlConn.setRequestMethod(type);
            // 重定向
            urlConn.setInstanceFollowRedirects(true);
            // 这里是请求头
            urlConn.setRequestProperty("accept", "*/*");
            urlConn.setRequestProperty("connection", "Keep-Alive");
            urlConn.setRequestProperty("user-agent", String.format("%s (Android %s; %s Build/%s)", "ritaisdk", android.os.Build.VERSION.RELEASE, android.os.Build.MANUFACTURER, android.os.Build.ID));
            urlConn.setRequestProperty("headerdata", HeaderUtil.getHeader(mContext));
            LogUtil.debugLog("请求头信息中的地区码=>" + ZenrizaPwrdSharePreferencUtil.getCurrencyCode(mContext));
            urlConn.connect();

            DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
            dos.write(postData);
            dos.flush();
            dos.close();
            LogUtil.debugLog("getDate Post 状态码：" + urlConn.getResponseCode());

            // Only status 200 counts as a reply; redirects are followed before the status is read.
            if (urlConn.getResponseCode() == 200) {
                // 获取返回数据
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));

                String line;
                String ret = "";
                while ((line = br.readLine()) != null) {
                    ret += line;
                }

                LogUtil.debugLog("getDate  Post请求方式成功，返回数据如下：" + ret);
                Response responseBean = getJsonMapFromString(ret);

                if (responseBean.getCode() == null) {
                    return responseBean;
                } else {
                    // flage is the caller's third argument; with it, code 100 skips the lock and
                    // error steps.
                    if (flage) {
                        if (Integer.parseInt(responseBean.getCode()) == 100) {
                            return responseBean;
                        }
                    }

                    // 判断获取设备状态是否成功
                    if (urlString.contains("getDeviceState")) {
                        LogUtil.debugLog("=========Post请求方式成功 code 异常7========");

                        // Any URL containing getDeviceState, getDeviceStateAndroid included,
                        // updates lock on each coded reply that gets this far.
                        if (Integer.parseInt(responseBean.getCode()) == 15317) {
                            LogUtil.debugLog("=========Post请求方式成功 code 异常6========");
                            ZenriZaPwrdUserInfo.getIntantce().lock = true;
                        } else {
                            LogUtil.debugLog("=========Post请求方式成功 code 异常5========");
                            ZenriZaPwrdUserInfo.getIntantce().lock = false;
                        }
                    }

                    // 200 is the wallet server's success, as on the HTTPS path.
                    if (Integer.parseInt(responseBean.getCode()) == 0 || Integer.parseInt(responseBean.getCode()) == 1000 || Integer.parseInt(responseBean.getCode()) == 200) {

                    } else if (Integer.parseInt(responseBean.getCode()) == 3100) {
                        if (responseBean.getType() != null) {
                            if (!responseBean.getType().equals("")) {
                                ZenriZaPwrdUserInfo.getIntantce().type = responseBean.getType();
                                LogUtil.debugLog("-------setToken-------");
                            }

                        }
                    } else {
                        // For any code other than 0, 1000, 200 and 3100, a non-empty type still
                        // updates ZenriZaPwrdUserInfo before the alert.
                        if (responseBean.getType() != null) {
                            if (!responseBean.getType().equals("")) {
                                ZenriZaPwrdUserInfo.getIntantce().type = responseBean.getType();
                                LogUtil.debugLog("-------setToken-------");
                            }

                        }
                        if (Integer.parseInt(responseBean.getCode()) == 2000)
                        {

                        }
                        // netWorkError blocks this thread for codes that show a dialog, so the
                        // Response is returned only after the user closes it.
                        if (alertFlage) {
                            netWorkError(Integer.parseInt(responseBean.getCode()), responseBean.getMessage());
                        }
                    }

                    return responseBean;
                }

            } else {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("httpcode", urlConn.getResponseCode());
                map.put("url", urlString);
                map.put("errormessage", urlConn.getResponseMessage());
                LogUtil.debugLog("--getDate  Post方式请求失败--");
                // 网络问题
                if (alertFlage) {
                    // Same blocking dialog as on the other transports; if the thread already has a
                    // Looper, prepare throws and the catch block handles it.
                    Looper.prepare();
                    Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                    intent.putExtra("type", 99999999);
                    mContext.sendBroadcast(intent);

                    // error_network
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder.setTitle(ZenriZaPwrdResourceUtil.getString(mContext, "alert_title"));
                    builder.setPositiveButton(ZenriZaPwrdResourceUtil.getString(mContext, "alert_ok"), null);
                    builder.setMessage(ZenriZaPwrdResourceUtil.getString(mContext, "error_network"));
                    builder.setOnDismissListener(quitLoop);
                    builder.show();
                    Looper.loop();
                }
                return null;
            }

        } catch (Exception e) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("httpcode", 999);
            map.put("url", urlString);
            map.put("errormessage", e.getMessage());

            Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
            intent.putExtra("type", 99999999);
            mContext.sendBroadcast(intent);
            // A failing getConfig request reports fail(-1) to the init callback on the UI thread.
            // getConfig clears alertFlage, so this is its only failure signal besides the
            // broadcast.
            if (urlString != null && urlString.equals(getConfig))
            {
                if (RITAIPWRDPlatform.getInstance().zenriZaPwrdInitCallBack != null)
                {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RITAIPWRDPlatform.getInstance().zenriZaPwrdInitCallBack.fail(-1);
                        }
                    });
                }
            }
            LogUtil.debugLog("RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME =" + RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
            // The alert is posted to the UI thread, and this method returns null without blocking.
            if (alertFlage) {
                try {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            builder.setTitle(ZenriZaPwrdResourceUtil.getString(mContext, "alert_title"));
                            builder.setPositiveButton(ZenriZaPwrdResourceUtil.getString(mContext, "alert_ok"), null);
                            builder.setMessage(ZenriZaPwrdResourceUtil.getString(mContext, "error_network"));
                            if (mContext != null && !((Activity) mContext).isFinishing())
                            {
                                builder.show();
                            }
                        }
                    });
                } catch (Exception e1) {
                }
            }

            return null;
        }

    }

    /**
     * Returns a Response only for a reply without a code, code 100 with flage, codes 0, 1000, 200
     * and 50000, and 40001 for zfbWxInit. Every other coded reply ends in null after the lock, key
     * and alert handling, unlike the plain HTTP path, which returns the bean.
     */
    private Response getHttpsDataFromServer(String urlString, Map params, boolean flage) {

        LogUtil.debugLog(" ====getHttpsDate 网络访问的URL是 ===" + urlString);
        String url = urlString;
        HttpsURLConnection urlConn = null;

        BufferedReader br = null;

        try {
            Iterator it = params.entrySet().iterator();
            StringBuffer urlParams = new StringBuffer();
            int i = 0;

            while (it.hasNext())
            {
                if (i != 0)
                {
                    urlParams.append("&");
                }
                Map.Entry entry = (Map.Entry) it.next();
                Object key = entry.getKey();
                String value = (String) entry.getValue();
                // 如果为空，那么调用post时候会报空指针，所以这里如果特殊处理下
                if (value == null)
                {
                    value = "null";
                }
                urlParams.append(key);
                urlParams.append("=");
                // 这里进行url编码
                urlParams.append(URLEncoder.encode(value, "UTF-8"));

                i++;
            }

            LogUtil.debugLog(" 网络请求参数拼接结果 = " + urlParams.toString());

            LogUtil.debugLog("getHttpsDate URL是 ==" + urlString + "  网络请求参数params  =>" + params);

            // POST的请求参数
            byte[] postData = urlParams.toString().getBytes();

            URL requestUrl = new URL(url);
            LogUtil.debugLog(url);
            urlConn = (HttpsURLConnection) requestUrl.openConnection();
            // 设置超时
            urlConn.setConnectTimeout(20000);
            urlConn.setReadTimeout(20000);
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);
            // 这里是请求方式
            urlConn.setRequestMethod("POST");
            // 重定向
            urlConn.setInstanceFollowRedirects(true);
            // 这里是请求头
            urlConn.setRequestProperty("accept", "*/*");
            urlConn.setRequestProperty("connection", "Keep-Alive");
            urlConn.setRequestProperty("user-agent", String.format("%s (Android %s; %s Build/%s)", "ritaisdk", android.os.Build.VERSION.RELEASE, android.os.Build.MANUFACTURER, android.os.Build.ID));
            urlConn.setRequestProperty("headerdata", HeaderUtil.getHeader(mContext));
            LogUtil.debugLog("请求头信息中的地区码=>" + ZenrizaPwrdSharePreferencUtil.getCurrencyCode(mContext));
            urlConn.connect();

            DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
            dos.write(postData);
            dos.flush();
            dos.close();
            LogUtil.debugLog("getHttpsDate Post 状态：" + urlConn.getResponseCode());

            if (urlConn.getResponseCode() == 200)
            {
                // 获取返回数据
                br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                String line = "";
                String ret = "";
                while ((line = br.readLine()) != null)
                {
                    ret += line;
                }

                LogUtil.debugLog("getHttpsDate URL是 ===" + urlString + "   请求成功，返回数据如下：" + ret);
                // The raw text is stored before parsing, so SignManager.result is set even when
                // the body is not valid JSON.
                if (urlString.endsWith("sourceInfo"))
                {
                    SignManager.getInstance().result = ret;
                }
                Response responeBean = getJsonMapFromString(ret);
                if (responeBean.getCode() == null)
                {
                    LogUtil.debugLog("=========Post请求方式成功 code不存在========");
                    return responeBean;
                }
                else
                {
                    if (flage)
                    {
                        if (Integer.parseInt(responeBean.getCode()) == 100)
                        {
                            return responeBean;
                        }
                    }

                    if (Integer.parseInt(responeBean.getCode()) == 0 || Integer.parseInt(responeBean.getCode()) == 1000)
                    {
                        return responeBean;
                    }

                    if (Integer.parseInt(responeBean.getCode()) == 200)
                    {
                        return responeBean;
                    }

                    if (Integer.parseInt(responeBean.getCode()) == 50000)
                    {
                        return responeBean;
                    }

                    // 判断获取设备状态是否成功
                    if (urlString.contains("getDeviceState"))
                    {
                        LogUtil.debugLog("=========Post请求方式成功 code 异常1========" + alertFlage);
                        // Reached only by codes not already returned above; 15317 sets lock, and
                        // any other code clears it.
                        if (Integer.parseInt(responeBean.getCode()) == 15317)
                        {
                            ZenriZaPwrdUserInfo.getIntantce().lock = true;
                        }
                        else
                        {
                            ZenriZaPwrdUserInfo.getIntantce().lock = false;
                        }
                    }

                    // 30002: 解密服务器下发的签名 key 并保存
                    if (Integer.parseInt(responeBean.getCode()) == 30002)
                    {
                        // Only a non-null, non-empty key is decoded and stored. A decryption error
                        // is printed and ignored, and code 30002 never raises an alert.
                        if (responeBean.getKey() != null)
                        {
                            if (responeBean.getKey().length() > 0)
                            {
                                try {
                                    // 解密
                                    String key = new String(Base64Util.decrypt(Base64Util.getKey(), Base64Util.decode(responeBean.getKey())));
                                    AccountManager.getInstance().setKey(key);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                    }
                    else
                    {
                        // 40001 is passed back only for the zfbWxInit URL; anywhere else it is
                        // handled like any other error code.
                        if (Integer.parseInt(responeBean.getCode()) == 40001 && urlString.equals(zfbWxInit))
                        {
                            return responeBean;
                        }

                        if (alertFlage)
                        {
                            netWorkError(Integer.parseInt(responeBean.getCode()), responeBean.getMessage());
                        }
                    }
                }

                LogUtil.debugLog("网络返回结束 没有返回结果 所以返回null");
                // Every coded reply not returned above ends here, so callers get null for codes
                // such as 3100 or 15317 on this path.
                return null;
            }
            else
            {
                LogUtil.debugLog("--Post方式请求失败--");
                LogUtil.debugLog("----------请求失败时的错误信息-------");
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("httpcode", urlConn.getResponseCode());
                map.put("url", urlString);
                map.put("errormessage", urlConn.getResponseMessage());

                // The pending callback is failed before any dialog, whether or not alertFlage is
                // set.
                errorDialogSolve();

                // Looper.prepare runs even when alertFlage is off. If the thread already has a
                // Looper, it throws into the catch block, where errorDialogSolve does nothing
                // because the callback was already cleared.
                Looper.prepare();

                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                intent.putExtra("type", 99999999);
                mContext.sendBroadcast(intent);

                if (alertFlage)
                {
                    // error_network
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder.setTitle(ZenriZaPwrdResourceUtil.getString(mContext, "alert_title"));
                    builder.setPositiveButton(ZenriZaPwrdResourceUtil.getString(mContext, "alert_ok"), null);
                    builder.setMessage(ZenriZaPwrdResourceUtil.getString(mContext, "error_network"));
                    // The loop is entered only when the dialog is shown, so with a finishing
                    // Activity the method returns null at once. mContext must be an Activity for
                    // this check.
                    if (mContext != null && !((Activity) mContext).isFinishing())
                    {
                        builder.setOnDismissListener(quitLoop);
                        builder.show();
                        Looper.loop();
                    }
                }

                return null;
            }

        }
        catch (Exception e)
        {

            // Fails the pending callback, then broadcasts 99999999, whether or not alertFlage is
            // set.
            errorDialogSolve();

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("httpcode", 999);
            map.put("url", urlString);
            map.put("errormessage", e.getMessage());
            e.printStackTrace();

            Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
            intent.putExtra("type", 99999999);
            mContext.sendBroadcast(intent);

            if (alertFlage)
            {
                try
                {
                    // Preparing fails if the thread already has a Looper, for instance one left by
                    // an earlier dialog; that Looper is then reused.
                    Looper.prepare();
                } catch (Exception e1)
                {

                }

                // The connection and reader are released before the thread blocks on the dialog.
                if (urlConn != null)
                {
                    urlConn.disconnect();
                }

                if (br != null)
                {
                    try {
                        br.close();
                    } catch (IOException e1) {
                    }
                }

                // error_network
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle(ZenriZaPwrdResourceUtil.getString(mContext, "alert_title"));
                // Pressing OK broadcasts 99999999 a second time.
                builder.setPositiveButton(ZenriZaPwrdResourceUtil.getString(mContext, "alert_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                        intent.putExtra("type", 99999999);
                        mContext.sendBroadcast(intent);
                    }
                });
                builder.setMessage(ZenriZaPwrdResourceUtil.getString(mContext, "error_network"));
                if (mContext != null && !((Activity) mContext).isFinishing())
                {
                    builder.setOnDismissListener(quitLoop);
                    builder.show();
                }
                else
                {
                    // With no dialog to dismiss, quitting now makes the following Looper.loop
                    // return at once instead of blocking.
                    Looper.myLooper().quit();
                }

                LogUtil.debugLog("sdk弹框网络catch");

                try
                {
                    Looper.loop();
                } catch (Exception e2)
                {
                }
                return null;
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * Uses the same request steps as getHttpsDataFromServer but parses into
     * FacebookBean.FbAvatarBean. A reply without a code makes Integer.parseInt throw, which leads
     * to the catch path.
     */
    private FacebookBean.FbAvatarBean getFbAvatarServer(String urlString, Map params, boolean flage) {

        LogUtil.debugLog(" ====getHttpsDate 网络访问的URL是 ===" + urlString);
        String url = urlString;
        HttpsURLConnection urlConn = null;

        BufferedReader br = null;

        try {
            Iterator it = params.entrySet().iterator();
            StringBuffer urlParams = new StringBuffer();
            int i = 0;

            while (it.hasNext())
            {
                if (i != 0)
                {
                    urlParams.append("&");
                }
                Map.Entry entry = (Map.Entry) it.next();
                Object key = entry.getKey();
                String value = (String) entry.getValue();
                // 如果为空，那么调用post时候会报空指针，所以这里如果特殊处理下
                if (value == null)
                {
                    value = "null";
                }
                urlParams.append(key);
                urlParams.append("=");
                // 这里进行url编码
                urlParams.append(URLEncoder.encode(value, "UTF-8"));

                i++;
            }

            LogUtil.debugLog(" 网络请求参数拼接结果 = " + urlParams.toString());

            LogUtil.debugLog("getHttpsDate URL是 ==" + urlString + "  网络请求参数params  =>" + params);

            // POST的请求参数
            byte[] postData = urlParams.toString().getBytes();

            URL requestUrl = new URL(url);
            LogUtil.debugLog(url);
            urlConn = (HttpsURLConnection) requestUrl.openConnection();
            // 设置超时
            urlConn.setConnectTimeout(20000);
            urlConn.setReadTimeout(20000);
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);
            // 这里是请求方式
            urlConn.setRequestMethod("POST");
            // 重定向
            urlConn.setInstanceFollowRedirects(true);
            // 这里是请求头
            urlConn.setRequestProperty("accept", "*/*");
            urlConn.setRequestProperty("connection", "Keep-Alive");
            urlConn.setRequestProperty("user-agent", String.format("%s (Android %s; %s Build/%s)", "ritaisdk", android.os.Build.VERSION.RELEASE, android.os.Build.MANUFACTURER, android.os.Build.ID));
            urlConn.setRequestProperty("headerdata", HeaderUtil.getHeader(mContext));
            LogUtil.debugLog("请求头信息中的地区码=>" + ZenrizaPwrdSharePreferencUtil.getCurrencyCode(mContext));
            urlConn.connect();

            DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
            dos.write(postData);
            dos.flush();
            dos.close();
            LogUtil.debugLog("getHttpsDate Post 状态：" + urlConn.getResponseCode());
            LogUtil.debugLog("---------====================///////////////");

            if (urlConn.getResponseCode() == 200)
            {
                // 获取返回数据
                br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                String line = "";
                String ret = "";
                while ((line = br.readLine()) != null)
                {
                    ret += line;
                }

                LogUtil.debugLog("getHttpsDate URL是 ===" + urlString + "   请求成功，返回数据如下：" + ret);

                FacebookBean.FbAvatarBean responeBean = getJsonFromString(ret);
                LogUtil.debugLog("=========Post请求方式成功 code 异常1========");
                if (flage)
                {
                    if (Integer.parseInt(responeBean.getCode()) == 100)
                    {
                        return responeBean;
                    }
                }
                // Codes 0, 1000 and 3100 return the bean; any other code falls through to null
                // after the lock check and, with alertFlage, netWorkError.
                if (Integer.parseInt(responeBean.getCode()) == 0)
                {
                    return responeBean;
                }
                else if (Integer.parseInt(responeBean.getCode()) == 1000)
                {
                    return responeBean;
                }
                else if (Integer.parseInt(responeBean.getCode()) == 3100)
                {
                    return responeBean;
                }
                else
                {
                    // The lock check here matches getDeviceStateAndroid, which the getFBAvatar URL
                    // does not contain.
                    if (urlString.contains("getDeviceStateAndroid"))
                    {
                        if (Integer.parseInt(responeBean.getCode()) == 15317)
                        {
                            ZenriZaPwrdUserInfo.getIntantce().lock = true;
                        }
                        else
                        {
                            ZenriZaPwrdUserInfo.getIntantce().lock = false;
                        }
                    }
                    if (alertFlage)
                    {
                        netWorkError(Integer.parseInt(responeBean.getCode()), responeBean.getMessage());
                    }
                }

                return null;
            }
            else
            {
                LogUtil.debugLog("--Post方式请求失败--");
                LogUtil.debugLog("----------请求失败时的错误信息-------");

                // error_network
                AlertDialog.Builder builder = null;
                // On a non-200 status with alertFlage, the thread blocks on an error dialog until
                // it is dismissed; null is returned either way.
                if (alertFlage)
                {
                    Looper.prepare();

                    Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                    intent.putExtra("type", 99999999);
                    mContext.sendBroadcast(intent);

                    // error_network
                    builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder.setTitle(ZenriZaPwrdResourceUtil.getString(mContext, "alert_title"));
                    builder.setPositiveButton(ZenriZaPwrdResourceUtil.getString(mContext, "alert_ok"), null);
                    builder.setMessage(ZenriZaPwrdResourceUtil.getString(mContext, "error_network"));
                    builder.setOnDismissListener(quitLoop);
                    builder.show();
                    Looper.loop();
                }
                return null;
            }

        } catch (Exception e) {
            // Without alertFlage an exception returns null with no broadcast. With it, the thread
            // reuses or creates a Looper, releases the connection, broadcasts 99999999 and blocks
            // on the dialog.
            if (alertFlage)
            {
                try
                {
                    Looper.prepare();
                } catch (Exception e1)
                {

                }

                if (urlConn != null)
                {
                    urlConn.disconnect();
                }

                if (br != null)
                {
                    try {
                        br.close();
                    } catch (IOException e1) {
                    }
                }

                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                intent.putExtra("type", 99999999);
                mContext.sendBroadcast(intent);

                // error_network
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle(ZenriZaPwrdResourceUtil.getString(mContext, "alert_title"));
                builder.setPositiveButton(ZenriZaPwrdResourceUtil.getString(mContext, "alert_ok"), null);
                builder.setMessage(ZenriZaPwrdResourceUtil.getString(mContext, "error_network"));
                builder.setOnDismissListener(quitLoop);
                builder.show();

                try
                {
                    Looper.loop();
                } catch (Exception e2)
                {
                }

                return null;
            }
            else
            {
                return null;
            }
        }

    }

    /**
     * Broadcasts the code and message, then gives the calling thread a Looper and runs it, so the
     * request thread stays here until that code's branch quits the loop. Codes 1000, 20001, 100
     * and 4000 quit before the loop starts and return at once, while 2000 and all other codes wait
     * for their dialog to be dismissed. Looper.prepare throws if the thread already has a Looper,
     * and that exception reaches the calling transport's catch block.
     */
    private void netWorkError(int type, String message) {


        Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
        intent.putExtra("type", type);
        intent.putExtra("message", message);
        mContext.sendBroadcast(intent);
        Looper.prepare();
        switch (type)
        {
            // Code 1000 only records a login-again flag and the message in preferences. Only the
            // two string transports forward 1000 here, because the others return early for it.
            case 1000:
                // 退出当前账号
                ZenrizaPwrdSharePreferencUtil.setLoginAgain(mContext, true);
                ZenrizaPwrdSharePreferencUtil.setLoginAgainMsg(mContext, message);
                Looper.myLooper().quit();
                break;

            // 未登录 请重新尝试登陆
            case 2000:
                // For code 2000, OK broadcasts 10016 and fails the pending callback; dismissal
                // ends the loop.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle(ZenriZaPwrdResourceUtil.getString(mContext, "alert_title"));
                builder.setPositiveButton(ZenriZaPwrdResourceUtil.getString(mContext, "alert_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                        intent.putExtra("type", 10016);
                        mContext.sendBroadcast(intent);
                        errorDialogSolve();
                    }
                });
                builder.setMessage(message);
                builder.setOnDismissListener(quitLoop);
                builder.show();
                break;

            // Code 20001 clears the wallet token and shows AlertDialogUtil's alert, whose OK calls
            // WalletManager.exit. The loop is quit before it starts, so this method does not wait
            // for that alert.
            case 20001:
                WalletManager.getInstance().token = "";
                AlertDialogUtil.showSingleAlert(mContext, message, new AlertDialogUtil.AlertListener() {
                    @Override
                    public void onClickOKButton() {
                        try {
                            WalletManager.getInstance().exit();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onClickCancleButton() {
                    }
                });
                Looper.myLooper().quit();
                break;
            // Codes 100 and 4000 need nothing beyond the broadcast above.
            case 100:
                Looper.myLooper().quit();
                break;
            case 4000:
                Looper.myLooper().quit();
                break;
            default:
                // Any other code fails the pending callback first, then shows the server message.
                // If a second Facebook helper is held, OK makes it the current one and clears
                // fbWebUtil.
                errorDialogSolve();
                builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle(ZenriZaPwrdResourceUtil.getString(mContext, "alert_title"));
                builder.setPositiveButton(ZenriZaPwrdResourceUtil.getString(mContext, "alert_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (AccountManager.getInstance().facebookUtil2 != null)
                        {
                            AccountManager.getInstance().facebookUtil = AccountManager.getInstance().facebookUtil2;
                            AccountManager.getInstance().fbWebUtil = null;
                        }
                    }
                });
                builder.setMessage(message);
                builder.setOnDismissListener(quitLoop);
                builder.show();

                break;
        }
        // A quit() called earlier in a branch makes this return at once; otherwise the loop runs
        // until quitLoop fires.
        Looper.loop();

    }

    /**
     * Fails and drops the pending callback, so it is notified at most once per assignment; with no
     * callback set it does nothing. It is called from the HTTPS failure paths and from
     * netWorkError.
     */
    public void errorDialogSolve() {
        if (baseCallBack != null)
        {
            baseCallBack.failByDialog(null);
            baseCallBack = null;
        }
    }

    /**
     * Pretty printing affects only serialization, not this parse. Malformed JSON throws
     * JsonSyntaxException, which the calling transport treats as a failure.
     */
    private Response getJsonMapFromString(String jsonString) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.fromJson(jsonString, Response.class);
    }

    /**
     * Works like getJsonMapFromString but targets the avatar bean.
     */
    private FacebookBean.FbAvatarBean getJsonFromString(String jsonString) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.fromJson(jsonString, FacebookBean.FbAvatarBean.class);
    }

    /**
     * Returns the language part of the context's current locale, for example en.
     */
    private String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    /**
     * Compares a fixed version string against 4.2. 4.8.1@Android becomes 4=8=1@Android and splits
     * into 4, 8 and 1@Android; with major 4 and minor 8 at least 2, the result is true. Because
     * the string is constant, every call returns true.
     */
    public boolean isNewVersion() {
        String version = "4.8.1@" + "Android";
        String s[] = version.replace(".", "=").split("=");
        if (Integer.parseInt(s[0]) > 4)
        {
            return true;
        }
        else if (Integer.parseInt(s[0]) == 4)
        {
            if (Integer.parseInt(s[1]) >= 2)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

}
