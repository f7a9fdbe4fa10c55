/* Stand-in for the iFlytek MSC speech SDK's InitListener: told when a recognizer engine is ready. */
package com.iflytek.cloud;

/**
 * Answered once, on the main looper, after {@link SpeechRecognizer#createRecognizer}; code 0 means ready.
 */
public interface InitListener {
    void onInit(int code);
}
