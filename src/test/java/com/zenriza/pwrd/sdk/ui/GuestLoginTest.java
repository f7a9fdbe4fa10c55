package com.zenriza.pwrd.sdk.ui;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.com.solnerex.sd.LoginFlow;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest extends LoginFlow {

    @Test
    public void quickStartLogsInAsNewGuest() throws Exception {
        game.OnLogin();
        ZenriZaPwrdLoginActivity login = opened(game, ZenriZaPwrdLoginActivity.class);
        click(login, "icon_layout");
        waitForLogin();
        assertTrue(login.isFinishing());
        String player = game.GetUserIdentity();
        assertNotNull(server.recoverCodeOf(player));
        assertFalse(game.GetAccountToken().isEmpty());
    }
}
