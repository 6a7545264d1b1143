/*
 * Robolectric test of the letter-to-editor feedback form, reached through drawer entry 32 on the
 * main screen. Each press of Save is expected to check the fields in order (name, email, mobile
 * number, comments), flag only the first that fails, and send nothing until all pass. A valid form
 * sends one LetterToEditor request, closes with the success toast, and the next opening of the
 * form shows the sender's name, email and mobile again with the comments empty.
 */
package com.calrovex.sakal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calrovex.sakal.AppTestBase;
import com.calrovex.sakal.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityFeedBackTest extends AppTestBase {

	ActivityFeedBack form;

	void openForm() {
		NavigationDrawerActivity main = openFromDrawer(32);
		// The form is built from the intent the drawer tap started, so it gets whatever extras the
		// main screen put in.
		Intent intent = shadowOf(main).getNextStartedActivity();
		form = Robolectric.buildActivity(ActivityFeedBack.class, intent).setup().get();
	}

	EditText field(int id) {
		return (EditText) form.findViewById(id);
	}

	/** Sends the form and returns the error shown on the given field. */
	CharSequence sendAndReadError(int id) {
		form.findViewById(R.id.aafb_btn_Save).performClick();
		// getError is null when the field passed, so a non-null result means this field stopped
		// the send.
		return field(id).getError();
	}

	@Test
	public void feedbackIsCheckedInOrderThenSentAndTheSenderRemembered() {
		openForm();
		assertTrue(sendAndReadError(R.id.aafb_ed_Name) != null);
		field(R.id.aafb_ed_Name).setText("Ravi");
		assertTrue(sendAndReadError(R.id.aafb_ed_email) != null);
		// An address with no dotted ending of at least two letters is flagged with
		// insert_Right_Email rather than the required message.
		field(R.id.aafb_ed_email).setText("ravi@mail");
		assertEquals(form.getString(R.string.insert_Right_Email), sendAndReadError(R.id.aafb_ed_email).toString());
		field(R.id.aafb_ed_email).setText("ravi@mail.example");
		assertTrue(sendAndReadError(R.id.aafb_ed_mobileNo) != null);
		// Both a 5-digit and a 14-digit number are rejected with insert_Right_MobileNo; the number
		// with a leading plus sign and ten digits after its prefix passes.
		field(R.id.aafb_ed_mobileNo).setText("98765");
		assertEquals(form.getString(R.string.insert_Right_MobileNo), sendAndReadError(R.id.aafb_ed_mobileNo).toString());
		field(R.id.aafb_ed_mobileNo).setText("98765432101234");
		assertEquals(form.getString(R.string.insert_Right_MobileNo), sendAndReadError(R.id.aafb_ed_mobileNo).toString());
		field(R.id.aafb_ed_mobileNo).setText("+919876543210");
		assertTrue(sendAndReadError(R.id.aafb_ed_comments) != null);
		// No request reached the service while any field was failing.
		assertNull(lastRequest("LetterToEditor"));

		field(R.id.aafb_ed_comments).setText("Please cover the lake clean-up.");
		form.findViewById(R.id.aafb_btn_Save).performClick();
		// The form finishes itself once the server answers; waitFor pumps the main looper until
		// then.
		waitFor(() -> form.isFinishing());
		assertEquals(form.getString(R.string.feedBack_success), latestToast());
		JsonObject letter = lastRequest("LetterToEditor");
		assertEquals("Please cover the lake clean-up.", letter.get("SenderMessage").getAsString());
		assertEquals("+919876543210", letter.get("SenderContactNumber").getAsString());

		// The reopened form shows the sender details from the letter just sent.
		openForm();
		assertEquals("Ravi", field(R.id.aafb_ed_Name).getText().toString());
		assertEquals("ravi@mail.example", field(R.id.aafb_ed_email).getText().toString());
		assertEquals("+919876543210", field(R.id.aafb_ed_mobileNo).getText().toString());
		assertEquals("", field(R.id.aafb_ed_comments).getText().toString());
	}
}
