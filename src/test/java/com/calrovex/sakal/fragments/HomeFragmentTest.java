/*
 * Tests a single news section, Headlines (id 28, drawer position 5), together with its local
 * store. It covers paging to the end, when stored rows are reused or replaced, recovery by a pull
 * after a failed load, and storing a response that arrives after the section was left. The helpers
 * are shared with MainFragmentTest. waitForSectionList waits for a shown and enabled list, pull
 * fakes a drag gesture, and updateStored edits the NewsMaster table directly so that a later open
 * shows whether rows came from the store or from the server.
 */
package com.calrovex.sakal.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.calrovex.sakal.AppTestBase;
import com.calrovex.sakal.R;
import com.calrovex.sakal.activity.NavigationDrawerActivity;
import com.calrovex.sakal.pojo.NewsItem;
import com.calrovex.sakal.stub.NewsService;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.util.DataBaseHelper;
import com.calrovex.sakal.viewpager.NewsDetailPagerActivity;
import com.calrovex.sakal.volley.VolleySingelton;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class HomeFragmentTest extends AppTestBase {

	NavigationDrawerActivity main;

	/** Opens Headlines (section 28) from the drawer and waits for its rows. */
	ListView openHeadlines() {
		main = openFromDrawer(5);
		return waitForSectionList(main);
	}

	/** The section list that the drawer put on the main screen, once its rows are shown. */
	public static ListView waitForSectionList(NavigationDrawerActivity main) {
		// The list may not exist right after the drawer click, so its presence is awaited before
		// the cast. After that, both an adapter and an enabled list are required.
		waitFor(() -> main.findViewById(R.id.fhome_ListView) != null);
		ListView list = (ListView) main.findViewById(R.id.fhome_ListView);
		waitFor(() -> adapterOf(list) != null && list.isEnabled());
		return list;
	}

	/** Pulls the list down from its top and lets go. */
	public static void pull(ListView list) {
		long now = SystemClock.uptimeMillis();
		// A down at y 10 and an up at y 600, 300 ms apart, are sent straight to onTouchEvent: a
		// 590-pixel drag that starts near the list's top.
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 50, 600, 0));
	}

	static String title(ListView list, int row) {
		return ((NewsItem) adapterOf(list).getItem(row)).getNews_title();
	}

	static void updateStored(String column, String value, String newsId) {
		DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
		// Opens the database file at DB_PATH plus DB_NAME through its own connection and sets the
		// given column on every NewsMaster row whose news_id matches.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DataBaseHelper.DB_PATH + DataBaseHelper.DB_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		ContentValues values = new ContentValues();
		values.put(column, value);
		db.update("NewsMaster", values, "news_id = ?", new String[] { newsId });
		db.close();
		helper.close();
	}

	@Test
	public void firstVisitStoresTheSectionPagesToItsEndAndATapOpensThePager() {
		ListView list = openHeadlines();
		// The first page holds 10 rows, and all 10 are stored for section 28 straight away.
		assertEquals(10, adapterOf(list).getCount());
		assertEquals(10, new DataBaseHelper(main).getSavedNewsBySection("28").size());
		assertEquals("Monsoon session of the assembly opens today", title(list, 0));

		// Scrolling to the end loads the next (last) page, then stops at the end.
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Selecting position 10 brings in 5 more rows, so 15 are shown and 15 stored. Selecting 15
		// then only raises the no-result toast.
		waitFor(() -> adapterOf(list).getCount() == 15 && list.isEnabled());
		assertEquals("Schools to reopen after the winter break", title(list, 14));
		Object section = main.getFragmentManager().findFragmentById(R.id.frame_container);
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(section, "isProcessRunning"));
		assertEquals(15, new DataBaseHelper(main).getSavedNewsBySection("28").size());
		list.setSelection(15);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(() -> main.getString(R.string.No_result_found).equals(latestToast()) && list.isEnabled());
		assertEquals(15, adapterOf(list).getCount());

		// Go-top, then a tap: row 3 of the list is article index 2 (the header is row 0).
		assertEquals(View.VISIBLE, main.findViewById(R.id.fhome_imgGoTop).getVisibility());
		main.findViewById(R.id.fhome_imgGoTop).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Go-top scrolls back to position 1, the first article row below the header.
		assertEquals(1, list.getFirstVisiblePosition());
		list.performItemClick(null, 3, 3);
		Intent pager = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailPagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(2, pager.getIntExtra("Position", -1));
		// The pager receives the whole loaded list of 15 items and the section name as Title.
		assertEquals(15, ((ArrayList<?>) pager.getSerializableExtra("NewsArray")).size());
		assertEquals("Headlines", pager.getStringExtra("Title"));
	}

	@Test
	public void nextVisitKeepsStoredRowsWhilePreviewIdsMatchAndReplacesThemWhenTheyDiffer() {
		openHeadlines();
		// A stored title edit for 1002 survives the reopen, so stored rows are reused when their
		// ids match.
		updateStored("news_title", "Kept from the store", "1002");
		assertEquals("Kept from the store", title(openHeadlines(), 1));

		// Renaming stored 1001 to 999 makes the ids differ. The reopen brings back the server's
		// rows, so 1001 returns at row 0 and row 1 has the server's title again, with 10 rows
		// stored.
		updateStored("news_id", "999", "1001");
		ListView list = openHeadlines();
		waitFor(() -> "1001".equals(((NewsItem) adapterOf(list).getItem(0)).getNews_id()));
		assertEquals("Metro line extension gets final approval", title(list, 1));
		assertEquals(10, new DataBaseHelper(main).getSavedNewsBySection("28").size());

		// A row fewer in the store than ids on the server: the section is fetched again.
		updateStored("news_section_id", "0", "1010");
		// Moving 1010 to section 0 leaves 9 stored rows for section 28 against 10 ids, and the
		// refetch restores 10 shown and 10 stored.
		assertEquals(10, adapterOf(openHeadlines()).getCount());
		assertEquals(10, new DataBaseHelper(main).getSavedNewsBySection("28").size());
	}

	@Test
	public void aSectionThatCouldNotLoadLoadsOnALaterPull() throws Exception {
		// Offline with nothing stored, then online again.
		setOnline(false);
		main = openFromDrawer(5);
		waitFor(() -> main.getString(R.string.No_result_found).equals(latestToast()));
		ListView list = (ListView) main.findViewById(R.id.fhome_ListView);
		setOnline(true);
		pull(list);
		waitFor(() -> adapterOf(list) != null && list.isEnabled());

		// The server down with nothing stored, then back.
		new DataBaseHelper(main).deleteNewsBySection("28");
		// With the service stopped and nothing stored, the load fails. The wait on
		// isProcessRunning lets that failure finish before a new service starts.
		service.stop();
		main = openFromDrawer(5);
		waitFor(() -> main.findViewById(R.id.fhome_ListView) != null);
		Object section = main.getFragmentManager().findFragmentById(R.id.frame_container);
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(section, "isProcessRunning"));
		service = NewsService.start();
		// The new service's baseUrl replaces BASE_URL before the pull.
		Constant.BASE_URL = service.baseUrl();
		ListView again = (ListView) main.findViewById(R.id.fhome_ListView);
		pull(again);
		waitFor(() -> adapterOf(again) != null && adapterOf(again).getCount() == 10);
	}

	@Test
	public void aSectionLeftBeforeItsAnswerStillStoresIt() {
		RequestQueue queue = VolleySingelton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
		// With the Volley queue stopped, the section's request cannot finish. The drawer then
		// moves to position 1 before the queue restarts, and the store still fills to 10 rows.
		queue.stop();
		main = openFromDrawer(5);
		((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(null, 1, 1);
		queue.start();
		waitFor(() -> new DataBaseHelper(main).getSavedNewsBySection("28").size() == 10);
	}

	@Test
	public void offlineShowsStoredRowsAndPullToRefreshReloadsWhenOnline() {
		openHeadlines();
		setOnline(false);
		ListView list = openHeadlines();
		// Offline with rows stored, the section shows all 10 along with the No_Network toast.
		assertEquals(main.getString(R.string.No_Network), latestToast());
		assertEquals(10, adapterOf(list).getCount());

		setOnline(true);
		updateStored("news_title", "Changed in the store", "1001");
		Object before = adapterOf(list);
		pull(list);
		// The pull must replace the adapter, and row 0 then shows the edited stored title.
		waitFor(() -> adapterOf(list) != before && list.isEnabled());
		assertEquals("Changed in the store", title(list, 0));
		assertTrue(list.isEnabled());
	}
}
