/*
 * Tests the SDK's in-game web pages and the JavaScript bridge they expose as "app". fromBall logs
 * in (as a guest unless loginWith is changed), submits role r7 on server 3 and opens a ball menu
 * entry. The tests then call bridge methods directly on the WebView's "app" object and read the
 * SDK's replies as the last "javascript:" URL it loaded. They cover the activity reward record and
 * its paging, opening pages from other pages, HTTP requests passed through the bridge, purchase
 * callbacks through InAppBillingService, Facebook sharing and logout. The @After hook resets the
 * static paid flag that purchase tests set.
 */
package com.zenriza.pwrd.sdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZENRIZAPwrdNativeInterface;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdOrderListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Collections;

import tw.com.solnerex.sd.LoginFlow;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends LoginFlow {

    /** The login screen's button the tests log in with: the guest's quick start unless a test says otherwise. */
    private String loginWith = "icon_layout";

    /** Logs in, enters role r7 on server 3 and taps the ball's menu entry of this label. */
    private <T extends Activity> T fromBall(String label, Class<T> screen) throws Exception {
        game.OnLogin();
        click(opened(game, ZenriZaPwrdLoginActivity.class), loginWith);
        waitForLogin();
        // The ball only appears after role info is submitted, so the wait below polls for it
        // before reaching into its children.
        game.SubmitUserInfoOnLoginGame("r7", "郭靖", "12", "3", "桃花島", "", "0", "2");
        waitFor(() -> RITAIPWRDPlatform.getInstance().dot != null);
        ViewGroup dot = RITAIPWRDPlatform.getInstance().dot;
        dot.getChildAt(0).performClick();
        ViewGroup menu = (ViewGroup) dot.getChildAt(1);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // The label is matched exactly. Page entries are labelled by their URL, which is why
            // page() passes server.url() + "web/activity" rather than a string resource.
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(label)) {
                menu.getChildAt(i).performClick();
                return opened(game, screen);
            }
        }
        throw new AssertionError("no entry " + label);
    }

    private ZenriZaPwrdSdkWebBrownActivity page() throws Exception {
        return fromBall(server.url() + "web/activity", ZenriZaPwrdSdkWebBrownActivity.class);
    }

    private static WebView web(Activity screen) {
        return (WebView) screen.findViewById(screen.getResources().getIdentifier("webView", "id", screen.getPackageName()));
    }

    /** The "app" object the page's script sees. */
    private static ZENRIZAPwrdNativeInterface app(Activity screen) {
        // Robolectric's ShadowWebView keeps the objects added through addJavascriptInterface;
        // "app" is the name the page's script calls.
        return (ZENRIZAPwrdNativeInterface) shadowOf(web(screen)).getJavascriptInterface("app");
    }

    /** Waits for the page to be sent a script call starting with this text; returns the call. */
    private static String sentToPage(Activity screen, String start) throws Exception {
        // The SDK answers the page by loading a "javascript:" URL. The last URL can be null before
        // anything loads, and String.valueOf turns that into "null" instead of throwing.
        waitFor(() -> String.valueOf(shadowOf(web(screen)).getLastLoadedUrl()).startsWith("javascript:" + start));
        return shadowOf(web(screen)).getLastLoadedUrl();
    }

    /** The answer in a nativeHttpResult call, as the page's script decodes it. */
    private static String content(String call) throws Exception {
        // Takes the first argument of nativeHttpResult('…','key'), from the first quote to the
        // "','" separator, and decodes it twice because it is URL-encoded twice. For example,
        // "%257B" decodes to "%7B" and then to "{".
        return URLDecoder.decode(URLDecoder.decode(call.substring(call.indexOf('\'') + 1, call.indexOf("','")), "UTF-8"), "UTF-8");
    }

    private static String headTitle(Activity screen) {
        return ((TextView) screen.findViewById(screen.getResources().getIdentifier("title", "id", screen.getPackageName()))).getText().toString();
    }

    private static int rows(ZenriZaPwrdActivityDetailActivity records) {
        ListView list = (ListView) records.findViewById(records.getResources().getIdentifier("listview", "id", records.getPackageName()));
        // The list wraps its adapter in a HeaderViewListAdapter, so the wrapped adapter's count
        // gives the data rows without the header or footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static String desc(Activity records) {
        return ((TextView) records.findViewById(records.getResources().getIdentifier("desc", "id", records.getPackageName()))).getText().toString();
    }

    @Test
    public void theBallsActivityRecordShowsTheRolesRewardsAndAsksAgain() throws Exception {
        server.activities.addReward("3", "r7", "登入活動", "金幣 x100");
        server.activities.addReward("3", "r7", "儲值活動", "寶石 x5");
        // The reward for r8 must not be counted, because the logged-in role is r7.
        server.activities.addReward("3", "r8", "登入活動", "別人的");
        ZenriZaPwrdActivityDetailActivity records = fromBall(text(game, "dot_zenriza_pwrd_sdk_activity_record"),
                ZenriZaPwrdActivityDetailActivity.class);
        waitFor(() -> rows(records) == 2);
        assertEquals(text(records, "sdk_activity_record"), headTitle(records));
        // The description ends with has_get_reward_num with "@" replaced by the count, "2" here.
        assertTrue(desc(records), desc(records).endsWith(text(records, "has_get_reward_num").replace("@", "2")));
        // In record mode the detail screen hides its WebView; compare the view page below, where
        // it is visible.
        assertEquals(View.GONE, web(records).getVisibility());

        server.activities.addReward("3", "r7", "分享活動", "體力 x1");
        // onRefresh reloads and picks up the third reward; onLoadMore then takes the row count to
        // 4.
        records.onRefresh();
        waitFor(() -> rows(records) == 3);
        server.activities.addReward("3", "r7", "分享活動", "體力 x2");
        records.onLoadMore();
        waitFor(() -> rows(records) == 4);
    }

    @Test
    public void aRoleWithoutRewardsGetsAnEmptyRecord() throws Exception {
        ZenriZaPwrdActivityDetailActivity records = fromBall(text(game, "dot_zenriza_pwrd_sdk_activity_record"),
                ZenriZaPwrdActivityDetailActivity.class);
        // With no rewards, "@" becomes "0" and the list stays empty.
        waitFor(() -> desc(records).endsWith(text(records, "has_get_reward_num").replace("@", "0")));
        assertEquals(0, rows(records));
    }

    @Test
    public void aPageEntryOpensTheBrowserWhosePageReachesTheSdk() throws Exception {
        ZenriZaPwrdSdkWebBrownActivity page = page();
        assertEquals(server.url() + "web/activity", shadowOf(web(page)).getLastLoadedUrl());
        assertTrue(app(page).nativeGetUerInfo().contains("\"playid\":\"" + ZenriZaPwrdUserInfo.getIntantce().playid + "\""));

        // The request path starts with *gameUrl*; the answer's share link pointing at the test
        // server shows it reached that server. The last argument is the key the answer is tagged
        // with.
        app(page).nativeHttp("post", "*gameUrl*activity/getShareContentAndroid", "{}", "content");
        String answer = sentToPage(page, "nativeHttpResult(");
        assertTrue(answer, answer.endsWith("','content')"));
        assertTrue(answer, content(answer).contains("\"link\":\"" + server.url() + "web/activity\""));
        // A request with an empty body is answered too, tagged with its own key "again".
        app(page).nativeHttp("post", "*gameUrl*activity/getShareContentAndroid", "", "again");
        waitFor(() -> String.valueOf(shadowOf(web(page)).getLastLoadedUrl()).endsWith("','again')"));

        app(page).nativeOpenPage("zenriza_pwrd_sdk_order");
        opened(page, ZenrizaPwrdOrderListView.class);
        // With three arguments nativeOpenView opens another browser whose header shows the given
        // title.
        app(page).nativeOpenView(server.url() + "web/activity", 2, "活動");
        ZenriZaPwrdSdkWebBrownActivity second = opened(page, ZenriZaPwrdSdkWebBrownActivity.class);
        assertEquals("活動", headTitle(second));
        // Closing from the second browser also finishes the first page, so after the idle neither
        // is left open.
        app(second).nativeClosePage();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aSharePostedFromThePageIsTheRolesAndShowsInTheRecordThePageOpens() throws Exception {
        ZenriZaPwrdSdkWebBrownActivity page = page();
        app(page).nativeHttp("post", "*gameUrl*activity/shareAndroid", "{}", "shared");
        sentToPage(page, "nativeHttpResult(");
        app(page).nativeOpenPage("zenriza_pwrd_sdk_activity_record");
        ZenriZaPwrdActivityDetailActivity records = opened(page, ZenriZaPwrdActivityDetailActivity.class);
        // The share posted through the page is recorded for role r7 on server 3, giving one row in
        // the record the page opens.
        waitFor(() -> rows(records) == 1);
    }

    @Test
    public void aPageOpensAViewPageWithTheBridgeAndACardPage() throws Exception {
        ZenriZaPwrdSdkWebBrownActivity page = page();
        // With only a URL, nativeOpenView opens the detail screen in web mode: its WebView is
        // visible and carries the same bridge.
        app(page).nativeOpenView(server.url() + "web/activity");
        ZenriZaPwrdActivityDetailActivity view = opened(page, ZenriZaPwrdActivityDetailActivity.class);
        assertEquals(View.VISIBLE, web(view).getVisibility());
        assertEquals(server.url() + "web/activity", shadowOf(web(view)).getLastLoadedUrl());
        assertNotNull(app(view));

        // nativeOpenCard takes a JSON object with the card's url and the title shown in its
        // header.
        app(view).nativeOpenCard("{\"url\":\"" + server.url() + "web/activity\",\"title\":\"郭靖的名片\"}");
        ZenriZaPwrdSdkWebActivity card = opened(view, ZenriZaPwrdSdkWebActivity.class);
        assertEquals("郭靖的名片", headTitle(card));
        assertEquals(server.url() + "web/activity", shadowOf(web(card)).getLastLoadedUrl());
        click(card, "img_close");
        assertTrue(card.isFinishing());
    }

    /** A page opens a view page (web mode), which buys the product. */
    private ZenriZaPwrdActivityDetailActivity buyOnAViewPage() throws Exception {
        ZenriZaPwrdSdkWebBrownActivity page = page();
        app(page).nativeOpenView(server.url() + "web/activity");
        return buyOn(opened(page, ZenriZaPwrdActivityDetailActivity.class));
    }

    /** The screen's page buys the product; the store's answer comes back as Android gives it. */
    private static <T extends Activity> T buyOn(T screen) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Registering this service for the billing bind intent makes the SDK's bindService receive
        // this instance, so the test can read the result it produced.
        InAppBillingService billing = new InAppBillingService(application);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                InAppBillingService.bindIntent(), InAppBillingService.COMPONENT, billing);
        // The last argument, "k9", is the key that the result is later sent back to the page with,
        // in asyncCallback.
        app(screen).nativePay("tw.com.solnerex.sd.rd60", "60", "k9");
        waitFor(() -> shadowOf(screen).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest request = shadowOf(screen).getLastIntentSenderRequest();
        // Delivers the buy result to onActivityResult under the request code the SDK used, the way
        // Android returns a purchase sender's result.
        shadowOf(screen).callOnActivityResult(request.requestCode, billing.lastBuyResultCode(), billing.lastBuyResult());
        return screen;
    }

    @After
    public void unpaid() {
        // setPaidForTests is a static setting, so it is reset after each test to keep a paid test
        // from affecting the next one.
        InAppBillingService.setPaidForTests(false);
    }

    @Test
    public void anUnpaidBuyOnAPageSendsThePageTheFailureCode() throws Exception {
        ZenriZaPwrdActivityDetailActivity view = buyOnAViewPage();
        // An unpaid purchase sends code 10000 with the page's key, and the page stays open.
        assertEquals("javascript:asyncCallback('{code:10000}','k9')", sentToPage(view, "asyncCallback("));
        assertFalse(view.isFinishing());
    }

    @Test
    public void aBuyOnTheBrowsersPageIsAnsweredToIt() throws Exception {
        ZenriZaPwrdSdkWebBrownActivity page = buyOn(page());
        assertEquals("javascript:asyncCallback('{code:10000}','k9')", sentToPage(page, "asyncCallback("));
    }

    @Test
    public void aPaidBuyOnAPageTellsThePageAndClosesIt() throws Exception {
        InAppBillingService.setPaidForTests(true);
        ZenriZaPwrdActivityDetailActivity view = buyOnAViewPage();
        // A paid purchase sends code 0 and closes the view page.
        assertEquals("javascript:asyncCallback('{code:0}','k9')", sentToPage(view, "asyncCallback("));
        assertTrue(view.isFinishing());
    }

    @Test
    public void aFacebookPlayerSharesWhatThePageWasOffered() throws Exception {
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        // With the Facebook app installed and the login done through the Facebook button, a share
        // from the page goes through Facebook.
        shadowOf(game.getPackageManager()).installPackage(facebookApp);
        loginWith = "user_info_img_facebook";
        ZenriZaPwrdSdkWebBrownActivity page = page();
        app(page).nativeHttp("post", "*gameUrl*activity/getShareContentAndroid", "{}", "content");
        // Shares exactly the content the page was given, decoded as the page's script would decode
        // it; success shows a toast, and the server records the share for r7 on server 3.
        app(page).nativeShare(content(sentToPage(page, "nativeHttpResult(")));
        waitFor(() -> text(page, "fb_user_success_share").equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> server.activities.sharesOf("3", "r7").equals(Collections.singletonList("activity")));
    }

    @Test
    public void aPageLogsTheGameOut() throws Exception {
        // Logging out from the page has the same effect as logging out from settings: the callback
        // is sent and the identity is cleared.
        app(page()).nativeLogout();
        waitFor(() -> sent("CallBack_LogoutSucceeded"));
        assertEquals("", game.GetUserIdentity());
    }

    @Test
    public void aGetThatFailsAnswersThePageWithNull() throws Exception {
        ZenriZaPwrdSdkWebBrownActivity page = page();
        app(page).nativeHttp("get", "*gameUrl*no/such/path", "", "k1");
        // A failed GET is answered with the literal 'null' as content, still tagged with the
        // request's key.
        assertEquals("javascript:nativeHttpResult('null','k1')", sentToPage(page, "nativeHttpResult("));
    }
}
