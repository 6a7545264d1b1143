/*
 * Drives the public poll screen under Robolectric and checks it against the requests recorded by
 * AppTestBase. The test opens the poll and checks its question, options and result percentages. It
 * then checks that a send with no option chosen is refused and that a real vote is sent. openPoll
 * and percentages are shared helpers, and the screen is opened a second time to see how it behaves
 * once a vote exists.
 */
package com.calrovex.sakal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrovex.sakal.AppTestBase;
import com.calrovex.sakal.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ActivityPublicPollTest extends AppTestBase {

	/**
	 * The options arrive asynchronously, so the screen is returned only after the radio group has
	 * at least one child. An assertion made earlier would see an empty group.
	 */
	static ActivityPublicPoll openPoll() {
		ActivityPublicPoll poll = Robolectric.buildActivity(ActivityPublicPoll.class).setup().get();
		waitFor(() -> ((RadioGroup) poll.findViewById(R.id.app_RadioGroup)).getChildCount() > 0);
		return poll;
	}

	static List<String> percentages(ActivityPublicPoll poll) {
		LinearLayout results = (LinearLayout) poll.findViewById(R.id.app_LayoutPollResult);
		List<String> shown = new ArrayList<String>();
		// Only the even-indexed children of the result layout are read. From each one, the text of
		// its second child is taken, so three rows give a list such as [60%, 30%, 10%].
		for (int i = 0; i < results.getChildCount(); i += 2) {
			shown.add(((TextView) ((LinearLayout) results.getChildAt(i)).getChildAt(1)).getText().toString());
		}
		return shown;
	}

	@Test
	public void pollShowsItsOptionsTakesOneVoteThenShowsResultsOnly() {
		ActivityPublicPoll poll = openPoll();
		assertEquals("Should the city ban private cars in the old town on Sundays?",
				((TextView) poll.findViewById(R.id.app_tv_Question)).getText().toString());
		assertEquals(3, ((RadioGroup) poll.findViewById(R.id.app_RadioGroup)).getChildCount());
		assertEquals("[60%, 30%, 10%]", percentages(poll).toString());
		assertEquals(View.VISIBLE, poll.findViewById(R.id.app_layoutOptions).getVisibility());

		// No choice: a vibration and a toast, nothing sent.
		poll.findViewById(R.id.app_btnSendVote).performClick();
		// A refused send gives the select_option toast and a 300 ms vibration on the shadow
		// vibrator, and logs no UpdatePollVote request.
		assertEquals(poll.getString(R.string.select_option), latestToast());
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
		assertNull(lastRequest("UpdatePollVote"));

		((RadioGroup) poll.findViewById(R.id.app_RadioGroup)).check(1);
		// check(1) selects the radio button whose view id is 1, and the vote sent for it carries
		// OptionId "52".
		poll.findViewById(R.id.app_btnSendVote).performClick();
		waitFor(() -> poll.getString(R.string.poll_vote_success).equals(latestToast()));
		assertEquals("52", lastRequest("UpdatePollVote").get("OptionId").getAsString());
		assertEquals(View.GONE, poll.findViewById(R.id.app_layoutOptions).getVisibility());
		assertEquals(View.VISIBLE, poll.findViewById(R.id.app_LayoutPollResult).getVisibility());

		// Reopening after the vote shows different percentages and goes straight to the results,
		// so the screen remembers the vote beyond the first instance.
		ActivityPublicPoll again = openPoll();
		assertEquals("[55%, 36%, 9%]", percentages(again).toString());
		assertEquals(View.GONE, again.findViewById(R.id.app_layoutOptions).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.app_LayoutPollResult).getVisibility());
	}
}
