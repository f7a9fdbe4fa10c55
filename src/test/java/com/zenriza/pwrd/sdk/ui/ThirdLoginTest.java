/*
 * Covers Facebook and Google login, guest binding and account recovery from the login screen.
 * Facebook sign-ins use StandIn.user, while Google's are completed by answering, with RESULT_OK,
 * the activity the login screen starts for a result. The static helpers container, cards and card
 * read the player choice's player_layout and are shared with AccountLoginTest. refusedPhoneBind is
 * the common tail of the two refused-bind tests and needs server.refusals set first.
 */
package com.zenriza.pwrd.sdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.StandIn;
import com.zenriza.pwrd.sdk.util.ActivityControler;
import com.zenriza.pwrd.standin.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import tw.com.solnerex.sd.LoginFlow;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest extends LoginFlow {

    private ZenriZaPwrdLoginActivity loginScreen() throws Exception {
        game.OnLogin();
        return opened(game, ZenriZaPwrdLoginActivity.class);
    }

    /** A logged-in guest taps Google, agrees to bind and signs in. */
    private void bindGoogleFromTheLoginDialog(ZenriZaPwrdLoginActivity login) throws Exception {
        click(login, "user_info_img_google");
        // The positive button leads on to Google sign-in; idling the main looper runs that work
        // before the started activity is read.
        dialogSaying(text(login, "sdk_guide_to_bind"))
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void facebookWithOnePlayerLogsStraightIn() throws Exception {
        ZenriZaPwrdLoginActivity login = loginScreen();
        click(login, "user_info_img_facebook");
        waitForLogin();
        // With no players seeded, the Facebook sign-in leaves exactly one player for the user, and
        // the login must pick it without a choice screen.
        assertEquals(server.playerIdsOf("fb", StandIn.user.id), java.util.Collections.singletonList(game.GetUserIdentity()));
        assertTrue(login.isFinishing());
    }

    @Test
    public void facebookWithSeveralPlayersPicksOne() throws Exception {
        server.giveThirdPlayers("fb", StandIn.user.id, 2);
        ZenriZaPwrdLoginActivity login = loginScreen();
        click(login, "user_info_img_facebook");
        ZenriZaPwrdSdkPlayerSelectActivity select = opened(login, ZenriZaPwrdSdkPlayerSelectActivity.class);
        List<String> players = server.playerIdsOf("fb", StandIn.user.id);
        waitFor(new Check() {
            public boolean ok() {
                return cards(select) == 2;
            }
        });
        // The card index follows server order, so card 1 must log in as players.get(1).
        card(select, 1).performClick();
        waitForLogin();
        assertEquals(players.get(1), game.GetUserIdentity());
    }

    static ViewGroup container(Activity select) {
        // Looks up player_layout by name on whichever activity is given; cards counts its direct
        // children, the extra card included.
        return select.findViewById(select.getResources().getIdentifier("player_layout", "id", select.getPackageName()));
    }

    static int cards(Activity select) {
        return container(select).getChildCount();
    }

    /** The part of a player's card a person taps: its picture. */
    static android.view.View card(Activity select, int index) {
        // When the card has no career_icon child, findViewById gives null and the whole card is
        // returned for tapping.
        android.view.View card = container(select).getChildAt(index);
        android.view.View icon = card.findViewById(select.getResources().getIdentifier("career_icon", "id", select.getPackageName()));
        return icon != null ? icon : card;
    }

    @Test
    public void googleWithOnePlayerLogsStraightIn() throws Exception {
        ZenriZaPwrdLoginActivity login = loginScreen();
        click(login, "user_info_img_google");
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // The empty RESULT_OK intent answers the sign-in activity. The player that logs in must be
        // the single one for the standInAccount id.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        waitForLogin();
        String googleId = com.google.android.gms.auth.api.signin.GoogleSignInApi.standInAccount.getId();
        assertEquals(server.playerIdsOf("google", googleId), java.util.Collections.singletonList(game.GetUserIdentity()));
    }

    @Test
    public void googleWithSeveralPlayersPicksOneUnderFacebookRule() throws Exception {
        String googleId = com.google.android.gms.auth.api.signin.GoogleSignInApi.standInAccount.getId();
        // Three Google players under the Facebook rule: the choice must still show 3 cards, and
        // card 2 logs in as the third id.
        server.giveThirdPlayers("google", googleId, 3);
        server.level3Type = "fb";
        com.zenriza.pwrd.sdk.AssistManager.getInstance().isAccess = false;
        ZenriZaPwrdLoginActivity login = loginScreen();
        click(login, "user_info_img_google");
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        final ZenriZaPwrdSdkPlayerSelectActivity select = opened(login, ZenriZaPwrdSdkPlayerSelectActivity.class);
        waitFor(new Check() {
            public boolean ok() {
                return cards(select) == 3;
            }
        });
        card(select, 2).performClick();
        waitForLogin();
        assertEquals(server.playerIdsOf("google", googleId).get(2), game.GetUserIdentity());
    }

    @Test
    public void guestBindsFacebookFromTheLoginDialog() throws Exception {
        click(loginScreen(), "icon_layout");
        waitForLogin();
        final String guest = game.GetUserIdentity();
        ZenriZaPwrdLoginActivity login = loginScreen();
        click(login, "user_info_img_facebook");
        // A logged-in guest tapping Facebook is offered a bind first, and accepting must add the
        // guest's own id to the Facebook user's players.
        android.app.AlertDialog offer = dialogSaying(text(login, "sdk_guide_to_bind"));
        offer.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Check() {
            public boolean ok() {
                return server.playerIdsOf("fb", StandIn.user.id).contains(guest);
            }
        });
    }

    @Test
    public void guestBindsGoogleFromTheLoginDialog() throws Exception {
        click(loginScreen(), "icon_layout");
        waitForLogin();
        final String guest = game.GetUserIdentity();
        ZenriZaPwrdLoginActivity login = loginScreen();
        bindGoogleFromTheLoginDialog(login);
        final String googleId = com.google.android.gms.auth.api.signin.GoogleSignInApi.standInAccount.getId();
        // Binding must add the guest's id to the Google players of the standInAccount id.
        waitFor(new Check() {
            public boolean ok() {
                return server.playerIdsOf("google", googleId).contains(guest);
            }
        });
    }

    @Test
    public void aLoginListNamingTheGuestOffersItsFacebookEntryAlone() throws Exception {
        // A login list of "ge" and "fb", with the cached list cleared and isAccess reset before
        // hashToken, must show the Facebook entry and hide Google's once the main looper has run.
        server.loginlist = new String[]{"ge", "fb"};
        com.zenriza.pwrd.sdk.AccountManager.getInstance().thirdLoginList.clear();
        com.zenriza.pwrd.sdk.AssistManager.getInstance().isAccess = false;
        com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute.getInstance().hashToken(game, false);
        ZenriZaPwrdLoginActivity login = loginScreen();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, login.findViewById(login.getResources().getIdentifier("user_info_img_facebook", "id", login.getPackageName())).getVisibility());
        assertEquals(View.GONE, login.findViewById(login.getResources().getIdentifier("user_info_img_google", "id", login.getPackageName())).getVisibility());
    }

    @Test
    public void aGuestsRefusedBindsAreToldAfterTheirAlertAndNotCalledBound() throws Exception {
        click(loginScreen(), "icon_layout");
        waitForLogin();
        server.refusals.put("v4/users/bind", SdkServer.ALREADY_BOUND);
        final ZenriZaPwrdLoginActivity login = loginScreen();
        bindGoogleFromTheLoginDialog(login);
        // The refusal first shows as a dialog saying "refused", and the same text is toasted only
        // after that dialog is confirmed.
        dialogSaying("refused").getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Check() {
            public boolean ok() {
                return "refused".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The same guest then tries a phone bind, which is refused in the same way.
        refusedPhoneBind();
    }

    @Test
    public void aFacebookPlayersRefusedPhoneBindKeepsTheForm() throws Exception {
        click(loginScreen(), "user_info_img_facebook");
        waitForLogin();
        server.refusals.put("v4/users/bind", SdkServer.ALREADY_BOUND);
        refusedPhoneBind();
    }

    /** Binds a phone account from the bind page, the server refusing; after its alert the form stays, not called bound. */
    private void refusedPhoneBind() throws Exception {
        server.addPhoneAccount("0912345678", "secret1", 1);
        // A phone account must exist for the bind to name. The bind page, opened for the logged-in
        // player, leads through bind_au_icon to the phone form.
        ActivityControler.openPage(game, "zenriza_pwrd_sdk_bind", -1);
        ZenriZaPwrdSdkBindActivity bind = opened(game, ZenriZaPwrdSdkBindActivity.class);
        click(bind, "bind_au_icon");
        ZenriZaPwrdSdkLoginActivity form = opened(bind, ZenriZaPwrdSdkLoginActivity.class);
        type(form, "sdk_login_mobile", "0912345678");
        type(form, "sdk_login_password", "secret1");
        click(form, "sdk_login_btn");
        dialogSaying("refused").getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Staying open can't be awaited, so the main looper is idled 50 times with 20 ms sleeps,
        // about a second, for background replies to land. Then the test checks that the form
        // stayed open and that no bind-success toast came.
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(form.isFinishing());
        assertNotEquals(text(form, "bind_success"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountAwaitingRemovalIsRecoveredThenLogsIn() throws Exception {
        server.giveThirdPlayers("fb", StandIn.user.id, 1);
        // The single Facebook player is marked awaiting removal, so login first asks to recover
        // the account. Confirming the hint and then the success dialog must log in as that player.
        server.markAwaitingRemoval("fb", StandIn.user.id);
        ZenriZaPwrdLoginActivity login = loginScreen();
        click(login, "user_info_img_facebook");
        android.app.AlertDialog recover = dialogSaying(text(login, "login_recover_account_hint"));
        recover.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        dialogSaying(text(login, "recover_account_sccuess"))
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitForLogin();
        assertEquals(server.playerIdsOf("fb", StandIn.user.id).get(0), game.GetUserIdentity());
    }
}
