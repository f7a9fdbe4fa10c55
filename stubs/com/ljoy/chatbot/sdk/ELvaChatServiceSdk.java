/* Stand-in for the AIHelp (ELva) customer-service chat SDK's ELvaChatServiceSdk: logs what the app tells it. */
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Logs the init parameters, language and the player's ids the app hands over. It connects to no
 * service.
 */
public final class ELvaChatServiceSdk {

    private static final String TAG = "ELvaChatServiceSdk";

    private ELvaChatServiceSdk() {
    }

    public static void init(Activity activity, String appSecret, String domain, String appId) {
        Log.i(TAG, "init appId=" + appId + " domain=" + domain);
    }

    public static void setSDKLanguage(String language) {
        Log.i(TAG, "language=" + language);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "userId=" + userId);
    }

    public static void setUserName(String userName) {
        Log.i(TAG, "userName=" + userName);
    }

    public static void setServerId(String serverId) {
        Log.i(TAG, "serverId=" + serverId);
    }
}
