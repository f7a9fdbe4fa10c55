/*
 * Exercises the Facebook friends screen reached from the floating ball. openFriends logs in with
 * Facebook, reports a role through SubmitUserInfoOnLoginGame, waits for the platform's dot and
 * taps its Facebook menu entry. Friends come from StandIn.friends; friendsPlay gives Amy and Ben
 * players and roles so that the send-gift tab lists them. Rows are read through the list adapters
 * rather than the on-screen children, and toasts are read after idling the main looper so that
 * posted work has run.
 */
package com.zenriza.pwrd.sdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.StandIn;
import com.unity3d.player.UnityPlayer;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.FacebookBean;
import com.zenriza.pwrd.sdk.view.DotView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import tw.com.solnerex.sd.LoginFlow;

@RunWith(RobolectricTestRunner.class)
public class FacebookFriendsTest extends LoginFlow {
    /** Friends who play (StandIn: the first three); the rest can only be invited. */
    private final String amy = StandIn.friends.get(0).id;
    private final String ben = StandIn.friends.get(1).id;

    /** Logs in with Facebook, enters the game's server and taps the ball's Facebook entry. */
    private ZenrizaPwrdFacebookManagerActivity openFriends() throws Exception {
        game.OnLogin();
        click(opened(game, ZenriZaPwrdLoginActivity.class), "user_info_img_facebook");
        waitForLogin();
        game.SubmitUserInfoOnLoginGame("r1", "黃蓉", "10", "1", "S1", "", "0", "0");
        // tapBallFacebook reads dot without a null check, so the wait for the dot after the role
        // is submitted has to come first.
        waitFor(() -> RITAIPWRDPlatform.getInstance().dot != null);
        return tapBallEntry();
    }

    private ZenrizaPwrdFacebookManagerActivity tapBallEntry() throws Exception {
        tapBallFacebook();
        return opened(game, ZenrizaPwrdFacebookManagerActivity.class);
    }

