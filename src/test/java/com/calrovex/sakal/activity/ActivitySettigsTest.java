/*
 * Opens settings the way the drawer does and checks the shown version. It then flips the
 * notification toggle twice, checking the stored preference and the toast each time, and checks
 * that a fresh settings screen reads the stored state back.
 */
package com.calrovex.sakal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calrovex.sakal.AppTestBase;
import com.calrovex.sakal.R;
import com.calrovex.sakal.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivitySettigsTest extends AppTestBase {

	@Test
	public void notificationToggleIsStoredWithItsToastAndTheVersionShows() {
		// Drawer position 33 starts ActivitySettigs, and the intent it starts is fed to a new
		// controller.
		NavigationDrawerActivity main = openFromDrawer(33);
		ActivitySettigs settings = Robolectric.buildActivity(ActivitySettigs.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("2.1", ((TextView) settings.findViewById(R.id.aset_tvAppVersion)).getText().toString());

		ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.aset_ToggleBtn);
		toggle.performClick();
		// The default of true makes this pass only if false was actually written; the default of
		// false below plays the same role for the second flip.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean(Constant.KEY_NotiofictionToggle, true));
		assertEquals(settings.getString(R.string.notification_off), latestToast());
		assertFalse(((ToggleButton) Robolectric.buildActivity(ActivitySettigs.class).setup().get()
				.findViewById(R.id.aset_ToggleBtn)).isChecked());
		toggle.performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean(Constant.KEY_NotiofictionToggle, false));
		assertEquals(settings.getString(R.string.notification_On), latestToast());
	}
}
