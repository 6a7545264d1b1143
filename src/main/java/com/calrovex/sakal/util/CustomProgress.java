/*
 * Wraps one light-themed ProgressDialog built in the constructor. show sets the please-wait text
 * and displays the dialog. It cannot be cancelled, so it stays up until cancel dismisses it, and
 * isShowing reports its state.
 */
package com.calrovex.sakal.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.calrovex.sakal.R;

public class CustomProgress {

	private Context mContext = null;
	Dialog dialog;
	ProgressDialog progressDialog;

	public CustomProgress(Context mContext) {
		super();
		this.mContext = mContext;
		progressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
	}

	public void show() {

		progressDialog
				.setMessage(mContext.getResources().getString(R.string.please_wait));
		// With cancelling off, the back key does not close the dialog.
		progressDialog.setCancelable(false);
		progressDialog.show();

	}

	public void cancel() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public boolean isShowing() {
		return progressDialog.isShowing();
	}

}
