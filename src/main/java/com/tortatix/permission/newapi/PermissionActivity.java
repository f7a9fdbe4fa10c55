package com.tortatix.permission.newapi;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Invisible activity (translucent theme in the manifest) that shows the system permission prompt
 * for one {@link PermissionUtil} request, hands the answer back and closes.
 */
public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    static final String EXTRA_REQUEST_ID = "permission_request_id";
    private static final int REQUEST_CODE = 1;

    private int requestId;
    private String[] permissions;
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestId = getIntent().getIntExtra(EXTRA_REQUEST_ID, -1);
        permissions = PermissionUtil.permissionsOf(requestId);
        if (permissions == null) {
            answered = true;
            finish();
            return;
        }
        // After a re-creation the prompt from the first onCreate is still pending.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    /**
     * A refusal counts as for good when the system would no longer explain (the prompt will not
     * show again). An interrupted prompt (no results) counts as a plain refusal.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
        super.onRequestPermissionsResult(requestCode, asked, results);
        if (requestCode != REQUEST_CODE || answered) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int at = indexOf(asked, permission);
            if (at >= 0 && at < results.length && results[at] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else if (at < 0 || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                denied.add(permission);
            } else {
                deniedForever.add(permission);
            }
        }
        answered = true;
        finish();
        PermissionUtil.onAnswer(requestId, granted, denied, deniedForever);
    }

    /** Closed without an answer: every permission counts as denied. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && !answered) {
            answered = true;
            PermissionUtil.onAnswer(requestId, new ArrayList<String>(), Arrays.asList(permissions),
                    new ArrayList<String>());
        }
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; names != null && i < names.length; i++) {
            if (name.equals(names[i])) {
                return i;
            }
        }
        return -1;
    }
}
