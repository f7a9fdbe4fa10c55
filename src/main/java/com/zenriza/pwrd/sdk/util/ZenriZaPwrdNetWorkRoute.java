/*
 * Sends the SDK's account, login, binding, payment and support requests to the backend and routes
 * the answers back to the game. The request methods start a worker thread or an executor task,
 * call hashToken so the remote config is fetched and applied once per process, build a
 * ZenriZaPwrdHttpNetwork, make one request, and return the Response in one of four ways: a Handler
 * bound to the caller's thread, runOnUiThread, a broadcast on LOGN_BROAD_RECEIVER_NAME, or a
 * direct callback from the worker. fb_Share_success, getCacheSource and getResources skip the
 * hashToken step, and hashTokens runs entirely on the calling thread. Several pieces of state are
 * shared: the singleton instance, the lazily built phoneDeviceMap, mContext, and the static
 * install id from deviceid(Context). Login and bind flows also write into the global
 * ZenriZaPwrdUserInfo, AccountManager, AssistManager and SignManager singletons. checkCode
 * intercepts code 2000 by showing a dialog, and its callers then drop that response.
 */
package com.zenriza.pwrd.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.zenriza.pwrd.sdk.AccountManager;
import com.zenriza.pwrd.sdk.AssistManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.SignManager;
import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdSdkPlayerSelectActivity;
import com.zenriza.pwrd.sdk.ui.UIConstant;
import com.zenriza.pwrd.sdk.util.bean.FacebookBean;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;
import com.zenriza.pwrd.sdk.util.bean.QA;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.util.pay.IabHelper;
import com.zenriza.pwrd.sdk.util.pay.SkuDetails;
import com.zenriza.pwrd.sdk.view.AlertDialogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressLint("HandlerLeak")
public class ZenriZaPwrdNetWorkRoute {
    public byte[] codeImg;
    // Delivers successful bind results on the main thread and closes the calling screen.
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds the singleton, so
        // the first getInstance call decides where bind results run. The bind workers post
        // FB_BIND_AU here so that the callback, the toast and finish() run on that thread and not
        // on the worker.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is the login Response that auLogin passed into fbBindAu, googleBindAu or
                // geBindAu. The first two attach the callback and the context to it. geBindAu
                // attaches only the context, so for a guest bind getCallback() is null and only
                // the toast and finish() happen.
                case FB_BIND_AU:
                    Response res = (Response) msg.obj;
                    if (res.getCallback() != null) {
                        res.getCallback().result(res);
                    }
                    // The code is compared as a parsed integer, so "0" and "00" both count as
                    // success. The login response only reaches this point after the bind request
                    // returned code 0.
                    if (res != null && Integer.parseInt(res.getCode()) == 0) {
                        Toast.makeText(res.getContext(),
                                ZenriZaPwrdResourceUtil.getString(res.getContext(), "bind_success"), Toast.LENGTH_SHORT).show();
                    }
                    ((Activity) res.getContext()).finish();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Fired by getAccessToken only after a fresh au token has been stored. auSetPassword, the
     * four-argument getUserInfo and auSetNickName use it to call themselves again after the server
     * answers 3100.
     */
    public interface AuAccessTokenListener {
        void onAccessTokenCallBack();
    }
    /**
     * Name of the file under getFilesDir() that holds the encrypted per-install UUID read by
     * deviceid(Context).
     */
    private static final String INSTALLATION = "INSTALLATION";
    /**
     * what value for the handler message that finishes an au bind. The handler has no other case.
     */
    private static final int FB_BIND_AU = 100001;

    /**
     * Lazily created shared instance. All state kept in the fields below is shared by every caller
     * through it.
     */
    static ZenriZaPwrdNetWorkRoute mInstance = null;
    final static Object mInstanceSync = new Object();

    /**
     * Creation is guarded by mInstanceSync, so concurrent first callers get the same object. Once
     * the instance exists, later calls return it from inside the lock.
     */
    public static ZenriZaPwrdNetWorkRoute getInstance() {

        synchronized (mInstanceSync) {
            if (mInstance != null) {
                return mInstance;
            }
            mInstance = new ZenriZaPwrdNetWorkRoute();
        }
        return mInstance;
    }

    /**
     * Holds the most recent Context passed to hashToken, the login methods or the wallet and
     * support methods. The fbLogin, googleLogin and childLogin workers read this field when they
     * run rather than their own parameter.
     */
    private Context mContext;
    /**
     * Private file name under which save and read keep the serialized device-identifier map for
     * game id "1".
     */
    private String fileName = "ritaisdkpwrd";
    /**
     * Static cache of the decrypted install id, filled only by deviceid(Context). fbLogin,
     * googleLogin, recoverPlayer and auAddPlayerList read the field directly, so they send null
     * until something such as accessToken has called deviceid(Context) in this process.
     */
    private static String deviceid = null;
    /**
     * Built on first need by getPhoneDeviceId and reused for the rest of the process by every
     * request that sends device data.
     */
    private Map phoneDeviceMap;
    private String userName;
    private String password;




