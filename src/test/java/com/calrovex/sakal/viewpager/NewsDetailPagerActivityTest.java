/*
 * Robolectric tests of the article pager. openFromHeadlines reaches it the way a reader would:
 * drawer entry 5, the third row of the section list, then the activity that tap starts. Other
 * tests build it from a hand-made intent. The tests cover the page counter, arrows, share,
 * favourites, day/night mode, votes, font size, comments, related news, the image slider,
 * recreation and network answers that fail or arrive late. controller and pager are shared by the
 * helpers and must be reassigned after a recreate.
 */
package com.calrovex.sakal.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.calrovex.sakal.ActivityDetailNewsForLanding;
import com.calrovex.sakal.AppTestBase;
import com.calrovex.sakal.R;
import com.calrovex.sakal.activity.ActivityCommentsList;
import com.calrovex.sakal.activity.ActivityImageSlider;
import com.calrovex.sakal.activity.NavigationDrawerActivity;
import com.calrovex.sakal.fragments.HomeFragmentTest;
import com.calrovex.sakal.pojo.NewsItem;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.util.DataBaseHelper;
import com.calrovex.sakal.volley.VolleySingelton;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class NewsDetailPagerActivityTest extends AppTestBase {

	/**
	 * Kept so tests can recreate or destroy the screen; controller.get returns the new activity
	 * after a recreate, hence pager is read again.
	 */
	ActivityController<NewsDetailPagerActivity> controller;
	NewsDetailPagerActivity pager;

	/** Opens Headlines from the drawer, taps its third article and opens the pager it starts. */
	void openFromHeadlines() {
		NavigationDrawerActivity main = openFromDrawer(5);
		HomeFragmentTest.waitForSectionList(main).performItemClick(null, 3, 3);
		open(shadowOf(main).getNextStartedActivity());
		// The like count is filled only after the counts arrive, so waiting for it means the page
		// has finished loading.
		waitFor(() -> page() != null && text(page(), R.id.and_tv_LikeNewsCount).length() > 0);
	}

	void open(Intent intent) {
		controller = Robolectric.buildActivity(NewsDetailPagerActivity.class, intent).setup();
		pager = controller.get();
	}

	/**
	 * Reads the fragment at the pager's static CurrentItemPos. Its view is null until that
	 * fragment has been laid out, so waits check for null first.
	 */
	View page() {
		return pager.fragmentsList.get(NewsDetailPagerActivity.CurrentItemPos).getView();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	String counter() {
		return ((TextView) pager.findViewById(R.id.and_TV_NewsCount)).getText().toString();
	}

	@Test
	public void pagerOpensOnTheTappedArticleAndMovesWithSwipesAndArrows() {
		openFromHeadlines();
		// Row 3 of the section list opens pager position 2 (the day/night restart later carries
		// Position 2). The counter shows position plus one over 10 articles, so 2 gives "3/10".
		assertEquals("3/10", counter());
		assertEquals("Water cut announced for two days next week", text(page(), R.id.and_TV_Title));
		((ViewPager) pager.findViewById(R.id.viewpager)).setCurrentItem(3);
		// Moving to item 3 shows 4/10, the right arrow adds one (5/10) and two left arrows go back
		// to 3/10.
		assertEquals("4/10", counter());
		pager.findViewById(R.id.and_img_RightArrow).performClick();
		assertEquals("5/10", counter());
		pager.findViewById(R.id.and_img_LeftArrow).performClick();
		pager.findViewById(R.id.and_img_LeftArrow).performClick();
		assertEquals("3/10", counter());

		pager.findViewById(R.id.and_img_Share).performClick();
		// Share starts a chooser; the wrapped intent's text must end with the current article id,
		// 1003.
		Intent share = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Constant.SHARE_BASE_URL + "28&nid=1003", share.getStringExtra(Intent.EXTRA_TEXT));

		// Two taps still leave exactly one favourite row, and the last toast is the saved message.
		pager.findViewById(R.id.and_img_Star).performClick();
		pager.findViewById(R.id.and_img_Star).performClick();
		assertEquals(pager.getString(R.string.saved_favorate), latestToast());
		assertEquals(1, new DataBaseHelper(pager).getFavorateNews().size());

		// Day/night restarts the screen on the same article.
		pager.findViewById(R.id.and_img_DayNight).performClick();
		// The toggle stores night mode in "SakalAppPref", finishes this screen and starts a new
		// one at Position 2.
		assertTrue(pager.isFinishing());
		assertTrue(pager.getSharedPreferences("SakalAppPref", 0).getBoolean(Constant.KEY_NightMode, false));
		assertEquals(2, shadowOf(pager).getNextStartedActivity().getIntExtra("Position", -1));
	}

	@Test
	public void articlePageVotesSetsFontAndOpensCommentsRelatedNewsAndImages() {
		openFromHeadlines();
		View page = page();
		// The counts come from the news service: 14 becomes 15 after one like, and a second vote
		// on the same page only toasts the like_dislike message.
		assertEquals("14", text(page, R.id.and_tv_LikeNewsCount));
		page.findViewById(R.id.and_img_LikeNews).performClick();
		assertEquals("15", text(page, R.id.and_tv_LikeNewsCount));
		page.findViewById(R.id.and_img_LikeNews).performClick();
		assertEquals(pager.getString(R.string.like_dislike), latestToast());

		// Opening the font sizer and moving the seek bar to 6 is expected to store 18 as the text
		// size.
		page.findViewById(R.id.and_img_FontSizer).performClick();
		((SeekBar) page.findViewById(R.id.and_seekBar)).setProgress(6);
		assertEquals(18, pager.getSharedPreferences("SakalAppPref", 0).getInt(Constant.KEY_TextSize, 0));

		page.findViewById(R.id.and_img_Comments).performClick();
		Intent comments = shadowOf(pager).getNextStartedActivity();
		assertEquals(ActivityCommentsList.class.getName(), comments.getComponent().getClassName());
		assertEquals("1003", comments.getStringExtra("NewsID"));

		// Related news loads over the network, hence the wait for an adapter. Tapping its first
		// row must start the landing detail screen, which also happens only after a wait.
		page.findViewById(R.id.and_tv_RelatedNews).performClick();
		ListView related = (ListView) page.findViewById(R.id.and_ListRelatedNews);
		waitFor(() -> related.getAdapter() != null);
		related.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(pager).peekNextStartedActivity() != null);
		Intent landing = shadowOf(pager).getNextStartedActivity();
		assertEquals(ActivityDetailNewsForLanding.class.getName(), landing.getComponent().getClassName());

		// The first Headlines article has three images: the slider pages through them.
		((ViewPager) pager.findViewById(R.id.viewpager)).setCurrentItem(0);
		waitFor(() -> page() != null);
		page().findViewById(R.id.and_Img_NewsImage).performClick();
		Intent images = shadowOf(pager).getNextStartedActivity();
		assertEquals(ActivityImageSlider.class.getName(), images.getComponent().getClassName());
		ActivityImageSlider slider = Robolectric.buildActivity(ActivityImageSlider.class, images).setup().get();
		ViewPager slides = (ViewPager) slider.findViewById(R.id.ais_ViewPager);
		assertEquals(3, slides.getAdapter().getCount());
		assertEquals(0, slides.getCurrentItem());
		// An imgPos extra of 2 opens the slider on its third image; without it, the slider starts
		// at 0.
		slider = Robolectric.buildActivity(ActivityImageSlider.class, images.putExtra("imgPos", 2)).setup().get();
		assertEquals(2, ((ViewPager) slider.findViewById(R.id.ais_ViewPager)).getCurrentItem());
	}

	@Test
	public void favouriteIsSavedFromThePageThatARecreatedScreenShows() {
		openFromHeadlines();
		// After recreation the star must still save the article the tests opened, 1003, not
		// another page.
		controller.recreate();
		pager = controller.get();
		pager.findViewById(R.id.and_img_Star).performClick();
		assertEquals("1003", new DataBaseHelper(pager).getFavorateNews().get(0).getNews_id());
	}

	@Test
	public void aVoteOnAnArticleWhoseCountsDidNotComeIsSentWithoutThem() {
		// An article id the news service does not have, with no image list. The pager is opened
		// from a hand-built intent carrying the Title, Position and NewsArray extras.
		NewsItem withdrawn = new NewsItem("9999", "Withdrawn article", "2026-12-16 10:00", "nothumb", null,
				"<p>Withdrawn</p>", "28", "");
		open(new Intent(RuntimeEnvironment.getApplication(), NewsDetailPagerActivity.class).putExtra("Title", "Headlines").putExtra("Position", 0)
				.putExtra("NewsArray", new ArrayList<NewsItem>(Arrays.asList(withdrawn))));
		// The hidden progress bar marks the counts request as finished. The service found nothing,
		// so the count text stays empty, and a like must not fill it.
		waitFor(() -> page() != null && page().findViewById(R.id.and_progressBar2).getVisibility() == View.GONE);
		page().findViewById(R.id.and_img_LikeNews).performClick();
		assertEquals("", text(page(), R.id.and_tv_LikeNewsCount));
	}

	@Test
	public void relatedArticleMissingOnTheServerAnswersAfterThePageIsLeft() {
		openFromHeadlines();
		page().findViewById(R.id.and_tv_RelatedNews).performClick();
		ListView related = (ListView) page().findViewById(R.id.and_ListRelatedNews);
		waitFor(() -> related.getAdapter() != null);
		// The first related row is given an id the service lacks, so the detail request for it
		// finds nothing.
		ReflectionHelpers.setField(adapterOf(related).getItem(0), "news_id", "9999");
		// The answer is held back until the screen is gone.
		RequestQueue queue = VolleySingelton.getInstance(pager).getRequestQueue();
		// The queue is stopped before the tap so the request waits, then restarted only after
		// pause, stop and destroy. The no-result toast must still appear without the screen.
		queue.stop();
		related.performItemClick(null, 0, 0);
		controller.pause().stop().destroy();
		queue.start();
		waitFor(() -> pager.getString(R.string.No_result_found).equals(latestToast()));
	}
}
