package com.tortatix.SDMobile;

import android.os.Environment;

import java.io.File;

/**
 * Files and folders on the shared external storage ("SD card"). Every name is relative to
 * {@link Environment#getExternalStorageDirectory()}.
 */
public class FileUtility {

    private static File onSD(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    /** Creates the folder (and missing parents) and returns it; check it exists with isFileExist. */
    public static File createSDDir(String dirName) {
        File dir = onSD(dirName);
        dir.mkdirs();
        return dir;
    }

    public static boolean isFileExist(String fileName) {
        return onSD(fileName).exists();
    }

    /** Deletes the folder with everything in it; a missing folder is fine. */
    public static void deleteDir(String dirName) {
        delete(onSD(dirName));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
