/*
 * STAND-IN for Google Cloud Messaging (a host service that no machine here has). register() hands
 * back a fresh registration id while the Play services package is installed; getMessageType()
 * reads the message_type extra of a received intent, as GCM sets it.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		return "APA91" + UUID.randomUUID().toString().replace("-", "");
	}

	public String getMessageType(Intent intent) {
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			return null;
		}
		String messageType = intent.getStringExtra("message_type");
		return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
	}
}
