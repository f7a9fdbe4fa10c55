/* Stand-in for the iFlytek MSC speech SDK's SpeechError: why a dictation session failed. */
package com.iflytek.cloud;

/**
 * An error code with a readable description.
 */
public class SpeechError {
    private final int code;
    private final String description;

    SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getErrorCode() {
        return code;
    }

    /** The description, followed by the code when withCode is set. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? description + " (error code " + code + ")" : description;
    }
}
