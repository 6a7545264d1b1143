/*
 * Robolectric tests of the favourites screen, opened as drawer entry 1. Rows are written straight
 * into the local database with DataBaseHelper before the screen opens, so the screen reads them
 * when it loads. The first test checks the list, the delete confirmation and the tap into the
 * article pager. The second checks the empty case.
 */
package com.calrovex.sakal.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calrovex.sakal.AppTestBase;
import com.calrovex.sakal.R;
import com.calrovex.sakal.activity.NavigationDrawerActivity;
import com.calrovex.sakal.pojo.NewsItem;
import com.calrovex.sakal.util.DataBaseHelper;
import com.calrovex.sakal.viewpager.NewsDetailPagerActivity;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyFavFragmentTest extends AppTestBase {

	/**
	 * Set by openFavourites; delete and the assertions read it, so openFavourites must run first
	 * in each test.
	 */
	NavigationDrawerActivity main;

	/**
	 * Polls with waitFor until the list view can be found in the activity, then returns that view.
	 */
	ListView openFavourites() {
		main = openFromDrawer(1);
		waitFor(() -> main.findViewById(R.id.fmf_ListView) != null);
		return (ListView) main.findViewById(R.id.fmf_ListView);
	}

	/**
	 * The copy of the database is created before the item is added. The title fills the title, the
	 * body paragraph and the last constructor field, so rows can be told apart by title.
	 */
	static void saveFavourite(String id, String title) throws IOException {
		DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
		db.createDataBase();
		NewsItem item = new NewsItem(id, title, "2026-12-16 10:00", "nothumb", Arrays.asList("a.jpg"),
				"<p>" + title + "</p>", "28", title);
		db.addFavorate(item);
	}

	/**
	 * Always deletes the first row. It builds a fresh row view for position 0 (no convertView),
	 * clicks that view's delete button, then presses the button `which` on the most recent
	 * AlertDialog and waits until the dialog has closed.
	 */
	void delete(ListView list, int which) {
		list.getAdapter().getView(0, null, list).findViewById(R.id.cfni_Delete).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(which).performClick();
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void favouritesAreListedDeletedAfterYesAndOpenInThePagerWithoutTheStar() throws IOException {
		saveFavourite("1001", "First saved");
		saveFavourite("1002", "Second saved");
		ListView list = openFavourites();
		assertEquals(2, list.getAdapter().getCount());

		// A "no" answer keeps both rows. A "yes" removes the first row ("First saved") from both
		// the list and the database, leaving "Second saved" still flagged as a favourite.
		delete(list, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, list.getAdapter().getCount());
		delete(list, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, new DataBaseHelper(main).getFavorateNews().size());
		assertEquals("Second saved", ((NewsItem) list.getAdapter().getItem(0)).getNews_title());
		assertTrue(((NewsItem) list.getAdapter().getItem(0)).isFavorate());

		// The item click passes no view, only position 0. The started intent is then used to build
		// the pager directly, and the test expects the star to be hidden and share to be shown
		// there.
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("माझ्या आवडीच्या", intent.getStringExtra("Title"));
		NewsDetailPagerActivity pager = Robolectric.buildActivity(NewsDetailPagerActivity.class, intent).setup().get();
		assertEquals(View.GONE, pager.findViewById(R.id.and_img_Star).getVisibility());
		assertEquals(View.VISIBLE, pager.findViewById(R.id.and_img_Share).getVisibility());
	}

	@Test
	public void noFavouritesShowsTheNoResultLayout() {
		// Nothing is saved here, so the screen should show the no-result layout, hide the list
		// layout and toast the no-result string.
		openFavourites();
		assertEquals(View.VISIBLE, main.findViewById(R.id.fmf_NoResult).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.fmf_layoutListView).getVisibility());
		assertEquals(main.getString(R.string.No_result_found), latestToast());
	}
}
