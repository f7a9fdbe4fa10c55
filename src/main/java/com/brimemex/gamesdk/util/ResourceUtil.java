package com.brimemex.gamesdk.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Finds the app's resources by name (getIdentifier), so the SDK needs no generated R class.
 */
public class ResourceUtil {

    private static ResourceUtil instance;
    private Context context;

    private ResourceUtil() {
    }

    /** The shared instance, looking up in the given context's application. */
    public static synchronized ResourceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceUtil();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** The id of res/raw/&lt;name&gt;, or 0 if there is none. */
    public int getRawId(String name) {
        return getId(name, "raw");
    }

    /** The id of the string resource &lt;name&gt;, or 0 if there is none. */
    public int getStringId(String name) {
        return getId(name, "string");
    }

    /** The raw resource's text (UTF-8), or null if it cannot be read. */
    public String readTextFileFromRawResourceId(Context context, int resId) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(resId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException | Resources.NotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private int getId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
