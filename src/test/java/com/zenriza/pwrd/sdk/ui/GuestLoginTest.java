/*
 * Checks guest start-up. Quick start through icon_layout must make a guest that has a recover code
 * and an account token. An app start while AdvertisingIdClient reports that it needs an update
 * must still finish loading the config, seen as AssistManager's isAccess turning true.
 */
package com.zenriza.pwrd.sdk.ui;

import static org.junit.Assert.*;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.jalrevo.sdyxz.android.SDMobile;
import com.zenriza.pwrd.sdk.AssistManager;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    @Test
    public void aStartWhilePlayServicesNeedsAnUpdateStillLoadsTheConfig() throws Exception {
        // needsUpdateForTests is static, so the finally block resets it for later tests. The saved
        // ad id is cleared first and must still be null after start-up.
        AdvertisingIdClient.needsUpdateForTests = true;
        try {
            ZenrizaPwrdSharePreferencUtil.setSourceAdId(game, null);
            AssistManager.getInstance().isAccess = false;
            Robolectric.buildActivity(SDMobile.class).setup();
            waitFor(new Check() {
                public boolean ok() {
                    return AssistManager.getInstance().isAccess;
                }
            });
            assertNull(ZenrizaPwrdSharePreferencUtil.getSourceAdId(game));
        } finally {
            AdvertisingIdClient.needsUpdateForTests = false;
        }
    }
}
