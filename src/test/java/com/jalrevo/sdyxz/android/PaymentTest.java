/*
 * Tests the game's purchase paths end to end: in-app store purchases started by PaymentSDKPay and
 * answered through onActivityResult, Alipay and WeChat pay screens reached through AccountManager,
 * and the order history view. Each test first calls enterGame, which logs in, enters zone 3 and
 * binds the billing service object. An @After hook clears the three static paid switches so one
 * test's payment outcome cannot leak into the next. Outcomes are read from the game's log, from
 * the heard list filled by the pay callback, from the recorded buy requests and from row counts in
 * the history list.
 */
package com.jalrevo.sdyxz.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.ui.ZenriZaPwrdLoginActivity;
import com.zenriza.pwrd.sdk.util.ActivityControler;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdOrderListView;

import com.alipay.sdk.app.PayTask;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.IPayCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.sdk.vx.Share;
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

    /**
     * The billing service the SDK binds to; its last buy result code and data are what
     * storeAnswers hands back to the game.
     */
    private InAppBillingService billing;

    /** Logs in as a guest, enters zone 3 and puts the billing stand-in where the SDK binds. */
    private void enterGame() throws Exception {
        game.OnLogin();
        click(opened(game, ZenriZaPwrdLoginActivity.class), "icon_layout");
        waitForLogin();
        game.SubmitUserInfoOnLoginGame("r7", "郭靖", "12", "3", "桃花島", "", "0", "2");
        Application app = RuntimeEnvironment.getApplication();
        billing = new InAppBillingService(app);
        // Robolectric returns this instance to any bindService call made with the billing bind
        // intent, so the SDK reaches it without a store app being installed.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                InAppBillingService.bindIntent(), InAppBillingService.COMPONENT, billing);
    }

    @After
    public void unpaid() {
        // The switches are static, so without this reset a paid test would make later tests'
        // purchases succeed.
        InAppBillingService.setPaidForTests(false);
        PayTask.paidForTests = false;
        Share.paidForTests = false;
    }

    /** What the SDK's pay callback heard: "paid <order>" or "failed <code>". */
    private final List<String> heard = new ArrayList<>();
    /**
     * Records each outcome in order as a string, so a test can compare the whole list at once,
     * e.g. "[paid 700001]".
     */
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
        return payOther("com.eg.android.AlipayGphone", "zfb");
    }

    /** Pays 60 on the payment screen with the app of this package installed, tapping its button; waits for the outcome. */
    private ZenriZaPwrdSdkPayOtherActivity payOther(String app, String button) throws Exception {
        // Registers the pay app's package as installed, so the SDK opens its pay screen instead of
        // the not-installed dialog seen in missingPayAppsAreNamedAndFail.
        PackageInfo payApp = new PackageInfo();
        payApp.packageName = app;
        shadowOf(game.getPackageManager()).installPackage(payApp);
        // Only "zfb" starts an Alipay payment; any other button name starts a WeChat payment, so
        // callers must pass a package and button that match.
        if (button.equals("zfb")) {
            AccountManager.getInstance().aliPay(game, "g-9", "tw.com.solnerex.sd.rd60", "60", "NT$60", payCallBack);
        } else {
            AccountManager.getInstance().wxPay(game, "g-9", "tw.com.solnerex.sd.rd60", "60", "NT$60", payCallBack);
        }
        ZenriZaPwrdSdkPayOtherActivity screen = opened(game, ZenriZaPwrdSdkPayOtherActivity.class);
        click(screen, button);
        // Returns as soon as any outcome has been heard, so callers clear heard between payments
        // or the next wait would pass at once.
        waitFor(() -> !heard.isEmpty());
        return screen;
    }

    private ShadowActivity.IntentSenderRequest lastBuy;

    /** Waits for the store's next buy screen and returns the product it sells. */
    private String buyScreen() throws Exception {
        // A buy request counts as new only if it is a different object from the last one seen, so
        // calling this in a loop waits for each new purchase instead of returning the previous
        // one.
        waitFor(() -> shadowOf(game).getLastIntentSenderRequest() != null
                && shadowOf(game).getLastIntentSenderRequest() != lastBuy);
        lastBuy = shadowOf(game).getLastIntentSenderRequest();
        // The product is read from the started activity's "sku" extra, e.g.
        // "tw.com.solnerex.sd.rd60" for a pay of 3000.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("sku");
    }

    /** The store's answer, delivered to the game as Android would. */
    private void storeAnswers() {
        // Uses the last buy's request code so the game matches the result to its pending purchase.
        game.onActivityResult(lastBuy.requestCode, billing.lastBuyResultCode(), billing.lastBuyResult());
    }

    /** Waits until the game's pay callback has logged this the given number of times. */
    private void gameHears(final String log, final int times) throws Exception {
        // Counts log lines starting with the prefix and needs an exact count:
        // gameHears("onPayFailed", 2) keeps waiting while only one failure is logged, and also
        // while three are.
        waitFor(() -> {
            int n = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SDMobile.class.getName())) {
                n += item.msg.startsWith(log) ? 1 : 0;
            }
            return n == times;
        });
    }

    /** The order history from the floating ball's entry, on its tab "yes" (done) or "no" (in progress). */
    private ZenrizaPwrdOrderListView history(String tab) throws Exception {
        // Opens the order page the way the floating ball's entry does; the list loads behind a
        // dialog, which loaded() waits out for the default tab and again after switching to "no".
        ActivityControler.openPage(game, "zenriza_pwrd_sdk_order", -1);
        ZenrizaPwrdOrderListView history = opened(game, ZenrizaPwrdOrderListView.class);
        loaded();
        if (tab.equals("no")) {
            click(history, "no");
            loaded();
        }
        return history;
    }

    private static int rows(ZenrizaPwrdOrderListView history) {
        ListView list = history.findViewById(history.getResources().getIdentifier("list_view", "id", history.getPackageName()));
        // The adapter's count includes header and footer views, so both are subtracted to leave
        // only order rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private int historyRows(String tab) throws Exception {
        return rows(history(tab));
    }

    private static void loaded() throws Exception {
        // Waits for the most recently shown dialog, taken to be the loading indicator, to close.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unpaidPurchaseFailsAndTheOrderStaysInProgress() throws Exception {
        enterGame();
        // Billing is unpaid by default, so the store answers with a failure and the order stays in
        // the in-progress tab.
        game.PaymentSDKPay(3000, "g-1", "60 RD", "3", "", "", "3000", "3000", "1");
        assertEquals("tw.com.solnerex.sd.rd60", buyScreen());
        storeAnswers();
        gameHears("onPayFailed", 1);
        ZenrizaPwrdOrderListView done = history("yes");
        // The done tab shows its no-data layout rather than any rows.
        assertEquals(View.VISIBLE, done.findViewById(done.getResources().getIdentifier(
                "no_data_layout", "id", done.getPackageName())).getVisibility());
        assertEquals(1, historyRows("no"));
    }

    @Test
    public void paidPurchaseIsConfirmedConsumedAndDone() throws Exception {
        enterGame();
        InAppBillingService.setPaidForTests(true);
        game.PaymentSDKPay(3000, "g-2", "60 RD", "3", "", "", "3000", "3000", "1");
        buyScreen();
        storeAnswers();
        gameHears("pay Success", 1);
        // Asks the billing service which in-app items are owned (API version 3); an empty list
        // shows the purchase was consumed after it was confirmed.
        Bundle owned = billing.getPurchases(3, game.getPackageName(), "inapp", null);
        assertTrue(owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
        assertEquals(1, historyRows("yes"));
    }

    @Test
    public void aSecondPayWhileOneIsInProgressStartsNoPurchaseAndTakesNoCallback() throws Exception {
        enterGame();
        game.PaymentSDKPay(3000, "g-3", "60 RD", "3", "", "", "3000", "3000", "1");
        buyScreen();
        final List<String> second = new ArrayList<>();
        OneSDKOrderParams order = new OneSDKOrderParams();
        order.setOrderNum("g-4");
        order.setProductId("tw.com.solnerex.sd.rd300");
        // A second order for rd300 goes straight to the OneSDK API while the buy screen for g-3 is
        // still open.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkPay(order, new IPayCallback() {
            public void onPaySucceed(String orderId) {
                second.add(orderId);
            }

            public void onPayFailed(String orderId, String msg) {
                second.add(orderId);
            }

            public void onPayCancelled(String orderId) {
                second.add(orderId);
            }

            public void onPayUnkown(String orderId, String msg) {
                second.add(orderId);
            }
        });
        // Once the platform's sync flag is set, the last buy request must still be the first one,
        // showing that no second purchase was started.
        waitFor(() -> RITAIPWRDPlatform.getInstance().sync);
        assertSame(lastBuy, shadowOf(game).getLastIntentSenderRequest());
        storeAnswers();
        gameHears("onPayFailed", 1);
        // None of the four callbacks fired for the second order, so its list stays empty.
        assertEquals("[]", second.toString());
        assertEquals(1, historyRows("no"));
    }

    @Test
    public void aProductTheTableDoesNotMapGetsNoStoreDetailsAndNoPurchase() throws Exception {
        enterGame();
        // An amount of 1 and product "?" are not in the product table: after the billing service
        // binds and the main looper drains, no buy request exists and no order is recorded.
        game.PaymentSDKPay(1, "g-8", "?", "3", "", "", "1", "1", "1");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getLastIntentSenderRequest());
        assertEquals(0, historyRows("no"));
    }

    @Test
    public void anOrderTheServerDoesNotTakeFailsOnceTheAlertIsClosed() throws Exception {
        enterGame();
        // The server refuses order creation with code -1; the game shows its network-error alert
        // and reports the failure only after that alert's positive button is clicked.
        server.refusals.put("v3/order/init", -1);
        game.PaymentSDKPay(3000, "g-1", "60 RD", "3", "", "", "3000", "3000", "1");
        dialogSaying(text(game, "error_network")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        gameHears("onPayFailed", 1);
    }

    @Test
    public void unpaidAlipayFails() throws Exception {
        enterGame();
        close(payWithAlipay());
        // The callback receives the pay library's not-paid status as its failure code.
        assertEquals("[failed " + PayTask.STATUS_NOT_PAID + "]", heard.toString());
        assertEquals(0, historyRows("yes"));
        // The server refuses the next order: the screen says so to the game and closes.
        heard.clear();
        // A refusal of the pay-order call with 3100 reaches the callback unchanged as the failure
        // code.
        server.refusals.put("v4/order/pwrdPay/init", 3100);
        close(payWithAlipay());
        assertEquals("[failed 3100]", heard.toString());
    }

    @Test
    public void paidAlipayIsConfirmedAndSucceeds() throws Exception {
        enterGame();
        PayTask.paidForTests = true;
        final ZenriZaPwrdSdkPayOtherActivity screen = payWithAlipay();
        // Success is checked only after the pay screen has finished itself.
        waitFor(screen::isFinishing);
        close(screen);
        assertEquals("[paid 700001]", heard.toString());
        assertEquals(1, historyRows("yes"));
    }

    @Test
    public void weChatUnpaidFailsAndPaidIsConfirmedAndSucceeds() throws Exception {
        enterGame();
        close(payOther("com.tencent.mm", "vx"));
        assertEquals("[failed " + Share.RESULT_NOT_PAID + "]", heard.toString());
        heard.clear();
        Share.paidForTests = true;
        final ZenriZaPwrdSdkPayOtherActivity screen = payOther("com.tencent.mm", "vx");
        waitFor(screen::isFinishing);
        assertEquals("[paid 700002]", heard.toString());
        assertEquals(1, historyRows("yes"));
    }

    @Test
    public void missingPayAppsAreNamedAndFail() throws Exception {
        enterGame();
        // Neither pay app is installed here, so each call shows a not-installed dialog. After both
        // dialogs are dismissed and the looper drains, the failures arrive in call order:
        // PAY_ZFB_DATA_ERROR for Alipay, then PAY_MISS_JAR_OR_APP for WeChat.
        AccountManager.getInstance().aliPay(game, "g-5", "tw.com.solnerex.sd.rd60", "60", "NT$60", payCallBack);
        dialogSaying(text(game, "alipay_no_install")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountManager.getInstance().wxPay(game, "g-6", "tw.com.solnerex.sd.rd60", "60", "NT$60", payCallBack);
        dialogSaying(text(game, "wx_no_install")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed " + AccountManager.PAY_ZFB_DATA_ERROR + ", failed " + AccountManager.PAY_MISS_JAR_OR_APP + "]",
                heard.toString());
    }

    @Test
    public void aPurchaseWhoseAnswerWasLostIsConfirmedAtTheNextPay() throws Exception {
        enterGame();
        InAppBillingService.setPaidForTests(true);
        game.PaymentSDKPay(3000, "g-1", "60 RD", "3", "", "", "3000", "3000", "1");
        buyScreen();
        // The store's result is taken so that it is never delivered, and a cancel is reported
        // instead: the store now holds a paid purchase while the game has recorded a failure.
        billing.lastBuyResult(); // bought in the store, but the answer never reaches the game
        game.onActivityResult(lastBuy.requestCode, Activity.RESULT_CANCELED, null);
        gameHears("onPayFailed", 1);
        // The next pay, of 15000, confirms the leftover purchase and logs a success without
        // opening a new buy screen; the first order moves to done while the new one stays in
        // progress.
        game.PaymentSDKPay(15000, "g-2", "300 RD", "3", "", "", "15000", "15000", "1");
        gameHears("pay Success", 1);
        assertSame(lastBuy, shadowOf(game).getLastIntentSenderRequest());
        assertEquals(1, historyRows("yes"));
        assertEquals(1, historyRows("no"));
    }

    @Test
    public void theHistoryShowsFiveOrdersThenLoadsMore() throws Exception {
        enterGame();
        // Six unpaid purchases in a row; waiting for the i-th failure makes each pay finish before
        // the next one starts.
        for (int i = 1; i <= 6; i++) {
            game.PaymentSDKPay(3000, "g-" + i, "60 RD", "3", "", "", "3000", "3000", "1");
            buyScreen();
            storeAnswers();
            gameHears("onPayFailed", i);
        }
        ZenrizaPwrdOrderListView history = history("no");
        // The first page holds five rows; the first child of the footer row is the load-more
        // control, and clicking it brings in the sixth order.
        assertEquals(5, rows(history));
        ListView list = history.findViewById(history.getResources().getIdentifier("list_view", "id", history.getPackageName()));
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertTrue(((ViewGroup) footer).getChildAt(0).performClick());
        loaded();
        assertEquals(6, rows(history));
    }
}
