/*
 * Robolectric test of the tag search screen, opened as drawer entry 2. It covers a blank query, a
 * known tag and its tap into the article pager, and an unknown tag.
 */
package com.calrovex.sakal.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.calrovex.sakal.AppTestBase;
import com.calrovex.sakal.R;
import com.calrovex.sakal.activity.NavigationDrawerActivity;
import com.calrovex.sakal.pojo.NewsItem;
import com.calrovex.sakal.viewpager.NewsDetailPagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchFragmentTest extends AppTestBase {

	NavigationDrawerActivity main;

	/**
	 * Types the tag and presses search without waiting; each caller waits for the outcome it
	 * expects.
	 */
	void search(String tag) {
		((EditText) main.findViewById(R.id.fSearch_edText)).setText(tag);
		main.findViewById(R.id.fSearch_btnSearch).performClick();
	}

	@Test
	public void aTagListsItsArticlesBlankAndUnknownTagsSayWhy() {
		main = openFromDrawer(2);
		waitFor(() -> main.findViewById(R.id.fSearch_ListView) != null);
		ListView list = (ListView) main.findViewById(R.id.fSearch_ListView);

		// Input of spaces only counts as blank: a toast is shown and the list is never given an
		// adapter.
		search("   ");
		assertEquals(main.getString(R.string.blank_input), latestToast());
		waitFor(() -> true);
		assertNull(list.getAdapter());

		// "Transport" is expected to give 6 articles with the newest first. The text box is
		// expected to be cleared after a search that finds results.
		search("Transport");
		waitFor(() -> list.getAdapter() != null);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Metro line extension gets final approval", ((NewsItem) list.getAdapter().getItem(0)).getNews_title());
		assertEquals("", ((EditText) main.findViewById(R.id.fSearch_edText)).getText().toString());

		// Tapping row 1 should start the pager with a Position extra of 1, so the pager opens on
		// the tapped article.
		list.performItemClick(null, 1, 1);
		Intent pager = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailPagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra("Position", -1));

		// The count is taken before searching so the wait can look for exactly two new toasts; the
		// later of the two must be the try-another-tag message.
		int toasts = ShadowToast.shownToastCount();
		search("no-such-tag");
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		assertEquals(main.getString(R.string.try_another_tag), latestToast());
	}
}
