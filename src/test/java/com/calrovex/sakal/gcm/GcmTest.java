/*
 * Robolectric tests of push message handling and device registration. receive broadcasts a RECEIVE
 * intent, expects the receiver to start GCMNotificationIntentService, runs that service's
 * onHandleIntent itself, then reads what the NotificationManager holds. The registration tests
 * launch MainActivityRegistrionGCM with and without an installed Play services package. They check
 * the stored id, the request recorded by the news service and the activity started next.
 */
package com.calrovex.sakal.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.calrovex.sakal.AppTestBase;
import com.calrovex.sakal.activity.ActivityPublicPoll;
import com.calrovex.sakal.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class GcmTest extends AppTestBase {

	/**
	 * Shared by receive and the tests. Notifications build up in its NotificationManager across
	 * calls within a test, so receive returns every notification posted so far, not only the new
	 * one.
	 */
	Application app = RuntimeEnvironment.getApplication();

	/** Broadcasts a GCM message and runs the service that the receiver hands it to. */
	Notification[] receive(String messageType, String payload) {
		// The payload travels under Constant.MSG_KEY. message_type is only added when given, so
		// passing null tests a message with no type at all.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra(Constant.MSG_KEY, payload);
		if (messageType != null) {
			message.putExtra("message_type", messageType);
		}
		app.sendBroadcast(message);
		// Waits for the receiver to start a service, then consumes that intent so the next call
		// sees only its own.
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent handed = shadowOf(app).getNextStartedService();
		assertEquals(GCMNotificationIntentService.class.getName(), handed.getComponent().getClassName());
		Robolectric.buildIntentService(GCMNotificationIntentService.class, handed).create().get().onHandleIntent(handed);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications().toArray(new Notification[0]);
	}

	@Test
	public void aMessagePostsANotificationThatOpensThePoll() {
		// The MSG field is expected as the notification text. The whole payload string is expected
		// as the "msg" extra of the poll screen the notification opens.
		String payload = "{\"MSG\":\"Vote in today's poll\",\"NT\":\"1\",\"OB1\":\"\",\"OB2\":\"\",\"OB3\":\"\"}";
		// Read before any message arrives. The first notification is expected under this id and
		// the second under id + 1, so each message gets a new id.
		int id = GCMNotificationIntentService.notifyID;
		Notification[] posted = receive(null, payload);
		assertEquals(1, posted.length);
		assertEquals("Vote in today's poll", shadowOf(posted[0]).getContentText().toString());
		Intent open = shadowOf(posted[0].contentIntent).getSavedIntent();
		assertEquals(ActivityPublicPoll.class.getName(), open.getComponent().getClassName());
		assertEquals(payload, open.getStringExtra("msg"));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(manager).getNotification(id) != null);

		// A "gcm" message type posts just as a message with no type does.
		receive("gcm", payload.replace("today's", "tomorrow's"));
		assertEquals("Vote in tomorrow's poll", shadowOf(shadowOf(manager).getNotification(id + 1)).getContentText().toString());
	}

	@Test
	public void sendErrorsDeletedMessagesMessagesWithoutTextAndMessagesWhileTurnedOffPostNothing() {
		// Send errors, deleted messages, a payload without MSG, a payload that is not JSON and no
		// payload all post nothing. Since notifications build up, each zero also shows that no
		// earlier call posted.
		assertEquals(0, receive("send_error", "{\"MSG\":\"x\",\"NT\":\"1\"}").length);
		assertEquals(0, receive("deleted_messages", "{\"MSG\":\"x\",\"NT\":\"1\"}").length);
		assertEquals(0, receive(null, "{\"NT\":\"1\"}").length);
		assertEquals(0, receive(null, "Vote in today's poll").length);
		assertEquals(0, receive(null, null).length);
		// commit writes the switched-off setting synchronously, so the next message already sees
		// notifications turned off.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Constant.KEY_NotiofictionToggle, false).commit();
		assertEquals(0, receive(null, "{\"MSG\":\"x\",\"NT\":\"1\"}").length);
	}

	@Test
	public void withoutPlayServicesRegistrationStopsAtTheErrorDialog() {
		// With no Play services package installed, the activity is expected to show a dialog and
		// leave no registration id in the "UserDetails" preferences.
		Robolectric.buildActivity(MainActivityRegistrionGCM.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		waitFor(() -> true);
		assertEquals("", app.getSharedPreferences("UserDetails", 0).getString(MainActivityRegistrionGCM.REG_ID, ""));
	}

	@Test
	public void withPlayServicesTheIdIsStoredAndSentAndNextTimeThePollOpens() {
		// A package with the Play services name is installed in the shadow package manager so the
		// registration path runs.
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(gms);
		Robolectric.buildActivity(MainActivityRegistrionGCM.class).setup();
		SharedPreferences prefs = app.getSharedPreferences("UserDetails", 0);
		// The wait ends once the news service has recorded the registration request. The stored id
		// must then be non-empty and match the id sent in that request and the id handed to the
		// next activity.
		waitFor(() -> lastRequest("RegisterGCMDeviceForNotification") != null);
		String regId = prefs.getString(MainActivityRegistrionGCM.REG_ID, "");
		assertTrue(regId.length() > 0);
		assertEquals("someone@mail.example", prefs.getString(MainActivityRegistrionGCM.EMAIL_ID, ""));
		assertEquals(regId, lastRequest("RegisterGCMDeviceForNotification").get("GCMRegistrationId").getAsString());
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(regId, shadowOf(app).getNextStartedActivity().getStringExtra(MainActivityRegistrionGCM.REG_ID));

		// A second launch, with an id already stored, is expected to finish at once and open the
		// poll screen with that id.
		MainActivityRegistrionGCM again = Robolectric.buildActivity(MainActivityRegistrionGCM.class).setup().get();
		assertTrue(again.isFinishing());
		Intent poll = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityPublicPoll.class.getName(), poll.getComponent().getClassName());
		assertEquals(regId, poll.getStringExtra(MainActivityRegistrionGCM.REG_ID));
	}
}
