/*
 * Shows a toast whose view is inflated from a custom layout, with the message in its text view. A
 * time of 2 sets a long duration and 1 a short one. Any other value leaves the duration unset.
 */
package com.calrovex.sakal.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.sakal.R;

public class CustomToast {

	Context con = null;

	public CustomToast(Context con) {
		super();
		this.con = con;
	}

	public void show(String msg, int time) {
		Toast toast = new Toast(con);
		View v = LayoutInflater.from(con).inflate(R.layout.custom_toast, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_Toast);
		tv.setText(msg);
		toast.setView(v);
		if (time == 2) {
			toast.setDuration(Toast.LENGTH_LONG);
		} else if (time == 1) {
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
}
