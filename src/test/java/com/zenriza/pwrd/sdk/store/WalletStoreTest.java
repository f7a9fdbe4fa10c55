package com.zenriza.pwrd.sdk.store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.AssistManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import tw.com.solnerex.sd.LoginFlow;

@RunWith(RobolectricTestRunner.class)
public class WalletStoreTest extends LoginFlow {

    /** Logs in as a guest and enters the game with a role, the wallet holding this much. */
    private String enterGame(long money) throws Exception {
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
    private ZenriZaPwrdBigRActivity openWallet() throws Exception {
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

    @Test
    public void theBallsWalletEntryShowsTheBalanceAndAWebPageOpensTheRolesRecharge() throws Exception {
        String player = enterGame(5000);
        ZenriZaPwrdBigRActivity wallet = openWallet();
        assertEquals(View.VISIBLE, page(wallet, "zero").getVisibility());
        waitFor(() -> "5000".equals(shown(wallet, "zero", "balance")));

        AssistManager.getInstance().showGameRechargeView();
        ZenriZaPwrdBigRActivity recharge = opened(game, ZenriZaPwrdBigRActivity.class);
        assertEquals(View.VISIBLE, page(recharge, "enight").getVisibility());
        assertEquals("郭靖", shown(recharge, "enight", "role"));
        assertEquals("3", shown(recharge, "enight", "server"));
        assertEquals(player, shown(recharge, "enight", "player"));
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

    @Test
    public void buyingATierSpendsTheWalletAndOneOverTheBalanceShowsTheServersMessage() throws Exception {
        enterGame(5000);
        ZenriZaPwrdBigRActivity amounts = tap(tap(openWallet(), "game_recharge"), "choose_amount");
        GridView tiers = (GridView) page(amounts, "nine").findViewById(amounts.getResources().getIdentifier("gv", "id", amounts.getPackageName()));
        waitFor(() -> tiers.getAdapter().getCount() == 3);
        tiers.performItemClick(null, 2, 2);
        ok(dialogSaying(text(amounts, "wallet_buy_success")));
        close(amounts);
        assertTrue(WalletManager.getInstance().isBuyOk);
        ZenriZaPwrdBigRActivity wallet = openWallet();
        waitFor(() -> "2000".equals(shown(wallet, "zero", "balance")));

        amounts = tap(tap(wallet, "game_recharge"), "choose_amount");
        GridView again = (GridView) page(amounts, "nine").findViewById(amounts.getResources().getIdentifier("gv", "id", amounts.getPackageName()));
        waitFor(() -> again.getAdapter().getCount() == 3);
        again.performItemClick(null, 2, 2);
        dialogSaying("錢包餘額不足");
        assertFalse(amounts.isFinishing());
    }

    static GridView grid(Activity screen, String page) {
        return (GridView) page(screen, page).findViewById(screen.getResources().getIdentifier("gv", "id", screen.getPackageName()));
    }

    /** The next screen started for a result with this action. */
    static Intent startedFor(ShadowActivity screen, String action) throws Exception {
        Intent[] found = {null};
        waitFor(() -> {
            for (ShadowActivity.IntentForResult next; found[0] == null && (next = screen.getNextStartedActivityForResult()) != null; ) {
                found[0] = action.equals(next.intent.getAction()) ? next.intent : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Picks a picture from the gallery and lets the crop screen return it, as SubmitInfoView asks. */
    private static void attachReceipt(ZenriZaPwrdBigRActivity form) throws Exception {
        File picture = new File(form.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(27, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(form, "choose_upload_photo");
        ok(ShadowAlertDialog.getLatestAlertDialog());
        ShadowActivity screen = shadowOf(form);
        screen.receiveResult(startedFor(screen, Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = startedFor(screen, "com.android.camera.action.CROP");
        String cropped = ((ZenriZaPwrdSubmitInfoView) page(form, "six")).currentPath;
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(cropped))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBankRemittanceWithItsReceiptShowsItsAmountAndDayOnTheProgressPage() throws Exception {
        String player = enterGame(0);
        ZenriZaPwrdBigRActivity bank = tap(openWallet(), "bank_remittance");
        GridView discounts = grid(tap(bank, "discount_details"), "two");
        waitFor(() -> discounts.getAdapter().getCount() == 2);
        ZenriZaPwrdBigRActivity account = tap(bank, "remittance_account");
        waitFor(() -> ("W" + player).equals(shown(account, "three", "cofirm_code")));
        assertEquals(View.VISIBLE, page(tap(account, "img"), "four").getVisibility());

        ZenriZaPwrdBigRActivity form = tap(tap(bank, "submit_remittance_information"), "next");
        type(form, "bank_name", "臺灣銀行");
        EditText bankName = (EditText) form.findViewById(form.getResources().getIdentifier("bank_name", "id", form.getPackageName()));
        bankName.getText().append(" ");
        bankName.getText().append("#");
        assertEquals("臺灣銀行", bankName.getText().toString());
        type(form, "girokonto_amount", "3000");
        type(form, "account_lats_five", "12345");
        type(form, "phone_num", "0912345678");
        type(form, "email", "guo@example.com");
        click(form, "confirm_submit");
        ok(dialogSaying(text(form, "wallet_banktrans_view_billurl_nil")));
        attachReceipt(form);
        click(form, "confirm_submit");
        ok(dialogSaying(text(form, "wallet_banktrans_view_submit_success")));
        ZenriZaPwrdBigRActivity progress = opened(form, ZenriZaPwrdBigRActivity.class);
        assertEquals("$3000", shown(progress, "seven", "money"));
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), shown(progress, "seven", "submit_time"));
    }

    @Test
    public void theRecordsComeAPageAtATimeAndARowOpensItsDetails() throws Exception {
        String player = enterGame(1000);
        server.wallet.topUp(player, 2000);
        server.wallet.topUp(player, 3000);
        ZenriZaPwrdBigRActivity records = tap(openWallet(), "store_record");
        ZenriZaPwrdStoredRecordView ten = (ZenriZaPwrdStoredRecordView) page(records, "ten");
        waitFor(() -> ten.adapter.getCount() == 2);
        assertEquals("3000", ten.adapter.list.get(0).getMoney());
        ViewGroup footer = (ViewGroup) ten.lv.getAdapter().getView(ten.lv.getAdapter().getCount() - 1, null, ten.lv);
        footer.getChildAt(0).performClick();
        waitFor(() -> ten.adapter.getCount() == 3);
        assertEquals(View.GONE, footer.getChildAt(0).getVisibility());

        ten.lv.performItemClick(null, 3, 0);
        ZenriZaPwrdBigRActivity detail = opened(records, ZenriZaPwrdBigRActivity.class);
        waitFor(() -> "1000".equals(shown(detail, "eleven", "money")));
        assertEquals(text(detail, "wallet_cash_trans_state_customer_success"), shown(detail, "eleven", "recharge_state"));
    }

    @Test
    public void aWalletTheServerKeepsClosedHasNoEntryOnTheBall() throws Exception {
        server.wallet.open = false;
        final int[] told = {0};
        game.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int type = intent.getIntExtra("type", 0);
                told[0] = type == 199 || type == 201 ? type : told[0];
            }
        }, new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));
        game.OnLogin();
        click(opened(game, ZenriZaPwrdLoginActivity.class), "icon_layout");
        waitForLogin();
        game.SubmitUserInfoOnLoginGame("r7", "郭靖", "12", "3", "桃花島", "", "0", "2");
        waitFor(() -> told[0] == 201);
        ViewGroup ball = RITAIPWRDPlatform.getInstance().dot;
        ball.getChildAt(0).performClick();
        ViewGroup menu = (ViewGroup) ball.getChildAt(1);
        assertTrue(menu.getChildCount() > 0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            assertNotEquals(text(game, "dot_zenriza_pwrd_sdk_store_wallet"), ((TextView) menu.getChildAt(i)).getText().toString());
        }
    }
}
