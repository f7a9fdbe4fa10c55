/* Stand-in for the iFlytek MSC speech SDK's RecognizerResult: the text a dictation session recognized. */
package com.iflytek.cloud;

/**
 * The recognized text (result type "plain").
 */
public class RecognizerResult {
    private final String text;

    RecognizerResult(String text) {
        this.text = text;
    }

    public String getResultString() {
        return text;
    }
}
