package com.zenriza.pwrd.sdk.util;

import android.app.Activity;
import android.content.Intent;

import com.zenriza.pwrd.sdk.AccountManager;
import com.zenriza.pwrd.sdk.store.ZenriZaPwrdBigRActivity;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdActivityDetailActivity;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdSdkBindActivity;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdSdkSetActivity;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdSdkWebBrownActivity;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdOrderListView;

/**
 * Opens an SDK page by name, for web pages (nativeOpenPage) and the floating ball's menu.
 * <p>
 * Names:
 * <ul>
 * <li>"zenriza_pwrd_sdk_set": account settings; "zenriza_pwrd_sdk_bind": bind the account;
 * "zenriza_pwrd_sdk_order": order history; "zenriza_pwrd_sdk_activity_record": the role's
 * activity rewards.</li>
 * <li>"zenriza_pwrd_sdk_my_play": the Google Play games page (connects first).</li>
 * <li>"zenriza_pwrd_sdk_facebook": Facebook friends, type 0 invite (default) or 1 send gifts
 * (binds Facebook first when needed).</li>
 * <li>"zenriza_pwrd_sdk_store_" + a page ("wallet", "game_recharge", ...): that page of the store.</li>
 * <li>an http(s) URL: the in-SDK browser.</li>
 * </ul>
 * A type of 0 or more also goes to the page as the int extra "type". Other names are ignored.
 */
public class ActivityControler {

    public static void openPage(Activity activity, String path, int type) {
        LogUtil.debugLog("ActivityControler openPage path = " + path + " type = " + type);
        if (activity == null || path == null) {
            return;
        }
        Intent intent;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            intent = new Intent(activity, ZenriZaPwrdSdkWebBrownActivity.class);
            intent.putExtra("url", path);
            intent.putExtra("title", "");
        } else if (path.equals("zenriza_pwrd_sdk_set")) {
            intent = new Intent(activity, ZenriZaPwrdSdkSetActivity.class);
        } else if (path.equals("zenriza_pwrd_sdk_bind")) {
            intent = new Intent(activity, ZenriZaPwrdSdkBindActivity.class);
        } else if (path.equals("zenriza_pwrd_sdk_order")) {
            intent = new Intent(activity, ZenrizaPwrdOrderListView.class);
        } else if (path.equals("zenriza_pwrd_sdk_activity_record")) {
            intent = new Intent(activity, ZenriZaPwrdActivityDetailActivity.class);
            intent.putExtra("isNative", true);
        } else if (path.equals("zenriza_pwrd_sdk_my_play")) {
            AccountManager.getInstance().openGooglePlayAchievement(activity, true);
            return;
        } else if (path.equals("zenriza_pwrd_sdk_facebook")) {
            AccountManager.getInstance().bindFacebook(activity, type == 1 ? 1 : 0, "send");
            return;
        } else if (path.startsWith("zenriza_pwrd_sdk_store_")) {
            // The store shows the page its type names; its recharge pages are for the game's role.
            intent = new Intent(activity, ZenriZaPwrdBigRActivity.class);
            intent.setType(path);
            intent.putExtra("name", ZenriZaPwrdUserInfo.getIntantce().roleName);
            intent.putExtra("server", ZenriZaPwrdUserInfo.getIntantce().serverId);
            intent.putExtra("player", ZenriZaPwrdUserInfo.getIntantce().playid);
        } else {
            LogUtil.debugLog("ActivityControler: no page named " + path);
            return;
        }
        if (type >= 0) {
            intent.putExtra("type", type);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
