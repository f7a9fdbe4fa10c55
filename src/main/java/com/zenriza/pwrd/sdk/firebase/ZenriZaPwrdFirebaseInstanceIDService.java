/*
 * Handles Firebase instance-ID token refreshes. It reads the current token on a new background
 * thread and saves it to shared preferences through ZenrizaPwrdSharePreferencUtil, then marks push
 * as enabled.
 */
package com.zenriza.pwrd.sdk.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;

public class ZenriZaPwrdFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {


        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                    LogUtil.debugLog("刷新令牌" + refreshedToken);
                    if (refreshedToken != null) {
                        ZenrizaPwrdSharePreferencUtil.setFCMToken(ZenriZaPwrdFirebaseInstanceIDService.this, refreshedToken);
                    }
                    // The push state is set to true even when getToken returned null, so only
                    // saving the token depends on a non-null value.
                    ZenrizaPwrdSharePreferencUtil.setPushState(ZenriZaPwrdFirebaseInstanceIDService.this, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
