package com.brimemex.onesdk.onesdkcore.onesdk;

import android.app.Activity;

/**
 * Entry point of the OneSDK layer: initOneSDKAPI binds it to the game's activity, after which
 * getOneSDKAPI hands out the API the game calls.
 */
public enum OneSDKManagerAPI {
    INSTANCE;

    private OneSDKAPI mOneSDKAPI;

    public void initOneSDKAPI(Activity activity) {
        mOneSDKAPI = new OneSDKAPI(activity);
    }

    public OneSDKAPI getOneSDKAPI() {
        return mOneSDKAPI;
    }
}
