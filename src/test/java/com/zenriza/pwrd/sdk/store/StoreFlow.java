package com.zenriza.pwrd.sdk.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdLoginActivity;
import com.zenriza.pwrd.sdk.view.LoadingDialog;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Supplier;

import tw.com.solnerex.sd.LoginFlow;

/** Base of the store's tests: into the game with a role, to the store's pages, and about them. */
public abstract class StoreFlow extends LoginFlow {

    /** Logs in as a guest and enters the game with a role, the wallet holding this much. */
    String enterGame(long money) throws Exception {
        game.OnLogin();
        click(opened(game, ZenriZaPwrdLoginActivity.class), "icon_layout");
        waitForLogin();
        String player = game.GetUserIdentity();
        server.wallet.topUp(player, money);
        game.SubmitUserInfoOnLoginGame("r7", "郭靖", "12", "3", "桃花島", "", "0", "2");
        waitFor(() -> WalletManager.getInstance().walletState);
        return player;
    }

    /** Opens the ball's menu and taps its wallet entry: the store's wallet page. */
    ZenriZaPwrdBigRActivity openWallet() throws Exception {
        ViewGroup ball = RITAIPWRDPlatform.getInstance().dot;
        ball.getChildAt(0).performClick();
        ViewGroup menu = (ViewGroup) ball.getChildAt(1);
        String label = text(game, "dot_zenriza_pwrd_sdk_store_wallet");
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(label)) {
                menu.getChildAt(i).performClick();
            }
        }
        return opened(game, ZenriZaPwrdBigRActivity.class);
    }

    static String shown(Activity screen, String page, String id) {
        View view = screen.findViewById(screen.getResources().getIdentifier(page, "id", screen.getPackageName()));
        return ((TextView) view.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()))).getText().toString();
    }

    static View page(Activity screen, String page) {
        return screen.findViewById(screen.getResources().getIdentifier(page, "id", screen.getPackageName()));
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the wallet's entry with this id: the store's next page. */
    static ZenriZaPwrdBigRActivity tap(ZenriZaPwrdBigRActivity screen, String id) throws Exception {
        click(screen, id);
        return opened(screen, ZenriZaPwrdBigRActivity.class);
    }

    static GridView grid(Activity screen, String page) {
        return (GridView) page(screen, page).findViewById(screen.getResources().getIdentifier("gv", "id", screen.getPackageName()));
    }

    /** Taps what adds a picture, picks one from the gallery and lets the crop screen return it to path (where the page keeps it). */
    static void attach(ZenriZaPwrdBigRActivity screen, String button, Supplier<String> path) throws Exception {
        File picture = new File(screen.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(27, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(screen, button);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        ShadowActivity shadow = shadowOf(screen);
        shadow.receiveResult(startedForResult(screen, Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = startedForResult(screen, "com.android.camera.action.CROP");
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path.get()))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen no longer shows its loading dialog. */
    static void loaded(Activity screen) throws Exception {
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof LoadingDialog && dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == screen) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Taps the header's button (right) of the shown page. */
    static void headerButton(Activity screen, String page) {
        page(screen, page).findViewById(screen.getResources().getIdentifier("layout_activity_record", "id", screen.getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
