/*
 * Posts a status-bar notification for each start request, built from a string array passed as the
 * "data" extra, and tapping it opens the SDMobile activity. Every post uses the same id, so a new
 * message replaces the one already shown. Binding returns a binder that hands back this service
 * instance.
 */
package com.tortatix.SDMobile;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.jalrevo.sdyxz.android.SDMobile;

public class PushService extends Service {

	String[] msgContent;
	/**
	 * Notification id used for every post, so each new notification replaces the previous one.
	 */
	int idx = 1024;
	Context mContext = null;
	MyBinder mBinder = new MyBinder();

	public class MyBinder extends Binder {
		PushService getService() {
			return PushService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		return mBinder;
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		mContext = this;
		Log.i("push_service", "push_service onCreate");
		
	}
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Stop is requested first, but the rest of this call still builds and posts the
		// notification.
		stopSelf();
		// Read in order as ticker, title and text; an array with fewer than three elements throws
		// at the indexed reads below.
		msgContent = intent.getStringArrayExtra("data");
		
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent mIntent = new Intent(mContext, SDMobile.class);
		// A service context has no task of its own, so the activity must start with NEW_TASK.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		
		String strTicker = msgContent[0];
		String strTitle = msgContent[1];
		String strText = msgContent[2];
		
		Notification notify = new Notification.Builder(mContext)
				.setTicker(strTicker)
				.setContentTitle(strTitle)
				.setContentText(strText)
				.setContentIntent(contentIntent)
				.setSmallIcon(android.R.drawable.stat_notify_more)
				.setSound(soundUri)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.build();
		// This assignment replaces any flags the builder set, leaving only auto-cancel.
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		
		mNotificationManager.notify(idx, notify);
		Log.i("notifacation", "notifacation is ok ");
		return super.onStartCommand(intent, flags, startId);
		
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Log.i("push_service", "push_service destroy");
	}

}
