/*
 * Stand-in for the Facebook Android SDK's FacebookCallback: how a sign-in, a share or a game
 * request reports its outcome once its screen returns.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
