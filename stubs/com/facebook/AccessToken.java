/*
 * Stand-in for the Facebook Android SDK's AccessToken: the signed-in Facebook user. The current
 * token lives in memory only (the real SDK also keeps it across launches); none means signed out.
 */
package com.facebook;

public final class AccessToken {
    private static AccessToken current;

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
