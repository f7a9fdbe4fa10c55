/* Stand-in for the iFlytek MSC speech SDK's RecognizerListener: the events of one dictation session. */
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Events of one {@link SpeechRecognizer#startListening} session, all delivered on the main looper.
 * A session ends with either {@code onResult(.., true)} or {@code onError}, or silently on cancel.
 */
public interface RecognizerListener {
    void onBeginOfSpeech();

    /** volume is 0..30; data is the PCM buffer just recorded. */
    void onVolumeChanged(int volume, byte[] data);

    void onEndOfSpeech();

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onResult(RecognizerResult result, boolean isLast);
}
