/*
 * Checks the standing broker connection that the SDK keeps with the test server from LoginFlow. A
 * guest logs in and enters a role, and the player then shows as online. When the broker marks the
 * order entry new, the SDK raises its dot label and the ball's menu marks only that row. Logging
 * out from the settings screen takes the player offline again.
 */
package com.zenriza.pwrd.sdk;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdLoginActivity;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdSdkSetActivity;
import com.zenriza.pwrd.sdk.view.DotView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.com.solnerex.sd.LoginFlow;

@RunWith(RobolectricTestRunner.class)
public class StandingConnectionTest extends LoginFlow {

    @Test
    public void aMessageThroughTheBrokerMarksTheBallsEntryNewAndLogoutTakesTheClientOffline() throws Exception {
        game.OnLogin();
        click(opened(game, ZenriZaPwrdLoginActivity.class), "icon_layout");
        waitForLogin();
        final String player = game.GetUserIdentity();
        game.SubmitUserInfoOnLoginGame("r7", "郭靖", "12", "3", "桃花島", "", "0", "2");
        waitFor(new Check() {
            public boolean ok() {
                return server.broker.isOnline(player);
            }
        });
        // The broker reports one marking, for the one player online.
        assertEquals(1, server.broker.markNew(player, "zenriza_pwrd_sdk_order"));
        waitFor(new Check() {
            public boolean ok() {
                // The mark arrives over the connection, so the test waits for the label rather
                // than checking it at once.
                return com.zenriza.pwrd.sdk.util.DotLabelHelper.getIntance().isShowLabel("zenriza_pwrd_sdk_order");
            }
        });
        DotView ball = RITAIPWRDPlatform.getInstance().dot;
        ball.getChildAt(0).performClick();
        ViewGroup menu = (ViewGroup) ball.getChildAt(1);
        // Rows are read by index: the row at index 2 carries the " ●" suffix and the row at index
        // 1 does not.
        assertTrue(((TextView) menu.getChildAt(2)).getText().toString().endsWith(" ●"));
        assertFalse(((TextView) menu.getChildAt(1)).getText().toString().endsWith(" ●"));

        // Logging out from the settings closes the connection, and the server hears it.
        menu.getChildAt(0).performClick();
        // The settings entry is menu index 0; its exit row logs out, and the test then waits for
        // the server to see the player offline.
        click(opened(game, ZenriZaPwrdSdkSetActivity.class), "exit_layout");
        waitFor(new Check() {
            public boolean ok() {
                return !server.broker.isOnline(player);
            }
        });
    }
}
