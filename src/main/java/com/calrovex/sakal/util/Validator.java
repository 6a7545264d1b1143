package com.calrovex.sakal.util;

import android.widget.EditText;

import com.calrovex.sakal.R;

import java.util.regex.Pattern;

/**
 * Checks the text of form fields. A field that fails is flagged with its error message.
 */
public class Validator {

	private static final String EMAIL_REGEX = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$";

	/** True when the trimmed text is not empty; an empty field is flagged. */
	public static boolean hasText(EditText editText) {
		editText.setError(null);
		if (editText.getText().toString().trim().length() == 0) {
			noText(editText);
			return false;
		}
		return true;
	}

	/** Flags the field as required. */
	public static void noText(EditText editText) {
		editText.setError(editText.getContext().getString(R.string.field_required));
	}

	public static boolean isEmailAddress(EditText editText, boolean required) {
		return isValid(editText, EMAIL_REGEX,
				editText.getContext().getString(R.string.insert_Right_Email), required);
	}

	/**
	 * True when the trimmed text matches regex whole. An empty field passes unless required.
	 */
	public static boolean isValid(EditText editText, String regex, String errMsg, boolean required) {
		String text = editText.getText().toString().trim();
		editText.setError(null);
		if (text.length() == 0) {
			if (required) {
				noText(editText);
			}
			return !required;
		}
		if (!Pattern.matches(regex, text)) {
			editText.setError(errMsg);
			return false;
		}
		return true;
	}
}
