package com.zenriza.pwrd.sdk.util;

import android.content.Context;

import java.io.File;

/**
 * Files the SDK writes.
 */
public class LibIOUtil {

    /** A new file path, in the app's cache, for a photo the camera takes or a crop writes before it is uploaded. */
    public static String getUploadCameraPath(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File upload = new File(dir, "upload");
        upload.mkdirs();
        return new File(upload, System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }
}
