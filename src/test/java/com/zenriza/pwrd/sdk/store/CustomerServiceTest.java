/*
 * Exercises the wallet's customer-service pages against the test server from LoginFlow, through
 * the StoreFlow helpers. ask submits one question without pictures and closes the form.
 * myQuestions opens the record list and waits until it holds a given count. pull simulates a
 * downward drag on the list's first data row. The tests cover several paths: questions sent with
 * pictures, failed uploads and refused submissions, paging with refused load-more requests, and a
 * service answer that marks the entry and is followed by a reply in the thread. server.refusals
 * maps a request path to a refusal code until it is removed again.
 */
package com.zenriza.pwrd.sdk.store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.util.bean.QA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest extends StoreFlow {

    /** The wallet's customer-service entry, then the question form: asks this (no pictures). */
    private void ask(ZenriZaPwrdBigRActivity service, String question) throws Exception {
        // Precondition: service is the customer-service page; cs_head opens the question form as a
        // new activity.
        ZenriZaPwrdBigRActivity form = tap(service, "cs_head");
        type(form, "question_desc", question);
        // The form's header button submits it; success is confirmed by the dialog with the upload
        // success text.
        headerButton(form, "thirhteen");
        ok(dialogSaying(text(form, "wallet_customuploadinfo_tip_success")));
        close(form);
    }

    /** The header's "my questions" of the customer-service page: the list, once it holds n. */
    private ZenriZaPwrdQuestionRecordView myQuestions(ZenriZaPwrdBigRActivity service, int n) throws Exception {
        // The header button of page twelve opens the record list on page fourteen in a new
        // activity.
        headerButton(service, "twelve");
        ZenriZaPwrdQuestionRecordView list = (ZenriZaPwrdQuestionRecordView) page(opened(service, ZenriZaPwrdBigRActivity.class), "fourteen");
        // The list loads asynchronously, so the helper returns only once the adapter holds exactly
        // n questions.
        waitFor(() -> list.adapter.getCount() == n);
        return list;
    }

    /** A finger on the list's first row pulls it well down and lets go. */
    private static void pull(ListView list) {
        // Skips the header views, so the touch starts on the first data row.
        View row = list.getChildAt(list.getHeaderViewsCount());
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // The drag goes down in ten moves of 40 px, one every 10 ms, and lifts at +110 ms, 400 px
        // below the start point.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + 40 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + 400, 0));
        // Runs main-looper tasks posted up to one second ahead, so any delayed work started by the
        // release has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aQuestionWithTwoPicturesIsSentAndItsRowOpensItsThread() throws Exception {
        String player = enterGame(0);
        ZenriZaPwrdBigRActivity service = tap(openWallet(), "customer_server");
        ZenriZaPwrdBigRActivity form = tap(service, "cs_head");
        headerButton(form, "thirhteen");
        // Submitting with an empty description first shows the problem-is-nil dialog.
        ok(dialogSaying(text(form, "wallet_customuploadinfo_problemisnil")));
        ZenriZaPwrdSubmitQuestionView page = (ZenriZaPwrdSubmitQuestionView) page(form, "thirhteen");
        // The path is read only after the crop request is started, so each attach gets the path
        // the page holds at that moment.
        attach(form, "upload_img", () -> page.currentPath);
        attach(form, "upload_img", () -> page.currentPath);
        type(form, "question_desc", "儲值後沒有收到元寶");
        headerButton(form, "thirhteen");
        ok(dialogSaying(text(form, "wallet_customuploadinfo_tip_success")));
        close(form);
        // Both attached pictures were stored on the server under the first question.
        assertEquals(2, server.customerService.picturesOf(server.customerService.questionsOf(player).get(0)).size());

        ZenriZaPwrdQuestionRecordView list = myQuestions(service, 1);
        assertEquals("儲值後沒有收到元寶", list.adapter.list.get(0).getProblem());
        // Pulling the list down from its row refreshes it and opens nothing.
        server.customerService.answer(server.customerService.questionsOf(player).get(0), "已補發");
        // Clears earlier starts, so the null check below only covers what the pull itself started.
        shadowOf(list.context).clearNextStartedActivities();
        pull(list.lv);
        waitFor(() -> "已補發".equals(list.adapter.list.get(0).getLastAnswer()));
        assertNull(shadowOf(list.context).getNextStartedActivity());
        // Clicking adapter position 1 opens the single question's thread in a new activity.
        list.lv.performItemClick(null, 1, 0);
        ZenriZaPwrdBigRActivity thread = opened(list.context, ZenriZaPwrdBigRActivity.class);
        ZenriZaPwrdQuestionDetailsView detail = (ZenriZaPwrdQuestionDetailsView) page(thread, "fifteen");
        waitFor(() -> detail.adapter.getCount() == 2); // the question and its answer
        // The question's time came along (not 0, the start of 1970).
        assertEquals(WalletManager.getInstance().getTime(list.adapter.list.get(0).getCreateTime(), "yyyy/MM/dd/HH:mm"), shown(thread, "fifteen", "time"));
    }

    @Test
    public void aFailedPictureUploadIsToldAndTheNextTrySendsOnlyItsOwnPicture() throws Exception {
        String player = enterGame(0);
        ZenriZaPwrdBigRActivity form = tap(tap(openWallet(), "customer_server"), "cs_head");
        ZenriZaPwrdSubmitQuestionView page = (ZenriZaPwrdSubmitQuestionView) page(form, "thirhteen");
        // Only one picture is attached in this test.
        attach(form, "upload_img", () -> page.currentPath);
        type(form, "question_desc", "儲值後沒有收到元寶");
        // The upload is not answered, then refused: each time the user is told.
        server.refusals.put("upload", -1);
        headerButton(form, "thirhteen");
        // Both refusal codes on the upload end in the same customer_error dialog.
        ok(dialogSaying(text(form, "customer_error")));
        server.refusals.put("upload", 2000);
        headerButton(form, "thirhteen");
        ok(dialogSaying(text(form, "customer_error")));
        // The picture goes up but the question is refused; the next try sends it with its one picture.
        server.refusals.remove("upload");
        server.refusals.put("wholesale/uploadProblem", 3100);
        headerButton(form, "thirhteen");
        // A refused question shows no success dialog, so the test only waits for the loading
        // dialog to close.
        loaded(form);
        server.refusals.remove("wholesale/uploadProblem");
        headerButton(form, "thirhteen");
        ok(dialogSaying(text(form, "wallet_customuploadinfo_tip_success")));
        close(form);
        // The count is 1, not 2: the picture uploaded on the refused try is not attached a second
        // time.
        assertEquals(1, server.customerService.picturesOf(server.customerService.questionsOf(player).get(0)).size());
    }

    @Test
    public void refusedAnswersEndTheLoadingAndALoadMoreAsksForTheFailedPageAgain() throws Exception {
        enterGame(0);
        // The server returns one question per page, so a second question can only arrive through
        // load-more.
        server.customerService.limit = 1;
        ask(tap(openWallet(), "customer_server"), "角色無法登入");
        ask(tap(openWallet(), "customer_server"), "儲值後沒有收到元寶");
        // The new-answer check is refused while the service page opens; loaded shows that the
        // loading still ends.
        server.refusals.put("wholesale/haveNewAnswer", 3100);
        ZenriZaPwrdBigRActivity service = tap(openWallet(), "customer_server");
        loaded(service);
        server.refusals.remove("wholesale/haveNewAnswer");
        ZenriZaPwrdQuestionRecordView list = myQuestions(service, 1);
        // Load-more is refused twice (the second time with the server's message), then answered.
        View more = ((ViewGroup) list.lv.getAdapter().getView(list.lv.getAdapter().getCount() - 1, null, list.lv)).getChildAt(0);
        server.refusals.put("wholesale/problemList", 3100);
        more.performClick();
        loaded(list.context);
        server.refusals.put("wholesale/problemList", 5000);
        more.performClick();
        loaded(list.context);
        server.refusals.remove("wholesale/problemList");
        more.performClick();
        // The earlier question sits at index 1, so the list shows the newest question first.
        waitFor(() -> list.adapter.getCount() == 2);
        assertEquals("角色無法登入", list.adapter.list.get(1).getProblem());
    }

    @Test
    public void aServiceAnswerMarksTheQuestionAndAReplyJoinsTheThread() throws Exception {
        String player = enterGame(0);
        ask(tap(openWallet(), "customer_server"), "角色無法登入");
        // The answer is given before the service page opens, so the page's check for new answers
        // finds it.
        server.customerService.answer(server.customerService.questionsOf(player).get(0), "請重新啟動遊戲");

        ZenriZaPwrdBigRActivity service = tap(openWallet(), "customer_server");
        View label = page(service, "twelve").findViewById(service.getResources().getIdentifier("head_label", "id", service.getPackageName()));
        // head_label on page twelve shows that an unread answer exists.
        waitFor(() -> label.getVisibility() == View.VISIBLE);
        ZenriZaPwrdQuestionRecordView list = myQuestions(service, 1);
        assertEquals("請重新啟動遊戲", list.adapter.list.get(0).getLastAnswer());
        list.lv.performItemClick(null, 1, 0);
        ZenriZaPwrdBigRActivity thread = opened(list.context, ZenriZaPwrdBigRActivity.class);
        ZenriZaPwrdQuestionDetailsView detail = (ZenriZaPwrdQuestionDetailsView) page(thread, "fifteen");
        waitFor(() -> detail.adapter.getCount() == 2);
        // Item 1 of the thread is the answer, typed customerService; item 0 is the question.
        assertEquals("customerService", ((QA) detail.adapter.getItem(1)).getType());

        headerButton(thread, "fifteen");
        ZenriZaPwrdBigRActivity reply = opened(thread, ZenriZaPwrdBigRActivity.class);
        // The reply form hides the picture button, so replies carry text only.
        assertEquals(View.GONE, reply.findViewById(reply.getResources().getIdentifier("upload_img", "id", reply.getPackageName())).getVisibility());
        type(reply, "question_desc", "重新啟動後可以了");
        headerButton(reply, "thirhteen");
        ok(dialogSaying(text(reply, "wallet_customuploadinfo_tip_success")));
        close(reply);
        // Resuming the thread activity reloads it, bringing the reply in as the third item.
        new Instrumentation().callActivityOnResume(thread);
        waitFor(() -> detail.adapter.getCount() == 3);
        assertEquals("重新啟動後可以了", ((QA) detail.adapter.getItem(2)).getQuestionAndAnswer());
        // After the answer has been read, the wallet no longer flags an unread answer.
        assertFalse(WalletManager.getInstance().haveAnsewr);
    }
}
