/*
 * Registers content observers on the internal and external image tables of the media store, and on
 * each change queries the newest image. That image is reported to the listener when its path
 * contains a screenshot keyword, it was taken after listening began, and its path differs from the
 * last one reported. startListen must run before any report, and stopListen unregisters both
 * observers. Notifications are delivered through a main-looper handler, so the listener runs on
 * the UI thread.
 */
package com.tortatix.SDMobile;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store for new screenshots and reports each one's file path.
 */
public class ScreenShotListenManager {

	public interface OnScreenShotListener {
		void onShot(String imagePath);
	}

	private static final String[] PROJECTION = {
			MediaStore.Images.ImageColumns.DATA,
			MediaStore.Images.ImageColumns.DATE_TAKEN
	};
	/**
	 * Matched as substrings of the lowercased path, so "Pictures/Screenshots/a.png" matches
	 * "screenshot".
	 */
	private static final String[] KEYWORDS = {
			"screenshot", "screen_shot", "screen-shot", "screen shot",
			"screencapture", "screen_capture", "screen-capture", "screen capture",
			"screencap", "screen_cap", "screen-cap", "screen cap"
	};

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnScreenShotListener mListener;
	private ContentObserver mInternalObserver;
	private ContentObserver mExternalObserver;
	private long mStartTime;
	/**
	 * Keeps the same image from being reported twice when more than one change notification
	 * arrives for it.
	 */
	private String mLastPath;

	private ScreenShotListenManager(Context context) {
		// The application context is kept, so the manager does not hold on to an activity.
		mContext = context.getApplicationContext();
	}

	public static ScreenShotListenManager newInstance(Context context) {
		return new ScreenShotListenManager(context);
	}

	public void setListener(OnScreenShotListener listener) {
		mListener = listener;
	}

	/** Reports screenshots taken from now on, until stopListen. */
	public void startListen() {
		// Unregisters any earlier observers first, so calling startListen twice does not leave two
		// pairs registered.
		stopListen();
		// Images with a DATE_TAKEN earlier than this moment, in milliseconds, are ignored.
		mStartTime = System.currentTimeMillis();
		mInternalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
		mExternalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		ContentResolver resolver = mContext.getContentResolver();
		resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
		resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
	}

	public void stopListen() {
		ContentResolver resolver = mContext.getContentResolver();
		if (mInternalObserver != null) {
			resolver.unregisterContentObserver(mInternalObserver);
			mInternalObserver = null;
		}
		if (mExternalObserver != null) {
			resolver.unregisterContentObserver(mExternalObserver);
			mExternalObserver = null;
		}
	}

	private void handleMediaChange(Uri contentUri) {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(contentUri, PROJECTION, null, null,
					MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
			if (cursor == null || !cursor.moveToFirst()) {
				return;
			}
			// Column indexes follow PROJECTION: 0 is the file path, 1 is DATE_TAKEN.
			String path = cursor.getString(0);
			long dateTaken = cursor.getLong(1);
			if (path != null && dateTaken >= mStartTime && !path.equals(mLastPath) && isScreenShot(path)) {
				mLastPath = path;
				if (mListener != null) {
					mListener.onShot(path);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static boolean isScreenShot(String path) {
		String lower = path.toLowerCase(Locale.US);
		for (String keyword : KEYWORDS) {
			if (lower.contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	private class MediaObserver extends ContentObserver {
		private final Uri mContentUri;

		MediaObserver(Uri contentUri) {
			super(mHandler);
			mContentUri = contentUri;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			handleMediaChange(mContentUri);
		}
	}
}
