package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.ui.event.ZenriZaPwrdSdkBaseEvent;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the SDK's screens.
 * <p>
 * onCreate keeps the game's orientation, makes {@link #loadingDialog}, then calls
 * {@link #creat(Bundle)}, {@link #initData()}, {@link #initView()} and {@link #initAction()} in
 * this order (initData may still request window features; initView sets the content view).
 * Every SDK screen closes on the EventBus event {@code TYPE_FINISH}, and shows or hides its
 * loader on the SDK broadcasts 100 and 101 (AccountManager.showLoadingDialog/hideLoadingDialog).
 */
public abstract class ZenrizaPwrdBaseActivity extends Activity {
    /** Broadcast "type" asking the open SDK screen to show its loader. */
    public static final int SHOW_LOADING = 100;
    /** Broadcast "type" asking the open SDK screen to hide its loader. */
    public static final int HIDE_LOADING = 101;

    /** Orientation of the game (a Configuration.ORIENTATION_* value), from the last "orientation" extra. */
    private static int gameOrientation = Configuration.ORIENTATION_UNDEFINED;

    protected LoadingDialog loadingDialog;
    private BroadcastReceiver loadingReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        followGameOrientation();
        loadingDialog = new LoadingDialog(this, ZenriZaPwrdResourceUtil.getStyleId(this, "ritaipwrd_load_dialog"));
        registerLoadingReceiver();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        creat(savedInstanceState);
        initData();
        initView();
        initAction();
    }

    /** Hook for work before initData; overriders call super first. */
    protected void creat(Bundle savedInstanceState) {
    }

    /** Reads extras and prepares data; runs before any content view is set. */
    protected abstract void initData();

    /** Sets the content view and looks up the views. */
    protected abstract void initView();

    /** Wires listeners and starts the first requests. */
    protected abstract void initAction();

    public void showLoadingDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog();
                }
            });
            return;
        }
        // show() also brings back a loader that was only hidden with hide().
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.show();
        }
    }

    /** A short notice from the string resource of this name. */
    protected void tip(String name) {
        Toast.makeText(this, ZenriZaPwrdResourceUtil.getString(this, name), Toast.LENGTH_SHORT).show();
    }

    protected void hideKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void hideLoadingDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                }
            });
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Closes this screen when any SDK part asks every SDK screen to close. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkBaseEvent(ZenriZaPwrdSdkBaseEvent event) {
        if (event.type == ZenriZaPwrdSdkBaseEvent.EventType.TYPE_FINISH) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (loadingReceiver != null) {
            unregisterReceiver(loadingReceiver);
            loadingReceiver = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Keeps the orientation the game had when it opened the SDK: the "orientation" extra
     * (Configuration.ORIENTATION_* as text, passed by AccountManager.showLoginView) is remembered
     * for the screens opened later without it; with neither, the screen keeps the orientation
     * it started in.
     */
    private void followGameOrientation() {
        String extra = getIntent() == null ? null : getIntent().getStringExtra("orientation");
        if (extra != null) {
            try {
                gameOrientation = Integer.parseInt(extra.trim());
            } catch (NumberFormatException e) {
                // not a number: keep what is known
            }
        }
        int orientation = gameOrientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT && orientation != Configuration.ORIENTATION_LANDSCAPE) {
            orientation = getResources().getConfiguration().orientation;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void registerLoadingReceiver() {
        loadingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int type = intent.getIntExtra("type", 0);
                if (type == SHOW_LOADING) {
                    showLoadingDialog();
                } else if (type == HIDE_LOADING) {
                    hideLoadingDialog();
                }
            }
        };
        IntentFilter filter = new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loadingReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loadingReceiver, filter);
        }
    }
}
