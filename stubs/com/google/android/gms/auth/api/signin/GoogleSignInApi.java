/* Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi: Google Sign-In calls. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * The sign-in screen is not rebuilt: getSignInIntent aims at the app's own package with a stand-in action
 * that nothing handles. When that screen's result comes back with data (an OK result), the sign-in succeeds
 * with {@link #standInAccount}; no data (a cancelled screen) or {@link #standInFailSignIn} makes it fail.
 */
public class GoogleSignInApi {

    /** Action of the stand-in sign-in Intent. */
    public static final String ACTION_STAND_IN_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";

    public static final int SIGN_IN_FAILED = 12500;
    public static final int SIGN_IN_CANCELLED = 12501;

    /** The account a successful sign-in answers with; tests may replace it. */
    public static GoogleSignInAccount standInAccount = new GoogleSignInAccount("100000000000000000001",
            "Stand-in Player", "stand-in.player@example.com", "https://example.com/stand-in-player.png");

    /** For tests only: makes every sign-in result a failure. */
    public static boolean standInFailSignIn;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_STAND_IN_SIGN_IN).setPackage(client.getContext().getPackageName());
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (standInFailSignIn) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_FAILED, "Sign-in failed"));
        }
        if (data == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "Sign-in cancelled"));
        }
        return new GoogleSignInResult(standInAccount, Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }
}
