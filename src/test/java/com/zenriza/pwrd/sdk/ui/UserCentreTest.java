/*
 * Drives the SDK's user-centre screens from end to end under Robolectric, using the game activity,
 * the server and the screen helpers inherited from LoginFlow. Each test first registers a phone
 * account with the server. enterGame then logs in through phoneForm, picks the first player and
 * submits role info; the floating ball only exists after that, and fromBall relies on it to open
 * the settings or My Google Play pages. From there the tests check the nickname, the password, the
 * avatar upload, account binding, logout, Play Games achievements and leaderboards, and the
 * portrait player list.
 */
package com.zenriza.pwrd.sdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimemex.gamesdk.GameSdk;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashSet;

import tw.com.solnerex.sd.LoginFlow;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends LoginFlow {
    /**
     * Every test registers its account under this number, so phoneForm logs into the account that
     * test just created.
     */
    private static final String MOBILE = "0912345678";

    /**
     * Goes from game.OnLogin to the login chooser, taps the tiger icon to reach the phone form,
     * fills in the number and password, and submits. It does not wait for the outcome; callers
     * pass the returned form to opened(...) or dialogSaying to see what it led to.
     */
    private ZenriZaPwrdSdkLoginActivity phoneForm(String password) throws Exception {
        game.OnLogin();
        ZenriZaPwrdLoginActivity login = opened(game, ZenriZaPwrdLoginActivity.class);
        click(login, "user_info_img_tiger");
        ZenriZaPwrdSdkLoginActivity form = opened(login, ZenriZaPwrdSdkLoginActivity.class);
        type(form, "sdk_login_mobile", MOBILE);
        type(form, "sdk_login_password", password);
        click(form, "sdk_login_btn");
        return form;
    }

    /** Logs in with the phone account's first player and enters the game at this level and VIP level. */
    private void enterGame(String level, String vip) throws Exception {
        final ZenriZaPwrdSdkPlayerSelectActivity select = opened(phoneForm("secret1"), ZenriZaPwrdSdkPlayerSelectActivity.class);
        // Waits until the server's player list has filled both cards, because tapping card 0
        // earlier would hit an empty list.
        waitFor(new Check() {
            public boolean ok() {
                return ThirdLoginTest.cards(select) == 2;
            }
        });
        ThirdLoginTest.card(select, 0).performClick();
        waitForLogin();
        // Level and VIP go in as the third and eighth arguments, for role r7 on server "3"; the
        // ball is only added after this submission, which is why the next wait polls for it.
        game.SubmitUserInfoOnLoginGame("r7", "郭靖", level, "3", "桃花島", "", "0", vip);
        waitFor(new Check() {
            public boolean ok() {
                return RITAIPWRDPlatform.getInstance().dot != null;
            }
        });
    }

    /** Taps the floating ball, then its menu entry for this page. */
    private void fromBall(String page) {
        // Child 0 of the ball is the button that opens the menu, and child 1 is the menu. Entries
        // are matched by their localized label, so page "zenriza_pwrd_sdk_set" matches the string
        // resource dot_zenriza_pwrd_sdk_set.
        ViewGroup dot = RITAIPWRDPlatform.getInstance().dot;
        dot.getChildAt(0).performClick();
        ViewGroup menu = (ViewGroup) dot.getChildAt(1);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView entry = (TextView) menu.getChildAt(i);
            if (entry.getText().toString().equals(text(game, "dot_" + page))) {
                entry.performClick();
                return;
            }
        }
        // Reached only when no label matched, for example when the string resource for that page
        // is missing from the menu.
        fail("no ball entry " + page);
    }

    private ZenriZaPwrdSdkSetActivity settings() throws Exception {
        fromBall("zenriza_pwrd_sdk_set");
        return opened(game, ZenriZaPwrdSdkSetActivity.class);
    }

    /**
     * Looks up the view id by name at runtime through getIdentifier, so tests can name views
     * without depending on the generated R class.
     */
    private static String shown(Activity screen, String idName) {
        return ((TextView) screen.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()))).getText().toString();
    }

    @Test
    public void ballOpensSettingsWithNameAvatarAndBindState() throws Exception {
        server.addPhoneAccount(MOBILE, "secret1", 1);
        enterGame("12", "2");
        ZenriZaPwrdSdkSetActivity set = settings();
        // Before any change, the nickname is that prefix followed by the logged-in user identity.
        assertEquals("玩家" + game.GetUserIdentity(), shown(set, "nick_name"));
        // A phone account with nothing bound offers the generic bind label.
        assertEquals(text(set, "sdk_bind_account"), shown(set, "bind_text"));
        ImageView avatar = set.findViewById(set.getResources().getIdentifier("img_head", "id", set.getPackageName()));
        assertNotNull(avatar.getDrawable());
    }

    @Test
    public void nicknameChangeShowsInSettingsAfterTheNextLoginTooAndAnEmptyOneIsCaught() throws Exception {
        server.addPhoneAccount(MOBILE, "secret1", 1);
        enterGame("12", "2");
        final ZenriZaPwrdSdkSetActivity set = settings();
        click(set, "set_nick_nameLayout");
        ZenriZaPwrdSdkChangeNickNameActivity nick = opened(set, ZenriZaPwrdSdkChangeNickNameActivity.class);
        // A whitespace-only name counts as empty: the toast is shown and the screen stays open.
        type(nick, "sdk_nick_name_edit", "  ");
        click(nick, "sdk_nick_name_btn");
        assertEquals(text(nick, "sdk_nick_name_empty"), ShadowToast.getTextOfLatestToast());
        type(nick, "sdk_nick_name_edit", "黃蓉");
        click(nick, "sdk_nick_name_btn");
        // Polls the settings label because the rename completes asynchronously; only after that is
        // the nickname screen expected to be finishing.
        waitFor(new Check() {
            public boolean ok() {
                return shown(set, "nick_name").equals("黃蓉");
            }
        });
        assertTrue(nick.isFinishing());
        // Logging out and entering again shows that the new name survives a fresh login, not just
        // a label update on the open screen.
        RITAIPWRDPlatform.getInstance().loginOut(game);
        enterGame("12", "2");
        assertEquals("黃蓉", shown(settings(), "nick_name"));
    }

    @Test
    public void passwordChangeNeedsTheRightOldPasswordAndTheNewOneLogsIn() throws Exception {
        server.addPhoneAccount(MOBILE, "secret1", 1);
        enterGame("12", "2");
        ZenriZaPwrdSdkSetActivity set = settings();
        click(set, "set_password_layout");
        final ZenriZaPwrdSdkChangePasswordActivity change = opened(set, ZenriZaPwrdSdkChangePasswordActivity.class);
        type(change, "sdk_password_old", "guess");
        type(change, "sdk_password_new", "secret2");
        click(change, "sdk_password_btn");
        // A wrong old password brings up a dialog. The screen stays open afterwards, so only the
        // old field is retyped and "secret2" is still in the new field.
        dialogSaying("舊密碼錯誤").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(change.isFinishing());
        type(change, "sdk_password_old", "secret1");
        click(change, "sdk_password_btn");
        waitFor(new Check() {
            public boolean ok() {
                return change.isFinishing();
            }
        });
        // Reaching the player choice with "secret2" is the proof that the new password works.
        RITAIPWRDPlatform.getInstance().loginOut(game);
        opened(phoneForm("secret2"), ZenriZaPwrdSdkPlayerSelectActivity.class);
    }

    @Test
    public void temporaryPasswordChangedGoesOnToThePlayerChoice() throws Exception {
        server.addPhoneAccount(MOBILE, "secret1", 1);
        game.OnLogin();
        ZenriZaPwrdLoginActivity login = opened(game, ZenriZaPwrdLoginActivity.class);
        click(login, "user_info_img_tiger");
        ZenriZaPwrdSdkLoginActivity form = opened(login, ZenriZaPwrdSdkLoginActivity.class);
        type(form, "sdk_login_mobile", MOBILE);
        // The forgot-password button makes the server issue a temporary password, which the test
        // polls for instead of reading an SMS.
        click(form, "sdk_login_forget");
        waitFor(new Check() {
            public boolean ok() {
                return server.lastTempPassword(MOBILE) != null;
            }
        });
        String temporary = server.lastTempPassword(MOBILE);
        type(form, "sdk_login_password", temporary);
        click(form, "sdk_login_btn");
        // A temporary password is accepted, but it brings up the change_password_tip dialog; its
        // positive button opens the change screen from the login form.
        dialogSaying(text(form, "change_password_tip")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ZenriZaPwrdSdkChangePasswordActivity change = opened(form, ZenriZaPwrdSdkChangePasswordActivity.class);
        type(change, "sdk_password_old", temporary);
        type(change, "sdk_password_new", "secret2");
        click(change, "sdk_password_btn");
        // After a forced change the flow goes straight on to the player choice, without returning
        // to the login form.
        opened(change, ZenriZaPwrdSdkPlayerSelectActivity.class);
    }

    @Test
    public void pickedAndCroppedPictureBecomesTheAvatar() throws Exception {
        server.addPhoneAccount(MOBILE, "secret1", 1);
        enterGame("12", "2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ZenriZaPwrdSdkSetActivity set = settings();
        click(set, "img_head");
        // The positive choice of the avatar dialog launches a gallery pick (ACTION_PICK), which
        // the test answers with a file it wrote itself.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent pick = startedForResult(set, Intent.ACTION_PICK);
        File picked = File.createTempFile("picked", ".jpg");
        write(picked, new byte[]{1, 2, 3, 4});
        shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picked picture is then sent to the crop action, whose EXTRA_OUTPUT Uri tells the
        // test where the cropped file is expected.
        Intent crop = startedForResult(set, "com.android.camera.action.CROP");
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        final byte[] cropped = {9, 8, 7, 6, 5};
        // Writing different bytes from the picked file makes it possible to tell whether the
        // cropped file or the picked one was uploaded.
        write(new File(output.getPath()), cropped);
        shadowOf(set).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(output));
        // The avatar URL is saved in preferences once the upload finishes; it points under the
        // server's upload/ path.
        waitFor(new Check() {
            public boolean ok() {
                return ZenrizaPwrdSharePreferencUtil.getAuAvatar(game).startsWith(server.url() + "upload/");
            }
        });
        // Downloading the saved URL and comparing the bytes with the cropped file confirms what
        // was uploaded.
        assertArrayEquals(cropped, read(ZenrizaPwrdSharePreferencUtil.getAuAvatar(game)));
    }

    @Test
    public void bindingFacebookThenGoogleFromSettingsEndsAlreadyBound() throws Exception {
        server.addPhoneAccount(MOBILE, "secret1", 1);
        enterGame("12", "2");
        ZenriZaPwrdSdkSetActivity set = settings();
        click(set, "bind_account_layout");
        ZenriZaPwrdSdkBindActivity bind = opened(set, ZenriZaPwrdSdkBindActivity.class);
        // Facebook signs in but its profile can't be read: a notice, and the screen stays.
        bind.findViewById(bind.getResources().getIdentifier("fb_layout", "id", bind.getPackageName())).performClick();
        // The Facebook outcome is ERROR only while the idle runs the sign-in that the click
        // queued, then it is reset to SUCCESS so the second tap binds.
        com.facebook.StandIn.outcome = com.facebook.StandIn.Outcome.ERROR;
        shadowOf(android.os.Looper.getMainLooper()).idle();
        com.facebook.StandIn.outcome = com.facebook.StandIn.Outcome.SUCCESS;
        assertEquals(text(bind, "authorization_error"), ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        click(bind, "fb_layout");
        // A successful bind closes both the bind screen and the settings screen.
        waitFor(new Check() {
            public boolean ok() {
                return bind.isFinishing() && set.isFinishing();
            }
        });

        final ZenriZaPwrdSdkSetActivity facebookOnly = settings();
        // After Facebook is bound, settings offers Google binding next.
        assertEquals(text(facebookOnly, "bind_google_account"), shown(facebookOnly, "bind_text"));
        click(facebookOnly, "bind_account_layout");
        Intent signIn = startedForResult(facebookOnly, com.google.android.gms.auth.api.signin.GoogleSignInApi.ACTION_STAND_IN_SIGN_IN);
        // An empty RESULT_OK intent is enough for the Google sign-in to count as successful;
        // settings then closes, and a third opening shows the already-bound label.
        shadowOf(facebookOnly).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        waitFor(new Check() {
            public boolean ok() {
                return facebookOnly.isFinishing();
            }
        });
        assertEquals(text(facebookOnly, "sdk_already_bind"), shown(settings(), "bind_text"));
    }

    @Test
    public void logoutFromSettingsTellsTheGame() throws Exception {
        server.addPhoneAccount(MOBILE, "secret1", 1);
        enterGame("12", "2");
        // The exit entry logs out: the game is sent CallBack_LogoutSucceeded and the user identity
        // becomes empty.
        click(settings(), "exit_layout");
        waitFor(new Check() {
            public boolean ok() {
                return sent("CallBack_LogoutSucceeded");
            }
        });
        assertEquals("", game.GetUserIdentity());
    }

    private ZenriZaPwrdSdkMyPlayActivity myPlay() throws Exception {
        fromBall("zenriza_pwrd_sdk_my_play");
        return opened(game, ZenriZaPwrdSdkMyPlayActivity.class);
    }

    @Test
    public void myGooglePlayFromTheBallOpensAchievementsAndLeaderboards() throws Exception {
        server.addPhoneAccount(MOBILE, "secret1", 1);
        enterGame("12", "2");
        ZenriZaPwrdSdkMyPlayActivity play = myPlay();
        click(play, "my_play_achievement");
        // Each My Play entry launches its Play Games screen for a result; the leaderboard intent
        // names which leaderboard it shows.
        startedForResult(play, Games.Achievements.ACTION_STAND_IN_SHOW_ACHIEVEMENTS);
        click(play, "my_play_rank");
        Intent board = startedForResult(play, Games.Leaderboards.ACTION_STAND_IN_SHOW_LEADERBOARD);
        assertEquals("leaderboard_level", board.getStringExtra(Games.Leaderboards.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void myGooglePlayOpensWithoutAPlayerAndAgainAfterPlayAsksToReconnect() throws Exception {
        server.addPhoneAccount(MOBILE, "secret1", 1);
        enterGame("12", "2");
        Player player = Games.Players.standInPlayer;
        // The player is cleared only while My Play opens, and restored in finally so the following
        // steps and tests see it even if opening fails.
        Games.Players.standInPlayer = null;
        ZenriZaPwrdSdkMyPlayActivity play;
        try {
            play = myPlay();
        } finally {
            Games.Players.standInPlayer = player;
        }
        // The client is captured before the reconnect result arrives, so the assertion below
        // checks the same client the screen was using.
        GoogleApiClient client = GameSdk.getInstance().getmGoogleApiClient();
        click(play, "my_play_achievement");
        Intent shown = startedForResult(play, Games.Achievements.ACTION_STAND_IN_SHOW_ACHIEVEMENTS);
        // signed out of Play Games on its achievements screen (RESULT_RECONNECT_REQUIRED)
        shadowOf(play).receiveResult(shown, 10001, null);
        assertFalse(client.isConnected());
        // Opening My Play again must reconnect Play Games.
        myPlay();
        assertTrue(GameSdk.getInstance().isConnect());
    }

    @Test
    public void roleLoginPastTheLevelAndVipThresholdsUnlocksThoseAchievements() throws Exception {
        server.addPhoneAccount(MOBILE, "secret1", 1);
        // Level 5 with VIP 0 is below every threshold: only the level leaderboard score (5) is
        // posted.
        enterGame("5", "0");
        myPlay();
        game.SubmitUserInfoOnLoginGame("r7", "郭靖", "5", "3", "桃花島", "", "0", "0");
        waitFor(new Check() {
            public boolean ok() {
                return Long.valueOf(5).equals(Games.Leaderboards.getScore("leaderboard_level"));
            }
        });
        assertTrue(Games.Achievements.getUnlocked().isEmpty());
        // Jumping to level 30 with VIP 1 crosses both level thresholds at once, so level_10 and
        // level_30 are unlocked together along with vip_1.
        game.SubmitUserInfoOnLoginGame("r7", "郭靖", "30", "3", "桃花島", "", "0", "1");
        waitFor(new Check() {
            public boolean ok() {
                return Long.valueOf(30).equals(Games.Leaderboards.getScore("leaderboard_level"));
            }
        });
        assertEquals(new LinkedHashSet<>(Arrays.asList("achievement_level_10", "achievement_level_30", "achievement_vip_1")),
                Games.Achievements.getUnlocked());
    }

    @Test
    @Config(qualifiers = "port")
    public void portraitPlayerListShowsTheAddedPlayer() throws Exception {
        final String user = server.addPhoneAccount(MOBILE, "secret1", 1);
        ZenriZaPwrdSdkPlayerSelectActivity select = opened(phoneForm("secret1"), ZenriZaPwrdSdkPlayerSelectActivity.class);
        final ListView list = select.findViewById(select.getResources().getIdentifier("list_view", "id", select.getPackageName()));
        waitFor(new Check() {
            public boolean ok() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // The latest dialog, shown while the list loaded, must be dismissed once the rows have
        // arrived.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // Tapping row 1 creates a second player on the server, and the list then grows from 2 to 3
        // rows.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitFor(new Check() {
            public boolean ok() {
                return server.playerIdsOf("au", user).size() == 2 && list.getAdapter().getCount() == 3;
            }
        });
        // A row that showed the first player, recycled for the second one after other rows were made.
        android.view.View row = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(2, null, list);
        // Row is passed as convertView for position 1, so getView has to rebind a recycled row
        // instead of keeping the first player's text.
        list.getAdapter().getView(1, row, list);
        assertEquals(server.playerIdsOf("au", user).get(1), shownIn(row, "text"));
    }

    private static String shownIn(android.view.View row, String idName) {
        // Uses the row's context for the package name, since a View has no getPackageName of its
        // own.
        return ((TextView) row.findViewById(row.getResources().getIdentifier(idName, "id", row.getContext().getPackageName()))).getText().toString();
    }

    private static void write(File file, byte[] bytes) throws Exception {
        // FileOutputStream truncates the file, so the file holds exactly these bytes afterwards.
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    /**
     * Reads the whole body in 256-byte chunks; read returns -1 at the end of the stream, which
     * ends the loop.
     */
    private static byte[] read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int n;
        while ((n = in.read(buffer)) > 0) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toByteArray();
    }
}
