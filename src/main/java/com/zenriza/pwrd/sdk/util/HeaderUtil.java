package com.zenriza.pwrd.sdk.util;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.google.gson.Gson;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the "headerdata" header every SDK request carries: what the server needs to know about
 * the app and the device.
 * <p>
 * The value is Base64 (standard alphabet, no line breaks) of the UTF-8 JSON object
 * {game_id, package_name, app_version, os:"android", os_version, brand, model, device_id,
 * language, location, currency_code}; a value that cannot be read is "". Base64 keeps the header
 * to plain ASCII whatever the device's names contain.
 */
public class HeaderUtil {

    public static String getHeader(Context context) {
        Map<String, String> header = new LinkedHashMap<>();
        header.put("game_id", gameId(context));
        header.put("package_name", AppUtil.getPackageName(context));
        header.put("app_version", AppUtil.getVersionName(context));
        header.put("os", "android");
        header.put("os_version", text(Build.VERSION.RELEASE));
        header.put("brand", text(Build.MANUFACTURER));
        header.put("model", text(Build.MODEL));
        header.put("device_id", deviceId(context));
        header.put("language", Locale.getDefault().toString());
        header.put("location", text(ZenrizaPwrdSharePreferencUtil.getHeaderLocation(context)));
        header.put("currency_code", text(ZenrizaPwrdSharePreferencUtil.getCurrencyCode(context)));
        byte[] json = new Gson().toJson(header).getBytes(Charset.forName("UTF-8"));
        return Base64.encodeToString(json, Base64.NO_WRAP);
    }

    private static String gameId(Context context) {
        try {
            return text(RITAIPWRDPlatform.getInstance().getGameId(context));
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String deviceId(Context context) {
        try {
            return text(ZenriZaPwrdNetWorkRoute.deviceid(context));
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
