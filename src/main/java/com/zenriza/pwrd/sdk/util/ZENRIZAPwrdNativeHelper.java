/*
 * Bridges calls from a web page shown in a WebView to native Android actions: opening screens,
 * browsers and other apps, showing a dialog, logging out, making HTTP requests, looking up and
 * starting in-app purchases, and sharing a link. Answers the page waits for are sent back by
 * loading "javascript:" URLs into the same WebView, calling asyncCallback or nativeHttpResult with
 * the key or id the page passed in, so the page can match each answer to its request. nativePay
 * stores its key in a field that answerPay reads later, so answerPay always answers the most
 * recent payment. The activity and the share data are static, so nativeShare has to run before the
 * static fbShareLink.
 */
package com.zenriza.pwrd.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenriza.pwrd.sdk.AccountManager;
import com.zenriza.pwrd.sdk.AssistManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdActivityDetailActivity;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdSdkWebActivity;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdSdkWebBrownActivity;
import com.zenriza.pwrd.sdk.ui.event.ZenriZaPwrdSdkBaseEvent;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.util.pay.SkuDetails;
import com.zenriza.pwrd.sdk.view.AlertDialogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ZENRIZAPwrdNativeHelper implements ZENRIZAPwrdWebInterface {
    /**
     * Static, so each new helper's constructor replaces the activity used by every instance and by
     * the static fbShareLink.
     */
    private static Activity mactivity;
    private WebView mWebView;
    ZenriZaPWRDInAppPurchaseManager manager;
    /**
     * Key from the latest nativePay call, read by answerPay; null until nativePay has run.
     */
    public String key;
    /**
     * Appended to every md5 input after a fixed salt string, so changing it changes every value
     * md5 returns.
     */
    public static String MD5_KEY="YOUR_MD5_KEY";
    public static String SHA1="";
    /**
     * Share request parsed by nativeShare; fbShareLink reads its link, so nativeShare has to set
     * it first.
     */
    public static Response resonse_shara;

    public ZENRIZAPwrdNativeHelper(Activity activity, WebView webView, ZenriZaPWRDInAppPurchaseManager manager) {
        this.mactivity = activity;
        this.mWebView = webView;
        this.manager = manager;
    }

    @Override
    public String nativeGetUerInfo() {
        LogUtil.debugLog("ZENRIZAPwrdNativeHelper     nativeGetUerInfo     ");
        Gson gson = new Gson();
        LogUtil.debugLog(gson.toJson(ZenriZaPwrdUserInfo.getIntantce().userInfo));
        // Serializes the user-info singleton as it is at call time; nothing is cached between
        // calls.
        return new Gson().toJson(ZenriZaPwrdUserInfo.getIntantce().userInfo);
    }
    @Override
    public void nativeOpenPage(String path, int type) {
        LogUtil.debugLog("ZENRIZAPwrdNativeHelper     nativeOpenPage     "+path+"      "+type);
        ActivityControler.openPage(mactivity, path, type);
    }
    @Override
    public void nativeOpenPage(String path) {
        LogUtil.debugLog("ZENRIZAPwrdNativeHelper     nativeOpenPage     "+path);
        // -1 is the type passed on to ActivityControler.openPage when the page gives no type.
        nativeOpenPage(path, -1);
    }

    @Override
    public void nativeOpenView(final String url, final int type, final String title) {
        LogUtil.debugLog("ZENRIZAPwrdNativeHelper     nativeOpenView      url="+url+"     type="+type);
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("test", "txt");
        // Only type 2 (ZenriZaPwrdSdkWebBrownActivity) and type 1
        // (ZenriZaPwrdActivityDetailActivity, with isNative false) pick a target class.
        if(type==2){
            intent.setClass(mactivity, ZenriZaPwrdSdkWebBrownActivity.class);
        }else if (type==1){
            intent.setClass(mactivity, ZenriZaPwrdActivityDetailActivity.class);
            intent.putExtra("isNative", false);
        }
        mactivity.startActivity(intent);
    }
    @Override
    public void nativeOpenView(String url) {
        LogUtil.debugLog("ZENRIZAPwrdNativeHelper     nativeOpenView     "+url);
        // The one-argument form uses type 1 with an empty title.
        nativeOpenView(url,1,"");
    }
    @Override
    public void nativePop(String message, String url) {
        LogUtil.debugLog("ZENRIZAPwrdNativeHelper     nativePop     type = "+message+"     message=  "+url);
        // Only the url argument is shown; both button handlers are empty, so the page gets no
        // reply from the dialog.
        AlertDialogUtil.showAlert(mactivity, url, new AlertDialogUtil.AlertListener() {
            @Override
            public void onClickOKButton() {

            }

            @Override
            public void onClickCancleButton() {

            }
        });
    }
    @Override
    public void nativeLogout() {
        LogUtil.debugLog("ZENRIZAPwrdNativeHelper     nativeLogout     ");
        RITAIPWRDPlatform.getInstance().loginOut(mactivity);
    }
    @Override
    public void nativeHttp(final String type, final String url, final String param, final String pId) {
        LogUtil.debugLog("ZENRIZAPwrdNativeHelper  nativeHttp  type="+type+"   url = "+url+"    param = "+param+"   pId = "+pId);
        mactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type.equalsIgnoreCase("get")) {
                    getHttp(url.replace("*gameUrl*",RITAIPWRDPlatform.getInstance().URL), param, pId);
                } else if (type.equalsIgnoreCase("post")) {
                    postHttp(url.replace("*gameUrl*",RITAIPWRDPlatform.getInstance().URL), param, pId);
                }
            }
        });
    }
    @Override
    public boolean nativeCheckAppInstall(String pack) {
        LogUtil.debugLog("ZENRIZAPwrdNativeHelper   nativeCheckAppInstall     packageName = "+pack+"   data = "+AppUtil.isInstallApp(mactivity, pack));
        return AppUtil.isInstallApp(mactivity, pack);
    }
    @Override
    public void nativeOpenApp(String pack) {
        LogUtil.debugLog("ZENRIZAPwrdNativeHelper     nativeOpenApp    packageName = "+pack);
        // An installed package is launched; otherwise the store page for that package name is
        // opened.
        if (nativeCheckAppInstall(pack)) {
            AppUtil.launchApk(mactivity, pack);
        } else {
            AppUtil.openGooglePlay(mactivity, pack);
        }
    }
    @Override
    public void nativeOpenBrowner(String url) {
        LogUtil.debugLog("ZENRIZAPwrdNativeHelper     nativeOpenBrowner     url ="+url);
        // A generic VIEW intent, so the system chooses which app handles the URL.
        Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
        mactivity.startActivity(i);
    }

    @Override
    public void nativeCheckPay(String productId, final String key) {
        LogUtil.debugLog("ZENRIZAPwrdNativeHelper     nativeCheckPay    productId = "+productId+"      key ="+key);
        manager.getPrice(productId, new ZenriZaPWRDInAppPurchaseManager.CheckPriceCallBack() {
            @Override
            public void skuDetail(SkuDetails sDetails) {
                final String json = new Gson().toJson(sDetails);
                LogUtil.debugLog(">>>>>>>>>>>>>" + json);

                // The WebView is driven from the UI thread. The Gson JSON of the SKU details and
                // the escaped key become the two string arguments of the page's asyncCallback.
                mactivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:asyncCallback('" +json +"','" + escapeJsString(key) + "')");
                    }
                });
            }
        });
    }

    /** Answers the page's last nativePay (asyncCallback with its key): code 0 when paid, else 10000. */
    public void answerPay(boolean paid) {
        // For example, paid true with key "k1" loads asyncCallback('{code:0}','k1'), and paid
        // false sends '{code:10000}'.
        mWebView.loadUrl("javascript:asyncCallback('{code:" + (paid ? 0 : 10000) + "}','" + key + "')");
    }

    @Override
    public void nativePay(final String productId, final String price, final String key) {
        LogUtil.debugLog("ZENRIZAPwrdNativeHelper     nativePay    price =  "+price+"     key = "+key);
        // Stored before the price lookup so answerPay can reply later; a second nativePay before
        // the answer overwrites the first key.
        this.key = key;
        manager.getPrice(productId, new ZenriZaPWRDInAppPurchaseManager.CheckPriceCallBack() {
            @Override
            public void skuDetail(SkuDetails sDetails) {
                // Sends the page's productId and price with the store's formatted price, price in
                // micros and currency code; the first argument is empty.
                manager.pay("",productId, price, sDetails.getPrice(), sDetails.getPrice_amount_micros(), sDetails.getPrice_currency_code());
            }
        });
    }

    private void postHttp(final String url, final String param, final String pId) {
        LogUtil.debugLog("ZENRIZAPwrdNativeHelper     postHttp    url = "+url+"    param =  "+param+"   pId = "+pId);
        // param is read as a flat JSON object of strings; if Gson yields null, an empty map is
        // used.
        HashMap<String, String> params = new Gson().fromJson(param, new TypeToken<HashMap<String, String>>() {}.getType());
        if(params==null)
        params = new HashMap<String, String>();
        // A gameId sent by the page is kept; otherwise it comes from the game_app_id string
        // resource.
        if(!params.containsKey("gameId"))
        params.put("gameId", mactivity.getString(ZenriZaPwrdResourceUtil.getStringId(mactivity, "game_app_id")));
        // roleId, serverId and playerId are always overwritten with the current user info, even if
        // the page sent them.
        params.put("roleId", ZenriZaPwrdUserInfo.getIntantce().userInfo.roleId);
        params.put("serverId", ZenriZaPwrdUserInfo.getIntantce().userInfo.serverId);
        params.put("playerId", ZenriZaPwrdUserInfo.getIntantce().userInfo.playid);
        // The input is fixed, so encrypt has the same value on every request.
        params.put("encrypt", md5("-1android"));

        ZenriZaPwrdNetWorkRoute.getInstance().postHttpRequest(mactivity, url, params, new ZenriZaPwrdCallBack.ZENRIZAPwrdWebRequestCallBack() {
            @Override
            public void result(String response) {
                if(response!=null){
                    try {
                        LogUtil.debugLog("ZENRIZAPwrdNativeHelper  posthttp  首次请求结果=="+response);
                        // The body is encoded twice: first URL-encoded, then each '+' (an encoded
                        // space) is turned into %20, then encoded again so every '%' becomes %25.
                        // For example "a b" becomes "a+b", then "a%20b", then "a%2520b", so the
                        // page has to decode twice. The result holds no quote characters.
                        response = URLEncoder.encode(response, "UTF-8");
                        LogUtil.debugLog("ZENRIZAPwrdNativeHelper  posthttp   解码后的请求结果  : "+response);
                        response=response.replaceAll("\\+","%20");

                        response=URLEncoder.encode(response,"UTF-8");
                        LogUtil.debugLog("ZENRIZAPwrdNativeHelper  posthttp   替换再编码的结果    : "+response);
                    } catch (UnsupportedEncodingException e) {
                        // If encoding fails, whatever the response holds at that point is still
                        // sent. A null response is sent as the text null.
                        LogUtil.debugLog("tryError");
                    }
                }
                // pId goes through escapeJsString; the response is already URL-encoded.
                mWebView.loadUrl("javascript:nativeHttpResult('" + response + "','" + escapeJsString(pId) + "')");
            }
            @Override
            public void failByDialog(Response response) {

            }
        });

    }
    private void getHttp(final String url, final String param, final String pId) {
        LogUtil.debugLog("ZENRIZAPwrdNativeHelper     getHttp     param = "+param+"     pId =  "+pId);
        ZenriZaPwrdNetWorkRoute.getInstance().getHttpRequest(mactivity, url, param, new ZenriZaPwrdCallBack.ZENRIZAPwrdWebRequestCallBack() {
            @Override
            public void result(String response) {
                // The GET result is encoded only once, so spaces reach the page as '+': "a b"
                // becomes "a+b".
                if(response!=null)
                try {
                    LogUtil.debugLog("ZENRIZAPwrdNativeHelper   gethttp  请求结果 =========="+response);
                    response = URLEncoder.encode(response, "UTF-8");
                    LogUtil.debugLog("ZENRIZAPwrdNativeHelper   gethttp  解码后结果============"+response);
                } catch (UnsupportedEncodingException e) {
                }
                mWebView.loadUrl("javascript:nativeHttpResult('" + response + "','" + escapeJsString(pId) + "')");
            }

            @Override
            public void failByDialog(Response response) {

            }
        });
    }
    /**
     * Escapes a value to sit inside a single-quoted JavaScript string in a javascript: URL; null
     * becomes the text null through String.valueOf. For example a'b becomes a\'b.
     */
    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
    /**
     * Hashes input + fixed salt + MD5_KEY, taken as bytes in the platform default charset, and
     * returns 32 lowercase hex characters; returns null if MessageDigest throws.
     */
    public static String md5(String string) {
        String salted=string + "YOUR_SIGN_SALT" + MD5_KEY;
        byte[] source = salted.getBytes();
        String hex = null;
        char hexDigits[] = { // 用来将字节转换成 16 进制表示的字符
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source);
            byte digest[] = md.digest(); // MD5运算之后的结果，一个128位的长整数，用字节表示就是16个字节
            char hexChars[] = new char[16 * 2]; //每个字节用 16 进制表示的话，使用两个字符，所以表示成 16 进制需要 32 个字符
            int k = 0; // 表示转换结果中对应的字符位置
            for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节转换成 16 进制字符的转换
                byte digestByte = digest[i]; // 取第 i 个字节
                // The byte is sign-extended to int before the shift, and the mask keeps only four
                // bits: byte 0xAB (-85) gives 0xFFFFFFAB >>> 4 = 0x0FFFFFFA, and & 15 gives 0xA,
                // so 'a'.
                hexChars[k++] = hexDigits[digestByte >>> 4 & 15]; // 取字节中高 4 位的数字转换
                hexChars[k++] = hexDigits[digestByte & 15]; // 取字节中低 4 位的数字转换
            }

            hex = new String(hexChars); // 换后的结果转换为字符串
            return hex;
        } catch (Exception e) {
        }
        return hex;
    }
    @Override
    public void nativeShare(final String data) {
        LogUtil.debugLog("ZENRIZAPwrdNativeHelper     nativeShare    data =  "+data);
        // The parsed request is kept in the static field until fbShareLink runs.
        resonse_shara=new Gson().fromJson(data, Response.class);
        // The current facebookUtil is saved in facebookUtil2, and a new FacebookUtil for this
        // activity is set as both fbWebUtil and facebookUtil before binding with the "share"
        // reason.
        AccountManager.getInstance().facebookUtil2=AccountManager.getInstance().facebookUtil;
        AccountManager.getInstance().fbWebUtil = new FacebookUtil(mactivity);
        AccountManager.getInstance().facebookUtil=AccountManager.getInstance().fbWebUtil;
        AccountManager.getInstance().bindFacebook(mactivity, -1, "share");
    }
    public static void fbShareLink()
    {
        // Success, cancel and error each put back the saved facebookUtil and clear fbWebUtil, but
        // only when facebookUtil2 is not null; otherwise the temporary util stays in place. Only
        // success shows a toast.
        AccountManager.getInstance().fbShareLinkInner(mactivity, resonse_shara.getLink(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if(AccountManager.getInstance().facebookUtil2!=null){
                    AccountManager.getInstance().facebookUtil=AccountManager.getInstance().facebookUtil2;
                    AccountManager.getInstance().fbWebUtil=null;
                }
                Toast.makeText(mactivity, ZenriZaPwrdResourceUtil.getString(mactivity, "fb_user_success_share"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                if(AccountManager.getInstance().facebookUtil2!=null){
                    AccountManager.getInstance().facebookUtil=AccountManager.getInstance().facebookUtil2;
                    AccountManager.getInstance().fbWebUtil=null;
                }
            }

            @Override
            public void onError(FacebookException error) {
                if(AccountManager.getInstance().facebookUtil2!=null){
                    AccountManager.getInstance().facebookUtil=AccountManager.getInstance().facebookUtil2;
                    AccountManager.getInstance().fbWebUtil=null;
                }
            }
        });
    }

    @Override
    public void nativeOpenRecharge() {
        LogUtil.debugLog("ZENRIZAPwrdNativeHelper     nativeOpenRecharge     ");
        // Hands off to AssistManager; nothing is returned to the page.
        AssistManager.getInstance().showGameRechargeView();
    }

    @Override
    public void nativeClosePage() {
        LogUtil.debugLog("ZENRIZAPwrdNativeHelper     nativeClosePage     ");
        // Posts a TYPE_FINISH event on the default EventBus; the subscribers of that event decide
        // what closes.
        EventBus.getDefault().post(new ZenriZaPwrdSdkBaseEvent(ZenriZaPwrdSdkBaseEvent.EventType.TYPE_FINISH));
    }

    @Override
    public void nativeOpenCard(String data) {
        LogUtil.debugLog("ZENRIZAPwrdNativeHelper     nativeOpenCard     date = "+data);
        // The card data is parsed into a WebDataBean and passed with type 3 to
        // ZenriZaPwrdSdkWebActivity.
        PlayerBean.WebDataBean webDataBean = new Gson().fromJson(data, PlayerBean.WebDataBean.class);
        Intent intent = new Intent(mactivity, ZenriZaPwrdSdkWebActivity.class);
        intent.putExtra("data", webDataBean);
        intent.putExtra("type", 3);
        mactivity.startActivity(intent);
    }
}
