package com.zenriza.pwrd.sdk.util.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned in-app item as the billing service reports it: its purchase JSON and the store's
 * signature over that JSON. Both are passed on unchanged for server-side verification.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;
    private final int mPurchaseState;
    private final String mDeveloperPayload;
    private final String mToken;

    Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mPurchaseState = o.optInt("purchaseState");
        String payload = o.optString("developerPayload");
        mDeveloperPayload = payload.isEmpty() ? null : payload;
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    /** 0 purchased, 1 cancelled, 2 refunded. */
    public int getPurchaseState() {
        return mPurchaseState;
    }

    /** The payload given to launchPurchaseFlow, or null when the purchase carries none. */
    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getSignature() {
        return mSignature;
    }

    /** The purchase token, needed to consume the purchase. */
    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "Purchase(inapp): " + mOriginalJson;
    }
}
