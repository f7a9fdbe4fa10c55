/*
 * Checks a set of runtime permissions and asks the activity to request only the ones not yet
 * granted.
 */
package com.tortatix.SDMobile;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class RuntimePermissionHandler {

    /**
     * *****動態權限檢測******
     *
     * @param permissions     需要檢測的權限
     * @param requestCodeSend 權限執行完成後,回傳編號
     * @param context         activity
     * @return true代表皆已成功, false代表有未取得的權限
     */
    public static boolean checkPermission(Context context, String[] permissions, int requestCodeSend) {
        // Null input returns false without requesting anything.
        if (context == null || permissions == null) {
            return false;
        }

        List<String> permissPermissionList = new ArrayList<>();

        for (int i=0;i<permissions.length;i++) {
            int hasPermiss = ContextCompat.checkSelfPermission(context, permissions[i]);
            if (hasPermiss != PackageManager.PERMISSION_GRANTED) {
                permissPermissionList.add(permissions[i]);
            }
        }

        // When everything is granted, including an empty array, the method returns true with no
        // request.
        if (permissPermissionList.size() == 0) {
            return true;
        }

        String[] requestIntentList = new String[permissPermissionList.size()];
        permissPermissionList.toArray(requestIntentList);

        // context must be an Activity or the cast throws. The user's answer arrives later through
        // that activity's permission-result callback with requestCodeSend, so false here means the
        // request is pending.
        ActivityCompat.requestPermissions((Activity)context, requestIntentList, requestCodeSend);
        return false;
    }

}
