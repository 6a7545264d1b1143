/*
 * Test-run entry that boots the app as a user would: it builds the splash screen, advances the
 * main looper three seconds so the splash's delayed work runs, then starts the main drawer
 * activity from the captured intent. After waiting for the main list's adapter it prints the
 * action bar title, then each section's name followed by its rows' date and title. System.out is
 * swapped for a discarding stream meanwhile, so only this listing reaches the real output.
 */
package com.calrovex.sakal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovex.sakal.activity.ActivitySplash;
import com.calrovex.sakal.activity.NavigationDrawerActivity;
import com.calrovex.sakal.pojo.CategoryWiseLandingNews;
import com.calrovex.sakal.pojo.LandingNews;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command: launches the app from its splash screen against the news service
 * replacement and prints what the main screen shows.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		PrintStream out = System.out;
		System.setOut(new PrintStream(new ByteArrayOutputStream()));
		Robolectric.buildActivity(ActivitySplash.class).setup();
		// idleFor advances Robolectric's clock, so anything the splash posted within three seconds
		// runs without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActionBarActivity main = Robolectric.buildActivity(NavigationDrawerActivity.class, next).setup().get();
		ListView list = (ListView) main.findViewById(R.id.fmain_ListView);
		waitFor(() -> adapterOf(list) != null);
		out.println("== " + ((TextView) main.getSupportActionBar().getCustomView()
				.findViewById(R.id.tv_ActionBarTitle)).getText() + " ==");
		// Counts over the list's own adapter, header row included, and starts at 1 so only section
		// items reach the cast.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			CategoryWiseLandingNews section = (CategoryWiseLandingNews) list.getAdapter().getItem(i);
			out.println(section.getSection_name());
			for (LandingNews row : section.getNewsList()) {
				out.println("  " + row.getNews_date() + "  " + row.getNews_title());
			}
		}
		// Restores the real stream; everything printed while the app started has been dropped.
		System.setOut(out);
	}
}
