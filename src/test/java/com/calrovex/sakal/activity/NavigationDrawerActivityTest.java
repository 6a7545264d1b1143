/*
 * Drives the main drawer activity. It checks which screen each drawer position opens and the
 * action-bar title it sets, which fragment survives a recreate, and the web page screen. It also
 * checks the back-press flow, which offers rating until the user has rated and then asks before
 * exiting. click performs a drawer item click on the shared main field and returns whatever
 * fragment then fills the frame container. nextStarted pops the next started intent from the
 * application shadow, so each intent can be read only once.
 */
package com.calrovex.sakal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovex.sakal.AppTestBase;
import com.calrovex.sakal.R;
import com.calrovex.sakal.fragments.HomeFragment;
import com.calrovex.sakal.fragments.MainFragment;
import com.calrovex.sakal.fragments.MyFavFragment;
import com.calrovex.sakal.fragments.SearchFragment;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.util.CustomProgress;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class NavigationDrawerActivityTest extends AppTestBase {

	/**
	 * Section ids in drawer order for positions 5 through 25. Position 5 + i must open a section
	 * whose SID is SECTION_IDS[i]; for example, position 6 gives "10".
	 */
	static final String[] SECTION_IDS = { "28", "10", "11", "12", "13", "14", "15", "16", "17", "19", "20",
			"2", "21", "22", "5", "4", "6", "3", "23", "4684897697288671391", "5214908268601260737" };

	/**
	 * Each test sets this before it calls click or title.
	 */
	NavigationDrawerActivity main;
	Application app = RuntimeEnvironment.getApplication();

	Fragment click(int position) {
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		drawer.performItemClick(null, position, position);
		waitFor(() -> true);
		return main.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	String title() {
		return ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.tv_ActionBarTitle))
				.getText().toString();
	}

	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void theScreenShownComesBackWhenTheActivityIsRecreated() {
		ActivityController<NavigationDrawerActivity> controller = Robolectric.buildActivity(NavigationDrawerActivity.class).setup();
		main = controller.get();
		// Positions 1, 2, 6 and 0 open the fragment at the same index in shown. After each click
		// the activity is recreated and must restore that fragment with a built view.
		int[] positions = { 1, 2, 6, 0 };
		Class<?>[] shown = { MyFavFragment.class, SearchFragment.class, HomeFragment.class, MainFragment.class };
		for (int i = 0; i < positions.length; i++) {
			click(positions[i]);
			main = controller.recreate().get();
			Fragment fragment = main.getFragmentManager().findFragmentById(R.id.frame_container);
			assertEquals(shown[i], fragment.getClass());
			assertTrue(fragment.getView() != null);
			if (fragment instanceof HomeFragment) {
				// Position 6 is the second section, so the restored HomeFragment keeps SID "10",
				// which is SECTION_IDS[1].
				assertEquals("10", ReflectionHelpers.getField(fragment, "SID"));
			}
		}
	}

	@Test
	public void everyDrawerEntryOpensWhatItNames() {
		main = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
		String[] titles = main.getResources().getStringArray(R.array.nav_drawer_items);
		assertTrue(click(1) instanceof MyFavFragment);
		assertEquals("माझ्या आवडीच्या", title());
		assertTrue(click(2) instanceof SearchFragment);
		assertTrue(click(0) instanceof MainFragment);
		// Position 3 starts the poll activity and leaves the fragment in place.
		click(3);
		assertEquals(ActivityPublicPoll.class.getName(), nextStarted().getComponent().getClassName());
		for (int i = 0; i < SECTION_IDS.length; i++) {
			// The toast count is taken before each click, so the wait ends either on a new toast
			// or on a list adapter, whichever the section produces.
			int toasts = ShadowToast.shownToastCount();
			Fragment section = click(5 + i);
			ListView list = (ListView) section.getView().findViewById(R.id.fhome_ListView);
			waitFor(() -> ShadowToast.shownToastCount() > toasts || adapterOf(list) != null);
			if (i < 4) { // sections with articles: let the list settle, a load at its end included
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				waitFor(() -> !(Boolean) ReflectionHelpers.getField(section, "isProcessRunning"));
			} else { // empty sections: the toast, the "please wait" dialog gone and the list free again
				assertEquals(main.getString(R.string.No_result_found), latestToast());
				assertFalse(((CustomProgress) ReflectionHelpers.getField(section, "progress")).isShowing());
				assertFalse((Boolean) ReflectionHelpers.getField(section, "isProcessRunning"));
			}
			// Both kinds of section end with the listed SID and with the title of their own entry
			// in nav_drawer_items.
			assertEquals(SECTION_IDS[i], ReflectionHelpers.getField(section, "SID"));
			assertEquals(titles[5 + i], title());
		}
		// The headers do nothing.
		Fragment shown = main.getFragmentManager().findFragmentById(R.id.frame_container);
		// Positions 4 and 26 keep the very same fragment instance and start nothing.
		assertSame(shown, click(4));
		assertSame(shown, click(26));
		assertNull(nextStarted());

		// Positions 27 to 34 start activities or show a dialog. 27 opens the store page and 28
		// sends a text naming the package. 29 to 31 open the web screen under the names in pages,
		// 32 opens feedback, 33 opens settings, and 34 shows the close_app dialog.
		click(27);
		assertEquals("market://details?id=com.calrovex.sakal", nextStarted().getData().toString());
		click(28);
		Intent share = nextStarted();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.calrovex.sakal"));
		String[] pages = { "FaceBook", "Twitter", "About Us" };
		for (int i = 0; i < pages.length; i++) {
			click(29 + i);
			Intent page = nextStarted();
			assertEquals(ActivityWebView.class.getName(), page.getComponent().getClassName());
			assertEquals(pages[i], page.getStringExtra("ActionName"));
		}
		click(32);
		assertEquals(ActivityFeedBack.class.getName(), nextStarted().getComponent().getClassName());
		click(33);
		assertEquals(ActivitySettigs.class.getName(), nextStarted().getComponent().getClassName());
		click(34);
		assertEquals(main.getString(R.string.close_app),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void webPageLoadsTheEntryUrlUnderItsTitle() {
		// The shadow web view records the URL passed in the URL extra, and ActionName becomes the
		// action-bar title.
		Intent intent = new Intent(app, ActivityWebView.class).putExtra("URL", "http://127.0.0.1:1/about.html")
				.putExtra("ActionName", "About Us");
		ActivityWebView page = Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();
		assertEquals("About Us", ((TextView) page.getSupportActionBar().getCustomView()
				.findViewById(R.id.tv_ActionBarTitle)).getText().toString());
		assertEquals("http://127.0.0.1:1/about.html",
				shadowOf((WebView) page.findViewById(R.id.awv_WebView)).getLastLoadedUrl());
	}

	@Test
	public void backOnMainOffersRatingUntilRatedThenExit() {
		// The rating flags and the launch count are read straight from the SakalAppPref
		// preferences.
		SharedPreferences prefs = app.getSharedPreferences("SakalAppPref", Context.MODE_PRIVATE);
		main = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
		// With no flag stored, back finishes the activity and starts the rate screen.
		main.onBackPressed();
		assertTrue(main.isFinishing());
		Intent rate = nextStarted();
		assertEquals(ActivityRateUs.class.getName(), rate.getComponent().getClassName());

		// Later: the flag is stored, the launch count then grows on each back.
		ActivityRateUs rateUs = Robolectric.buildActivity(ActivityRateUs.class, rate).setup().get();
		rateUs.findViewById(R.id.aRate_btn_Later).performClick();
		assertTrue(prefs.getBoolean(Constant.KEY_isLater, false));
		main = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
		main.onBackPressed();
		// After Later, back adds one to the launch count, taking it from 0 to 1, and shows the
		// exit dialog in place of the rate screen.
		assertEquals(1, prefs.getInt(Constant.KEY_AppLaunchCount, 0));
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The negative button only dismisses the dialog; the activity keeps running.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !exit.isShowing());
		assertFalse(main.isFinishing());

		// From ten launches the rate screen comes back.
		prefs.edit().putInt(Constant.KEY_AppLaunchCount, 10).commit();
		main = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
		main.onBackPressed();
		rateUs = Robolectric.buildActivity(ActivityRateUs.class, nextStarted()).setup().get();
		// Rate stores isRatedUs and opens the same store page as drawer position 27.
		rateUs.findViewById(R.id.aRate_btn_Rate).performClick();
		assertTrue(prefs.getBoolean(Constant.KEY_isRatedUs, false));
		assertEquals("market://details?id=com.calrovex.sakal", nextStarted().getData().toString());

		// Rated: back offers the exit dialog, and Yes closes the app.
		main = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
		// Once rated, back only shows the exit dialog, and its positive button is what finishes
		// the activity.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(main::isFinishing);
	}

	@Test
	public void backFromAnotherEntryReturnsToMainNews() {
		main = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
		// Position 6 is a section other than main news. Back from it restores MainFragment and its
		// title instead of finishing.
		ListView list = (ListView) click(6).getView().findViewById(R.id.fhome_ListView);
		waitFor(() -> adapterOf(list) != null);
		main.onBackPressed();
		waitFor(() -> main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof MainFragment);
		assertEquals(main.getString(R.string.main_news), title());
		assertFalse(main.isFinishing());
	}
}
