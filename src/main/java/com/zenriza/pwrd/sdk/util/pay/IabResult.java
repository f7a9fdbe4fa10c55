package com.zenriza.pwrd.sdk.util.pay;

/**
 * Outcome of a billing operation: a response code (the billing service's code, or one of
 * IabHelper's negative codes) and a message.
 */
public class IabResult {
    /** getState() values. "cancle" is the spelling the purchase manager compares against. */
    static final String STATE_SUCCESS = "success";
    static final String STATE_CANCELLED = "cancle";
    static final String STATE_FAIL = "fail";

    private final int mResponse;
    private final String mMessage;

    IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    /** "success", "cancle" when the user backed out of a purchase, otherwise "fail". Never null. */
    public String getState() {
        if (isSuccess()) {
            return STATE_SUCCESS;
        }
        if (mResponse == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED
                || mResponse == IabHelper.IABHELPER_USER_CANCELLED) {
            return STATE_CANCELLED;
        }
        return STATE_FAIL;
    }

    @Override
    public String toString() {
        return "IabResult: " + getState() + " (response " + mResponse + ": " + mMessage + ")";
    }
}
