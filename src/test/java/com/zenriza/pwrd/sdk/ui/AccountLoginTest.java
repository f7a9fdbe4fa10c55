/*
 * Drives the phone-number account screens under Robolectric: each test seeds accounts on server,
 * starts from game.OnLogin, types into and clicks views named by resource id, then waits on or
 * asserts what the screens and server show. phoneForm and playerChoice chain the opening steps so
 * tests begin on the phone form or on the player choice. The player choice's cards are counted and
 * tapped through ThirdLoginTest's static helpers.
 */
package com.zenriza.pwrd.sdk.ui;

import static org.junit.Assert.*;

import android.content.DialogInterface;

import com.zenriza.pwrd.sdk.AssistManager;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdAgreementView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tw.com.solnerex.sd.LoginFlow;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends LoginFlow {
    private static final String MOBILE = "0912345678";

    /**
     * OnLogin opens the login screen, whose user_info_img_tiger view leads to the phone form that
     * is returned for typing.
     */
    private ZenriZaPwrdSdkLoginActivity phoneForm() throws Exception {
        game.OnLogin();
        ZenriZaPwrdLoginActivity login = opened(game, ZenriZaPwrdLoginActivity.class);
        click(login, "user_info_img_tiger");
        return opened(login, ZenriZaPwrdSdkLoginActivity.class);
    }

    /** Logs in on the phone form and waits for the player choice to show this many cards. */
    private ZenriZaPwrdSdkPlayerSelectActivity playerChoice(final int cards) throws Exception {
        ZenriZaPwrdSdkLoginActivity form = phoneForm();
        type(form, "sdk_login_mobile", MOBILE);
        type(form, "sdk_login_password", "secret1");
        click(form, "sdk_login_btn");
        final ZenriZaPwrdSdkPlayerSelectActivity select = opened(form, ZenriZaPwrdSdkPlayerSelectActivity.class);
        // The cards arrive after a background fetch, hence the wait. player_layout holds one card
        // per player plus one extra, so an account seeded with 2 players waits for 3.
        waitFor(new Check() {
            public boolean ok() {
                return ThirdLoginTest.cards(select) == cards;
            }
        });
        return select;
    }

    @Test
    public void rightPasswordLogsInThroughPlayerChoice() throws Exception {
        String user = server.addPhoneAccount(MOBILE, "secret1", 2);
        final ZenriZaPwrdSdkPlayerSelectActivity select = playerChoice(3);
        // Card 1 of 3 must log in as the second seeded player, in the server's order.
        ThirdLoginTest.card(select, 1).performClick();
        waitForLogin();
        assertEquals(server.playerIdsOf("au", user).get(1), game.GetUserIdentity());
    }

    @Test
    public void addOnThePlayerChoiceMakesAPlayer() throws Exception {
        final String user = server.addPhoneAccount(MOBILE, "secret1", 1);
        final ZenriZaPwrdSdkPlayerSelectActivity select = playerChoice(2);
        // The network is down for the first add; the second one makes the player.
        RITAIPWRDPlatform.getInstance().URL = "http://localhost:1/";
        ThirdLoginTest.card(select, 1).performClick();
        // With one player seeded, card 1 is the extra card. The error dialog is dismissed before
        // the URL is restored and the same card is tapped again; after that, server holds 2
        // players and the choice shows 3 cards.
        dialogSaying(text(select, "error_network")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RITAIPWRDPlatform.getInstance().URL = server.url();
        ThirdLoginTest.card(select, 1).performClick();
        waitFor(new Check() {
            public boolean ok() {
                return server.playerIdsOf("au", user).size() == 2 && ThirdLoginTest.cards(select) == 3;
            }
        });
    }

    @Test
    public void aFailedPlayerFetchOffersARetry() throws Exception {
        server.addPhoneAccount(MOBILE, "secret1", 2);
        server.refusals.put("v4/users/get_info", 10000);
        ZenriZaPwrdSdkLoginActivity form = phoneForm();
        type(form, "sdk_login_mobile", MOBILE);
        type(form, "sdk_login_password", "secret1");
        click(form, "sdk_login_btn");
        final ZenriZaPwrdSdkPlayerSelectActivity select = opened(form, ZenriZaPwrdSdkPlayerSelectActivity.class);
        // The error view is looked up once, so every wait reads the same view, and tapping it is
        // the retry.
        final android.view.View error = select.findViewById(select.getResources().getIdentifier("error_layout", "id", select.getPackageName()));
        waitFor(new Check() {
            public boolean ok() {
                return error.getVisibility() == android.view.View.VISIBLE;
            }
        });
        // A fetch that gets no answer: the retry shows again.
        server.refusals.put("v4/users/get_info", -1);
        error.performClick();
        waitFor(new Check() {
            public boolean ok() {
                return error.getVisibility() == android.view.View.VISIBLE;
            }
        });
        server.refusals.clear();
        // With refusals cleared the retry goes through, and the 2 seeded players show as 3 cards.
        error.performClick();
        waitFor(new Check() {
            public boolean ok() {
                return ThirdLoginTest.cards(select) == 3;
            }
        });
    }

    @Test
    public void wrongOrMissingPasswordKeepsTheForm() throws Exception {
        server.addPhoneAccount(MOBILE, "secret1", 1);
        ZenriZaPwrdSdkLoginActivity form = phoneForm();
        type(form, "sdk_login_mobile", MOBILE);
        // With no password typed, the form must stop at the empty-password toast. Only then is a
        // wrong password sent, and its dialog text is matched literally.
        click(form, "sdk_login_btn");
        assertEquals(text(form, "sdk_login_password_empty"), ShadowToast.getTextOfLatestToast());
        type(form, "sdk_login_password", "guess");
        click(form, "sdk_login_btn");
        dialogSaying("密碼錯誤");
        assertFalse(form.isFinishing());
        // An empty GetUserIdentity shows that no login took place.
        assertEquals("", game.GetUserIdentity());
    }

    @Test
    public void forgottenPasswordGivesATemporaryOneThatAsksForANewPassword() throws Exception {
        server.addPhoneAccount(MOBILE, "secret1", 1);
        ZenriZaPwrdSdkLoginActivity form = phoneForm();
        type(form, "sdk_login_mobile", MOBILE);
        click(form, "sdk_login_forget");
        // The forget request runs in the background, so server is polled until it holds a
        // temporary password for the number.
        waitFor(new Check() {
            public boolean ok() {
                return server.lastTempPassword(MOBILE) != null;
            }
        });
        type(form, "sdk_login_password", server.lastTempPassword(MOBILE));
        click(form, "sdk_login_btn");
        // Logging in with the temporary password must bring the change-password tip, whose
        // positive button opens the change-password screen.
        dialogSaying(text(form, "change_password_tip")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        opened(form, ZenriZaPwrdSdkChangePasswordActivity.class);
    }

    @Test
    public void recoverScreenRecoversAGuestByCode() throws Exception {
        // A guest is made and logged out first, so that its id and server's recover code exist for
        // the recovery screen.
        game.OnLogin();
        click(opened(game, ZenriZaPwrdLoginActivity.class), "icon_layout");
        waitForLogin();
        String guest = game.GetUserIdentity();
        com.zenriza.pwrd.sdk.RITAIPWRDPlatform.getInstance().loginOut(game);

        game.OnLogin();
        ZenriZaPwrdLoginActivity login = opened(game, ZenriZaPwrdLoginActivity.class);
        click(login, "forget_password");
        ZenriZaPwrdSdkRecoverActivity recover = opened(login, ZenriZaPwrdSdkRecoverActivity.class);
        type(recover, "sdk_recover_player_id", guest);
        type(recover, "sdk_recover_code", "000000");
        click(recover, "sdk_recover_btn");
        // The wrong code "000000" must bring the literal error dialog. The real code brings the
        // success dialog, and confirming it logs the same guest back in.
        dialogSaying("恢復碼錯誤");
        type(recover, "sdk_recover_code", server.recoverCodeOf(guest));
        click(recover, "sdk_recover_btn");
        dialogSaying(text(recover, "sdk_recover_success")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForLogin();
        assertEquals(guest, game.GetUserIdentity());
    }

    @Test
    public void privacyPageComesFirstWhenTheServerGivesOne() throws Exception {
        server.privacyUrl = server.url() + "privacy";
        // With the privacy URL set and isAccess cleared before OnLogin, the agreement view must
        // open first, and only agreement_accept leads on to the login screen.
        AssistManager.getInstance().isAccess = false;
        game.OnLogin();
        ZenrizaPwrdAgreementView agreement = opened(game, ZenrizaPwrdAgreementView.class);
        click(agreement, "agreement_accept");
        opened(agreement, ZenriZaPwrdLoginActivity.class);
    }
}
