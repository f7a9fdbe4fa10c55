package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

/**
 * The SDK's message boxes. They cannot be dismissed without a button, so the listener always
 * hears how the box was left. Safe to call from any thread; nothing is shown for an activity
 * that is finishing.
 */
public class AlertDialogUtil {

    public interface AlertListener {
        void onClickOKButton();

        void onClickCancleButton();
    }

    /** A message with OK and cancel. */
    public static void showAlert(Context context, String msg, AlertListener listener) {
        show(context, msg, ZenriZaPwrdResourceUtil.getString(context, "alert_ok"), true, listener);
    }

    /** A message with OK only. */
    public static void showSingleAlert(Context context, String msg, AlertListener listener) {
        show(context, msg, ZenriZaPwrdResourceUtil.getString(context, "alert_ok"), false, listener);
    }

    /** A permission message whose confirm button reads buttonText (e.g. retry, open settings), with cancel. */
    public static void showPermissionSetAlert(Context context, String msg, String buttonText, AlertListener listener) {
        show(context, msg, buttonText, true, listener);
    }

    private static void show(final Context context, final String msg, final String okText,
                             final boolean withCancel, final AlertListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, msg, okText, withCancel, listener);
                }
            });
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(ZenriZaPwrdResourceUtil.getString(context, "alert_title"));
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClickOKButton();
                }
            }
        });
        if (withCancel) {
            builder.setNegativeButton(ZenriZaPwrdResourceUtil.getString(context, "alert_cancel"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onClickCancleButton();
                            }
                        }
                    });
        }
        builder.show();
    }
}
