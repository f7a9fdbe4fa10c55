/*
 * Streams a zip from the app's assets to disk entry by entry, copying each file's bytes through
 * one shared 8 KB buffer.
 */
package com.tortatix.SDMobile;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipHelper {

	/**
	 * Unpacks the zip file assetName from the app's assets into the folder dstPath, creating the
	 * folders its entries name.
	 */
	public static void unZip(Context context, String assetName, String dstPath) throws IOException {
		ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetName));
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			// getNextEntry moves the stream on, so the inner read loop sees only the current
			// entry's bytes.
			while ((entry = zip.getNextEntry()) != null) {
				File file = new File(dstPath, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are created first because a file entry can come without a
				// preceding folder entry.
				file.getParentFile().mkdirs();
				// A file already at this path is overwritten.
				OutputStream out = new FileOutputStream(file);
				try {
					int count;
					while ((count = zip.read(buffer)) > 0) {
						out.write(buffer, 0, count);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
