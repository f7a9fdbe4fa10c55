/* Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions: what a sign-in asks for. */
package com.google.android.gms.auth.api.signin;

/** The stand-in account always carries its email, so the options hold nothing the stand-in reads. */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
