package com.calrovex.sakal.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.calrovex.sakal.R;
import com.calrovex.sakal.activity.ActivityPublicPoll;
import com.calrovex.sakal.util.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles intents passed on by GcmBroadcastReceiver and posts one notification for each regular
 * GCM message. It runs on the IntentService worker thread, one intent at a time.
 */
public class GCMNotificationIntentService extends IntentService {

	// Sets an ID for the notification, so it can be updated
	public static  int notifyID = 9001;
	NotificationCompat.Builder builder;

	
	/**
	 * These are reread from "NotificationSettings" on every message, and each defaults to false
	 * when the key was never written.
	 */
	boolean AllowNotification,AllowChatNotification,AllowContactPublicNotification,AllowContactFeedNotification;
	
	public GCMNotificationIntentService() {
		super("GcmIntentService");
	}

	/**
	 * Only a MESSAGE_TYPE_MESSAGE intent with extras produces a notification. Send errors and
	 * deleted notices fall through, and the wake lock is released on every path, so
	 * completeWakefulIntent must stay outside the branches.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.

		String messageType = gcm.getMessageType(intent);
		

		// An intent without extras goes straight to releasing the wake lock.
		if (!extras.isEmpty()) { 

			/*
			 * Filter messages based on message type; send errors and deleted
			 * messages are ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// If it's a regular GCM message, do some work.
				
				SharedPreferences prefs = getSharedPreferences("verification", MODE_PRIVATE);
				String isLogin = prefs.getString("Login", "");
				System.out.print("Is Login True Or Not"+isLogin); 
					
					// The payload under Constant.MSG_KEY is a JSON string, and it is handed whole
					// to the notification so the opened activity receives every field.
					String response = (String) extras.get(Constant.MSG_KEY);
					// Post notification of received message.
					
					String MSG = null, NT = null;
					
					// MSG and NT are assigned before the OB keys are read, so a payload missing
					// OB1 to OB3 still keeps MSG and NT. A payload that is missing or not JSON
					// leaves MSG null, and nothing is posted.
					try {
						JSONObject objStatus = new JSONObject(response.toString());
						MSG = objStatus.getString("MSG");
						NT = objStatus.getString("NT");
						objStatus.getString("OB1");
						objStatus.getString("OB2");
						objStatus.getString("OB3");
						

					} catch (Exception e) {
						e.printStackTrace();
					}
					
				SharedPreferences prefsNotification = getSharedPreferences("NotificationSettings", MODE_PRIVATE);
					
					AllowNotification = prefsNotification.getBoolean("AllowNotification", false);
					AllowChatNotification = prefsNotification.getBoolean("AllowChatNotification", false);
					AllowContactPublicNotification = prefsNotification.getBoolean("AllowContactPublicNotification", false);
					AllowContactFeedNotification = prefsNotification.getBoolean("AllowContactFeedNotification", false);
					
					// The settings screen's notification toggle (on unless turned off) is obeyed.
					if (MSG != null && PreferenceManager.getDefaultSharedPreferences(this)
							.getBoolean(Constant.KEY_NotiofictionToggle, true)) {
							sendNotification(MSG.toString(),NT,response);
					}
					
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg,String NT,String response) {
		
		// The full JSON payload travels as the "msg" extra to ActivityPublicPoll.
		Intent resultIntent = new Intent(this, ActivityPublicPoll.class);
		resultIntent.putExtra("msg", response);
		
		// SINGLE_TOP with CLEAR_TOP reuses a running ActivityPublicPoll and delivers this intent
		// to it, instead of stacking a new copy.
		resultIntent.setFlags((Intent.FLAG_ACTIVITY_SINGLE_TOP|
		        Intent.FLAG_ACTIVITY_CLEAR_TOP));
		
		
		// notifyID is also the request code, so each notification gets its own PendingIntent and
		// extras rather than sharing one. FLAG_ONE_SHOT lets it fire only once.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, notifyID, resultIntent,PendingIntent.FLAG_ONE_SHOT);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Use NotificationCompat.Builder to set up our notification.
     */
    NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this)
            
            // set the notification content
    		.setContentTitle("talkimo")
            .setContentText("You've received new message.")
            .setSmallIcon(R.drawable.sakallogo);
    		
	// Set pending intent
	mNotifyBuilder.setContentIntent(resultPendingIntent);

	
    // Set Vibrate, Sound and Light
    int defaults = 0;
    // Lights, vibration and sound all use the system defaults.
    defaults = defaults | Notification.DEFAULT_LIGHTS;
    defaults = defaults | Notification.DEFAULT_VIBRATE;
    defaults = defaults | Notification.DEFAULT_SOUND;
     
    // User defaults
    mNotifyBuilder.setDefaults(defaults);
    // Set the content for Notification
    mNotifyBuilder.setContentText(msg.toString());
    // Dismiss Notification
    mNotifyBuilder.setAutoCancel(true);
    
    // Post the notification
    mNotificationManager.notify(notifyID, mNotifyBuilder.build());
    // Incremented after posting so the next message gets a new ID and does not replace the last
    // one, e.g. 9001 then 9002. The counter is static, so it starts again at 9001 when the process
    // restarts.
    notifyID = notifyID + 1;
	}
}
