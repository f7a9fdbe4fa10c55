/*
 * Runs a runtime request for one permission at a time on a single shared instance. initPermission
 * may first show an explanation dialog, then asks the system through ActivityCompat. The host
 * activity must pass its result to onRequestPermissionsResult, which reports success or opens a
 * failure dialog through showFailDialog. That dialog offers a retry or, once the system will no
 * longer prompt, a way to the app settings. The permission name, dialog texts, callback and dialog
 * flags are fields, so each new request replaces the previous one's callback. Shared preferences
 * record whether the last result was a grant.
 */
package com.zenriza.pwrd.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.view.AlertDialogUtil;

public final class SinglePermissionManager {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    static SinglePermissionManager manager;
    /**
     * Tag on every requestPermissions call in this class; onRequestPermissionsResult ignores
     * results carrying any other code.
     */
    public int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0x6f;// 授权写sd卡的请求码
    /**
     * Only onRequestSaveRecoverImgPermissionsResult checks this code.
     */
    public int ONLY_REQUEST_SDCARD = 0x71;
    /**
     * Set when the user confirms the explanation dialog. While it is true, the dialog branch of
     * initPermission does nothing. Both failure-dialog buttons clear it.
     */
    public boolean isShowOne = false;//是否已经显示了申请权限提醒
    /**
     * True while a failure dialog is open; initPermission then stores its new arguments and
     * returns without asking.
     */
    public boolean isShowTwo = false;//是否已经显示了申请权限被拒绝后续提醒
    public int tag;
    private int time = 0;
    public boolean isClose = false;
    private String permissionName;
    /**
     * Set only by the six-argument initPermission and never cleared, so a later five-argument call
     * still uses the earlier tip.
     */
    private String foreverRefuseTip;

    public static SinglePermissionManager getInstance() {
        synchronized (SocketManager.class) {
            if (manager != null) {
                return manager;
            }
            manager = new SinglePermissionManager();
        }
        return manager;
    }

    /**
     * Stores the settings tip first, so a later denial that cannot be asked again offers the
     * settings screen.
     */
    public void initPermission(final Context context, final String permission, String request, String result, String foreverRefuseTip, ZenriZaPwrdCallBack.ZenriZaPwrdSinglePermissionCallBack callback) {
        this.foreverRefuseTip = foreverRefuseTip;
        initPermission(context, permission, request, result, callback);
    }

    /**
     * With request text, a missing grant state leads to the explanation dialog. A recorded grant
     * is checked again and either reported or reset and retried. Without request text, the system
     * is asked directly. context must be an Activity, because it is cast for requestPermissions.
     */
    public void initPermission(final Context context, final String permission, String request, String result, ZenriZaPwrdCallBack.ZenriZaPwrdSinglePermissionCallBack callback) {
        Log.e("==initPermissions==", Build.VERSION.SDK_INT + "" + isShowOne + "" + isShowTwo);
        // Only the first non-null request text is saved; later texts never replace it.
        if (ZenrizaPwrdSharePreferencUtil.getPerString(context) == null && request != null) {
            ZenrizaPwrdSharePreferencUtil.setPerString(context, request);
        }
        this.permissionName = permission;
        this.request = request;
        this.result = result;
        this.permissionCallback = callback;
        // The fields are updated before this check, so the buttons of an open failure dialog act
        // on the newest permission and callback.
        if (isShowTwo) {
            return;
        }
        if (!TextUtils.isEmpty(request)) {
            // False both before any result and after a denial, because onRequestPermissionsResult
            // stores false whenever the request is refused.
            if (!ZenrizaPwrdSharePreferencUtil.getPerState(context)) {//如果是第一次申请权限
                if (!isShowOne) {
                    AlertDialogUtil.showSingleAlert(context, request, new AlertDialogUtil.AlertListener() {
                        @Override
                        public void onClickOKButton() {
                            isShowOne = true;
                            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                        }

                        @Override
                        public void onClickCancleButton() {

                        }
                    });
                }
            } else {//不是第一次申请权限
                //判断是否已经授权
                if (needPermission(context, permission)) //没有授权就再次申请
                {
                    // Storing false first sends the re-entry into the dialog branch above, given
                    // that getPerState reads back the stored value, so it recurses only once.
                    ZenrizaPwrdSharePreferencUtil.setPerState(context, false);
                    initPermission(context, permission, request, result, callback);
                } else {
                    // A grant that exists already is reported at once, with no dialog and no
                    // request.
                    permissionCallback.success();
                    ZenrizaPwrdSharePreferencUtil.setPerState(context, true);
                }
            }
        } else {
            // Without request text there is nothing to explain, so the system prompt is shown
            // directly.
            if (needPermission(context, permission)) //没有授权就再次申请
            {
                ZenrizaPwrdSharePreferencUtil.setPerState(context, false);
                ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            } else {
                permissionCallback.success();
                ZenrizaPwrdSharePreferencUtil.setPerState(context, true);
            }
        }
    }
    private int resultCount = 0;

    public boolean needPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so this returns false there and
        // callers take the success path.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    private boolean neverAskAgain;

