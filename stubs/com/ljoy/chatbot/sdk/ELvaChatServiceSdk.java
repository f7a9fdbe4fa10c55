/* Stand-in for the AIHelp (ELva) customer-service chat SDK's ELvaChatServiceSdk: keeps what the app tells it. */
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Keeps the init parameters, language and the player's ids the app hands over, and logs each
 * call. It connects to no service.
 */
public final class ELvaChatServiceSdk {

    private static final String TAG = "ELvaChatServiceSdk";

    private static String appSecret;
    private static String domain;
    private static String appId;
    private static String language;
    private static String userId;
    private static String userName;
    private static String serverId;

    private ELvaChatServiceSdk() {
    }

    public static synchronized void init(Activity activity, String appSecret, String domain, String appId) {
        ELvaChatServiceSdk.appSecret = appSecret;
        ELvaChatServiceSdk.domain = domain;
        ELvaChatServiceSdk.appId = appId;
        Log.i(TAG, "init appId=" + appId + " domain=" + domain);
    }

    public static synchronized void setSDKLanguage(String language) {
        ELvaChatServiceSdk.language = language;
        Log.i(TAG, "language=" + language);
    }

    public static synchronized void setUserId(String userId) {
        ELvaChatServiceSdk.userId = userId;
        Log.i(TAG, "userId=" + userId);
    }

    public static synchronized void setUserName(String userName) {
        ELvaChatServiceSdk.userName = userName;
        Log.i(TAG, "userName=" + userName);
    }

    public static synchronized void setServerId(String serverId) {
        ELvaChatServiceSdk.serverId = serverId;
        Log.i(TAG, "serverId=" + serverId);
    }
}
