/*
 * Stand-in for the Facebook Android SDK's CallbackManager, which the real SDK feeds with the
 * activity results of its sign-in and share screens. The stand-in opens no screen: its answers
 * are posted to the main looper, so there is never an activity result for it to take.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** @return whether the result belonged to a Facebook screen (never, for the stand-in) */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
