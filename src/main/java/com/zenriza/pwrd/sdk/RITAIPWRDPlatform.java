package com.zenriza.pwrd.sdk;

import android.app.Activity;
import android.graphics.Bitmap;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;

import java.util.HashMap;

/**
 * The SDK's facade: the game and the SDK's own screens reach its managers through it.
 */
public class RITAIPWRDPlatform {

    private static RITAIPWRDPlatform instance;

    public static synchronized RITAIPWRDPlatform getInstance() {
        if (instance == null) {
            instance = new RITAIPWRDPlatform();
        }
        return instance;
    }

    /** Asks for one runtime permission, explaining first and offering a retry when refused. */
    public void initSinglePermission(Activity activity, String permission, String requestTip, String refusedTip,
                                     String foreverRefuseTip,
                                     ZenriZaPwrdCallBack.ZenriZaPwrdSinglePermissionCallBack callBack) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
    }

    /** Reports an analytics event. */
    public void event(Activity activity, String eventName, HashMap<String, Object> extend) {
    }

    /** Shares a picture through LINE. */
    public void lineSharePictrue(Activity activity, Bitmap bitmap) {
    }
}
