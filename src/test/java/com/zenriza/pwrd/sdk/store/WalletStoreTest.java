package com.zenriza.pwrd.sdk.store;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.AssistManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