    private void tapBallFacebook() {
        DotView dot = RITAIPWRDPlatform.getInstance().dot;
        // Tapping child 0 comes before reading child 1 as the menu. Every entry whose text starts
        // with the dot_zenriza_pwrd_sdk_facebook label is clicked, not only the first, and nothing
        // is clicked if none matches.
        dot.getChildAt(0).performClick();
        ViewGroup menu = (ViewGroup) dot.getChildAt(1);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().toString().startsWith(text(game, "dot_zenriza_pwrd_sdk_facebook"))) {
                menu.getChildAt(i).performClick();
            }
        }
    }

    private static AdapterView<?> list(Activity screen, String id) {
        // Resolves a view id from its resource name through getIdentifier, so tests can name lists
        // as strings.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    /** A row's view with this id, as the row shows it now. */
    private static View row(Activity screen, String list, int index, String id) {
        AdapterView<?> l = list(screen, list);
        // getView with a null convertView builds a fresh row from the adapter's current item, so
        // repeated calls see changes such as a button that has started cooling down.
        return l.getAdapter().getView(index, null, l).findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    private static String toast() {
        // Idling the main looper first lets queued toasts show before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Seeds the friends who play: Amy with one role, Ben with two. */
    private void friendsPlay() {
        // Each friend gets one fb player, and roles go on that player's first id. The middle
        // argument is the server id and the last is the role id, as the gift and find tests check
        // ("2" for b2, "1,a1" for Amy).
        server.giveThirdPlayers("fb", amy, 1);
        server.giveThirdPlayers("fb", ben, 1);
        server.social.addRole(server.playerIdsOf("fb", amy).get(0), "1", "a1");
        server.social.addRole(server.playerIdsOf("fb", ben).get(0), "1", "b1");
        server.social.addRole(server.playerIdsOf("fb", ben).get(0), "2", "b2");
    }

    /** The send-gift tab, with the friends who play listed; returns Amy's and Ben's rows. */
    private int[] giftTab(ZenrizaPwrdFacebookManagerActivity screen) throws Exception {
        click(screen, "tab_send_gift");
        // Exactly two rows are expected in no fixed order. If item 0's fbid is Amy's the result is
        // {0, 1}, otherwise {1, 0}, so index 0 is always Amy's row.
        waitFor(() -> list(screen, "send_list").getAdapter().getCount() == 2);
        int first = amy.equals(((FacebookBean.FacebookUserInfo) list(screen, "send_list").getAdapter().getItem(0)).getFbid()) ? 0 : 1;
        return new int[]{first, 1 - first};
    }

    @Test
    public void inviteTwoTickedFriendsAndTheirButtonsCoolDown() throws Exception {
        ZenrizaPwrdFacebookManagerActivity screen = openFriends();
        // Five invitable friends are awaited. Tapping invatable_btn with none ticked must toast
        // the select-friends hint, and ticking more_list rows 0 and 1 invites friends 3 and 4 in
        // that order.
        waitFor(() -> list(screen, "invitable_list").getAdapter().getCount() == 5);
        click(screen, "more_btn");
        click(screen, "invatable_btn");
        assertEquals(text(screen, "facebook_invatable_select_friends"), toast());
        row(screen, "more_list", 0, "check").performClick();
        row(screen, "more_list", 1, "check").performClick();
        click(screen, "invatable_btn");
        waitFor(() -> server.social.invites().size() == 2
                && !row(screen, "invitable_list", 0, "btn").isClickable());
        assertEquals(Arrays.asList(StandIn.friends.get(3).id, StandIn.friends.get(4).id),
                Arrays.asList(server.social.invites().get(0).fbId, server.social.invites().get(1).fbId));
        // A cooling-down button shows its remaining time instead of being clickable; the literal
        // text is matched.
        assertEquals("23小時後", ((Button) row(screen, "invitable_list", 1, "btn")).getText().toString());
        // One friend by its own button.
        row(screen, "invitable_list", 2, "btn").performClick();
        waitFor(() -> server.social.invites().size() == 3 && !row(screen, "invitable_list", 2, "btn").isClickable());
        // After a reinstall the cool-downs come back from the server.
        for (int i = 3; i < 6; i++) {
            // Zeroing the saved invite times for friends 3 to 5 and setting the invite state
            // clears what the device remembers. The cool-downs seen after reopening must therefore
            // come from server: row 0 stays blocked while row 3, never invited, is clickable.
            ZenrizaPwrdSharePreferencUtil.savaInvitableTime(screen, StandIn.friends.get(i).name, 0);
        }
        ZenrizaPwrdSharePreferencUtil.savaInvate_State(screen, true);
        click(screen, "img_back");
        ZenrizaPwrdFacebookManagerActivity again = tapBallEntry();
        waitFor(() -> list(again, "invitable_list").getAdapter().getCount() == 5
                && !row(again, "invitable_list", 0, "btn").isClickable());
        assertTrue(row(again, "invitable_list", 3, "btn").isClickable());
        // An invited friend can't be ticked again while cooling down.
        click(again, "more_btn");
        row(again, "more_list", 0, "check").performClick();
        assertEquals(text(again, "facebook_invatable_limit"), toast());
    }

    @Test
    public void googlePlayerUnderTheFacebookRuleBindsFacebookFirst() throws Exception {
        // level3Type "fb" and a cleared isAccess are set before OnLogin, so the Google player is
        // held to the Facebook rule, and the ball's Facebook entry answers with a bind dialog.
        server.level3Type = "fb";
        com.zenriza.pwrd.sdk.AssistManager.getInstance().isAccess = false;
        game.OnLogin();
        ZenriZaPwrdLoginActivity login = opened(game, ZenriZaPwrdLoginActivity.class);
        click(login, "user_info_img_google");
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new android.content.Intent());
        waitForLogin();
        String player = game.GetUserIdentity();
        game.SubmitUserInfoOnLoginGame("r1", "黃蓉", "10", "1", "S1", "", "0", "0");
        waitFor(() -> RITAIPWRDPlatform.getInstance().dot != null);
        // Facebook signs in but its profile can't be read: nothing is bound.
        tapBallFacebook();
        dialogSaying(text(game, "facebook_bind_dialog_message")).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // runOneTask lets only the first queued step run under SUCCESS. ERROR then covers what
        // idle runs, so the sign-in succeeds and the profile read fails. The outcome is reset
        // before the second tap, which binds.
        shadowOf(Looper.getMainLooper()).runOneTask();
        StandIn.outcome = StandIn.Outcome.ERROR;
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.outcome = StandIn.Outcome.SUCCESS;
        tapBallFacebook();
        dialogSaying(text(game, "facebook_bind_dialog_message")).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        opened(game, ZenrizaPwrdFacebookManagerActivity.class);
        // The Facebook user's player list must hold exactly the Google player: the failed attempt
        // bound nothing and the second bound once.
        assertEquals(Arrays.asList(player), server.playerIdsOf("fb", StandIn.user.id));
    }

    @Test
    public void giftToAFriendWithOneRoleCountsDown() throws Exception {
        friendsPlay();
        ZenrizaPwrdFacebookManagerActivity screen = openFriends();
        int amyRow = giftTab(screen)[0];
        row(screen, "send_list", amyRow, "send_btn").performClick();
        // Amy has one role, so no picker opens; the gift goes to a1 from the logged-in Facebook
        // user, and her button turns into the countdown.
        waitFor(() -> !row(screen, "send_list", amyRow, "send_btn").isClickable());
        assertEquals("a1", server.social.gifts().get(0).roleId);
        assertEquals(amy, server.social.gifts().get(0).receiver);
        assertEquals(StandIn.user.id, server.social.gifts().get(0).sender);
        assertEquals("23小時後", ((Button) row(screen, "send_list", amyRow, "send_btn")).getText().toString());
    }

    @Test
    public void giftToAFriendWithTwoRolesGoesToThePickedRole() throws Exception {
        friendsPlay();
        ZenrizaPwrdFacebookManagerActivity screen = openFriends();
        int benRow = giftTab(screen)[1];
        row(screen, "send_list", benRow, "send_btn").performClick();
        // Ben has two roles, so the picker shows two cells. Tapping cell 1 must send to b2 on
        // server "2", close the picker and toast success.
        ZenrizaPwrdSelectorRoleActiity picker = opened(screen, ZenrizaPwrdSelectorRoleActiity.class);
        assertEquals(2, list(picker, "gridview").getAdapter().getCount());
        list(picker, "gridview").getAdapter().getView(1, null, list(picker, "gridview")).performClick();
        waitFor(picker::isFinishing);
        assertEquals("b2", server.social.gifts().get(0).roleId);
        assertEquals("2", server.social.gifts().get(0).serverId);
        assertEquals(text(picker, "facebook_send_gift_success"), toast());
    }

    @Test
    public void findAFriendsRoleTellsTheGameAndCloses() throws Exception {
        friendsPlay();
        ZenrizaPwrdFacebookManagerActivity screen = openFriends();
        row(screen, "send_list", giftTab(screen)[0], "find_btn").performClick();
        // find_btn must send the FindPlayer callback to Unity as server id and role id joined by a
        // comma, here "1,a1", and close the screen.
        waitFor(screen::isFinishing);
        assertTrue(UnityPlayer.messages.stream().anyMatch(m -> Arrays.equals(m, new String[]{"Client", "CallBack_FindPlayer", "1,a1"})));
    }

    @Test
    public void aFriendWithoutRolesGetsANoticeAndNoGift() throws Exception {
        // Players are given but no roles, so the send tap must toast the no-role notice and record
        // no gift.
        server.giveThirdPlayers("fb", amy, 1);
        server.giveThirdPlayers("fb", ben, 1);
        ZenrizaPwrdFacebookManagerActivity screen = openFriends();
        row(screen, "send_list", giftTab(screen)[0], "send_btn").performClick();
        waitFor(() -> text(screen, "facebook_friend_no_role").equals(toast()));
        assertTrue(server.social.gifts().isEmpty());
    }
}
