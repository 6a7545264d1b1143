/*
 * Tests the main news screen, a list of sections that each hold their own nested list of rows. It
 * covers their order and content, the cached copy shown offline, pull-to-refresh, failed and empty
 * refreshes, and the live-updates and More links. openMain, waitForSections and tapRow are shared
 * helpers, and the pull gesture comes from HomeFragmentTest.
 */
package com.calrovex.sakal.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovex.sakal.AppTestBase;
import com.calrovex.sakal.R;
import com.calrovex.sakal.activity.ActivityLiveFeed;
import com.calrovex.sakal.activity.NavigationDrawerActivity;
import com.calrovex.sakal.adapter.MainFragNewsAdapter;
import com.calrovex.sakal.pojo.CategoryWiseLandingNews;
import com.calrovex.sakal.util.Constant;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class MainFragmentTest extends AppTestBase {

	public static Activity openMain() {
		return Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
	}

	public static MainFragNewsAdapter waitForSections(Activity main) {
		ListView list = (ListView) main.findViewById(R.id.fmain_ListView);
		// The adapter is set once the sections have loaded, so everything that reads sections
		// waits here first.
		waitFor(() -> adapterOf(list) != null);
		return (MainFragNewsAdapter) adapterOf(list);
	}

	static List<String> sectionNames(MainFragNewsAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((CategoryWiseLandingNews) adapter.getItem(i)).getSection_name());
		}
		return names;
	}

	/** Taps row `row` of section `section` the way the nested list binds it. */
	public static void tapRow(Activity main, MainFragNewsAdapter adapter, int section, int row) {
		// Builds the section's view with no parent, then builds the wanted row from the nested
		// list's own adapter and clicks its row layout.
		View sectionView = adapter.getView(section, null, null);
		ListView rows = (ListView) sectionView.findViewById(R.id.cmf_NonScrollList);
		rows.getAdapter().getView(row, null, rows).findViewById(R.id.cni_NewsItemLayout).performClick();
	}

	@Test
	public void mainNewsShowsSectionsInOrderWithTheirRowsAndIsCached() {
		Activity main = openMain();
		MainFragNewsAdapter adapter = waitForSections(main);
		// Five sections appear in this order, and Headlines at index 1 holds 3 rows.
		assertEquals("[Live updates, Headlines, City, State, Nation]", sectionNames(adapter).toString());
		CategoryWiseLandingNews headlines = (CategoryWiseLandingNews) adapter.getItem(1);
		assertEquals(3, headlines.getNewsList().size());
		assertEquals("Monsoon session of the assembly opens today", headlines.getNewsList().get(0).getNews_title());

		// Offline, the cached response is shown.
		setOnline(false);
		// Offline, a fresh screen shows the same section names, so the earlier response was
		// cached.
		assertEquals(sectionNames(adapter), sectionNames(waitForSections(openMain())));
	}

	@Test
	public void offlineWithoutCacheShowsTheNoNetworkLayout() {
		setOnline(false);
		Activity main = openMain();
		// With nothing cached, going offline leaves only the no-network layout visible.
		assertEquals(View.VISIBLE, main.findViewById(R.id.fmain_NoNetwork).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.fmain_layoutListView).getVisibility());
	}

	@Test
	public void pullToRefreshLoadsAgain() {
		Activity main = openMain();
		MainFragNewsAdapter first = waitForSections(main);
		ListView list = (ListView) main.findViewById(R.id.fmain_ListView);
		HomeFragmentTest.pull(list);
		// The list is disabled as soon as the pull is released and enabled again when the reload
		// ends with a new adapter.
		assertTrue(!list.isEnabled());
		waitFor(() -> list.isEnabled());
		assertNotSame(first, adapterOf(list));
	}

	@Test
	public void aFailedOrEmptyRefreshEndsAndKeepsTheNewsShownAndCached() throws Exception {
		Activity main = openMain();
		MainFragNewsAdapter first = waitForSections(main);
		ListView list = (ListView) main.findViewById(R.id.fmain_ListView);
		// The list's header field is read by reflection to check the pull text.
		TextView header = ReflectionHelpers.getField(list, "header");
		service.stop();
		HomeFragmentTest.pull(list);
		waitFor(() -> list.isEnabled());
		// With the service stopped the refresh fails, yet the list is enabled again and the header
		// is back to pull_to_refresh.
		assertEquals(main.getString(R.string.pull_to_refresh), header.getText().toString());

		// A server that has no news answers an empty list: the cached news is shown again.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Binding to port 0 lets the system pick a free port. Every path is answered with status
		// 200 and the two-byte body "[]".
		empty.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("[]".getBytes());
			exchange.close();
		});
		empty.start();
		Constant.BASE_URL = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
		HomeFragmentTest.pull(list);
		// The empty answer still produces a new adapter, and the header resets. The offline reopen
		// then compares against the section names of the first load.
		waitFor(() -> list.isEnabled() && adapterOf(list) != first);
		empty.stop(0);
		assertEquals(main.getString(R.string.pull_to_refresh), header.getText().toString());
		setOnline(false);
		assertEquals(sectionNames(first), sectionNames(waitForSections(openMain())));
	}

	@Test
	public void liveUpdatesRowAndItsMoreOpenTheLiveFeed() {
		Activity main = openMain();
		MainFragNewsAdapter adapter = waitForSections(main);
		tapRow(main, adapter, 0, 0);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityLiveFeed.class.getName(), live.getComponent().getClassName());
		assertEquals(service.baseUrl().replace("/NewsApp2014/ESAAppService.asmx/", "") + "/live/updates.html",
				live.getStringExtra("URL"));

		// More on the live-updates section opens the same live feed activity.
		adapter.getView(0, null, null).findViewById(R.id.cmf_tv_More).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(ActivityLiveFeed.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// Another section's More shows that section's list.
		adapter.getView(2, null, null).findViewById(R.id.cmf_tv_More).performClick();
		// A HomeFragment in the frame container and the action-bar title City, the name at section
		// index 2, show that the More link swapped the fragment instead of starting an activity.
		waitFor(() -> main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
		assertEquals("City", ((TextView) ((NavigationDrawerActivity) main).getSupportActionBar().getCustomView()
				.findViewById(R.id.tv_ActionBarTitle)).getText().toString());
	}
}