    /**
     * Writes the map with Java serialization into app-private storage, replacing any earlier copy.
     * IO errors are swallowed, so a failed write only means getPhoneDeviceId will collect and hash
     * the identifiers again on the next run.
     */
    private void save(Map deviceMap, Context context) {
        try {
            FileOutputStream outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(outStream);
            objectOutputStream.writeObject(deviceMap);
            outStream.flush();
            outStream.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Returns the map that save wrote, or null when the file is missing or the stream cannot be
     * opened. A null result is what makes getPhoneDeviceId regenerate and persist a new map.
     */
    private Map read(Context context) {
        HashMap<String, String> map = null;
        try {
            FileInputStream inStream = context.openFileInput(fileName);
            ObjectInputStream objectInputStream = new ObjectInputStream(inStream);
            // If readObject fails after this line, the method returns this empty map and not null.
            // Only a failure in opening the file or the object stream leaves the result null.
            map = new HashMap<String, String>();
            map = (HashMap<String, String>) objectInputStream.readObject();
            objectInputStream.close();
        } catch (FileNotFoundException e) {
        } catch (IOException | ClassNotFoundException e) {
        } catch (Exception e) {
        }
        return map;
    }


    /**
     * Returns the identity map sent with guest login, binds and device-state requests. Game id "1"
     * gets a persisted map of hardware identifiers plus an MD5 device_id. Every other game gets
     * just the install UUID and the game id. The map is computed on the calling thread.
     */
    public Map getPhoneDeviceId(Context context) {
        // String comparison on the configured game id. Only exactly "1" takes the
        // hardware-identifier path.
        if (RITAIPWRDPlatform.getInstance().getGameId(context).equals("1")) {
            Map phoneDeviceMap;
            Map<String, String> map = read(context);
            LogUtil.debugLog("读取文件=" + map);
            // A map that was saved earlier is reused as it is, so device_id stays the same across
            // runs even if a hardware value later changes or becomes unreadable.
            if (map != null) {
                phoneDeviceMap = map;
            } else {
                Map<String, String> phoneMap = new HashMap<>();
                // TelephonyManager.getDeviceId needs the phone-state permission. Without it the
                // platform throws SecurityException, which propagates out of this method to the
                // caller.
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String szImei = telephonyManager.getDeviceId();
                phoneMap.put("imei", szImei);
                // Builds "13" followed by 13 digits, each the length of one Build string modulo
                // 10, giving 15 characters. For example, BOARD "msm8996" (length 7) gives 7 and
                // BRAND "google" (length 6) gives 6.
                String m_szDevIDShort = "13" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
                phoneMap.put("devidShort", m_szDevIDShort);
                String m_szAndroidID = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                phoneMap.put("szAndroidID", m_szAndroidID);
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
                phoneMap.put("wifiMac", m_szWLANMAC);
                // null when the device has no Bluetooth adapter. The concatenation below then adds
                // the text "null" in its place.
                String m_szBTMAC = BluetoothAdapter.getDefaultAdapter() == null ? null : BluetoothAdapter.getDefaultAdapter().getAddress();
                phoneMap.put("szBTMAC", m_szBTMAC);

                // String concatenation turns any null part into "null". With no IMEI and no
                // Bluetooth, the long id is "null" + short id + Android id + Wi-Fi MAC + "null",
                // and it still hashes to a fixed-length id.
                String m_szLongID = szImei + m_szDevIDShort + m_szAndroidID + m_szWLANMAC + m_szBTMAC;
                phoneMap.put("szLongID", m_szLongID);
                MessageDigest md = null;
                try {
                    md = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e) {
                }
                md.update(m_szLongID.getBytes(), 0, m_szLongID.length());
                byte p_md5Data[] = md.digest();
                String m_szUniqueID = new String();
                // Hex-encodes the 16 digest bytes into 32 characters. Values 0 to 15 get a leading
                // zero, so byte 0x0A becomes "0a" and 0xFF becomes "ff", and the result is
                // upper-cased below.
                for (int i = 0; i < p_md5Data.length; i++) {
                    int b = (0xFF & p_md5Data[i]);
                    if (b <= 0xF)
                        m_szUniqueID += "0";
                    m_szUniqueID += Integer.toHexString(b);
                }
                m_szUniqueID = m_szUniqueID.toUpperCase();
                phoneMap.put("device_id", m_szUniqueID);
                phoneMap.put("game_id", RITAIPWRDPlatform.getInstance().getGameId(context));
                // Persisting before returning is what lets later runs take the cached branch
                // instead of recomputing the id.
                save(phoneMap, context);
                phoneDeviceMap = phoneMap;
            }
            return phoneDeviceMap;
        } else {
            // For games other than "1", only the per-install UUID identifies the device, so it
            // changes when app data is cleared.
            Map<String, String> map = new HashMap<>();
            map.put("device_id", deviceid(context));
            map.put("game_id", RITAIPWRDPlatform.getInstance().getGameId(context));
            return map;
        }


    }

    /**
     * Start-up entry that the init callback depends on. On the calling thread it fills the static
     * install id, the game token and the device map. A worker then resolves the advertising id
     * once per install and loads the config through loadConfigAndTell. The callback always runs on
     * the UI thread, so context must be an Activity.
     */
    public void accessToken(final Context context, final boolean flage, final ZenriZaPwrdCallBack.ZenriZaPwrdInitCallBack callBack) {
        // Calling deviceid(Context) here fills the static deviceid field that the login and
        // recover methods read directly later on.
        ZenriZaPwrdUserInfo.getIntantce().gameToken = deviceid(context);
        if (phoneDeviceMap == null) {
            phoneDeviceMap = getPhoneDeviceId(context);
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);

                try {

                    // A null stored value means the advertising id has never been resolved on this
                    // install. After a success, or after the generic failure below stores "", the
                    // blocking lookup is skipped on later starts.
                    if (ZenrizaPwrdSharePreferencUtil.getSourceAdId(context) == null) {
                        Log.e("zenriza_sdk", "google aidi begin " + System.currentTimeMillis());
                        // The Play services call blocks while it talks to Google Play services and
                        // throws IllegalStateException when called on the main thread, which is
                        // why it runs inside this worker.
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        Log.e("zenriza_sdk", "广告相关信息  = " + adInfo.getId() + "    " + System.currentTimeMillis());

                        SignManager.getInstance().ad_id = adInfo.getId();
                        // Concatenating with "" stores the text "null" if the advertising id
                        // itself is null. SignManager.ad_id is set only on this success path.
                        ZenrizaPwrdSharePreferencUtil.setSourceAdId(context, adInfo.getId() + "");
                        Log.e("zenriza_sdk", "google aidi end " + System.currentTimeMillis());
                    }
                    loadConfigAndTell(context, callBack);
                } catch (IllegalStateException | GooglePlayServicesRepairableException e) {
                    // These two store no ad id, so the next start asks again, and load the config
                    // as the success path does.
                    Log.e("zenriza_sdk", "google aidi end  " + e.getClass().getSimpleName() + " " + System.currentTimeMillis());
                    loadConfigAndTell(context, callBack);
                } catch (Exception e2) {
                    // Any other failure stores an empty advertising id when none is stored yet, so
                    // the lookup is not repeated on later starts. The config is still loaded and
                    // the callback still fires.
                    Log.e("zenriza_sdk", "google aidi end  Exception " + System.currentTimeMillis());
                    e2.printStackTrace();
                    if (ZenrizaPwrdSharePreferencUtil.getSourceAdId(context) == null) {
                        ZenrizaPwrdSharePreferencUtil.setSourceAdId(context, "");
                    }
                    loadConfigAndTell(context, callBack);
                }
            }
        }).start();
    }

    /** Loads the config and tells callBack, on the main thread, whether it loaded. */
    private void loadConfigAndTell(final Context context, final ZenriZaPwrdCallBack.ZenriZaPwrdInitCallBack callBack) {
        // Runs on whatever thread calls this method; accessToken calls it from its worker. fail(1)
        // is the only failure code it reports, and it means the config did not load.
        final boolean result = hashToken(context, false);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    callBack.success();
                } else {
                    callBack.fail(1);
                }
            }
        });
    }

    /**
     * Returns true only when the response code parses to 2000. In that case it shows the server
     * message in a one-button alert with no-op listeners. Callers treat true as "already handled"
     * and deliver nothing else. A null context or null response returns false, so callers must
     * still null-check the response.
     */
    public boolean checkCode(Context context, Response response) {
        boolean isSwitch = false;
        if (context != null && response != null) {
            LogUtil.debugLog("当前错误码是 " + response.getCode());
            // The null check guards only the code string. A non-numeric code makes
            // Integer.parseInt throw NumberFormatException, which reaches the caller.
            if (response.getCode() != null && Integer.parseInt(response.getCode()) == 2000) {
                String msg = response.getMessage();
                if (msg == null) {
                    msg = "";
                }

                AlertDialogUtil.showSingleAlert(context, msg, new AlertDialogUtil.AlertListener() {

                    @Override
                    public void onClickOKButton() {
                    }

                    @Override

                    public void onClickCancleButton() {
                    }
                });
                isSwitch = true;
            }
        }
        return isSwitch;
    }

    /**
     * Guest login. The config check runs on the calling thread, so on first use that thread waits
     * for the config request. If the user is already au, fb or google, it broadcasts 10020 without
     * a request. Otherwise a worker asks for a guest player id. A failed config broadcasts 10001,
     * but only when flage is true.
     */
    public void fastLogin(final Context context, final boolean flage, final int type) {
        if (phoneDeviceMap == null) {
            phoneDeviceMap = getPhoneDeviceId(context);
        }


        {
            if (hashToken(context, flage)) {
                LogUtil.debugLog("＝＝＝＝＝＝＝＝＝＝断点1＝＝＝＝＝＝＝＝＝＝" + ZenriZaPwrdUserInfo.getIntantce().type);
                // Non-guest account types count as already logged in, so only "ge" or unknown
                // types reach the guest request below.
                if (ZenriZaPwrdUserInfo.getIntantce().type.equals("au") || ZenriZaPwrdUserInfo.getIntantce().type.equals("fb") || ZenriZaPwrdUserInfo.getIntantce().type.equals("google")) {
                    Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                    intent.putExtra("type", 10020);
                    context.sendBroadcast(intent);
                } else {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                            ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                            try {
                                Response response = zenriZaPwrdHttpNetwork.getGuestPlayerID(flage, phoneDeviceMap);
                                // checkCode runs first so a 2000 answer shows only its dialog. A
                                // null response passes checkCode as false and then throws on
                                // getCode(), which lands in the catch below. A non-zero code
                                // broadcasts nothing.
                                if (!checkCode(context, response) && Integer.parseInt(response.getCode()) == 0) {
                                    LogUtil.debugLog("＝＝＝＝＝＝＝＝＝＝断点2＝＝＝＝＝＝＝＝＝＝");
                                    LogUtil.debugLog("游客 fast login success1");
                                    ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();
                                    userInfo.playid = response.getPlayer_id();
                                    // Keeps the guest player id in preferences as well as in
                                    // ZenriZaPwrdUserInfo, so it is available in later sessions.
                                    ZenrizaPwrdSharePreferencUtil.savePlayerId(context, response.getPlayer_id());
                                    userInfo.type = "ge";
                                    LogUtil.debugLog("游客 fast login success2");
                                    userInfo.username = response.getName();
                                    LogUtil.debugLog("游客 fast login success3");
                                    userInfo.recoverCode = response.getRecover_code();
                                    // Only a non-empty recover code is written, so an answer
                                    // without one does not overwrite a code saved earlier.
                                    if (!TextUtils.isEmpty(response.getRecover_code()))
                                        ZenrizaPwrdSharePreferencUtil.savaRecoverCode(context, response.getRecover_code());
                                    // A first-time player fires the same New_Login event to the
                                    // three analytics channels that SignManager wraps.
                                    if (response.getIsNewUser() == 1) {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("New_Login", 1);
                                        SignManager.getInstance().afEvent(context, "af_New_Login", map);
                                        SignManager.getInstance().fbEvent(context, "fb_New_Login", map);
                                        SignManager.getInstance().firebaseEvent(context, "ge_New_Login", map);
                                    }
                                    ZenrizaPwrdSharePreferencUtil.savaAvatar(context, "");
                                    // putExtra with the same key replaces the value, so the
                                    // broadcast carries the caller's type argument, not 10020.
                                    intent.putExtra("type", 10020);
                                    intent.putExtra("type",type);
                                    context.sendBroadcast(intent);
                                }
                            } catch (Exception e) {
                                // Failures are broadcast as 10001 only when flage is true.
                                // Otherwise the caller hears nothing.
                                if (flage) {
                                    intent.putExtra("type", 10001);
                                    context.sendBroadcast(intent);
                                }
                            }

                        }

                    }).start();
                }
            } else {
                if (flage) {
                    Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                    intent.putExtra("type", 10001);
                    context.sendBroadcast(intent);
                }
            }
        }
    }


    /**
     * Config gate used before nearly every request. Once AssistManager.isAccess is true it returns
     * true without any request. Otherwise it fetches the config, spreads its values over the SDK
     * singletons and preferences, and sets isAccess only after a successful load. A null or
     * non-"0" answer returns false and leaves isAccess false, so the next call tries again. flage
     * is not read here.
     */
    public boolean hashToken(Context context, boolean flage) {
        boolean isHandleToken = false;
        // Each call replaces the shared mContext, so the field holds the Context of the most
        // recent caller.
        mContext = context;
        LogUtil.debugLog("========hashToken中的getconfig===========");
        LogUtil.debugLog("获取游戏配置 是查看此时的用户类型  type-->" + ZenriZaPwrdUserInfo.getIntantce().type);
        LogUtil.debugLog("     是否初始化       " + AssistManager.getInstance().isAccess);
        if ( !AssistManager.getInstance().isAccess) {
            LogUtil.debugLog("getConfig  time " + System.currentTimeMillis());
            ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);

            Response urlResponse = zenriZaPwrdHttpNetwork.getConfig();
            // Unlike most checks in this class, the code is compared as a string, so only exactly
            // "0" is accepted. A null code would throw NullPointerException to the caller.
            if (urlResponse != null && urlResponse.getCode().equals("0")) {

                if (urlResponse.getTimes() != 0L) {
                    // Stores the server-minus-device clock offset in milliseconds. If the server
                    // sends 1,000,500 while the device reads 1,000,000, distanceTime is 500. A
                    // time of 0 is treated as absent and keeps the old offset.
                    AccountManager.getInstance().distanceTime = urlResponse.getTimes() - System.currentTimeMillis();
                }
                if (urlResponse.getKey() != null && urlResponse.getKey().length() > 0) {
                    try {
                        // The key arrives Base64-encoded and encrypted. It is decoded, decrypted
                        // with Base64Util's own key and handed to AccountManager. Any failure is
                        // swallowed, and the key stays whatever it was before.
                        byte[] encryptedA = Base64Util.decode(urlResponse.getKey());
                        String en = new String(Base64Util.decrypt(Base64Util.getKey(), encryptedA));
                        LogUtil.debugLog("key loaded");
                        AccountManager.getInstance().setKey(en);

                    } catch (Exception e) {
                    }
                }

                UIConstant.WHOLE_SALE_SERVER = urlResponse.getWholesaleUrl();
                ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();
                AssistManager assistManager = AssistManager.getInstance();
                SignManager signManager = SignManager.getInstance();
                AccountManager accountManager = AccountManager.getInstance();
                // Concatenating with "" stores the literal text "null" when the config omits these
                // values.
                ZenrizaPwrdSharePreferencUtil.saveIsShowLog(context, urlResponse.getAndroid_is_show_log() + "");
                ZenrizaPwrdSharePreferencUtil.savaUpLoapPictrueUrl(context, urlResponse.getUpload_url() + "");
                ZenrizaPwrdSharePreferencUtil.savaMenuState(context, urlResponse.isMenu_state_open());

                // Payment area detection runs only when no currency code is stored yet, the config
                // lists Android product ids, and the stored pay type is false.
                if (ZenrizaPwrdSharePreferencUtil.getCurrencyCode(context) == null && (urlResponse.getProduct_id_android() != null && urlResponse.getProduct_id_android().length() != 0) && !ZenrizaPwrdSharePreferencUtil.getPayType(context)) {
                    RITAIPWRDPlatform.getInstance().payArea(context, urlResponse.getProduct_id_android());
                }
                userInfo.fbActivityId = urlResponse.getFb_id() + "";
                userInfo.announcementUrl = urlResponse.getAnnouncement_url() + "";
                // Socket URLs are replaced only when both are present and non-empty. A partial
                // socket block keeps the previous values.
                if (urlResponse.getSocket() != null && !TextUtils.isEmpty(urlResponse.getSocket().getUrl()) && !TextUtils.isEmpty(urlResponse.getSocket().getHttpServerUrl())) {
                    userInfo.socketConnectUrl = urlResponse.getSocket().getUrl();
                    userInfo.socketRequestUrl = urlResponse.getSocket().getHttpServerUrl();
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("open", "1");
                // Facebook is initialized before the fb_open event is logged through it.
                signManager.initFacebook(context);
                signManager.fbEvent(context, "fb_open", map);
                signManager.adbert_apply_id = urlResponse.getADBERT_APPLY_ID() + "";
                signManager.adbert_apply_key = urlResponse.getADBERT_APPLY_KEY() + "";
                signManager.ad_word_id = urlResponse.getAndroid_ad_words_id() + "";
                signManager.install_key = urlResponse.getAndroid_ad_words_install_key() + "";
                signManager.login_key = urlResponse.getAndroid_ad_words_login_key() + "";
                signManager.pay_key = urlResponse.getAndroid_ad_words_pay_key() + "";

                if (urlResponse.getLoginView() != null) {
                    accountManager.auShow = urlResponse.getLoginView().isAuShow();
                    accountManager.loginlist = urlResponse.getLoginView().getLoginlist();
                    accountManager.fastStart = urlResponse.getLoginView().getFastStart() + "";
                    accountManager.level3Type = urlResponse.getLoginView().getLevel3Type() + "";

                    // Builds thirdLoginList from the allowed logins, leaving out "ge" and "au".
                    // For ["ge","fb","google","au"] it appends fb and google. The list is appended
                    // to, not cleared, and isAccess limits this to one successful load per
                    // process.
                    if (accountManager.loginlist != null && accountManager.loginlist.length > 0) {
                        for (int i = 0; i < accountManager.loginlist.length; i++) {
                            if (!accountManager.loginlist[i].equals("ge")
                                    && !accountManager.loginlist[i].equals("au")) {
                                accountManager.thirdLoginList.add(accountManager.loginlist[i]);
                                LogUtil.debugLog(" 账号规则 " + accountManager.loginlist[i]);
                            }
                        }
                    }
                    LogUtil.debugLog(" 账号规则 " + accountManager.auShow + "  " + accountManager.level3Type + "  " + accountManager.fastStart);
                }

                // AI help is switched on as soon as an app id is present. isAiHelp is set before
                // init, so it stays true even if init throws, and the error is only logged. init
                // casts context to Activity.
                if (urlResponse.getAIHelp() != null
                        && !TextUtils.isEmpty(urlResponse.getAIHelp().getAiHelpAppId()) &&
                        !TextUtils.isEmpty(urlResponse.getAIHelp().getAiHelpAppId()) && !TextUtils.isEmpty(urlResponse.getAIHelp().getAiHelpAppId())) {
                    accountManager.isAiHelp = true;
                    accountManager.showVip = urlResponse.getAIHelp().isShowVip();
                    try {
                        ELvaChatServiceSdk.init((Activity) context, urlResponse.getAIHelp().getAiHelpAppSecret(), urlResponse.getAIHelp().getAiHelpDomain(), urlResponse.getAIHelp().getAiHelpAppId());
                        LogUtil.debugLog(" aihelp init success");
                        if (!TextUtils.isEmpty(urlResponse.getAIHelp().getLanguage())) {
                            ELvaChatServiceSdk.setSDKLanguage(urlResponse.getAIHelp().getLanguage());
                            LogUtil.debugLog(" aihelp set language = " + urlResponse.getAIHelp().getLanguage());
                        }
                    }catch (Exception e){
                        Log.e("zenriza_sdk","aihelp init error = : ",e);
                    }
                }

                // Version values are concatenated with "", so a missing field is stored as "null"
                // while updateUrl keeps its raw value.
                if (urlResponse.getVersion_data() != null) {
                    assistManager.version = urlResponse.getVersion_data().getVersion() + "";
                    assistManager.lowest_version = urlResponse.getVersion_data().getLowest_version() + "";
                    assistManager.msg = urlResponse.getVersion_data().getMessage() + "";
                    AssistManager.updateUrl = urlResponse.getVersion_data().getUpdate_url();
                    LogUtil.debugLog("打印版本信息 = " + assistManager.version + "  " + assistManager.lowest_version + "  " + assistManager.msg + " " + AssistManager.updateUrl);
                }
                if (urlResponse.getActivity_pages() != null && urlResponse.getActivity_pages().getPages() != null && urlResponse.getActivity_pages().getPages().size() > 0) {
                    // Only the first activity page decides whether activities are shown natively.
                    assistManager.isCustomerActivity = urlResponse.getActivity_pages().getPages().get(0).isNative();
                }
                if (urlResponse.getCycleArray() != null) {
                    assistManager.cycleArray = urlResponse.getCycleArray();
                }
                if (!TextUtils.isEmpty(urlResponse.getPrivacy())) {
                    AccountManager.getInstance().privacyUrl = urlResponse.getPrivacy();
                }
                // The server can reset the stored access flag in preferences. This is separate
                // from AssistManager.isAccess, which is set below.
                if (urlResponse.isCleanPrivacyFlage()) {
                    ZenrizaPwrdSharePreferencUtil.setIsAccess(context, false);
                }
                SignManager.getInstance().initAdbert(context);
                isHandleToken = true;
                // Cached order data, activity data and the customer URL are emptied on every
                // successful config load, which means once per process.
                ZenrizaPwrdSharePreferencUtil.saveOrderData(context,"");
                ZenrizaPwrdSharePreferencUtil.saveActivityData(context,"");
                ZenrizaPwrdSharePreferencUtil.setCustomerUrl(context,"");
                // Set last, after every step above has run without throwing, so later hashToken
                // calls return true without another request.
                AssistManager.getInstance().isAccess = true;
            }
        } else {
            isHandleToken = true;
        }
        return isHandleToken;
    }

    /**
     * Loads the config, then asks the server what account this device belongs to and copies it
     * into ZenriZaPwrdUserInfo. Runs the request on the calling thread. Returns true for any
     * non-null response, whatever its code. Returns false if the config is unavailable, the
     * response is null or anything throws.
     */
    public boolean hashTokens(final Context context, boolean flage) {
        boolean isHandleToken = false;
        if (hashToken(context, flage)) {
            LogUtil.debugLog("用户playId不存在  需要获取设备信息去获取一下");
            ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
            // The device map is built on this calling thread the first time any method needs it.
            if (phoneDeviceMap == null) {
                phoneDeviceMap = getPhoneDeviceId(context);
            }
            try {
                Response response = zenriZaPwrdHttpNetwork.getDeviceState(flage, phoneDeviceMap);
                if (response != null) {
                    ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();


                    // Only code 0 copies account data. The server's type decides which
                    // ZenriZaPwrdUserInfo fields are filled. A null type throws in the equals
                    // checks below, so the method returns false.
                    if (Integer.parseInt(response.getCode()) == 0) {
                        // A non-empty account status is kept in AccountManager.deleteTag, for
                        // example for accounts awaiting removal.
                        if (!TextUtils.isEmpty(response.getAccountStatus())) {
                            LogUtil.debugLog("当前设备的用户状态 = " + response.getAccountStatus());
                            AccountManager.getInstance().deleteTag = response.getAccountStatus() + "";
                        }
                        userInfo.type = response.getType();
                        LogUtil.debugLog("type == " + userInfo.type);
                        if (userInfo.type.equals("au")) {
                            LogUtil.debugLog("type1 == " + userInfo.type);
                            userInfo.playid = response.getPlayer_id();
                            userInfo.username = response.getName();
                            userInfo.avatars = response.getAvatars();
                            LogUtil.debugLog("avatars1 == " + userInfo.avatars);
                            userInfo.auUserId = response.getUser_id();
                            userInfo.third_id = response.getThird_id();
                            // The au avatar is updated in memory and in preferences only when the
                            // server sends one, so an empty value keeps the stored avatar.
                            if (!TextUtils.isEmpty(response.getAvatar())) {
                                userInfo.avatar = response.getAvatar();
                                ZenrizaPwrdSharePreferencUtil.savaAuAvatar(context, response.getAvatar());
                            }
                        } else if (userInfo.type.equals("ge")) {
                            userInfo.playid = response.getPlayer_id();
                            userInfo.username = response.getName();
                            userInfo.avatars = response.getAvatars();
                            LogUtil.debugLog("avatars2 == " + userInfo.avatars);
                            userInfo.third_id = response.getThird_id();
                        } else if (userInfo.type.equals("fb")) {
                            userInfo.playid = response.getPlayer_id();
                            userInfo.username = response.getName();
                            userInfo.fbName = response.getName();
                            userInfo.auUserId = response.getUser_id();
                            userInfo.avatars = response.getAvatars();
                            LogUtil.debugLog("avatars3 == " + userInfo.avatars);
                            // Third ids are copied only when non-empty, so a blank value does not
                            // erase the fb id already known.
                            if (!TextUtils.isEmpty(response.getThird_id())) {
                                userInfo.third_id = response.getThird_id();
                                userInfo.fbId = response.getThird_id();
                            }
                            if (!TextUtils.isEmpty(response.getAvatar())) {
                                userInfo.fbAvatar = response.getAvatar();
                                ZenrizaPwrdSharePreferencUtil.savaFbAvatar(context, response.getAvatar());
                            }
                        } else if (userInfo.type.equals("google")) {
                            userInfo.playid = response.getPlayer_id();
                            userInfo.username = response.getName();
                            userInfo.googleName = response.getName();
                            userInfo.auUserId = response.getUser_id();
                            userInfo.avatars = response.getAvatars();
                            LogUtil.debugLog("avatars4 == " + userInfo.avatars);
                            if (!TextUtils.isEmpty(response.getThird_id())) {
                                userInfo.third_id = response.getThird_id();
                                userInfo.googleId = response.getThird_id();
                            }
                            if (!TextUtils.isEmpty(response.getAvatar())) {
                                userInfo.googleAvatar = response.getAvatar();
                                ZenrizaPwrdSharePreferencUtil.savaAvatar(context, response.getAvatar());
                            }
                        } else {
                            if (!TextUtils.isEmpty(response.getAccountStatus())) {
                                LogUtil.debugLog("当前设备的用户状态为none 是否在删除中 = " + response.getAccountStatus());
                                AccountManager.getInstance().deleteTag = response.getAccountStatus();
                            }
                        }
                    } else if (Integer.parseInt(response.getCode()) == 1000) {
                        ZenrizaPwrdSharePreferencUtil.setLoginAgain(context, true);
                        ZenrizaPwrdSharePreferencUtil.setLoginAgainMsg(context, response.getMessage());
                        ZenriZaPwrdUserInfo.getIntantce().type = "other";
                    } else if (Integer.parseInt(response.getCode()) == 50000) {
                        userInfo.type = "none";
                        userInfo.playid = "";
                        userInfo.username = "";
                    }
                    // Reached for every non-null response whatever its code, which is why the
                    // result means "the server answered" and not "the login succeeded".
                    isHandleToken = true;
                }
            } catch (Exception e) {
            }
        }
        return isHandleToken;
    }

    /**
     * Fetches the friends this user has invited. The first time, while the stored invite state is
     * true, it saves each invitee's invite time and then sets the state to false. listHandler gets
     * an empty message 0 only for code 0. Failures, a null response and code 2000 send nothing.
     */
    public void getInvited_friend_list(final Context context, final Handler listHandler) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    Response response = zenriZaPwrdHttpNetwork.getInvited_friend_list();
                    if (!checkCode(context, response) && response != null && Integer.parseInt(response.getCode()) == 0) {
                        List<FacebookBean.FacebookUserInfo> list = response.getBe_inviters();
                        if (ZenrizaPwrdSharePreferencUtil.getInvate_State(context)) {
                            if (list != null) {
                                for (FacebookBean.FacebookUserInfo user : list) {
                                    ZenrizaPwrdSharePreferencUtil.savaInvitableTime(context, user.getFb_name(), user.getInvite_time());
                                }
                            }
                            ZenrizaPwrdSharePreferencUtil.savaInvate_State(context, false);
                        }
                        listHandler.sendEmptyMessage(0);
                    }
                }
            }
        }).start();
    }

    /**
     * Creates a server order for a store purchase. paySuccess and payFail run on the worker
     * thread, so the pay callback must switch threads itself before it touches UI.
     */
    public void initOrder(final Context context, final String orderId, final String productId, final String money, final String mCash, final String price_amount_micros, final String price_currency_code,
                          final ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack zenriZaPwrdInterfacePayCallBack) {
        LogUtil.debugLog("初始化订单");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = zenriZaPwrdInterfacePayCallBack;
                    Response response = zenriZaPwrdHttpNetwork.initOrder(orderId, productId, money, mCash, price_amount_micros, price_currency_code);
                    // Code 0 returns the server order id. Any other code is passed to payFail
                    // as-is, and no response as 0.
                    if (response != null && Integer.parseInt(response.getCode()) == 0) {
                        zenriZaPwrdInterfacePayCallBack.paySuccess(response.getOrderid());
                    } else {
                        zenriZaPwrdInterfacePayCallBack.payFail(response == null ? 0 : Integer.parseInt(response.getCode()));
                    }
                } else {
                    // 2000 here means the config could not be loaded. It is the same number
                    // checkCode reacts to, but no dialog is shown.
                    zenriZaPwrdInterfacePayCallBack.payFail(2000);
                }
            }
        }).start();

    }

    /**
     * Reports a push message interaction for the given role and player. The outcome is only logged
     * and the caller gets no callback.
     */
    public void messageFeedback(final Context context, final String roleid, final String playerid, final String messageId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    Response res = zenriZaPwrdHttpNetwork.messageFeedback(context, roleid, playerid, messageId);
                    if (res != null) {
                        // The emptiness check guards the parse. A null code falls through to the
                        // failure log.
                        if (!TextUtils.isEmpty(res.getCode()) && Integer.parseInt(res.getCode()) == 0) {
                            LogUtil.debugLog("fcm 推送通知 传递服务器成功");
                        } else {
                            LogUtil.debugLog("fcm 推送通知 传递服务器失败");
                        }
                    }
                }
            }
        }).start();
    }


    /**
     * Uploads progress data for the player. The answer decides AccountManager.isTest: useTest 0
     * gives false and any other value, for example 2, gives true. A null response leaves isTest
     * unchanged.
     */
    public void uploadInfo(final Context context, final String level, final String vipLevel, final String begin, final String finish, final String facToken) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    Response res = zenriZaPwrdHttpNetwork.uploadInfo(level, vipLevel, begin, finish, facToken);
                    if(res!=null){
                      int num=res.getUseTest();
                        LogUtil.debugLog("是否是测试账号 = " +num);
                        if(num==0){
                            AccountManager.getInstance().isTest=false;
                        }else{
                            AccountManager.getInstance().isTest=true;
                        }

                    }

                }
            }
        }).start();
    }

    /**
     * Reports a Facebook share for the given come value without the config check. The response is
     * ignored.
     */
    public void fb_Share_success(final Context context, final int come) {
        LogUtil.debugLog("======================fb分享成功接口=线程外=================");
        new Thread(new Runnable() {

            @Override
            public void run() {
                LogUtil.debugLog("======================fb分享成功接口=====线程内=============");
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                zenriZaPwrdHttpNetwork.fb_Share(come);
            }
        }).start();
    }


    /**
     * Verifies a store purchase with the server. Outcomes go to the pay callback on the worker
     * thread: payFail(2000) for a failed config or a 2000 answer, and 0 for no response. Code 0
     * becomes 100, 101 or 102 depending on the error info, or paySuccess otherwise. Any other code
     * is passed through as it is.
     */
    public void confirmOrder(final Context context, final String orderId, final String receiptData, final String receiptSignature, final String productId, final String money, final String purchaseToken,
                             final String developerPayload, final String googlePrice, final String price_currency_code, final String price_amount_micros, final String cash,
                             final ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack zenriZaPwrdInterfacePayCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = zenriZaPwrdInterfacePayCallBack;
                    Response response = zenriZaPwrdHttpNetwork.confirmOrder(receiptData, receiptSignature, orderId, productId, money, purchaseToken, developerPayload, googlePrice, price_currency_code, price_amount_micros, cash);
                    if (checkCode(context, response)) {
                        zenriZaPwrdInterfacePayCallBack.payFail(2000);
                    } else {
                        if (response == null) {
                            zenriZaPwrdInterfacePayCallBack.payFail(0);
                        } else {
                            LogUtil.debugLog("confirm订单时 信息 = " + response.getMessage());
                            if (Integer.parseInt(response.getCode()) == 0) {
                                // Error info is tested by suffix in this order, so a value such as
                                // "x_receiptUsed" gives 102 even though the overall code is 0.
                                if (response.getErrorInfo() != null && response.getErrorInfo().endsWith("noConfig")) {
                                    LogUtil.debugLog(" 错误的游戏id");
                                    zenriZaPwrdInterfacePayCallBack.payFail(100);
                                } else if (response.getErrorInfo() != null && response.getErrorInfo().endsWith("noProductIdConfig")) {
                                    LogUtil.debugLog(" 错误的支付档");
                                    zenriZaPwrdInterfacePayCallBack.payFail(101);
                                } else if (response.getErrorInfo() != null && response.getErrorInfo().endsWith("receiptUsed")) {
                                    LogUtil.debugLog(" 已使用的订单");
                                    zenriZaPwrdInterfacePayCallBack.payFail(102);
                                } else {
                                    zenriZaPwrdInterfacePayCallBack.paySuccess(response.getOrderid());
                                    // Purchase events use the server's revenue, currency and
                                    // product data, so what analytics records is what the server
                                    // accepted. Missing fields become the text "null".
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("revenue", response.getRevenue() + "");
                                    map.put("currency", response.getCurrency() + "");
                                    map.put("content_id", response.getContent_id() + "");
                                    map.put("paychannel", response.getPaychannel() + "");
                                    map.put("country", response.getCountry() + "");
                                    map.put("from", "server");
                                    SignManager.getInstance().afEvent(context, "af_Purchase", map);
                                    SignManager.getInstance().fbEvent(context, "fb_Purchase", map);
                                    SignManager.getInstance().firebaseEvent(context, "ge_Purchase", map);
                                }
                            } else {
                                zenriZaPwrdInterfacePayCallBack.payFail(Integer.parseInt(response.getCode()));
                            }
                        }
                    }
                } else {
                    zenriZaPwrdInterfacePayCallBack.payFail(2000);
                }
            }
        }).start();
    }


    /**
     * Facebook login through loginThird. It ends with a broadcast: 1101 with the first player id
     * for an account awaiting removal, 10020 for one or no players, and 10001 for errors. An au
     * account, or several players, opens the player selection screen and finishes the current
     * Activity. A failed config sends nothing.
     */
    public void fbLogin(final Context context, final String userid, final String name, final String third_type, final String avatar, final String birthday, final String sex,
                        final String email, final String tag, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;
        userName = name;

        new Thread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                if (hashToken(mContext, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                    try {
                        // Passes the static deviceid field, which is null unless deviceid(Context)
                        // ran earlier in this process.
                        Response response = zenriZaPwrdHttpNetwork.loginThird(userid, name, deviceid, RITAIPWRDPlatform.getInstance().getGameId(mContext), avatar, third_type, birthday, sex, email);
                        // A 2000 answer is handled only by checkCode's dialog. No broadcast
                        // follows.
                        if (!checkCode(context, response)) {
                            if (Integer.parseInt(response.getCode()) == 0) {
                                ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();
                                if (response.getPlayerIds() != null && response.getPlayerIds().size() > 0 && response.getPlayerIds().get(0).getIsNewUser() == 1) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("New_Login", 1);
                                    SignManager.getInstance().afEvent(context, "af_New_Login", map);
                                    SignManager.getInstance().fbEvent(context, "fb_New_Login", map);
                                    SignManager.getInstance().firebaseEvent(context, "ge_New_Login", map);
                                }

                                // An account awaiting removal stops the normal login. The receiver
                                // gets the first player id so it can offer recovery, or 10001 when
                                // the server listed no players.
                                if (response.getAccountStatus() != null && response.getAccountStatus().equals("awaitRemove")) {
                                    if (response.getPlayerIds() != null && response.getPlayerIds().size() > 0) {
                                        intent.putExtra("type", 1101);
                                        intent.putExtra("playerid", response.getPlayerIds().get(0).getPlayer_id());
                                    } else {
                                        intent.putExtra("type", 10001);
                                    }
                                    mContext.sendBroadcast(intent);
                                } else {
                                    if (response.getType() != null && response.getType().equals("au")) {
                                        LogUtil.debugLog("  AU登陆返回的数据   =  " + response.toString());
                                        // A tag other than "login" changes no login state. The
                                        // re-login flags below are still cleared.
                                        if (tag.equals("login")) {
                                            userInfo.auUserId = response.getUser_id();
                                            userInfo.uid = response.getUser_id();
                                            userInfo.fbName = name;
                                            userInfo.fbAvatar = avatar;
                                            userInfo.fbId = userid;
                                            userInfo.type = "au";
                                            // Saves the player id already in memory. The au
                                            // response's player list is handled later on the
                                            // selection screen.
                                            ZenrizaPwrdSharePreferencUtil.savePlayerId(context, userInfo.playid);
                                            if (!TextUtils.isEmpty(response.getUser_id())) {
                                                ZenrizaPwrdSharePreferencUtil.setAuUserId(context, response.getUser_id() + "");
                                            }
                                            ZenrizaPwrdSharePreferencUtil.savaFbAvatar(context, avatar);
                                            // Both au and multi-player results continue on
                                            // ZenriZaPwrdSdkPlayerSelectActivity.
                                            // AccountManager.can is cleared before the screen
                                            // starts, and the current Activity is finished after.
                                            Intent selectIntent = new Intent(mContext, ZenriZaPwrdSdkPlayerSelectActivity.class);
                                            selectIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            AccountManager.getInstance().can = false;
                                            mContext.startActivity(selectIntent);
                                            ((Activity) mContext).finish();


                                        }
                                    } else {
                                        LogUtil.debugLog("  FB登陆返回的数据   =  " + response.toString());
                                        if (tag.equals("login")) {
                                            userInfo.type = "fb";
                                            userInfo.fbName = name;
                                            userInfo.fbAvatar = avatar;
                                            userInfo.fbId = userid;
                                            userInfo.username = name;
                                            userInfo.avatar = avatar;
                                            ZenrizaPwrdSharePreferencUtil.savaFbAvatar(context, avatar);
                                            ZenrizaPwrdSharePreferencUtil.savePlayerId(mContext, userInfo.playid);
                                            LogUtil.debugLog("  FB登陆返回的fbid   =  " + userInfo.fbId);

                                            // The callback runs on the worker thread before playid
                                            // is updated from the player list below, so it still
                                            // sees the previous playid.
                                            if (callback != null) {
                                                callback.result(response);
                                            }

                                            if (response.getPlayerIds() != null && response.getPlayerIds().size() > 0) {
                                                // With exactly one player, that player's id, avatar
                                                // and name are used directly and 10020 is broadcast.
                                                // With more than one, the user chooses on the
                                                // selection screen.
                                                if (response.getPlayerIds().size() == 1) {
                                                    userInfo.playid = response.getPlayerIds().get(0).getPlayer_id();
                                                    if (!TextUtils.isEmpty(response.getPlayerIds().get(0).getAvatar())) {
                                                        userInfo.fbAvatar = response.getPlayerIds().get(0).getAvatar();
                                                        // Both branches store the Facebook avatar passed in.
                                                        // Only the in-memory fbAvatar prefers the player's
                                                        // own avatar when there is one.
                                                        ZenrizaPwrdSharePreferencUtil.savaFbAvatar(context, avatar);
                                                    } else {
                                                        userInfo.fbAvatar = avatar;
                                                        ZenrizaPwrdSharePreferencUtil.savaFbAvatar(context, avatar);
                                                    }
                                                    if (!TextUtils.isEmpty(response.getPlayerIds().get(0).getUsername())) {
                                                        userInfo.fbName = response.getPlayerIds().get(0).getUsername();
                                                    } else {
                                                        userInfo.fbName = name;
                                                    }
                                                    intent.putExtra("type", 10020);
                                                    mContext.sendBroadcast(intent);
                                                } else {
                                                    Intent selectIntent = new Intent(mContext, ZenriZaPwrdSdkPlayerSelectActivity.class);
                                                    selectIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    AccountManager.getInstance().can = false;
                                                    mContext.startActivity(selectIntent);
                                                    ((Activity) mContext).finish();

                                                }

                                            } else {
                                                intent.putExtra("type", 10020);
                                                mContext.sendBroadcast(intent);


                                            }
                                        }


                                    }
                                    ((Activity) context).runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Clears the re-login flag and message that hashTokens
                                            // sets on code 1000, now that a login has succeeded.
                                            // This runs on the UI thread through the Activity that
                                            // context must be.
                                            ZenrizaPwrdSharePreferencUtil.setLoginAgain(mContext, false);
                                            ZenrizaPwrdSharePreferencUtil.setLoginAgainMsg(mContext, "");

                                        }
                                    });
                                }
                            } else {
                                // A non-zero code and, in the catch below, any exception,
                                // including a null response, both end in 10001.
                                intent.putExtra("type", 10001);
                                mContext.sendBroadcast(intent);
                            }
                        }
                    } catch (Exception e) {
                        intent.putExtra("type", 10001);
                        mContext.sendBroadcast(intent);
                    }
                }
            }

        }).start();

    }


    /**
     * Google login through loginThird, built the same way as fbLogin, with 1102 for an account
     * awaiting removal. Outside au accounts the result depends on AccountManager.level3Type. Under
     * "fb", several players open the selection screen. Under any other value, the first player is
     * taken whatever the count, and 10020 is broadcast.
     */
    public void googleLogin(final Context context, final String userid, final String name, final String avatar, final String third_type, final String birthday, final String sex, final String email, final String tag, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;
        userName = name;

        new Thread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                if (hashToken(mContext, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                    try {
                        Response response = zenriZaPwrdHttpNetwork.loginThird(userid, name, deviceid, RITAIPWRDPlatform.getInstance().getGameId(mContext), avatar, third_type, birthday, sex, email);
                        if (!checkCode(context, response)) {
                            if (Integer.parseInt(response.getCode()) == 0) {
                                ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();
                                if (response.getPlayerIds() != null && response.getPlayerIds().size() > 0 && response.getPlayerIds().get(0).getIsNewUser() == 1) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("New_Login", 1);
                                    SignManager.getInstance().afEvent(context, "af_New_Login", map);
                                    SignManager.getInstance().fbEvent(context, "fb_New_Login", map);
                                    SignManager.getInstance().firebaseEvent(context, "ge_New_Login", map);
                                }

                                if (response.getAccountStatus() != null && response.getAccountStatus().equals("awaitRemove")) {
                                    if (response.getPlayerIds() != null && response.getPlayerIds().size() > 0) {
                                        // Uses 1102 so the receiver can tell a Google removal
                                        // notice from the Facebook one (1101) and the au one
                                        // (1105).
                                        intent.putExtra("type", 1102);
                                        intent.putExtra("playerid", response.getPlayerIds().get(0).getPlayer_id());
                                    } else {
                                        intent.putExtra("type", 10001);
                                    }
                                    mContext.sendBroadcast(intent);
                                } else {
                                    if (response.getType() != null && response.getType().equals("au")) {
                                        LogUtil.debugLog("头像1======================" + userInfo.avatar);
                                        LogUtil.debugLog("google======================" + userInfo.uid);
                                        if (tag.equals("login")) {
                                            userInfo.googleId = userid;
                                            userInfo.auUserId = response.getUser_id();
                                            userInfo.uid = response.getUser_id();
                                            if (!TextUtils.isEmpty(response.getUser_id())) {
                                                ZenrizaPwrdSharePreferencUtil.setAuUserId(context, response.getUser_id() + "");
                                            }
                                            userInfo.type = "au";
                                            Intent selectIntent = new Intent(mContext, ZenriZaPwrdSdkPlayerSelectActivity.class);
                                            selectIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            AccountManager.getInstance().can = false;
                                            mContext.startActivity(selectIntent);
                                            ((Activity) mContext).finish();

                                        }

                                    } else {
                                        // level3Type comes from the config's login view in
                                        // hashToken, so this branch follows server configuration
                                        // rather than the login type.
                                        if (AccountManager.getInstance().level3Type.equals("fb")) {
                                            if (tag.equals("login")) {
                                                userInfo.googleId = userid;
                                                userInfo.type = "google";
                                                userInfo.username = name;
                                                LogUtil.debugLog(" 三级 fb规则 google登录成功 附加标记 = " + tag);
                                                if (response.getPlayerIds() != null && response.getPlayerIds().size() > 0) {
                                                    if (response.getPlayerIds().size() == 1) {
                                                        userInfo.playid = response.getPlayerIds().get(0).getPlayer_id();
                                                        // Unlike the non-fb branch below, avatar and name
                                                        // are copied from the player without an emptiness
                                                        // check, so blank server values replace the Google
                                                        // ones.
                                                        userInfo.googleAvatar = response.getPlayerIds().get(0).getAvatar();
                                                        userInfo.googleName = response.getPlayerIds().get(0).getUsername();
                                                        intent.putExtra("type", 10020);
                                                        mContext.sendBroadcast(intent);
                                                    } else {
                                                        Intent selectIntent = new Intent(mContext, ZenriZaPwrdSdkPlayerSelectActivity.class);
                                                        selectIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                        AccountManager.getInstance().can = false;
                                                        mContext.startActivity(selectIntent);
                                                        ((Activity) mContext).finish();

                                                    }

                                                } else {
                                                    intent.putExtra("type", 10020);
                                                    mContext.sendBroadcast(intent);


                                                }
                                            }

                                        } else {
                                            if (tag.equals("login")) {
                                                userInfo.googleId = userid;
                                                userInfo.type = "google";
                                                LogUtil.debugLog("头像1======================" + userInfo.avatar);
                                                userInfo.avatar = avatar;
                                                userInfo.googleAvatar = avatar;
                                                userInfo.googleName = name;
                                                userInfo.username = name;
                                                // Under this configuration, a list of any length is
                                                // reduced to its first player, and no selection
                                                // screen is shown.
                                                if (response.getPlayerIds() != null && response.getPlayerIds().size() > 0) {
                                                    userInfo.playid = response.getPlayerIds().get(0).getPlayer_id();
                                                    if (!TextUtils.isEmpty(response.getPlayerIds().get(0).getAvatar())) {
                                                        userInfo.avatar = response.getPlayerIds().get(0).getAvatar();
                                                        userInfo.googleAvatar = response.getPlayerIds().get(0).getAvatar();
                                                    }
                                                    if (!TextUtils.isEmpty(response.getPlayerIds().get(0).getUsername())) {
                                                        userInfo.googleName = response.getPlayerIds().get(0).getUsername();
                                                    }
                                                }

                                                intent.putExtra("type", 10020);
                                                mContext.sendBroadcast(intent);


                                            }
                                        }


                                    }

                                    ((Activity) context).runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            ZenrizaPwrdSharePreferencUtil.setLoginAgain(mContext, false);
                                            ZenrizaPwrdSharePreferencUtil.setLoginAgainMsg(mContext, "");

                                        }
                                    });
                                }
                            } else {
                                intent.putExtra("type", 10001);
                                mContext.sendBroadcast(intent);
                            }
                        }
                    } catch (Exception e) {
                        intent.putExtra("type", 10001);
                        mContext.sendBroadcast(intent);
                    }
                }
            }

        }).start();
    }

    /**
     * Logs in as the chosen player of a linked account. Under level3Type "au" the type becomes au.
     * Under "fb" it becomes login_type. Both broadcast 10020 and clear the re-login flags. Any
     * other level3Type broadcasts nothing. Unlike fbLogin, a failed config broadcasts 10001.
     */
    public void childLogin(final Context context, final String login_id, final String login_type, final String player_id) {
        mContext = context;

        new Thread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                if (hashToken(mContext, false)) {
                    final ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(mContext);
                    if (phoneDeviceMap == null) {
                        phoneDeviceMap = getPhoneDeviceId(mContext);
                    }
                    try {
                        Response response = zenriZaPwrdHttpNetwork.childLogin(login_id, login_type, player_id, phoneDeviceMap);
                        // A 2000 answer ends the flow with the dialog alone. A null response
                        // throws at getCode() and is reported as 10001 by the catch.
                        if (!checkCode(mContext, response)) {
                            if (Integer.parseInt(response.getCode()) == 0) {

                                ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();
                                if (AccountManager.getInstance().level3Type.equals("au")) {
                                    userInfo.playid = player_id;
                                    userInfo.type = "au";
                                    intent.putExtra("type", 10020);
                                    mContext.sendBroadcast(intent);
                                    ((Activity) mContext).runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            ZenrizaPwrdSharePreferencUtil.setLoginAgain(mContext, false);
                                            ZenrizaPwrdSharePreferencUtil.setLoginAgainMsg(mContext, "");

                                        }
                                    });

                                } else if (AccountManager.getInstance().level3Type.equals("fb")) {
                                    userInfo.playid = player_id;
                                    userInfo.type = login_type;
                                    intent.putExtra("type", 10020);
                                    mContext.sendBroadcast(intent);
                                    ((Activity) mContext).runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            ZenrizaPwrdSharePreferencUtil.setLoginAgain(mContext, false);
                                            ZenrizaPwrdSharePreferencUtil.setLoginAgainMsg(mContext, "");

                                        }
                                    });

                                }
                            } else {
                                intent.putExtra("type", 10001);
                                mContext.sendBroadcast(intent);
                            }
                        }
                    } catch (Exception e) {
                        intent.putExtra("type", 10001);
                        mContext.sendBroadcast(intent);
                    }
                } else {
                    intent.putExtra("type", 10001);
                    mContext.sendBroadcast(intent);
                }
            }

        }).start();
    }

    public interface Config {
        public void result(String response);
    }

    /**
     * Fetches the announcement list with fixed arguments "2", page 1 and size 100. The URL comes
     * from the config that hashToken loaded just before. The callback runs on the worker thread
     * and also receives a null response, because checkCode lets null through.
     */
    public void getAnnouncement(final Context context, final String pkName, final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceAnnounceCallBack zenriZaPwrdInterfaceAnnounceCallBack) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    Response response = zenriZaPwrdHttpNetwork.getAnnouncement(RITAIPWRDPlatform.getInstance().getGameId(context), "2", pkName, ZenriZaPwrdUserInfo.getIntantce().announcementUrl, 1, 100);
                    if (!checkCode(context, response)) {
                        LogUtil.debugLog("ZenriZaPwrdUserInfo.getIntantce().announcementUrl = " + ZenriZaPwrdUserInfo.getIntantce().announcementUrl);
                        zenriZaPwrdInterfaceAnnounceCallBack.result(response);

                    }
                }
            }
        }).start();
    }

    /**
     * Recovers a guest player with its recover code. The Handler is created on the calling thread,
     * which must therefore have a Looper. A non-null response reaches the callback there. A null
     * response is delivered directly on the worker thread instead.
     */
    public void recoverPlayer(final Context context, final String playerId, final String recoverCode, final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack callback) {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    // Sends the static deviceid field, which is null unless deviceid(Context) ran
                    // earlier in this process.
                    Response response = zenriZaPwrdHttpNetwork.recoverPlayer(playerId, recoverCode, deviceid);
                    if (response == null) {
                        LogUtil.debugLog("回调null");
                        callback.result(null);
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = response;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }


    /**
     * Fetches the avatars to choose from. The response is posted to the caller's Looper thread
     * even when it is null, and a failed config delivers nothing.
     */
    public void getAvatarList(final Context context, final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack callback) {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    Response response = zenriZaPwrdHttpNetwork.getAvatarList();
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Sets a player's avatar. A 2000 answer is handled only by checkCode's dialog. Any other
     * response, including null, reaches the callback on the calling thread.
     */
    public void setAvatar(final Context context, final String avatar, final String playid, final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack callback) {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    Response response = zenriZaPwrdHttpNetwork.setAvatarList(playid, avatar);
                    if (!checkCode(context, response)) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = response;
                        mHandler.sendMessage(msg);
                    }

                }
            }
        }.start();
    }

    /**
     * Looks roles up by au id when one is given, otherwise by player id. An empty or null auid
     * both take the player-id path.
     */
    public void getRoleList(final Context context, final String playerId, final String auid, final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack callback) {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    Response response;
                    if (TextUtils.isEmpty(auid)) {
                        response = zenriZaPwrdHttpNetwork.getRolesByPlayerId(playerId);
                    } else {
                        response = zenriZaPwrdHttpNetwork.getRolesByAuId(auid);
                    }

                    if (!checkCode(context, response)) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = response;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * Builds the purchasable product list. The server's product ids are looked up with the store
     * helper on the worker thread, and the resulting SkuDetails are attached to the response. The
     * handler then calls onSuccess with them for code 0 and onFail for anything else. A 2000
     * answer or a failed config calls neither.
     */
    public void products(final Context context, final ZenriZaPwrdCallBack.ZenriZaPwrdPaySkuCallBack listener, final IabHelper mHelper) {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res != null && Integer.valueOf(res.getCode()) == 0) {
                            listener.onSuccess(res.getSkus());
                        } else {
                            listener.onFail();
                        }
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    Response response = zenriZaPwrdHttpNetwork.products(context);
                    if (!checkCode(context, response)) {
                        if (response != null && Integer.valueOf(response.getCode()) == 0) {
                            List<QA.RechargeGearsItemModel> products = response.getProducts();
                            ArrayList<SkuDetails> list = new ArrayList<>();
                            // No product list gives an empty SkuDetails list, so onSuccess still
                            // fires with nothing to show.
                            if (products != null) {
                                ArrayList<String> skus = new ArrayList<>();
                                for (QA.RechargeGearsItemModel model : products) {
                                    skus.add(model.getProductId());
                                }
                                list = mHelper.querySkuDetails(skus);
                            }
                            response.setSkus(list);
                        }
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = response;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * Looks up Facebook users by the given id string. The result reaches the callback through the
     * caller-thread Handler unless checkCode handled a 2000.
     */
    public void getFBUsers(final Context context, final String fbids, final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack callback) {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    Response response = zenriZaPwrdHttpNetwork.getFBUsers(fbids);
                    if (!checkCode(context, response)) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = response;
                        mHandler.sendMessage(msg);
                    }

                }
            }
        }.start();
    }

    /**
     * Sends a gift between players for a given server and role. The delivery rules match
     * getFBUsers.
     */
    public void sendGift(final Context context, final String playerId, final String serverId, final String roleId, final String sender, final String receiver, final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack callback) {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    Response response = zenriZaPwrdHttpNetwork.sendGift(context, playerId, serverId, roleId, sender, receiver);
                    if (!checkCode(context, response)) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = response;
                        mHandler.sendMessage(msg);
                    }

                }
            }
        }.start();
    }

    /**
     * Requests a password code for an au mobile number. The device map is built before the config
     * check. bindType "bind_value" sends client action "bind" and anything else sends "login".
     * Exceptions are swallowed, so the caller then gets no callback.
     */
    public void auGetPassword(final Context context, final String bindType, final String mobile, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                zenriZaPwrdHttpNetwork.baseCallBack = callback;
                if (phoneDeviceMap == null) {
                    phoneDeviceMap = getPhoneDeviceId(context);
                }
                boolean hashToken = hashToken(context, false);
                try {
                    if (hashToken) {
                        String client_action;
                        if (bindType != null && bindType.equals("bind_value")) {
                            client_action = "bind";
                        } else {
                            client_action = "login";
                        }
                        // The app id comes from the string resource "game_app_id", so the resource
                        // must exist in the host app.
                        Response response = zenriZaPwrdHttpNetwork.auGetPassword(client_action, context.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(context, "game_app_id")), mobile, ZenrizaPwrdSharePreferencUtil.getLocation(context), phoneDeviceMap);
                        if (!checkCode(context, response)) {
                            Message message = new Message();
                            message.obj = response;
                            message.what = 1;
                            mHandler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                }

            }
        }.start();
    }

    /**
     * Sends Facebook invites for the given invitees. Exceptions and 2000 answers produce no
     * callback.
     */
    public void inviteFbFriends(final Context context, final String be_inviters, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    try {
                        Response response = zenriZaPwrdHttpNetwork.invite(be_inviters);
                        if (!checkCode(context, response)) {
                            Message message = new Message();
                            message.obj = response;
                            message.what = 1;
                            mHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }.start();
    }

    /**
     * Asks the server about invites before they are sent, through inviteBefore. It is guarded like
     * inviteFbFriends.
     */
    public void inviteFbFriendsNum(final Context context,  final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                zenriZaPwrdHttpNetwork.baseCallBack = callback;
                boolean hashToken = hashToken(context, false);
                try {
                    if (hashToken) {

                        Response response = zenriZaPwrdHttpNetwork.inviteBefore();
                        if (!checkCode(context, response)) {
                            Message message = new Message();
                            message.obj = response;
                            message.what = 1;
                            mHandler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Changes the au password. Code 3100 fetches a fresh token and then calls this method again
     * with the same arguments. The 3100 answer itself is never delivered, and nothing limits how
     * many times this repeats. If the token fetch fails, the callback never fires.
     */
    public void auSetPassword(final Context context, final String newPassword, final String oldPassword, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    Response response = zenriZaPwrdHttpNetwork.auSetPassword(oldPassword, newPassword);
                    if (!checkCode(context, response)) {
                        if (response != null && Integer.valueOf(response.getCode()) == 3100) {
                            getAccessToken(context, new AuAccessTokenListener() {
                                @Override
                                public void onAccessTokenCallBack() {
                                    auSetPassword(context, newPassword, oldPassword, callback);
                                }
                            });
                        } else {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 1;
                            msg.obj = response;
                            mHandler.sendMessage(msg);
                        }
                    }

                }
            }
        }.start();
    }

    /**
     * Changes only the au avatar by calling the nickname endpoint with an empty nickname. On code
     * 0 the handler stores the avatar in preferences and in both avatar fields before calling
     * back, so the callback sees the new values.
     */
    public void auSetAvatar(final Context context, final String avatar, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res != null && Integer.valueOf(res.getCode()) == 0) {
                            ZenrizaPwrdSharePreferencUtil.savaAuAvatar(context, avatar);
                            ZenriZaPwrdUserInfo.getIntantce().avatar = avatar;
                            ZenriZaPwrdUserInfo.getIntantce().auAvatar = avatar;
                        }
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    Response response = zenriZaPwrdHttpNetwork.auSetNickName(context, "", avatar);
                    if (!checkCode(context, response)) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = response;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * Fetches the au profile with 3100 token-refresh retry. A 10000 answer first runs the network
     * helper's error dialog handling and is still delivered. On code 0 with at least one player,
     * the handler copies profile fields into ZenriZaPwrdUserInfo according to level3Type before
     * calling back.
     */
    public void getUserInfo(final Context context, final String login_id, final String login_type, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        ZenriZaPwrdUserInfo userInfo = ZenriZaPwrdUserInfo.getIntantce();
                        if (res != null && Integer.valueOf(res.getCode()) == 0) {
                            if (res.getPlayer_list() != null && res.getPlayer_list().size() > 0) {
                                if (AccountManager.getInstance().level3Type.equals("au")) {
                                    userInfo.avatar = res.getAvatar();
                                    userInfo.username = res.getUsername();
                                    userInfo.mobile = res.getMobile();
                                    userInfo.binded = res.getBinded();
                                    // The user's type is taken from the first player's bind type,
                                    // so the order of the server's list matters.
                                    userInfo.type = res.getPlayer_list().get(0).getBind_type();
                                }
                                if (AccountManager.getInstance().level3Type.equals("fb")) {
                                    userInfo.binded = res.getBinded();
                                }
                                if (res.getThirds() != null && res.getThirds().size() > 0) {
                                    getThirdInfo(res.getThirds());
                                }
                            }
                        }
                        // Every answer, or none, reaches the caller, which shows its error view.
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    Response response = zenriZaPwrdHttpNetwork.getUserInfo(context, login_id, login_type);
                    if (!checkCode(context, response)) {
                        if (response != null && Integer.valueOf(response.getCode()) == 3100) {
                            getAccessToken(context, new AuAccessTokenListener() {
                                @Override
                                public void onAccessTokenCallBack() {
                                    getUserInfo(context, login_id, login_type, callback);
                                }
                            });
                        } else {
                            if (response != null && Integer.parseInt(response.getCode()) == 10000) {
                                zenriZaPwrdHttpNetwork.errorDialogSolve();
                            }
                            Message msg = mHandler.obtainMessage();
                            msg.what = 1;
                            msg.obj = response;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Copies third-party display names by type. Only under level3Type "fb" does it also overwrite
     * the shared avatar, and a later entry wins: for [google A, fb B] the avatar ends up as B's.
     * Other third types are ignored.
     */
    private void getThirdInfo(List<PlayerBean.ThirdInfoBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getThird_type().equals("google")) {
                ZenriZaPwrdUserInfo.getIntantce().googleName = list.get(i).getUsername();
                if (AccountManager.getInstance().level3Type.equals("fb")) {
                    ZenriZaPwrdUserInfo.getIntantce().avatar = list.get(i).getAvatar();
                }
            } else if (list.get(i).getThird_type().equals("fb")) {
                ZenriZaPwrdUserInfo.getIntantce().fbName = list.get(i).getUsername();
                if (AccountManager.getInstance().level3Type.equals("fb")) {
                    ZenriZaPwrdUserInfo.getIntantce().avatar = list.get(i).getAvatar();
                }
            }
        }
    }

    /**
     * Changes the au nickname, with the same 3100 token-refresh retry as auSetPassword, and passes
     * an empty avatar to the shared endpoint.
     */
    public void auSetNickName(final Context context, final String nickName, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;

                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    Response response = zenriZaPwrdHttpNetwork.auSetNickName(context, nickName, "");
                    if (!checkCode(context, response)) {
                        if (response != null && Integer.valueOf(response.getCode()) == 3100) {
                            getAccessToken(context, new AuAccessTokenListener() {
                                @Override
                                public void onAccessTokenCallBack() {
                                    auSetNickName(context, nickName, callback);
                                }
                            });
                        } else {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 1;
                            msg.obj = response;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Fetches the au local list for this context. Delivery follows the usual Handler pattern, with
     * 2000 answers dropped.
     */
    public void auGetLocalList(final Context context, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    Response response = zenriZaPwrdHttpNetwork.auGetLocalList(context);
                    if (!checkCode(context, response)) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = response;
                        mHandler.sendMessage(msg);
                    }

                }
            }
        }.start();
    }

    /**
     * Adds a player to the au account. The request sends ZenriZaPwrdUserInfo.uid and the static
     * deviceid field.
     */
    public void auAddPlayerList(final Context context, final String mobile, final String userId, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    LogUtil.debugLog("context1 = " + context);
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    Response response = zenriZaPwrdHttpNetwork.auAddPlayer(context, ZenriZaPwrdUserInfo.getIntantce().uid, deviceid);
                    if (!checkCode(context, response)) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = response;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * Password login for au, in two modes. In bind mode, a code-0 answer starts the bind that
     * matches the current account type. In login mode, it records the user and calls back on the
     * worker thread, or broadcasts 1105 for an account awaiting removal. Non-zero codes and
     * exceptions produce nothing.
     */
    public void auLogin(final Context context, final String bindType, final String mobile, final String pswd, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    if (phoneDeviceMap == null) {
                        phoneDeviceMap = getPhoneDeviceId(context);
                    }
                    try {
                        String client_action;
                        if (bindType != null && bindType.equals("bind_value")) {
                            client_action = "bind";
                        } else {
                            client_action = "login";
                        }
                        Response response = zenriZaPwrdHttpNetwork.auLogin(client_action, mobile, pswd, ZenrizaPwrdSharePreferencUtil.getLocation(context), phoneDeviceMap);
                        if (bindType != null && bindType.equals("bind_value")) {
                            if (response != null && Integer.parseInt(response.getCode()) == 0) {

                                ZenriZaPwrdUserInfo.getIntantce().auUserId = response.getUser_id();
                                ZenriZaPwrdUserInfo.getIntantce().mobile = mobile;
                                response.setMobile(mobile);
                                LogUtil.debugLog("-------getToken----------" + ZenriZaPwrdUserInfo.getIntantce().type);
                                if (!TextUtils.isEmpty(response.getUser_id())) {
                                    ZenrizaPwrdSharePreferencUtil.setAuUserId(context, response.getUser_id() + "");
                                }
                                // The current account type picks the bind. fb and google binds
                                // receive the callback and get the login response back through the
                                // FB_BIND_AU handler. A guest bind has no callback. Any other type
                                // binds nothing.
                                if (ZenriZaPwrdUserInfo.getIntantce().type.equals("fb")) {
                                    LogUtil.debugLog("-------fb开始BindAu----------");
                                    LogUtil.debugLog(" fb绑定au的三方 id = " + ZenriZaPwrdUserInfo.getIntantce().fbId);
                                    fbBindAu(context, ZenriZaPwrdUserInfo.getIntantce().fbId, "fb", response.getUser_id(), "au", mobile + "", "", "", response.getAvatar() + "", response, callback);
                                } else if (ZenriZaPwrdUserInfo.getIntantce().type.equals("ge")) {
                                    geBindAu(context, ZenriZaPwrdUserInfo.getIntantce().playid, "ge", response.getUser_id(), "au", mobile + "", "", "", response.getAvatar() + "", response);
                                } else if (ZenriZaPwrdUserInfo.getIntantce().type.equals("google")) {
                                    LogUtil.debugLog("googleId == " + ZenriZaPwrdUserInfo.getIntantce().googleId);
                                    googleBindAu(context, ZenriZaPwrdUserInfo.getIntantce().googleId, "google", response.getUser_id(), "au", mobile + "", "", "", response.getAvatar() + "", response, callback);
                                }

                            }
                        } else {
                            if (response != null && Integer.parseInt(response.getCode()) == 0) {
                                if (response.getPlayerIds() != null && response.getPlayerIds().size() > 0 && response.getPlayerIds().get(0).getIsNewUser() == 1) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("New_Login", 1);
                                    SignManager.getInstance().afEvent(context, "af_New_Login", map);
                                    SignManager.getInstance().fbEvent(context, "fb_New_Login", map);
                                    SignManager.getInstance().firebaseEvent(context, "ge_New_Login", map);
                                }

                                if (response.getAccountStatus() != null && response.getAccountStatus().equals("awaitRemove")) {
                                    Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                                    if (response.getPlayerIds() != null && response.getPlayerIds().size() > 0) {
                                        intent.putExtra("type", 1105);
                                        intent.putExtra("playerid", response.getPlayerIds().get(0).getPlayer_id());
                                    } else {
                                        intent.putExtra("type", 10001);
                                    }
                                    context.sendBroadcast(intent);
                                } else {
                                    ZenriZaPwrdUserInfo.getIntantce().mobile = mobile;
                                    response.setMobile(mobile);
                                    ZenriZaPwrdUserInfo.getIntantce().auUserId = response.getUser_id();
                                    // The server's type replaces the current one, so after this a
                                    // later bind_value login dispatches on the au type.
                                    ZenriZaPwrdUserInfo.getIntantce().type = response.getType();
                                    ZenriZaPwrdUserInfo.getIntantce().uid = response.getUser_id();
                                    if (!TextUtils.isEmpty(response.getUser_id())) {
                                        ZenrizaPwrdSharePreferencUtil.setAuUserId(context, response.getUser_id() + "");
                                    }
                                    LogUtil.debugLog("---username---" + ZenriZaPwrdUserInfo.getIntantce().username);
                                    if (callback != null) {
                                        callback.result(response);
                                    }
                                }
                            }

                        }
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }

    /**
     * Binds the current Facebook account, as level a, to the au account from auLogin, as level b.
     * On success it broadcasts 100018, updates the stored type and avatar, and posts the original
     * login response to the FB_BIND_AU handler. That handler delivers the response to the
     * callback, toasts and finishes the Activity. Failures are silent.
     */
    public void fbBindAu(final Context context, final String levela_id, final String levela_type, final String levelb_id,
                         final String levelb_type, final String levelb_name, final String levelb_email, final String levelb_birthday,
                         final String levelb_avatar, final Response response, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    if (phoneDeviceMap == null) {
                        phoneDeviceMap = getPhoneDeviceId(context);
                    }
                    try {
                        Response bindResponse = zenriZaPwrdHttpNetwork.newBind(levela_id, levela_type, levelb_id, levelb_type, levelb_name, levelb_email, levelb_birthday, levelb_avatar, phoneDeviceMap);
                        if (!checkCode(context, bindResponse)) {
                            if (bindResponse != null && Integer.parseInt(bindResponse.getCode()) == 0) {
                                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                                intent.putExtra("type", 100018);
                                context.sendBroadcast(intent);
                                LogUtil.debugLog("-------fbBindAu结束----------");
                                ZenrizaPwrdSharePreferencUtil.savaAuAvatar(context, levelb_avatar);
                                ZenriZaPwrdUserInfo.getIntantce().type = bindResponse.getType();
                                ZenriZaPwrdUserInfo.getIntantce().avatar = ZenrizaPwrdSharePreferencUtil.getAvatar(context);
                                // The callback and context are attached, and the handler told,
                                // only after a successful bind.
                                response.setCallback(callback);
                                response.setContext(context);
                                // The message carries the auLogin response, not bindResponse, so
                                // the callback receives the login data, including the mobile
                                // number set earlier.
                                handler.sendMessage(handler.obtainMessage(FB_BIND_AU, response));
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }.start();
    }

    /**
     * The Google version of fbBindAu with the same success path. It also sets the network helper's
     * baseCallBack to the callback.
     */
    public void googleBindAu(final Context context, final String levela_id, final String levela_type, final String levelb_id,
                             final String levelb_type, final String levelb_name, final String levelb_email, final String levelb_birthday,
                             final String levelb_avatar, final Response response, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        LogUtil.debugLog("-------getT1oken----------" + ZenriZaPwrdUserInfo.getIntantce().type);
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (hashToken(context, false)) {

                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);

                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    if (phoneDeviceMap == null) {
                        phoneDeviceMap = getPhoneDeviceId(context);
                    }
                    try {
                        Response bindResponse = zenriZaPwrdHttpNetwork.newBind(levela_id, levela_type, levelb_id, levelb_type, levelb_name, levelb_email, levelb_birthday, levelb_avatar, phoneDeviceMap);
                        if (!checkCode(context, bindResponse)) {
                            if (bindResponse != null && Integer.parseInt(bindResponse.getCode()) == 0) {
                                ZenrizaPwrdSharePreferencUtil.savaAuAvatar(context, levelb_avatar);
                                Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                                intent.putExtra("type", 100018);
                                context.sendBroadcast(intent);
                                LogUtil.debugLog("-------googleBindAu结束----------");
                                ZenriZaPwrdUserInfo.getIntantce().type = bindResponse.getType();
                                ZenriZaPwrdUserInfo.getIntantce().avatar = ZenrizaPwrdSharePreferencUtil.getAvatar(context);
                                response.setCallback(callback);
                                response.setContext(context);
                                handler.sendMessage(handler.obtainMessage(FB_BIND_AU, response));
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }.start();
    }

    /**
     * Binds a Facebook account, as level b, to the current one. Handler message 1 passes the bind
     * response to the callback, and message 2 shows the server's error message in an alert.
     * Success updates type, Facebook fields and the bound-type list, then broadcasts 10005. An
     * exception broadcasts 10006.
     */
    public void geBindFb(final Context context, final String levela_id, final String levela_type, final String levelb_id,
                         final String levelb_type, final String levelb_name, final String levelb_email, final String levelb_birthday,
                         final String levelb_avatar, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (callback != null) {
                            callback.result(res);
                        }
                        break;
                    case 2:
                        res = (Response) msg.obj;
                        AlertDialogUtil.showSingleAlert(context, res.getMessage(), new AlertDialogUtil.AlertListener() {

                            @Override
                            public void onClickOKButton() {
                            }

                            @Override

                            public void onClickCancleButton() {
                            }
                        });
                        break;
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (hashToken(context, false)) {
                    if (phoneDeviceMap == null) {
                        phoneDeviceMap = getPhoneDeviceId(mContext);
                    }
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    Response bindResponse = zenriZaPwrdHttpNetwork.newBind(levela_id, levela_type, levelb_id, levelb_type, levelb_name, levelb_email, levelb_birthday, levelb_avatar, phoneDeviceMap);
                    if (!checkCode(context, bindResponse)) {
                        Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                        try {
                            if (bindResponse != null && Integer.parseInt(bindResponse.getCode()) == 0) {
                                if (AccountManager.getInstance().level3Type.equals("au")) {
                                    if (bindResponse.getType().equals("au")) {
                                        ZenriZaPwrdUserInfo.getIntantce().type = "au";
                                        // Under au rules, an empty user id or one shorter than 6
                                        // characters keeps the level-b type and marks the user
                                        // special. For example "12345" is only 5 characters, so it
                                        // gets the special marking, while "123456" keeps type au.
                                        if (TextUtils.isEmpty(bindResponse.getUser_id()) || bindResponse.getUser_id().length() < 6) {
                                            ZenriZaPwrdUserInfo.getIntantce().type = levelb_type;
                                            ZenriZaPwrdUserInfo.getIntantce().setSpecial(true);
                                        } else {
                                            LogUtil.debugLog("no equals null" + bindResponse.getUser_id());
                                        }
                                        if (bindResponse != null) {
                                            if (bindResponse.getAvatar() != null) {
                                                ZenrizaPwrdSharePreferencUtil.savaAuAvatar(context, bindResponse.getAvatar());
                                            }
                                        }

                                    } else {
                                        ZenriZaPwrdUserInfo.getIntantce().type = levelb_type;
                                    }
                                } else {
                                    ZenriZaPwrdUserInfo.getIntantce().type = levelb_type;
                                }

                                ZenriZaPwrdUserInfo.getIntantce().fbId = levelb_id;
                                ZenriZaPwrdUserInfo.getIntantce().avatar = levelb_avatar;
                                ZenriZaPwrdUserInfo.getIntantce().fbAvatar = levelb_avatar;
                                ZenrizaPwrdSharePreferencUtil.savaFbAvatar(context, levelb_avatar);
                                ZenriZaPwrdUserInfo.getIntantce().username = levelb_name;
                                ZenriZaPwrdUserInfo.getIntantce().fbName = levelb_name;
                                ZenriZaPwrdUserInfo.getIntantce().addBinded(levelb_type);
                                intent.putExtra("type", 10005);
                                context.sendBroadcast(intent);
                                Message msg = mHandler.obtainMessage();
                                msg.what = 1;
                                msg.obj = bindResponse;
                                mHandler.sendMessage(msg);
                            } else {
                                Message msg = mHandler.obtainMessage();
                                msg.what = 2;
                                msg.obj = bindResponse;
                                mHandler.sendMessage(msg);
                            }

                        } catch (Exception e) {
                            intent.putExtra("type", 10006);
                            context.sendBroadcast(intent);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Binds a Google account, as level b, to the current one with the same au user-id rule as
     * geBindFb. On success it records the Google fields, calls the callback on the worker thread
     * and broadcasts 10005. A failure broadcasts 10006 with the server message, or without one if
     * building it throws.
     */
    public void geBindGoogle(final Context context, final String levela_id, final String levela_type, final String levelb_id,
                             final String levelb_type, final String levelb_name, final String levelb_email, final String levelb_birthday,
                             final String levelb_avatar, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (hashToken(context, false)) {
                    if (phoneDeviceMap == null) {
                        phoneDeviceMap = getPhoneDeviceId(mContext);
                    }
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    Response bindResponse = zenriZaPwrdHttpNetwork.newBind(levela_id, levela_type, levelb_id, levelb_type, levelb_name, levelb_email, levelb_birthday, levelb_avatar, phoneDeviceMap);
                    if (!checkCode(context, bindResponse)) {
                        Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                        try {
                            if (bindResponse != null && Integer.parseInt(bindResponse.getCode()) == 0) {
                                ZenriZaPwrdUserInfo.getIntantce().googleId = levelb_id;
                                // googleId and the bound type are recorded before the type
                                // decision. Unlike geBindFb, this happens before any later step
                                // that could throw.
                                ZenriZaPwrdUserInfo.getIntantce().addBinded(levelb_type);
                                if (AccountManager.getInstance().level3Type.equals("au")) {
                                    if (bindResponse.getType().equals("au")) {
                                        ZenriZaPwrdUserInfo.getIntantce().type = "au";
                                        if (TextUtils.isEmpty(bindResponse.getUser_id()) || bindResponse.getUser_id().length() < 6) {
                                            ZenriZaPwrdUserInfo.getIntantce().type = levelb_type;
                                            ZenriZaPwrdUserInfo.getIntantce().setSpecial(true);
                                        } else {
                                            LogUtil.debugLog("no equals null" + bindResponse.getUser_id());
                                        }
                                        if (bindResponse != null) {
                                            if (bindResponse.getAvatar() != null) {
                                                ZenrizaPwrdSharePreferencUtil.savaAuAvatar(context, bindResponse.getAvatar());
                                            }
                                        }

                                    } else {
                                        ZenriZaPwrdUserInfo.getIntantce().type = levelb_type;
                                    }
                                } else {
                                    ZenriZaPwrdUserInfo.getIntantce().type = levelb_type;
                                }

                                ZenriZaPwrdUserInfo.getIntantce().avatar = levelb_avatar;
                                ZenriZaPwrdUserInfo.getIntantce().googleAvatar = levelb_avatar;
                                ZenrizaPwrdSharePreferencUtil.savaAvatar(context, levelb_avatar);
                                ZenriZaPwrdUserInfo.getIntantce().googleName = levelb_name;
                                ZenriZaPwrdUserInfo.getIntantce().username = levelb_name;
                                if (callback != null) {
                                    callback.result(bindResponse);
                                }
                                intent.putExtra("type", 10005);
                                context.sendBroadcast(intent);
                            } else {
                                intent.putExtra("type", 10006);
                                intent.putExtra("errorMessage", bindResponse.getMessage());
                                context.sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            intent.putExtra("type", 10006);
                            context.sendBroadcast(intent);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Binds the current guest account to au. There is no callback: on success it broadcasts 10005,
     * updates the type and avatar, and posts the login response to the FB_BIND_AU handler, which
     * toasts and finishes the Activity.
     */
    public void geBindAu(final Context context, final String levela_id, final String levela_type, final String levelb_id,
                         final String levelb_type, final String levelb_name, final String levelb_email, final String levelb_birthday,
                         final String levelb_avatar, final Response response) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (hashToken(context, false)) {
                    if (phoneDeviceMap == null) {
                        phoneDeviceMap = getPhoneDeviceId(context);
                    }
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    Response bindResponse = zenriZaPwrdHttpNetwork.newBind(levela_id, levela_type, levelb_id, levelb_type, levelb_name, levelb_email, levelb_birthday, levelb_avatar, phoneDeviceMap);
                    // The context is attached even when the bind fails. The handler message that
                    // uses it is sent only on success.
                    response.setContext(context);
                    if (!checkCode(context, bindResponse)) {
                        if (bindResponse != null && Integer.parseInt(bindResponse.getCode()) == 0) {
                            Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                            intent.putExtra("type", 10005);
                            ZenrizaPwrdSharePreferencUtil.savaAuAvatar(context, levelb_avatar);
                            context.sendBroadcast(intent);
                            ZenriZaPwrdUserInfo.getIntantce().type = bindResponse.getType();
                            ZenriZaPwrdUserInfo.getIntantce().avatar = ZenrizaPwrdSharePreferencUtil.getAvatar(context);
                            handler.sendMessage(handler.obtainMessage(FB_BIND_AU, response));
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Binds a third-party account to the current au account. Only success broadcasts 100018 and
     * updates the type, avatar and bound-type list. Any response other than a 2000, including null
     * or failure codes, is then passed to the callback on the calling thread.
     */
    public void auBindThird(final Context context, final String levela_id, final String levela_type, final String levelb_id,
                            final String levelb_type, final String levelb_name, final String levelb_email, final String levelb_birthday,
                            final String levelb_avatar, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        callback.result(res);
                        break;
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (hashToken(context, false)) {
                    if (phoneDeviceMap == null) {
                        phoneDeviceMap = getPhoneDeviceId(context);
                    }
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    LogUtil.debugLog("----------3");
                    Response bindResponse = zenriZaPwrdHttpNetwork.newBind(levela_id, levela_type, levelb_id, levelb_type, levelb_name, levelb_email, levelb_birthday, levelb_avatar, phoneDeviceMap);
                    if (!checkCode(context, bindResponse)) {
                        if (bindResponse != null && Integer.parseInt(bindResponse.getCode()) == 0) {
                            Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                            intent.putExtra("type", 100018);
                            context.sendBroadcast(intent);

                            ZenriZaPwrdUserInfo.getIntantce().type = bindResponse.getType();
                            ZenriZaPwrdUserInfo.getIntantce().avatar = ZenrizaPwrdSharePreferencUtil.getAvatar(context);
                            ZenriZaPwrdUserInfo.getIntantce().addBinded(levelb_type);
                        }
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = bindResponse;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * Refreshes the au access token into ZenriZaPwrdUserInfo.auToken, then fires the listener on
     * the worker thread. A failed config, a 2000 answer, a null response or a non-zero code never
     * fires the listener, so a waiting retry just stops.
     */
    public void getAccessToken(final Context context, final AuAccessTokenListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    Response response = zenriZaPwrdHttpNetwork.getAccessToken(context);
                    if (!checkCode(context, response)) {
                        if (response != null && Integer.parseInt(response.getCode()) == 0) {
                            ZenriZaPwrdUserInfo.getIntantce().auToken = response.getToken();
                            listener.onAccessTokenCallBack();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Raw GET through the SDK network helper. The string result is delivered on the UI thread, so
     * context must be an Activity.
     */
    public void getHttpRequest(final Context context, final String url, final String param, final ZenriZaPwrdCallBack.ZENRIZAPwrdWebRequestCallBack callBack) {
        new Thread() {
            public void run() {
                super.run();
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callBack;
                    // The network helper returns the raw body string. Whatever it returns,
                    // including null, is handed to the callback.
                    final String response = zenriZaPwrdHttpNetwork.getHttp(context, url, param);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.result(response);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Raw POST through the network helper, built like getHttpRequest. context must be an Activity,
     * because the string result is delivered through runOnUiThread.
     */
    public void postHttpRequest(final Context context, final String url, final Map<String, String> params, final ZenriZaPwrdCallBack.ZENRIZAPwrdWebRequestCallBack callBack) {
        new Thread() {
            public void run() {
                super.run();
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callBack;
                    final String response = zenriZaPwrdHttpNetwork.postHttp(context, url, params);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.result(response);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Reports a WebSocket client state with extra parameters. The task runs on ThreadUtil's
     * executor rather than a new thread, and the callback is invoked on that executor's thread,
     * including for null responses.
     */
    public void webSocketUpdateState(final Context context, final String Stauts, final String clientId, final Map<String, String> params, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
        ThreadUtil.getInstance(context).getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callBack;
                    Response response = zenriZaPwrdHttpNetwork.updateWebSocket(context, Stauts, clientId, params);
                    if (callBack != null) {
                        callBack.result(response);
                    }
                }
            }
        });
    }

    /**
     * Queries the WebSocket state for a client. On code 0 the returned classes are stored in
     * DotLabelHelper before the callback runs, so the callback can read the updated labels.
     */
    public void getWbsState(final Context context, final String stauts, final String clientId, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
        ThreadUtil.getInstance(context).getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callBack;
                    Response response = zenriZaPwrdHttpNetwork.getWbsState(context, stauts, clientId);


                    if (response != null && !TextUtils.isEmpty(response.getCode()) && Integer.parseInt(response.getCode()) == 0) {
                        DotLabelHelper.getIntance().setBean(response.getClasses());
                    }
                    if (callBack != null) {
                        callBack.result(response);
                    }
                }
            }
        });
    }




    /**
     * Reports install attribution data (AppsFlyer id, advertising id and source) without the
     * config check. The device map is built on the calling thread before the task is queued.
     * SignManager.begin records the time the task starts running, not the time of the call.
     */
    public void getCacheSource(final Context context, final String afid, final String ad_id, final String source, final String isAppflyerOk, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
        if (phoneDeviceMap == null) {
            phoneDeviceMap = getPhoneDeviceId(context);
        }

        ThreadUtil.getInstance(context).getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {

                SignManager.getInstance().begin = System.currentTimeMillis() + "";

                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                zenriZaPwrdHttpNetwork.baseCallBack = callBack;
                Response response = zenriZaPwrdHttpNetwork.getCacheSource(context, afid, ad_id, source, isAppflyerOk, phoneDeviceMap);
                if (callBack != null) {
                    callBack.result(response);
                }

            }
        });
    }

    // Per-install id, stored encrypted in the app's files dir and cached after the first read.
    public synchronized static String deviceid(Context context) {
        if (deviceid == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                // An existing file is kept, so the id stays the same across restarts until app
                // data is cleared.
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                deviceid = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return deviceid;
    }


    /**
     * Reads the whole file as text and decrypts it. If decryption fails, the raw text is returned,
     * so a file written unencrypted by the fallback in writeInstallationFile still yields the same
     * UUID each time.
     */
    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        String id = new String(bytes);
        try {
            id = ZenrizaPwrdAESUtil.Decrypt(id, "YOUR_AES_KEY_16B");
        } catch (Exception e) {
            LogUtil.debugLog(e.toString());
        }
        return id;
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        // A random 36-character UUID. If encryption fails it is written in plain text, which
        // readInstallationFile accepts through its own fallback.
        String id = UUID.randomUUID().toString();
        try {
            id = ZenrizaPwrdAESUtil.Encrypt(id, "YOUR_AES_KEY_16B");
        } catch (Exception e) {
            LogUtil.debugLog(e.toString());
        }
        out.write(id.getBytes());
        out.close();
    }

    /**
     * Fetches the Facebook avatar. On the caller's thread the handler maps the answer: null, a
     * non-zero code or missing data gives getError. Code 0 with data gives getSuccess with the
     * URL, or getSuccess(null) when the URL is empty. A failed config calls neither.
     */
    public void getFBAvatr(final Context context, final ZenriZaPwrdCallBack.ZenriZaPwrdgetAvatarCallBack callback) {
        mContext = context;

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        FacebookBean.FbAvatarBean res = (FacebookBean.FbAvatarBean) msg.obj;
                        if (res == null) {
                            callback.getError();
                            break;
                        }
                        if (Integer.parseInt(res.getCode()) == 0) {
                            if (res.getData() != null) {
                                if (res.getData().getAvatar() != null && res.getData().getAvatar().length() > 0) {
                                    callback.getSuccess(res.getData().getAvatar());
                                    break;
                                } else {
                                    callback.getSuccess(null);
                                    break;
                                }
                            } else {
                                callback.getError();
                                break;
                            }
                        } else {
                            callback.getError();
                            break;
                        }
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    FacebookBean.FbAvatarBean response = zenriZaPwrdHttpNetwork.getFbAvatar(context);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Queries the wallet state with the game id, the stored au user id, the current username and
     * the install id. The response, including null, reaches the callback through the caller-thread
     * Handler.
     */
    public void getWalletState(final Context context, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    Response response = zenriZaPwrdHttpNetwork.getWalletState(context,
                            RITAIPWRDPlatform.getInstance().getGameId(context),
                            ZenrizaPwrdSharePreferencUtil.getAuUserId(context),
                            ZenriZaPwrdUserInfo.getIntantce().username,
                            deviceid(context),
                            new HashMap<String, String>());
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Token-based overload of getUserInfo used for the wallet pages. Unlike the login-id version
     * it has no retry and does not change ZenriZaPwrdUserInfo.
     */
    public void getUserInfo(final Context context, final String token, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;

                    Response response = zenriZaPwrdHttpNetwork.getUserInfo(context,
                            RITAIPWRDPlatform.getInstance().getGameId(context),
                            token,
                            new HashMap<String, String>());
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Fetches discount details for the token. Any response, including null, is delivered unchanged
     * on the calling thread.
     */
    public void getDisscountDeatils(final Context context, final String token, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;

                    Response response = zenriZaPwrdHttpNetwork.getDisscountDeatils(context,
                            RITAIPWRDPlatform.getInstance().getGameId(context),
                            token,
                            new HashMap<String, String>());
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Fetches the remittance photo data for the token. It follows the same delivery pattern as
     * getDisscountDeatils.
     */
    public void getRemittancePhoto(final Context context, final String token, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;

                    Response response = zenriZaPwrdHttpNetwork.getRemittancePhoto(context,
                            RITAIPWRDPlatform.getInstance().getGameId(context),
                            token,
                            new HashMap<String, String>());
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }


    /**
     * Uploads recharge information taken from the caller's map unchanged. The result reaches the
     * callback on the calling thread.
     */
    public void uploadRechargeInfo(final Context context, final Map<String, String> map, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;

                    Response response = zenriZaPwrdHttpNetwork.uploadRechargeInfo(context, map);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Uploads a photo of the given type from a file path, together with the game id.
     */
    public void uploadPhoto(final Context context, final String type, final String file, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;

                    Response response = zenriZaPwrdHttpNetwork.uploadPhoto(context,
                            RITAIPWRDPlatform.getInstance().getGameId(context),
                            type,
                            file,
                            new HashMap<String, String>());
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Pages through the recharge history. skip and limit are passed through as given, for example
     * skip 20 with limit 10 asks for the third page of ten.
     */
    public void getAllRechargeList(final Context context, final String token, final int skip, final int limit, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;

                    Response response = zenriZaPwrdHttpNetwork.getAllRechargeList(context,
                            RITAIPWRDPlatform.getInstance().getGameId(context),
                            token,
                            skip,
                            limit,
                            new HashMap<String, String>());
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Fetches one order by id for the given token.
     */
    public void getOrderInfo(final Context context, final String token, final String orderId, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;

                    Response response = zenriZaPwrdHttpNetwork.getOrderInfo(context,
                            RITAIPWRDPlatform.getInstance().getGameId(context),
                            token,
                            orderId,
                            new HashMap<String, String>());
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Fetches the receiving account details for the given token.
     */
    public void getReceiveAccountInfo(final Context context, final String token, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;

                    Response response = zenriZaPwrdHttpNetwork.getReceiveAccountInfo(context,
                            RITAIPWRDPlatform.getInstance().getGameId(context),
                            token,
                            new HashMap<String, String>());
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Fetches the charge list for the given token.
     */
    public void getChargeList(final Context context, final String token, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;

                    Response response = zenriZaPwrdHttpNetwork.getChargeList(context,
                            RITAIPWRDPlatform.getInstance().getGameId(context),
                            token,
                            new HashMap<String, String>());
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Buys an activity prize. The request map is built on the calling thread, so it holds the
     * player, role, server and wallet token as they were at call time, and any null becomes the
     * text "null". For game "1" deviceid is the MD5 device_id. For other games it is the install
     * UUID.
     */
    public void buy(final Context context, final String activityid, final String prizeid, final String money, final String time, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;
        if (phoneDeviceMap == null) {
            phoneDeviceMap = getPhoneDeviceId(mContext);
        }

        final Map<String, String> map = new HashMap<>();
        map.put("deviceid", phoneDeviceMap.get("device_id") + "");
        map.put("playerid", ZenriZaPwrdUserInfo.getIntantce().playid + "");
        map.put("userid", ZenrizaPwrdSharePreferencUtil.getAuUserId(context) + "");
        map.put("roleid", ZenriZaPwrdUserInfo.getIntantce().roleId + "");
        map.put("serverid", ZenriZaPwrdUserInfo.getIntantce().serverId + "");
        map.put("activityid", activityid + "");
        map.put("prizeid", prizeid + "");
        map.put("money", money + "");
        map.put("token", WalletManager.getInstance().token + "");
        map.put("gameid", RITAIPWRDPlatform.getInstance().getGameId(context) + "");
        map.put("t", time + "");

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;

                    Response response = zenriZaPwrdHttpNetwork.buy(context,
                            map);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Submits a support question with the caller's map. Delivery follows the shared caller-thread
     * Handler pattern.
     */
    public void submitQuestion(final Context context, final Map<String, String> map, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;

                    Response response = zenriZaPwrdHttpNetwork.submitQuestion(context,
                            map);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Lists support questions for the caller's query map.
     */
    public void questionList(final Context context, final Map<String, String> map, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;

                    Response response = zenriZaPwrdHttpNetwork.questionList(context,
                            map);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Fetches one support question's details.
     */
    public void questionDetail(final Context context, final Map<String, String> map, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;

                    Response response = zenriZaPwrdHttpNetwork.questionDetail(context,
                            map);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Posts an answer or reply to a support question.
     */
    public void answer(final Context context, final Map<String, String> map, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;

                    Response response = zenriZaPwrdHttpNetwork.answer(context,
                            map);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Asks whether support questions have new answers.
     */
    public void getNewAnswerState(final Context context, final Map<String, String> map, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;

                    Response response = zenriZaPwrdHttpNetwork.getNewAnswerState(context,
                            map);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Fetches the help configuration through the getDotConfig endpoint with no extra parameters.
     */
    public void getGameHelpConfig(final Context context, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;

                    Response response = zenriZaPwrdHttpNetwork.getDotConfig(context,
                            new HashMap<String, String>());
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }


    /**
     * Fetches the resource package info without the config check. Only a code-0 answer is stored
     * (resource MD5, download URL and IP area) and delivered. Any other result, including null,
     * never reaches the callback.
     */
    public void getResources(final Context context, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                Response response = zenriZaPwrdHttpNetwork.getResources(context,
                        new HashMap<String, String>());
                if (response != null && Integer.parseInt(response.getCode()) == 0) {
                    LogUtil.debugLog(response.getMd5() + "     " + response.getDownUrl());
                    ZenrizaPwrdSharePreferencUtil.setResourceMD5(context, response.getMd5());
                    AssistManager.getInstance().downUrl = response.getDownUrl();
                    AssistManager.getInstance().ipArea = response.getIp_area();
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;


                    mHandler.sendMessage(msg);
                }


            }
        }.start();
    }

    /**
     * Requests account deletion. The worker adds the install id as device_id to the caller's own
     * map, so the caller sees that entry afterwards.
     */
    public void deleteUser(final Context context, final Map<String, String> map, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    map.put("device_id", deviceid(context) + "");
                    Response response = zenriZaPwrdHttpNetwork.deleteUser(map);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Cancels a pending account deletion, sending the install id as device_id in the caller's map
     * like deleteUser.
     */
    public void recoverUser(final Context context, final Map<String, String> map, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;
        if (phoneDeviceMap == null) {
            phoneDeviceMap = getPhoneDeviceId(mContext);
        }

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    map.put("device_id", deviceid(context) + "");
                    Response response = zenriZaPwrdHttpNetwork.recoverUser(map);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Starts a wallet-app payment with the caller's parameters. Any response, including null,
     * reaches the callback on the calling thread.
     */
    public void zfbWxInit(final Context context, final Map<String, String> map, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    Response response = zenriZaPwrdHttpNetwork.zfbWxInit(map);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Confirms a wallet-app payment started by zfbWxInit, with the same delivery pattern.
     */
    public void zfbWxConfirm(final Context context, final Map<String, String> map, final ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
        mContext = context;

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Response res = (Response) msg.obj;
                        if (res == null) {
                            callback.result(null);
                            break;
                        }
                        callback.result(res);

                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                if (hashToken(context, false)) {
                    ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(context);
                    zenriZaPwrdHttpNetwork.baseCallBack = callback;
                    Response response = zenriZaPwrdHttpNetwork.zfbWxConfirm(map);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }
}
