package com.tortatix.permission.newapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions and reports, once, which were granted, denied, or denied for good
 * ("don't ask again"). The system prompt is shown by {@link PermissionActivity}, so the calling
 * activity needs no onRequestPermissionsResult of its own. Call on the UI thread.
 */
public final class PermissionUtil {

    /** The final answer; every asked permission is in exactly one list. */
    public interface PermissionCallback {
        void onPermissionResult(List<String> granted, List<String> denied, List<String> deniedForever);
    }

    private static final Map<Integer, Request> PENDING = new HashMap<>();
    private static int nextId = 1;

    private PermissionUtil() {
    }

    /**
     * Permissions already held are answered at once, without dialogs. With showTip set, tips[0] is
     * shown before the system prompt (cancel counts as denied), tips[1] after a denial offers to ask
     * again, and tips[2] after a denial for good offers the app's settings page. A missing or empty
     * tip skips its dialog. The dialogs are titled with the labels of the permissions concerned.
     *
     * @param permissions permission name to its label, in asking order
     */
    public static void requestPermission(Activity activity, boolean showTip, String[] tips,
            LinkedHashMap<String, String> permissions, PermissionCallback callback) {
        final Request r = new Request(activity, showTip, tips, permissions, callback);
        List<String> missing = new ArrayList<>();
        for (String permission : permissions.keySet()) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                r.granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            r.finish(missing);
            return;
        }
        r.explainThenAsk(missing);
    }

    /** The permissions PermissionActivity must ask for, or null when the request is unknown. */
    static String[] permissionsOf(int id) {
        Request r = PENDING.get(id);
        return r == null ? null : r.asking.toArray(new String[0]);
    }

    /** PermissionActivity's answer to request id. */
    static void onAnswer(int id, List<String> granted, List<String> denied, List<String> deniedForever) {
        Request r = PENDING.remove(id);
        if (r != null) {
            r.granted.addAll(granted);
            r.deniedForever.addAll(deniedForever);
            r.afterAnswer(denied);
        }
    }

    /** One requestPermission call, kept until its callback is answered. */
    private static final class Request {
        final Activity activity;
        final boolean showTip;
        final String[] tips;
        final LinkedHashMap<String, String> labels;
        final PermissionCallback callback;
        final List<String> granted = new ArrayList<>();
        final List<String> deniedForever = new ArrayList<>();
        List<String> asking;

        Request(Activity activity, boolean showTip, String[] tips, LinkedHashMap<String, String> labels,
                PermissionCallback callback) {
            this.activity = activity;
            this.showTip = showTip;
            this.tips = tips;
            this.labels = labels;
            this.callback = callback;
        }

        void explainThenAsk(final List<String> missing) {
            confirm(0, missing, new Runnable() {
                @Override
                public void run() {
                    ask(missing);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    finish(missing);
                }
            });
        }

        void ask(List<String> permissions) {
            asking = permissions;
            int id = nextId++;
            PENDING.put(id, this);
            Intent intent = new Intent(activity, PermissionActivity.class);
            intent.putExtra(PermissionActivity.EXTRA_REQUEST_ID, id);
            activity.startActivity(intent);
        }

        void afterAnswer(final List<String> denied) {
            if (denied.isEmpty()) {
                offerSettings(denied);
                return;
            }
            confirm(1, denied, new Runnable() {
                @Override
                public void run() {
                    ask(denied);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    offerSettings(denied);
                }
            });
        }

        void offerSettings(final List<String> denied) {
            if (deniedForever.isEmpty()) {
                finish(denied);
                return;
            }
            confirm(2, deniedForever, new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                    finish(denied);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    finish(denied);
                }
            });
        }

        /** Shows tips[index] with OK/Cancel. Without that tip, the explanation (0) goes on to ask and the
         * others to cancel; a finishing activity cancels. */
        void confirm(int index, List<String> about, final Runnable onOk, final Runnable onCancel) {
            String tip = showTip && tips != null && tips.length > index ? tips[index] : null;
            if (activity.isFinishing()) {
                onCancel.run();
                return;
            }
            if (TextUtils.isEmpty(tip)) {
                (index == 0 ? onOk : onCancel).run();
                return;
            }
            List<String> names = new ArrayList<>();
            for (String permission : about) {
                names.add(labels.get(permission));
            }
            new AlertDialog.Builder(activity)
                    .setTitle(TextUtils.join(", ", names))
                    .setMessage(tip)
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
                            onCancel.run();
                        }
                    })
                    .show();
        }

        void finish(List<String> denied) {
            callback.onPermissionResult(granted, new ArrayList<>(denied), deniedForever);
        }
    }
}
