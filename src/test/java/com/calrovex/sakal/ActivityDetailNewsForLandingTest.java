/*
 * Robolectric tests of the article screen against the news service replacement started by
 * AppTestBase. Each test opens an article either through the main news list (start the main
 * activity, wait for its sections, tap the first row of a section, start the captured intent) or
 * from a NewsItem built by hand, then waits until the like count is shown, which marks that the
 * screen's server data has arrived. The tests cover counts, voting, sharing, comments, the image
 * slider, favourites, related news, and font size and night mode carried over to the next article.
 */
package com.calrovex.sakal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calrovex.sakal.activity.ActivityCommentsList;
import com.calrovex.sakal.activity.ActivityImageSlider;
import com.calrovex.sakal.adapter.MainFragNewsAdapter;
import com.calrovex.sakal.fragments.MainFragmentTest;
import com.calrovex.sakal.pojo.NewsItem;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.util.DataBaseHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ActivityDetailNewsForLandingTest extends AppTestBase {

	/**
	 * The application's shadow records every activity intent the screens under test start.
	 */
	Application app = RuntimeEnvironment.getApplication();

	/** Opens the main news, taps the first row of a section (1 is Headlines) and opens the article it starts. */
	ActivityDetailNewsForLanding openFromMainNews(int section) {
		// setup() runs create, start and resume, so the main list begins loading its sections.
		Activity main = Robolectric.buildActivity(com.calrovex.sakal.activity.NavigationDrawerActivity.class).setup().get();
		MainFragNewsAdapter sections = MainFragmentTest.waitForSections(main);
		MainFragmentTest.tapRow(main, sections, section, 0);
		// The tap starts the article asynchronously; peeking waits without taking the intent,
		// which getNextStartedActivity then removes.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return open(shadowOf(app).getNextStartedActivity());
	}

	static ActivityDetailNewsForLanding open(Intent intent) {
		ActivityDetailNewsForLanding article = Robolectric.buildActivity(ActivityDetailNewsForLanding.class, intent).setup().get();
		// The like count stays empty until the article's data arrives, so open returns only after
		// that.
		waitFor(() -> text(article, R.id.adnl_tv_LikeNewsCount).length() > 0);
		return article;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void rowTapOpensTheArticleWithItsCountsAndAllItsActions() {
		ActivityDetailNewsForLanding article = openFromMainNews(1);
		assertEquals("Monsoon session of the assembly opens today", text(article, R.id.adnl_TV_Title));
		assertEquals("2026-12-16 23:00", text(article, R.id.adnl_tvDate));
		assertTrue(text(article, R.id.adnl_TV_NewsDetail).startsWith("Monsoon session of the assembly opens today."));
		// The image count shown here matches the three URLs the slider receives below.
		assertEquals("3", text(article, R.id.and_tv_ImgCount));
		assertEquals("12", text(article, R.id.adnl_tv_LikeNewsCount));
		assertEquals("3", text(article, R.id.adnl_tv_DisLikeNewsCount));
		assertEquals("2", text(article, R.id.adnl_tv_CommentsCount));

		// One vote: the count goes up here and on the server; a second vote is refused.
		article.findViewById(R.id.adnl_img_LikeNews).performClick();
		// The count rises at once, before the server call ends; the progress dialog closing marks
		// that end.
		assertEquals("13", text(article, R.id.adnl_tv_LikeNewsCount));
		waitFor(() -> !article.progress.isShowing());
		article.findViewById(R.id.adnl_img_DisLikeNews).performClick();
		// The refusal covers a dislike after a like too, not just a repeat of the same button.
		assertEquals(article.getString(R.string.like_dislike), latestToast());
		// Reopening with the same intent fetches fresh data from the service, so the 13 shows the
		// vote was stored there.
		assertEquals("13", text(open(article.getIntent()), R.id.adnl_tv_LikeNewsCount));

		// Share text, comments, image slider.
		article.findViewById(R.id.adnl_img_Share).performClick();
		// The share tap starts a chooser; the intent it wraps, carrying the text, is its
		// EXTRA_INTENT.
		Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Constant.SHARE_BASE_URL + "28&nid=1001", share.getStringExtra(Intent.EXTRA_TEXT));
		article.findViewById(R.id.adnl_img_Comments).performClick();
		Intent comments = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityCommentsList.class.getName(), comments.getComponent().getClassName());
		assertEquals("1001", comments.getStringExtra("NewsID"));
		article.findViewById(R.id.andl_Img_NewsImage).performClick();
		Intent slider = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityImageSlider.class.getName(), slider.getComponent().getClassName());
		assertEquals(3, slider.getStringArrayListExtra("imagesArray").size());

		// Favourite: stored once; the second tap says it is saved.
		article.findViewById(R.id.adnl_img_Star).performClick();
		article.findViewById(R.id.adnl_img_Star).performClick();
		assertEquals(article.getString(R.string.saved_favorate), latestToast());
		assertEquals(1, new DataBaseHelper(app).getFavorateNews().size());
	}

	@Test
	public void aVoteOnAnIdEndingTheSameDigitsIsNoVoteOnThisArticle() {
		// Past votes are kept in preferences as ids each followed by a comma; a stored "11001,"
		// must not count as a vote on 1001.
		app.getSharedPreferences("SakalAppPref", 0).edit().putString("strLikeData", "11001,").commit();
		ActivityDetailNewsForLanding article = openFromMainNews(1);
		article.findViewById(R.id.adnl_img_DisLikeNews).performClick();
		// The dislike is accepted, taking the count from 3 to 4.
		assertEquals("4", text(article, R.id.adnl_tv_DisLikeNewsCount));
		waitFor(() -> !article.progress.isShowing());
		// The new id is appended after the old entry with its own trailing comma.
		assertEquals("11001,1001,", app.getSharedPreferences("SakalAppPref", 0).getString("strLikeData", ""));
	}

	@Test
	public void relatedNewsTapReloadsTheScreenWithThatArticle() {
		ActivityDetailNewsForLanding article = openFromMainNews(2);
		// The first article of this section has pictures, so its image shows before the switch.
		assertEquals(View.VISIBLE, article.findViewById(R.id.andl_Img_NewsImage).getVisibility());
		article.findViewById(R.id.adnl_tv_RelatedNewsText).performClick();
		ListView related = (ListView) article.findViewById(R.id.adnl_ListRelatedNews);
		// Tapping the related-news label fetches the related list; the adapter is set only when
		// that answer arrives.
		waitFor(() -> related.getAdapter() != null);
		assertEquals(View.VISIBLE, article.findViewById(R.id.adnl_LayoutRelatedNews).getVisibility());
		// Tapping the first related row loads that article into this same screen; the progress
		// dialog closing marks the load done.
		related.performItemClick(null, 0, 0);
		waitFor(() -> !article.progress.isShowing());
		assertEquals("Traffic changes on the old bridge", text(article, R.id.adnl_TV_Title));
		// That article has no pictures: the first one's do not stay.
		assertEquals(View.GONE, article.findViewById(R.id.andl_Img_NewsImage).getVisibility());
		assertEquals(View.GONE, article.findViewById(R.id.and_tv_ImgCount).getVisibility());
	}

	@Test
	public void anArticleWithoutImagesShowsNoImageAndCanBeSaved() {
		// Built directly with an empty image list, which must hide the image view just as a
		// missing list does.
		NewsItem bare = new NewsItem("1102", "Traffic changes on the old bridge", "2026-12-16 16:00", "bridge.jpg",
				new ArrayList<String>(), "<p>Detour</p>", "10", "");
		ActivityDetailNewsForLanding article = open(new Intent(app, ActivityDetailNewsForLanding.class).putExtra("NewsItem", bare));
		assertEquals(View.GONE, article.findViewById(R.id.andl_Img_NewsImage).getVisibility());

		// No image list at all: still saved as a favourite.
		bare.setNews_images(null);
		article = open(new Intent(app, ActivityDetailNewsForLanding.class).putExtra("NewsItem", bare));
		article.findViewById(R.id.adnl_img_Star).performClick();
		assertEquals("1102", new DataBaseHelper(app).getFavorateNews().get(0).getNews_id());
	}

	@Test
	public void fontSizeAndNightModeAreRememberedForTheNextArticle() {
		ActivityDetailNewsForLanding article = openFromMainNews(1);
		article.findViewById(R.id.adnl_img_FontSizer).performClick();
		assertEquals(View.VISIBLE, article.findViewById(R.id.adnl_LayoutSeekBar).getVisibility());
		((SeekBar) article.findViewById(R.id.adnl_seekBar)).setProgress(8);
		// Setting progress 8 shows size 20 in the label; the next article must show and apply the
		// same value.
		assertEquals("20", text(article, R.id.and_tv_seekSize));
		article.findViewById(R.id.adnl_img_DayNight).performClick();

		NewsItem other = new NewsItem("1102", "Traffic changes on the old bridge", "2026-12-16 16:00", "nothumb",
				null, "<p>Detour</p>", "10", "");
		ActivityDetailNewsForLanding next = open(new Intent(app, ActivityDetailNewsForLanding.class).putExtra("NewsItem", other));
		assertEquals("20", text(next, R.id.and_tv_seekSize));
		// getTextSize returns pixels; dividing by scaledDensity gives the sp size actually applied
		// to the body.
		assertEquals(20f, ((TextView) next.findViewById(R.id.adnl_TV_NewsDetail)).getTextSize()
				/ next.getResources().getDisplayMetrics().scaledDensity, 0.01f);
		// Night mode switched on in the first article is still on here: the layout background is
		// the dark colour.
		assertEquals(next.getResources().getColor(R.color.black_LightDark),
				((ColorDrawable) next.findViewById(R.id.adnl_LinearLayout).getBackground()).getColor());
		assertEquals(View.GONE, next.findViewById(R.id.andl_Img_NewsImage).getVisibility());
	}
}
