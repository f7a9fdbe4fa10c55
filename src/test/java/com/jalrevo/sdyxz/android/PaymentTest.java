package com.jalrevo.sdyxz.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdLoginActivity;
import com.zenriza.pwrd.sdk.util.ActivityControler;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdOrderListView;

import com.alipay.sdk.app.PayTask;
import com.zenriza.pwrd.sdk.AccountManager;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.zfb.ZenriZaPwrdSdkPayOtherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import tw.com.solnerex.sd.LoginFlow;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends LoginFlow {

    private InAppBillingService billing;

    /** Logs in as a guest, enters zone 3 and puts the billing stand-in where the SDK binds. */
    private void enterGame() throws Exception {
        game.OnLogin();
        click(opened(game, ZenriZaPwrdLoginActivity.class), "icon_layout");
        waitForLogin();
        game.SubmitUserInfoOnLoginGame("r7", "郭靖", "12", "3", "桃花島", "", "0", "2");
        Application app = RuntimeEnvironment.getApplication();
        billing = new InAppBillingService(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                InAppBillingService.bindIntent(), InAppBillingService.COMPONENT, billing);
    }

    @After
    public void unpaid() {
        InAppBillingService.setPaidForTests(false);
        PayTask.paidForTests = false;
    }

    /** What the SDK's pay callback heard: "paid <order>" or "failed <code>". */
    private final List<String> heard = new ArrayList<>();
    private final ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack payCallBack =
            new ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack() {
                public void paySuccess(String orderId) {
                    heard.add("paid " + orderId);
                }

                public void payFail(int code) {
                    heard.add("failed " + code);
                }

                public void failByDialog(Response response) {
                    heard.add("dialog");
                }
            };

    /** Pays 60 with Alipay, the Alipay app installed: taps Alipay on the payment screen, waits for the outcome. */
    private ZenriZaPwrdSdkPayOtherActivity payWithAlipay() throws Exception {
        PackageInfo alipayApp = new PackageInfo();
        alipayApp.packageName = "com.eg.android.AlipayGphone";
        shadowOf(game.getPackageManager()).installPackage(alipayApp);
        AccountManager.getInstance().aliPay(game, "g-9", "tw.com.solnerex.sd.rd60", "60", "NT$60", payCallBack);
        ZenriZaPwrdSdkPayOtherActivity screen = opened(game, ZenriZaPwrdSdkPayOtherActivity.class);
        click(screen, "zfb");
        waitFor(new Check() {
            public boolean ok() {
                return !heard.isEmpty();
            }
        });
        return screen;
    }

    /** Waits for the store's buy screen and returns the product it sells. */
    private String buyScreen() throws Exception {
        waitFor(new Check() {
            public boolean ok() {
                return shadowOf(game).getLastIntentSenderRequest() != null;
            }
        });
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return buy == null ? null : buy.getStringExtra("sku");
    }

    /** The store's answer, delivered to the game as Android would. */
    private void storeAnswers() {
        ShadowActivity.IntentSenderRequest request = shadowOf(game).getLastIntentSenderRequest();
        game.onActivityResult(request.requestCode, billing.lastBuyResultCode(), billing.lastBuyResult());
    }

    private void gameHears(final String log) throws Exception {
        waitFor(new Check() {
            public boolean ok() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SDMobile.class.getName())) {
                    if (item.msg.startsWith(log)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** The rows of the order history's tab ("yes" done, "no" in progress), from the floating ball's entry. */
    private int historyRows(String tab) throws Exception {
        ActivityControler.openPage(game, "zenriza_pwrd_sdk_order", -1);
        final ZenrizaPwrdOrderListView history = opened(game, ZenrizaPwrdOrderListView.class);
        loaded();
        if (tab.equals("no")) {
            click(history, "no");
        }
        final ListView list = history.findViewById(history.getResources().getIdentifier("list_view", "id", history.getPackageName()));
        loaded();
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void loaded() throws Exception {
        waitFor(new Check() {
            public boolean ok() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    @Test
    public void unpaidPurchaseFailsAndTheOrderStaysInProgress() throws Exception {
        enterGame();
        game.PaymentSDKPay(3000, "g-1", "60 RD", "3", "", "", "3000", "3000", "1");
        assertEquals("tw.com.solnerex.sd.rd60", buyScreen());
        storeAnswers();
        gameHears("onPayFailed");
        assertEquals(0, historyRows("yes"));
        assertEquals(1, historyRows("no"));
    }

    @Test
    public void paidPurchaseIsConfirmedConsumedAndDone() throws Exception {
        enterGame();
        InAppBillingService.setPaidForTests(true);
        game.PaymentSDKPay(3000, "g-2", "60 RD", "3", "", "", "3000", "3000", "1");
        buyScreen();
        storeAnswers();
        gameHears("pay Success");
        assertEquals(1, historyRows("yes"));
    }

    @Test
    public void aSecondPayWhileOneIsInProgressStartsNoPurchase() throws Exception {
        enterGame();
        game.PaymentSDKPay(3000, "g-3", "60 RD", "3", "", "", "3000", "3000", "1");
        buyScreen();
        ShadowActivity.IntentSenderRequest first = shadowOf(game).getLastIntentSenderRequest();
        game.PaymentSDKPay(15000, "g-4", "300 RD", "3", "", "", "15000", "15000", "1");
        waitFor(new Check() {
            public boolean ok() {
                return RITAIPWRDPlatform.getInstance().sync;
            }
        });
        assertSame(first, shadowOf(game).getLastIntentSenderRequest());
        storeAnswers();
        gameHears("onPayFailed");
        assertEquals(1, historyRows("no"));
    }

    @Test
    public void unpaidAlipayFails() throws Exception {
        enterGame();
        close(payWithAlipay());
        assertEquals("[failed " + PayTask.STATUS_NOT_PAID + "]", heard.toString());
        assertEquals(0, historyRows("yes"));
    }

    @Test
    public void paidAlipayIsConfirmedAndSucceeds() throws Exception {
        enterGame();
        PayTask.paidForTests = true;
        final ZenriZaPwrdSdkPayOtherActivity screen = payWithAlipay();
        waitFor(new Check() {
            public boolean ok() {
                return screen.isFinishing();
            }
        });
        close(screen);
        assertEquals("[paid 700001]", heard.toString());
        assertEquals(1, historyRows("yes"));
    }

    @Test
    public void missingPayAppsAreNamedAndFail() throws Exception {
        enterGame();
        AccountManager.getInstance().aliPay(game, "g-5", "tw.com.solnerex.sd.rd60", "60", "NT$60", payCallBack);
        dialogSaying(text(game, "alipay_no_install")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountManager.getInstance().wxPay(game, "g-6", "tw.com.solnerex.sd.rd60", "60", "NT$60", payCallBack);
        dialogSaying(text(game, "wx_no_install")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed " + AccountManager.PAY_ZFB_DATA_ERROR + ", failed " + AccountManager.PAY_MISS_JAR_OR_APP + "]",
                heard.toString());
    }
}
