/* Stand-in for the iFlytek MSC speech SDK's SpeechUtility: the service set-up every engine needs first. */
package com.iflytek.cloud;

import android.content.Context;

/**
 * Takes the service parameters ("key=value" pairs separated by commas). Without a context or an
 * "appid" it fails (returns null), and no recognizer can be created until it succeeds. Proxy
 * parameters are accepted and unused: this stand-in does not reach the network.
 */
public class SpeechUtility {
    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (context == null || params == null) {
            return null;
        }
        for (String pair : params.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals("appid") && !pair.substring(eq + 1).trim().isEmpty()) {
                utility = new SpeechUtility();
                return utility;
            }
        }
        return null;
    }

    static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
