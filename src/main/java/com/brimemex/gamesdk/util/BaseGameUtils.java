package com.brimemex.gamesdk.util;

import android.app.Activity;
import android.content.IntentSender;

import com.brimemex.gamesdk.callback.ConnectCallBack;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Helpers for Play Games connection failures and sign-in results.
 */
public class BaseGameUtils {

    /**
     * Starts the failure's resolution (its result comes back with requestCode) when it has one; otherwise
     * shows fallbackErrorMessage.
     *
     * @return true if a resolution screen was started
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The resolution is gone: try the connection again.
                client.connect();
                return false;
            }
        }
        AlertUtil.showMessage(activity, fallbackErrorMessage);
        return false;
    }

    /**
     * Reports a sign-in screen that came back without success: shows the message of string resource
     * errorDescription (or the response code if there is none) and passes it to callBack's onFail.
     */
    public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription,
                                               ConnectCallBack callBack) {
        String message = errorDescription != 0 ? activity.getString(errorDescription)
                : "Sign-in failed (request " + requestCode + ", result " + actResp + ")";
        AlertUtil.showMessage(activity, message);
        if (callBack != null) {
            callBack.onFail(message);
        }
    }
}
