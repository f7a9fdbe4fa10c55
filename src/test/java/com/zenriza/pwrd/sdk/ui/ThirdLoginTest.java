package com.zenriza.pwrd.sdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.facebook.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import tw.com.solnerex.sd.LoginFlow;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest extends LoginFlow {

    private ZenriZaPwrdLoginActivity loginScreen() throws Exception {
        game.OnLogin();
        return opened(game, ZenriZaPwrdLoginActivity.class);
    }

    @Test
    public void facebookWithOnePlayerLogsStraightIn() throws Exception {
        ZenriZaPwrdLoginActivity login = loginScreen();
        click(login, "user_info_img_facebook");
        waitForLogin();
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
        card(select, 1).performClick();
        waitForLogin();
        assertEquals(players.get(1), game.GetUserIdentity());
    }

    static ViewGroup container(Activity select) {
        return select.findViewById(select.getResources().getIdentifier("player_layout", "id", select.getPackageName()));
    }

    static int cards(Activity select) {
        return container(select).getChildCount();
    }

    /** The part of a player's card a person taps: its picture. */
    static android.view.View card(Activity select, int index) {
        android.view.View card = container(select).getChildAt(index);
        android.view.View icon = card.findViewById(select.getResources().getIdentifier("career_icon", "id", select.getPackageName()));
        return icon != null ? icon : card;
    }

    @Test
    public void googleWithOnePlayerLogsStraightIn() throws Exception {
        ZenriZaPwrdLoginActivity login = loginScreen();
        click(login, "user_info_img_google");
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        waitForLogin();
        String googleId = com.google.android.gms.auth.api.signin.GoogleSignInApi.standInAccount.getId();
        assertEquals(server.playerIdsOf("google", googleId), java.util.Collections.singletonList(game.GetUserIdentity()));
    }

    @Test
    public void googleWithSeveralPlayersPicksOneUnderFacebookRule() throws Exception {
        String googleId = com.google.android.gms.auth.api.signin.GoogleSignInApi.standInAccount.getId();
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
        click(login, "user_info_img_google");
        dialogSaying(text(login, "sdk_guide_to_bind"))
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        final String googleId = com.google.android.gms.auth.api.signin.GoogleSignInApi.standInAccount.getId();
        waitFor(new Check() {
            public boolean ok() {
                return server.playerIdsOf("google", googleId).contains(guest);
            }
        });
    }

    @Test
    public void accountAwaitingRemovalIsRecoveredThenLogsIn() throws Exception {
        server.giveThirdPlayers("fb", StandIn.user.id, 1);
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
