package com.tortatix.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Asks for a group of runtime permissions on behalf of one activity and reports the outcome once.
 * <p>
 * The activity forwards {@link #onRequestPermissionsResult} and calls
 * {@link #onSettingRequestPermissionsResult()} from onResume. The three tips are [why, retry,
 * warn]: "why" explains the request before the system prompt (always when asked to, else when
 * the system says an explanation is due), "retry" offers to ask again after a refusal, "warn"
 * offers the app's system settings once a permission is refused for good. The names of the
 * permissions concerned (from the map) follow each tip. Before Android 6 everything declared is
 * granted.
 */
public class PermissionManager {

    public interface PermissionCallbacks {
        /** granted: held now; denied: refused; deniedForever: refused with "don't ask again". */
        void onPermissionResult(int requestCode, List<String> granted, List<String> denied,
                                List<String> deniedForever);
    }

    private final Activity activity;
    private int requestCode;
    private String[] tips = new String[3];
    private LinkedHashMap<String, String> permissions = new LinkedHashMap<String, String>();
    private PermissionCallbacks callbacks;
    /** A request is running: the system prompt, a tip or the settings screen is up. */
    private boolean pending;
    /** The user went to the app's settings; the result is read when the activity resumes. */
    private boolean waitingForSettings;
    /** Permissions the system prompt has asked for during this request. */
    private final Set<String> asked = new HashSet<String>();
    /** Permissions the system's answers granted during this request. */
    private final Set<String> grantedByAnswer = new HashSet<String>();

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public void initPermissions(int requestCode, String[] tips, LinkedHashMap<String, String> permissions,
                                PermissionCallbacks callbacks) {
        initPermissions(requestCode, false, tips, permissions, callbacks);
    }

    /**
     * Asks for every permission in the map (permission -> name shown to the user) that is not held
     * yet. With explainFirst, the "why" tip is shown before the first system prompt.
     */
    public void initPermissions(int requestCode, boolean explainFirst, String[] tips,
                                LinkedHashMap<String, String> permissions, PermissionCallbacks callbacks) {
        this.requestCode = requestCode;
        this.tips = tips == null ? new String[3] : tips;
        this.permissions = permissions == null ? new LinkedHashMap<String, String>() : permissions;
        this.callbacks = callbacks;
        this.waitingForSettings = false;
        asked.clear();
        grantedByAnswer.clear();
        final List<String> missing = missing();
        if (missing.isEmpty()) {
            report();
            return;
        }
        pending = true;
        boolean rationaleDue = false;
        for (String permission : missing) {
            rationaleDue |= shouldExplain(permission);
        }
        if ((explainFirst || rationaleDue) && !TextUtils.isEmpty(tip(0))) {
            ask(tip(0), missing, new Runnable() {
                @Override
                public void run() {
                    request(missing);
                }
            });
        } else {
            request(missing);
        }
    }

    /** Call from the activity's onRequestPermissionsResult. */
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        if (!pending || requestCode != this.requestCode) {
            return;
        }
        if (requested == null || grantResults == null || grantResults.length == 0) {
            // The prompt was interrupted: report the state as it is.
            report();
            return;
        }
        for (int i = 0; i < requested.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedByAnswer.add(requested[i]);
            }
        }
        List<String> denied = new ArrayList<String>();
        List<String> deniedForever = new ArrayList<String>();
        for (String permission : missing()) {
            if (shouldExplain(permission)) {
                denied.add(permission);
            } else {
                deniedForever.add(permission);
            }
        }
        if (!denied.isEmpty() && !TextUtils.isEmpty(tip(1))) {
            final List<String> again = missing();
            ask(tip(1), denied, new Runnable() {
                @Override
                public void run() {
                    request(again);
                }
            });
        } else if (!deniedForever.isEmpty() && !TextUtils.isEmpty(tip(2))) {
            ask(tip(2), deniedForever, new Runnable() {
                @Override
                public void run() {
                    openSettings();
                }
            });
        } else {
            report();
        }
    }

    /** Call from the activity's onResume: reports the outcome after a visit to the settings screen. */
    public void onSettingRequestPermissionsResult() {
        if (pending && waitingForSettings) {
            waitingForSettings = false;
            report();
        }
    }

    private void request(List<String> missing) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            report();
            return;
        }
        asked.addAll(missing);
        activity.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
    }

    private void openSettings() {
        waitingForSettings = true;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            waitingForSettings = false;
            report();
        }
    }

    /** A tip with OK (runs onOk) and cancel (reports the outcome as it is). */
    private void ask(String tip, List<String> concerned, final Runnable onOk) {
        StringBuilder message = new StringBuilder(tip);
        StringBuilder names = new StringBuilder();
        for (String permission : concerned) {
            String name = permissions.get(permission);
            if (!TextUtils.isEmpty(name)) {
                names.append(names.length() == 0 ? "" : "、").append(name);
            }
        }
        if (names.length() > 0) {
            message.append("\n(").append(names).append(")");
        }
        new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setMessage(message.toString())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOk.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report();
                    }
                })
                .show();
    }

    /** Sends the one outcome of this request: every permission of the map, sorted by its state now. */
    private void report() {
        pending = false;
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        List<String> deniedForever = new ArrayList<String>();
        for (String permission : permissions.keySet()) {
            if (isGranted(permission)) {
                granted.add(permission);
            } else if (!asked.contains(permission) || shouldExplain(permission)) {
                denied.add(permission);
            } else {
                deniedForever.add(permission);
            }
        }
        if (callbacks != null) {
            callbacks.onPermissionResult(requestCode, granted, denied, deniedForever);
        }
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions.keySet()) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || grantedByAnswer.contains(permission)
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean shouldExplain(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permission);
    }

    private String tip(int index) {
        return tips.length > index ? tips[index] : null;
    }
}
