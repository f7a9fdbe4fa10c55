/*
 * Stand-in for the Google Play Store's in-app billing service (billing API 3), the service the app
 * binds with action "com.android.vending.billing.InAppBillingService.BIND" in package
 * "com.android.vending". Not a store: it prices any product id by a plain rule, owns nothing at
 * first, and every buy ends unpaid (the user "backs out") unless a test has set
 * setPaidForTests(true).
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The binder a test registers for the billing bind intent, e.g. under Robolectric:
 * <pre>
 * InAppBillingService billing = new InAppBillingService(application);
 * shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
 *         InAppBillingService.bindIntent(), InAppBillingService.COMPONENT, billing);
 * </pre>
 * A buy's PendingIntent only starts an activity intent that nothing answers; whoever drives the
 * app delivers {@link #lastBuyResultCode()} and {@link #lastBuyResult()} to the buying activity's
 * onActivityResult.
 */
public class InAppBillingService extends IInAppBillingService.Stub {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String STORE_PACKAGE = "com.android.vending";
    public static final ComponentName COMPONENT =
            new ComponentName(STORE_PACKAGE, "com.android.vending.billing.InAppBillingService");

    /** What the buy intent starts (nothing handles it; results are delivered by hand). */
    static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_DEVELOPER_ERROR = 5;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /** Prices are in New Taiwan dollars. */
    private static final String CURRENCY = "TWD";
    private static final String CURRENCY_SIGN = "NT$";
    /** Price of an id without digits, in whole currency units. */
    private static final long DEFAULT_PRICE = 30;
    private static final Pattern LAST_NUMBER = Pattern.compile("(\\d+)(?!.*\\d)");

    private static volatile boolean sPaid;

    private final Context mContext;
    /** Owned purchases by purchase token, in order of purchase. */
    private final Map<String, Owned> mOwned = new LinkedHashMap<>();
    private Buy mLastBuy;
    private int mBuyCount;

    /**
     * For tests only: true makes buys end paid, false (the default) unpaid. A buy reads it when its
     * result is first asked for.
     */
    public static void setPaidForTests(boolean paid) {
        sPaid = paid;
    }

    /** The intent IabHelper binds with; equal (filterEquals) to the one it builds. */
    public static Intent bindIntent() {
        return new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
    }