    /**
     * Call this from the activity's permission-result callback, with that activity as context,
     * because the dialogs and re-requests cast it to Activity.
     */
    public void onRequestPermissionsResult(final Context context, int requestCode, String[] permissions, int[] grantResults) {
        neverAskAgain = false;
        resultCount++;
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE)
        {
            LogUtil.debugLog("request permission result");
            ZenrizaPwrdSharePreferencUtil.setIsFirstResult(context, false);
            // Success requires exactly one result that is a grant. A cancelled request delivers
            // empty arrays and goes to the failure branch.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) //权限申请成功
            {
                LogUtil.debugLog("request permission success : " + this.permissionName);
                permissionCallback.success();
                ZenrizaPwrdSharePreferencUtil.setPerState(context, true);
            } else {
                ZenrizaPwrdSharePreferencUtil.setPerState(context, false);
                LogUtil.debugLog("request permission fail :" + this.permissionName);
                // With empty arrays there is no permission to check, so the failure is treated as
                // one that can be retried.
                if (permissions.length > 0) {
                    // After a denial, a false rationale means the system will not prompt again, so
                    // neverAskAgain selects the path that cannot simply retry.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                            permissions[0])) {
                        Log.e("zenriza_sdk", "this permission is select don't tip " + permissions[0]);
                        neverAskAgain = true;
                    } else {
                        neverAskAgain = false;
                        Log.e("zenriza_sdk", "this permission isn't select don't tip " + permissions[0]);
                    }
                } else {
                    neverAskAgain = false;
                    Log.e("zenriza_sdk", "边界越界异常");
                }
                showFailDialog(context, neverAskAgain);
            }
        }
    }

    public String request;
    public String result;
    public ZenriZaPwrdCallBack.ZenriZaPwrdSinglePermissionCallBack permissionCallback;

    /**
     * flag true means the system will not prompt again. With a settings tip, flag true shows that
     * tip with a settings button and flag false shows a retry dialog. Without a tip, flag false
     * shows the same retry dialog and flag true shows a one-button notice. Every path except a
     * retry ends in permissionCallback.fail(flag).
     */
    public void showFailDialog(final Context context, final boolean flag) {
        if (!TextUtils.isEmpty(foreverRefuseTip)) {//当有引导的时候
            if (!flag) {
                isShowTwo = true;
                AlertDialogUtil.showPermissionSetAlert(context, result, ZenriZaPwrdResourceUtil.getString(context, "au_network_error_reload") + "", new AlertDialogUtil.AlertListener() {
                    @Override
                    public void onClickOKButton() {
                        // Clearing both flags lets the next initPermission call run instead of
                        // returning early.
                        isShowTwo = false;
                        isShowOne = false;
                        // Retries with the stored name, because this listener outlives the call
                        // that created the dialog.
                        ActivityCompat.requestPermissions((Activity) context, new String[]{permissionName}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                    }

                    @Override
                    public void onClickCancleButton() {
                        isShowTwo = false;
                        isShowOne = false;
                        // The failure is passed to SignManager before the caller's callback runs.
                        SignManager.getInstance().signPermission(context, "permissionfail");
                        permissionCallback.fail(flag);
                    }
                });
            } else {
                isShowTwo = true;
                //"去设置"
                AlertDialogUtil.showPermissionSetAlert(context, foreverRefuseTip, ZenriZaPwrdResourceUtil.getString(context, "au_network_error_goto_setup") + "", new AlertDialogUtil.AlertListener() {
                    @Override
                    public void onClickOKButton() {
                        isShowTwo = false;
                        isShowOne = false;
                        SignManager.getInstance().signPermission(context, "permissionfail");
                        // fail is reported before the settings screen opens, because the result of
                        // a change made there is not delivered back here.
                        permissionCallback.fail(flag);
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        // The package URI selects this app's details page among the installed
                        // apps.
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        ((Activity) context).startActivity(intent);
                    }

                    @Override
                    public void onClickCancleButton() {
                        isShowTwo = false;
                        isShowOne = false;
                        SignManager.getInstance().signPermission(context, "permissionfail");
                        permissionCallback.fail(flag);
                    }
                });
            }
        } else {
            if (!flag) {
                isShowTwo = true;
                AlertDialogUtil.showPermissionSetAlert(context, result, ZenriZaPwrdResourceUtil.getString(context, "au_network_error_reload") + "", new AlertDialogUtil.AlertListener() {
                    @Override
                    public void onClickOKButton() {
                        isShowTwo = false;
                        isShowOne = false;
                        ActivityCompat.requestPermissions((Activity) context, new String[]{permissionName}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                    }

                    @Override
                    public void onClickCancleButton() {
                        isShowTwo = false;
                        isShowOne = false;
                        SignManager.getInstance().signPermission(context, "permissionfail");
                        permissionCallback.fail(flag);
                    }
                });
            } else {
                isShowTwo = true;
                // This notice has only a confirming action; its cancel handler does nothing, so
                // fail is reported only on confirm.
                AlertDialogUtil.showSingleAlert(context, result, new AlertDialogUtil.AlertListener() {
                    @Override
                    public void onClickOKButton() {
                        isShowTwo = false;
                        isShowOne = false;
                        SignManager.getInstance().signPermission(context, "permissionfail");
                        permissionCallback.fail(flag);
                    }

                    @Override
                    public void onClickCancleButton() {

                    }
                });
            }
        }
    }

    /**
     * Returns true for any requestCode other than ONLY_REQUEST_SDCARD. For that code it returns
     * true only when there is exactly one result and it is a grant, so one result {DENIED} gives
     * false.
     */
    public boolean onRequestSaveRecoverImgPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = true;
        if (requestCode == ONLY_REQUEST_SDCARD) {
            LogUtil.debugLog("\u7487\u950b\u7730\u9357\u66e0\u5aedsd\u9357\u2103\u6f48\u95c4\u612e\u6b91\u7f01\u64b4\u7049\u6fb6\u52ed\u608a");
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) //写sd卡权限申请成功
            {
                granted = true;
            } else {
                granted = false;
            }
        }
        return granted;
    }
}
