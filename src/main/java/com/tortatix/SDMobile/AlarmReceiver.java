/*
 * Receives alarm broadcasts and starts PushService for each one, passing the broadcast's "data"
 * string array along unchanged.
 */
package com.tortatix.SDMobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	public static final String ACTION_ALARM = "com.tortatix.SDMobile.AlarmReceiver";
	static int MID = 100;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// PushService shows the alarm's notification from the same "data" extra.
		Intent service = new Intent(context, PushService.class);
		// getStringArrayExtra yields null when the broadcast has no such array, and that null is
		// forwarded as is.
		service.putExtra("data", intent.getStringArrayExtra("data"));
		context.startService(service);
	}
}
