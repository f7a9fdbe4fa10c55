/*
 * Stand-in for the Facebook Android SDK's GameRequestDialog: sends a game request (invite) to
 * friends. The stand-in shows no screen; it answers on the main looper as StandIn.outcome says,
 * on success with a new request id and the recipients that were asked for, or an error when the
 * request has no message.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.StandIn;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(final GameRequestContent content) {
        StandIn.answer(callback, new StandIn.Answer<Result>() {
            @Override
            public Result get() {
                if (content == null || TextUtils.isEmpty(content.getMessage())) {
                    throw new FacebookException("A game request needs a message");
                }
                return new Result(StandIn.nextId(), content.getRecipients());
            }
        });
    }

    /** What a game request that went through hands back. */
    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        public Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = new ArrayList<>(requestRecipients);
        }

        public String getRequestId() {
            return requestId;
        }

        /** @return the ids the request went to */
        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
