/*
 * Walks the wallet store's pages against the test server, using StoreFlow to enter the game with a
 * balance and to open pages from the ball's menu. It checks the balance and recharge pages, tier
 * purchases, and a bank remittance with its receipt and progress page. It also checks paged top-up
 * records with their details, and that no wallet entry appears when the server keeps the wallet
 * closed. Page ids such as zero, nine and eleven are looked up by name in the activity's
 * resources.
 */
package com.zenriza.pwrd.sdk.store;

import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WalletStoreTest extends StoreFlow {

    @Test
    public void theBallsWalletEntryShowsTheBalanceAndAWebPageOpensTheRolesRecharge() throws Exception {
        // The 5000 is credited on the server before role entry, and enterGame waits until the
        // wallet state is set.
        String player = enterGame(5000);
        ZenriZaPwrdBigRActivity wallet = openWallet();
        assertEquals(View.VISIBLE, page(wallet, "zero").getVisibility());
        waitFor(() -> "5000".equals(shown(wallet, "zero", "balance")));

        // The recharge view opens page enight with the role name, the fourth role-entry argument
        // ("3") and the player id.
        AssistManager.getInstance().showGameRechargeView();
        ZenriZaPwrdBigRActivity recharge = opened(game, ZenriZaPwrdBigRActivity.class);
        assertEquals(View.VISIBLE, page(recharge, "enight").getVisibility());
        assertEquals("郭靖", shown(recharge, "enight", "role"));
        assertEquals("3", shown(recharge, "enight", "server"));
        assertEquals(player, shown(recharge, "enight", "player"));
    }

    @Test
    public void buyingATierSpendsTheWalletAndOneOverTheBalanceShowsTheServersMessage() throws Exception {
        enterGame(5000);
        ZenriZaPwrdBigRActivity amounts = tap(tap(openWallet(), "game_recharge"), "choose_amount");
        GridView tiers = (GridView) page(amounts, "nine").findViewById(amounts.getResources().getIdentifier("gv", "id", amounts.getPackageName()));
        // Tiers load asynchronously; the buy is made only after all three are listed.
        waitFor(() -> tiers.getAdapter().getCount() == 3);
        // Tier 2 costs 3000 here: the balance drops from 5000 to 2000 after the buy.
        tiers.performItemClick(null, 2, 2);
        ok(dialogSaying(text(amounts, "wallet_buy_success")));
        close(amounts);
        assertTrue(WalletManager.getInstance().isBuyOk);
        ZenriZaPwrdBigRActivity wallet = openWallet();
        waitFor(() -> "2000".equals(shown(wallet, "zero", "balance")));

        amounts = tap(tap(wallet, "game_recharge"), "choose_amount");
        GridView again = (GridView) page(amounts, "nine").findViewById(amounts.getResources().getIdentifier("gv", "id", amounts.getPackageName()));
        waitFor(() -> again.getAdapter().getCount() == 3);
        // Buying the same tier with 2000 left must fail, so the server's insufficient-balance
        // message shows and the page stays open.
        again.performItemClick(null, 2, 2);
        dialogSaying("錢包餘額不足");
        assertFalse(amounts.isFinishing());
    }

    @Test
    public void aBankRemittanceWithItsReceiptShowsItsAmountAndDayOnTheProgressPage() throws Exception {
        String player = enterGame(0);
        ZenriZaPwrdBigRActivity bank = tap(openWallet(), "bank_remittance");
        GridView discounts = grid(tap(bank, "discount_details"), "two");
        waitFor(() -> discounts.getAdapter().getCount() == 2);
        ZenriZaPwrdBigRActivity account = tap(bank, "remittance_account");
        // The confirmation code is the player id prefixed with W.
        waitFor(() -> ("W" + player).equals(shown(account, "three", "cofirm_code")));
        assertEquals(View.VISIBLE, page(tap(account, "img"), "four").getVisibility());

        ZenriZaPwrdBigRActivity form = tap(tap(bank, "submit_remittance_information"), "next");
        type(form, "bank_name", "臺灣銀行");
        EditText bankName = (EditText) form.findViewById(form.getResources().getIdentifier("bank_name", "id", form.getPackageName()));
        // The appended space and # are dropped by the field, so its text stays as typed.
        bankName.getText().append(" ");
        bankName.getText().append("#");
        assertEquals("臺灣銀行", bankName.getText().toString());
        type(form, "girokonto_amount", "3000");
        type(form, "account_lats_five", "12345");
        type(form, "phone_num", "0912345678");
        type(form, "email", "guo@example.com");
        click(form, "confirm_submit");
        // Submitting without a receipt picture shows the bill-missing dialog.
        ok(dialogSaying(text(form, "wallet_banktrans_view_billurl_nil")));
        attach(form, "choose_upload_photo", () -> ((ZenriZaPwrdSubmitInfoView) page(form, "six")).currentPath);
        // A refused upload ends the loading without success; the retry after removing the refusal
        // succeeds.
        server.refusals.put("upload", 2000);
        click(form, "confirm_submit");
        loaded(form);
        server.refusals.remove("upload");
        click(form, "confirm_submit");
        ok(dialogSaying(text(form, "wallet_banktrans_view_submit_success")));
        ZenriZaPwrdBigRActivity progress = opened(form, ZenriZaPwrdBigRActivity.class);
        assertEquals("$3000", shown(progress, "seven", "money"));
        // The progress page shows today's date, formatted in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), shown(progress, "seven", "submit_time"));
    }

    @Test
    public void theRecordsComeAPageAtATimeAndARowOpensItsDetails() throws Exception {
        // Three top-ups (1000, 2000 and 3000), but the first page lists only two, newest first.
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
        // After the third record is loaded, the load-more control in the footer is hidden.
        assertEquals(View.GONE, footer.getChildAt(0).getVisibility());

        // Position 3 opens the oldest record, the 1000 top-up.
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
                // Keeps only type 199 or 201, the latest of them winning; other types leave the
                // stored value unchanged.
                told[0] = type == 199 || type == 201 ? type : told[0];
            }
        }, new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));
        game.OnLogin();
        click(opened(game, ZenriZaPwrdLoginActivity.class), "icon_layout");
        waitForLogin();
        game.SubmitUserInfoOnLoginGame("r7", "郭靖", "12", "3", "桃花島", "", "0", "2");
        // The test waits for type 201 before it checks the menu.
        waitFor(() -> told[0] == 201);
        ViewGroup ball = RITAIPWRDPlatform.getInstance().dot;
        ball.getChildAt(0).performClick();
        ViewGroup menu = (ViewGroup) ball.getChildAt(1);
        // A non-empty menu ensures the loop below actually checks some rows.
        assertTrue(menu.getChildCount() > 0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            assertNotEquals(text(game, "dot_zenriza_pwrd_sdk_store_wallet"), ((TextView) menu.getChildAt(i)).getText().toString());
        }
    }
}
