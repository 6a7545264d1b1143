/*
 * Forwards each received broadcast, with its extras intact, to GCMNotificationIntentService under
 * a wake lock, which that service releases once it has handled the message.
 */
package com.calrovex.sakal.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		startWakefulService(context, intent.setClass(context, GCMNotificationIntentService.class));
	}
}
