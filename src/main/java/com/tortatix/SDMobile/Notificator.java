/*
 * Receives broadcasts whose action contains a fixed prefix and turns each one into a system
 * notification. The number after the prefix is used as both the notification id and the
 * pending-intent request code. Title and text come from the "appname" and "content" extras, and
 * tapping the notification opens an activity class that is loaded by name. Sound, vibration and a
 * green light are added to the built notification before it is posted.
 */
package com.tortatix.SDMobile;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Bundle;

public class Notificator extends BroadcastReceiver {
	String ACTION = "com.tortatix.SDMobile.Notificator";
	static int MID = 100;
	private int mNotificationCount;
	public static Notificator Instance;
	
	public static Notificator getInstance(){
		// Created on the first call; later calls return the same receiver.
		if(Instance==null) Instance = new Notificator();
		return Instance;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.contains(ACTION)){
			Class<?> cls = null;
			try {
				// If this activity class or the package info cannot be loaded, the exception is
				// printed and nothing is posted.
				cls = context.getClassLoader().loadClass("com.jalrevo.sdyxz.android.SDMobile");
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
			PackageManager pm = context.getPackageManager();
			ApplicationInfo app;
			try {
				app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
			Bundle extras = intent.getExtras();
			
			// The notification id is the suffix appended to the action name
			int mid = Integer.parseInt(action.substring(ACTION.length()));
			// For action "com.tortatix.SDMobile.Notificator7" the suffix is "7", so mid is 7; a
			// later broadcast with the same suffix replaces the earlier notification.
			Intent notifyIntent = new Intent(context, cls);
			PendingIntent appIntent = PendingIntent.getActivity(context, mid,
					notifyIntent, 0);
			Notification myNotify = new Notification.Builder(context)
			 		.setTicker(app.name)
					.setSmallIcon(app.icon)
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setContentTitle((String) extras.get("appname"))
					.setContentText((String) extras.get("content"))
					.setContentIntent(appIntent)
					.build();
			
			myNotify.defaults |= Notification.DEFAULT_SOUND;
			myNotify.defaults |= Notification.DEFAULT_VIBRATE;
			// Vibration pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
			long vibrator[] = {0, 100, 200, 300};
			myNotify.vibrate = vibrator;
			myNotify.defaults |= Notification.DEFAULT_LIGHTS;
			// Opaque green light, on for 300 ms and off for 1000 ms.
			myNotify.ledARGB = 0xFF00FF00;
		    myNotify.ledOnMS = 300;
		    myNotify.ledOffMS = 1000;
		    myNotify.flags |= Notification.FLAG_SHOW_LIGHTS;
			NotificationManager myNotiManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			myNotiManager.notify(mid, myNotify);
		}
	}

	public void StartNotification(String content, long delayInMS, int nID)
	{
	}

	public void CancelNotification()
	{
		
	}
}
