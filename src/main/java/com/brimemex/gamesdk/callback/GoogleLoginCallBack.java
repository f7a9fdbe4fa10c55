package com.brimemex.gamesdk.callback;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Result of a Google account sign-in.
 */
public interface GoogleLoginCallBack {

    void onSuccess(GoogleSignInAccount account);

    void onFail(String message);
}
