/*
 * Stand-in for the Facebook Android SDK's LoginManager: Facebook sign-in. The stand-in shows no
 * screen; a sign-in answers on the main looper as StandIn.outcome says, and on success signs in
 * StandIn.user (it becomes the current AccessToken).
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.StandIn;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The callback gets the result of the next sign-in. (The real SDK keeps it in the callback
     * manager of the activity the sign-in screen returns to; without screens, the latest wins.)
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        StandIn.answer(callback, new StandIn.Answer<LoginResult>() {
            @Override
            public LoginResult get() {
                AccessToken token = new AccessToken(StandIn.user.id);
                AccessToken.setCurrentAccessToken(token);
                return new LoginResult(token);
            }
        });
    }
}