    /** context is used to make the buy PendingIntents. */
    public InAppBillingService(Context context) {
        mContext = context;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ITEM_TYPE_INAPP.equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /** Details for every id asked, priced by {@link #priceOf(String)}; none for a null id, which no store sells. */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle reply = new Bundle();
        ArrayList<String> ids = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (ids == null || isBillingSupported(apiVersion, packageName, type) != RESULT_OK) {
            reply.putInt("RESPONSE_CODE", ids == null ? RESULT_DEVELOPER_ERROR : RESULT_BILLING_UNAVAILABLE);
            return reply;
        }
        ArrayList<String> details = new ArrayList<>();
        for (String id : ids) {
            if (id == null) {
                continue;
            }
            long units = priceOf(id);
            JSONObject o = new JSONObject();
            try {
                o.put("productId", id);
                o.put("type", type);
                o.put("price", String.format(Locale.US, "%s%,.2f", CURRENCY_SIGN, (double) units));
                o.put("price_amount_micros", units * 1000000L);
                o.put("price_currency_code", CURRENCY);
                o.put("title", titleOf(id));
                o.put("description", "In-app item " + id + ".");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            details.add(o.toString());
        }
        reply.putInt("RESPONSE_CODE", RESULT_OK);
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    /** Starts a buy; it ends when its result is asked for (see lastBuyResult). */
    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle reply = new Bundle();
        if (sku == null || isBillingSupported(apiVersion, packageName, type) != RESULT_OK) {
            reply.putInt("RESPONSE_CODE", sku == null ? RESULT_DEVELOPER_ERROR : RESULT_BILLING_UNAVAILABLE);
            return reply;
        }
        for (Owned o : mOwned.values()) {
            if (o.packageName.equals(packageName) && o.sku.equals(sku)) {
                reply.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                return reply;
            }
        }
        mBuyCount++;
        mLastBuy = new Buy(packageName, sku, developerPayload);
        Intent purchase = new Intent(PURCHASE_ACTION).setPackage(STORE_PACKAGE)
                .putExtra("packageName", packageName).putExtra("sku", sku);
        PendingIntent pi = PendingIntent.getActivity(mContext, mBuyCount, purchase,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        reply.putInt("RESPONSE_CODE", RESULT_OK);
        reply.putParcelable("BUY_INTENT", pi);
        return reply;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        Bundle reply = new Bundle();
        if (isBillingSupported(apiVersion, packageName, type) != RESULT_OK) {
            reply.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return reply;
        }
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Owned o : mOwned.values()) {
            if (o.packageName.equals(packageName)) {
                skus.add(o.sku);
                data.add(o.json);
                signatures.add(o.signature);
            }
        }
        reply.putInt("RESPONSE_CODE", RESULT_OK);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return reply;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Owned o = purchaseToken == null ? null : mOwned.get(purchaseToken);
        if (o == null || !o.packageName.equals(packageName)) {
            return RESULT_ITEM_NOT_OWNED;
        }
        mOwned.remove(purchaseToken);
        return RESULT_OK;
    }

    /**
     * Ends the last buy, if not yet ended, and returns the data Intent for onActivityResult:
     * RESPONSE_CODE 1 (user cancelled) when unpaid; when paid, RESPONSE_CODE 0 with
     * INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE, and the item is owned until consumed.
     */
    public synchronized Intent lastBuyResult() {
        return finishLastBuy().data;
    }

    /** The resultCode to deliver with lastBuyResult(): RESULT_CANCELED unpaid, RESULT_OK paid. */
    public synchronized int lastBuyResultCode() {
        return finishLastBuy().resultCode;
    }

    private Buy finishLastBuy() {
        Buy buy = mLastBuy;
        if (buy == null) {
            throw new IllegalStateException("No buy was started");
        }
        if (buy.data != null) {
            return buy;
        }
        buy.data = new Intent();
        if (!sPaid) {
            buy.resultCode = Activity.RESULT_CANCELED;
            buy.data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
            return buy;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", "STANDIN." + mBuyCount + "." + token.substring(0, 8));
            json.put("packageName", buy.packageName);
            json.put("productId", buy.sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            if (buy.payload != null) {
                json.put("developerPayload", buy.payload);
            }
            json.put("purchaseToken", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Owned owned = new Owned(buy.packageName, buy.sku, json.toString());
        mOwned.put(token, owned);
        buy.resultCode = Activity.RESULT_OK;
        buy.data.putExtra("RESPONSE_CODE", RESULT_OK);
        buy.data.putExtra("INAPP_PURCHASE_DATA", owned.json);
        buy.data.putExtra("INAPP_DATA_SIGNATURE", owned.signature);
        return buy;
    }

    /**
     * The price rule, in whole TWD: the last number in the id ("gem_300" costs 300), or
     * DEFAULT_PRICE for an id without one (or with 0).
     */
    static long priceOf(String id) {
        Matcher m = LAST_NUMBER.matcher(id);
        if (m.find()) {
            String digits = m.group(1);
            if (digits.length() <= 9) {
                long n = Long.parseLong(digits);
                if (n > 0) {
                    return n;
                }
            }
        }
        return DEFAULT_PRICE;
    }

    /** "com.example.gem_300" gives "Gem 300". */
    private static String titleOf(String id) {
        String last = id.substring(id.lastIndexOf('.') + 1).replace('_', ' ').trim();
        if (last.isEmpty()) {
            return id;
        }
        return Character.toUpperCase(last.charAt(0)) + last.substring(1);
    }

    /**
     * Stands in for the store's RSA signature: Base64 of the SHA-256 digest of the purchase JSON.
     * It is not verifiable with any key; the app passes it on unchecked.
     */
    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Buy {
        final String packageName;
        final String sku;
        final String payload;
        Intent data;
        int resultCode;

        Buy(String packageName, String sku, String payload) {
            this.packageName = packageName;
            this.sku = sku;
            this.payload = payload;
        }
    }

    private static final class Owned {
        final String packageName;
        final String sku;
        final String json;
        final String signature;

        Owned(String packageName, String sku, String json) {
            this.packageName = packageName;
            this.sku = sku;
            this.json = json;
            this.signature = sign(json);
        }
    }
}
