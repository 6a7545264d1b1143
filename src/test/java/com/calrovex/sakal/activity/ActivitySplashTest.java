/*
 * Checks the splash screen. The first launch broadcasts a launcher shortcut request, and the main
 * screen starts three seconds later with category 28 and a 35-entry drawer. A second launch adds
 * no broadcast, and a back press before the delay cancels the start.
 */
package com.calrovex.sakal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovex.sakal.AppTestBase;
import com.calrovex.sakal.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ActivitySplashTest extends AppTestBase {

	@Test
	public void launchSendsShortcutOnceAndOpensMainNewsAfterThreeSeconds() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(ActivitySplash.class).setup();
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT",
				shadowOf(app).getBroadcastIntents().get(0).getAction());
		// Idling the main looper for 2 s and then 1 s brackets the delay: nothing has started at 2
		// s, and the main screen has started by 3 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(NavigationDrawerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("28", next.getStringExtra("CatID"));

		NavigationDrawerActivity main = Robolectric.buildActivity(NavigationDrawerActivity.class, next).setup().get();
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		// These 35 entries are drawer positions 0 through 34, the positions
		// NavigationDrawerActivityTest clicks.
		assertEquals(35, drawer.getAdapter().getCount());
		TextView title = (TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.tv_ActionBarTitle);
		assertEquals(main.getString(R.string.main_news), title.getText().toString());

		// A second launch sends no shortcut broadcast.
		Robolectric.buildActivity(ActivitySplash.class).setup();
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void backOnSplashCancelsTheMainScreen() {
		ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
		splash.get().onBackPressed();
		assertTrue(splash.get().isFinishing());
		// Idling for 4 s, past the 3 s delay, shows that the pending start was dropped and not
		// merely late.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
