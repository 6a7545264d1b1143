/*
 * Exercises the comment screens the way a reader reaches them. commentsOf opens an article for a
 * given news item and returns the intent its comments button starts, and openComments builds the
 * list from that intent. The add form is driven field by field through type and error. The tests
 * cover listing, the empty-state layout, recovery on resume after being offline and form
 * validation. The last test ties these together by posting a comment and finding it at the top of
 * a reloaded list.
 */
package com.calrovex.sakal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calrovex.sakal.ActivityDetailNewsForLanding;
import com.calrovex.sakal.AppTestBase;
import com.calrovex.sakal.R;
import com.calrovex.sakal.pojo.Comments;
import com.calrovex.sakal.pojo.NewsItem;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class CommentsTest extends AppTestBase {

	/** The comments screen as an article's comments button opens it. */
	static Intent commentsOf(String id, String title) {
		// The id and title given here reach the add form as NewsID and NewsTitle, as the first
		// test asserts for "1001" and "Monsoon session".
		NewsItem item = new NewsItem(id, title, "2026-12-16 10:00", "nothumb", null, "<p>text</p>", "28", title);
		ActivityDetailNewsForLanding article = Robolectric.buildActivity(ActivityDetailNewsForLanding.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityDetailNewsForLanding.class)
						.putExtra("NewsItem", item)).setup().get();
		article.findViewById(R.id.adnl_img_Comments).performClick();
		return shadowOf(article).getNextStartedActivity();
	}

	static ActivityCommentsList openComments(Intent intent) {
		return Robolectric.buildActivity(ActivityCommentsList.class, intent).setup().get();
	}

	static ListView list(ActivityCommentsList comments) {
		return (ListView) comments.findViewById(R.id.acl_ListView);
	}

	static void type(ActivityAddComment form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/**
	 * Returns the error set on the field, or null if none is set. Each validation step below
	 * expects a non-null error on one field.
	 */
	static CharSequence error(ActivityAddComment form, int id) {
		return ((EditText) form.findViewById(id)).getError();
	}

	@Test
	public void commentsAreListedOrTheFirstIsAskedForAndAddOpensTheForm() {
		ActivityCommentsList comments = openComments(commentsOf("1001", "Monsoon session"));
		// The adapter is set only once the comments have loaded, hence the wait before counting.
		waitFor(() -> list(comments).getAdapter() != null);
		assertEquals(2, list(comments).getAdapter().getCount());
		assertEquals("Asha", ((Comments) list(comments).getAdapter().getItem(0)).getAuthorDetails());
		comments.findViewById(R.id.acl_btn_AddComment).performClick();
		Intent add = shadowOf(comments).getNextStartedActivity();
		assertEquals(ActivityAddComment.class.getName(), add.getComponent().getClassName());
		assertEquals("1001", add.getStringExtra("NewsID"));
		assertEquals("Monsoon session", add.getStringExtra("NewsTitle"));

		// Article 1002 has no comments at this point, so the be-the-first layout appears and the
		// list layout stays gone.
		ActivityCommentsList none = openComments(commentsOf("1002", "Metro line"));
		waitFor(() -> none.findViewById(R.id.acl_layoutBeTheFirst).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.acl_layoutList).getVisibility());
	}

	@Test
	public void offlineShowsTheNoNetworkLayoutAndAResumeLoadsTheComments() {
		Intent intent = commentsOf("1001", "Monsoon session");
		// The network is switched off only after commentsOf has run, so the article screen is
		// built while online. The comments screen then shows its no-network layout and sets no
		// adapter.
		setOnline(false);
		ActivityController<ActivityCommentsList> controller = Robolectric.buildActivity(ActivityCommentsList.class, intent).setup();
		ActivityCommentsList comments = controller.get();
		assertEquals(View.VISIBLE, comments.findViewById(R.id.acl_NoNetwork).getVisibility());
		assertNull(list(comments).getAdapter());
		setOnline(true);
		// With the network back, a pause followed by a resume on the same controller is enough to
		// load the comments; no new screen is built.
		controller.pause().resume();
		waitFor(() -> list(comments).getAdapter() != null);
		assertEquals(View.GONE, comments.findViewById(R.id.acl_NoNetwork).getVisibility());
		assertEquals(2, list(comments).getAdapter().getCount());
	}

	@Test
	public void addCommentChecksItsFieldsInOrderThenPostsAndRemembersTheSender() {
		Intent add = new Intent(RuntimeEnvironment.getApplication(), ActivityAddComment.class)
				.putExtra("NewsID", "1002").putExtra("NewsTitle", "Metro line");
		ActivityAddComment form = Robolectric.buildActivity(ActivityAddComment.class, add).setup().get();
		View save = form.findViewById(R.id.aacmt_btn_Save);
		// Each press of Save stops at the first field that is still empty or malformed, in the
		// order name, email, comments, so the fields are filled one at a time.
		save.performClick();
		assertTrue(error(form, R.id.aacmt_ed_Name) != null);
		assertTrue(form.findViewById(R.id.aacmt_ed_Name).hasFocus());
		type(form, R.id.aacmt_ed_Name, "Meera");
		save.performClick();
		assertTrue(error(form, R.id.aacmt_ed_email) != null);
		// An address without an @ is refused with the insert_Right_Email toast, and focus moves
		// back to the email field.
		type(form, R.id.aacmt_ed_email, "meera.example");
		save.performClick();
		assertEquals(form.getString(R.string.insert_Right_Email), latestToast());
		assertTrue(form.findViewById(R.id.aacmt_ed_email).hasFocus());
		type(form, R.id.aacmt_ed_email, "meera@mail.example");
		save.performClick();
		assertTrue(error(form, R.id.aacmt_ed_comments) != null);
		// None of the three refused presses sent an InsertNewsCommnet request.
		assertNull(lastRequest("InsertNewsCommnet"));

		type(form, R.id.aacmt_ed_comments, "Finally a second line.");
		// Ticking the notify box is what makes the request carry SendMailAfterPublishing "true".
		form.findViewById(R.id.aacmt_cb_Notify).performClick();
		save.performClick();
		waitFor(() -> form.getString(R.string.comment_success).equals(latestToast()));
		JsonObject sent = lastRequest("InsertNewsCommnet");
		assertEquals("true", sent.get("SendMailAfterPublishing").getAsString());
		assertEquals("Meera", sent.get("Name").getAsString());

		// The next form is prefilled, and the comment is listed when the comments load again.
		ActivityAddComment next = Robolectric.buildActivity(ActivityAddComment.class, add).setup().get();
		assertEquals("Meera", ((EditText) next.findViewById(R.id.aacmt_ed_Name)).getText().toString());
		assertEquals("meera@mail.example", ((EditText) next.findViewById(R.id.aacmt_ed_email)).getText().toString());
		// Reloading article 1002's comments now lists the posted text as the first item.
		ActivityCommentsList comments = openComments(commentsOf("1002", "Metro line"));
		waitFor(() -> list(comments).getAdapter() != null);
		assertEquals("Finally a second line.", ((Comments) list(comments).getAdapter().getItem(0)).getCommentText());
	}
}
