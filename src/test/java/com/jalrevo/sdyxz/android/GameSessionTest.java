/*
 * Exercises the game's login session through the SDK's login screen in a Robolectric run. Each
 * test opens that screen from the game's OnLogin and drives it by clicking views found by their id
 * names. It then polls with waitFor until the outcome shows up in one of four places: the game's
 * log, its stored identity, the messages it has sent, or the reports held by the inherited server
 * object.
 */
package com.jalrevo.sdyxz.android;

import static org.junit.Assert.*;

import android.content.DialogInterface;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdLoginActivity;
import com.zenriza.pwrd.standin.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import tw.com.solnerex.sd.LoginFlow;

@RunWith(RobolectricTestRunner.class)
public class GameSessionTest extends LoginFlow {

    /**
     * Starts a login from the game and returns the login activity once it has been opened.
     */
    private ZenriZaPwrdLoginActivity loginScreen() throws Exception {
        game.OnLogin();
        return opened(game, ZenriZaPwrdLoginActivity.class);
    }

    /**
     * Logs in through the guest entry "icon_layout" and returns the identity the game then holds,
     * which later steps compare against.
     */
    private String loginAsGuest() throws Exception {
        click(loginScreen(), "icon_layout");
        waitForLogin();
        return game.GetUserIdentity();
    }

    @Test
    public void backOnTheLoginScreenCancelsTheLogin() throws Exception {
        ZenriZaPwrdLoginActivity login = loginScreen();
        login.onBackPressed();
        close(login);
        waitFor(new Check() {
            public boolean ok() {
                // The cancel reaches the game only as a log line under SDMobile's class name, so
                // the check scans that tag for the exact message.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SDMobile.class.getName())) {
                    if (item.msg.equals("onLoginCancelled")) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertEquals("", game.GetUserIdentity());
    }

    @Test
    public void anotherUserLoggingInLogsTheFirstOutInTheGame() throws Exception {
        String guest = loginAsGuest();
        assertFalse(sent("CallBack_LogoutSucceeded"));
        ZenriZaPwrdLoginActivity login = loginScreen();
        click(login, "user_info_img_facebook");
        // Declining the binding prompt with its negative button makes a second account log in
        // instead of binding the guest to it.
        dialogSaying(text(login, "sdk_guide_to_bind"))
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(new Check() {
            public boolean ok() {
                // Done means an identity that is both non-empty and different from the guest's; by
                // then the logout message must have been sent.
                return !game.GetUserIdentity().isEmpty() && !game.GetUserIdentity().equals(guest);
            }
        });
        assertTrue(sent("CallBack_LogoutSucceeded"));
    }

    @Test
    public void logoutFromTheSdkTellsTheGame() throws Exception {
        loginAsGuest();
        RITAIPWRDPlatform.getInstance().loginOut(game);
        waitFor(new Check() {
            public boolean ok() {
                return sent("CallBack_LogoutSucceeded");
            }
        });
        assertEquals("", game.GetUserIdentity());
        assertEquals("", game.GetAccountToken());
    }

    @Test
    public void enteringTheServerReportsTheRoleAndKeepsTheZone() throws Exception {
        String player = loginAsGuest();
        // Arguments are positional: "r7" is the role id and "12" the level, and "3" is checked
        // below both as the reported server id and as the zone the game keeps.
        game.SubmitUserInfoOnLoginGame("r7", "郭靖", "12", "3", "桃花島", "", "0", "2");
        waitFor(new Check() {
            public boolean ok() {
                return !server.roleReports().isEmpty();
            }
        });
        SdkServer.RoleReport report = server.roleReports().get(0);
        assertEquals("r7", report.roleId);
        assertEquals("3", report.serverId);
        assertEquals("12", report.level);
        assertEquals(player, report.playerId);
        assertEquals("3", game.mzoneID);
    }
}
