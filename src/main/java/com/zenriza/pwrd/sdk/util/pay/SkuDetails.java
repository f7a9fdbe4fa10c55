package com.zenriza.pwrd.sdk.util.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store details of one product, parsed from the billing service's JSON. The fields keep the JSON
 * key names, so Gson turns an instance back into the same keys for the SDK's web pages.
 */
public class SkuDetails {
    private String productId;
    private String type;
    private String price;
    private String price_amount_micros;
    private String price_currency_code;
    private String title;
    private String description;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        price_amount_micros = o.optString("price_amount_micros");
        price_currency_code = o.optString("price_currency_code");
        title = o.optString("title");
        description = o.optString("description");
    }

    /** The formatted price with its currency sign, e.g. "NT$300.00". */
    public String getPrice() {
        return price;
    }

    /** The price in millionths of the currency unit, as a decimal string. */
    public String getPrice_amount_micros() {
        return price_amount_micros;
    }

    /** ISO 4217 currency code, e.g. "TWD". */
    public String getPrice_currency_code() {
        return price_currency_code;
    }
}
