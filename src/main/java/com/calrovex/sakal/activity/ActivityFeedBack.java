/*
 * Collects a reader's name, email, mobile number and comments and checks them in order. It saves
 * the first three in default shared preferences and posts all four, with the device's address, to
 * the LetterToEditor endpoint through the shared Volley queue. init() must run before the click
 * listeners are attached, because it binds the views and helpers they use and pre-fills the fields
 * saved by the last accepted entry. A progress dialog is shown before the request and cancelled in
 * both the response and error callbacks. Leaving the screen goes through onBackPressed, which
 * opens the navigation drawer screen first when this activity is alone in its task.
 */
package com.calrovex.sakal.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calrovex.sakal.R;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.util.CustomProgress;
import com.calrovex.sakal.util.CustomToast;
import com.calrovex.sakal.util.Validator;
import com.calrovex.sakal.volley.VolleySingelton;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFeedBack extends ActionBarActivity {
	Context mContext = this;
	SharedPreferences appSharedPref;
	CustomToast toast;
	CustomProgress progress;
	EditText ed_Name, ed_email, ed_mobileNo, ed_comments;
	Button btn_Save, btn_Cancel;
	TextView tv_ActionTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_add_feedback);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.appBlue)));
		getSupportActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.actionbar_sakal_image, null);
		tv_ActionTitle = (TextView) v.findViewById(R.id.tv_ActionBarTitle);
		getSupportActionBar().setCustomView(v,
				new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
		tv_ActionTitle.setText(getResources().getString(R.string.feedBack_title));
		init();
		btn_Save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These trimmed values are what gets saved to preferences; sendFeedBack reads the
				// fields again itself when building the request.
				String strName = ed_Name.getText().toString().trim();
				String strEmail = ed_email.getText().toString().trim();
				String strMobileNo = ed_mobileNo.getText().toString().trim();
				// Checks run in this order: name and email present, email format, mobile present,
				// mobile format, comments present. The first failing check decides which Validator
				// call runs, and a missing name or email falls through with no further call here.
				if (Validator.hasText(ed_Name)
						&& Validator.hasText(ed_email)) {
					if (Validator.isEmailAddress(ed_email,true)) {
						if (Validator.hasText(ed_mobileNo)) {
							if (checkMobileNo()) {
								if (Validator.hasText(ed_comments)) {
									// Saving happens only after every check passes, so init()
									// later pre-fills only values that were accepted once.
									SharedPreferences.Editor edit = appSharedPref.edit();
									edit.putString("Name", strName);
									edit.putString("Email", strEmail);
									edit.putString("MobileNo", strMobileNo);
									edit.commit();
									progress.show();
									sendFeedBack();
									// Clearing here works because sendFeedBack has already copied
									// the comment text into its JSON before queueing the request;
									// moving this line above that call would post an empty
									// message.
									ed_comments.setText("");
								} else {
									Validator
											.noText(ed_comments);
								}

							} else {
								Validator.isValid(ed_mobileNo, "0123456789",
										getResources()
												.getString(
														R.string.insert_Right_MobileNo),true);
							}
						} else {
							Validator.noText(ed_mobileNo);
						}

					} else {
						Validator.isValid(ed_email, "@", getResources()
								.getString(R.string.insert_Right_Email),true);
					}
				}
			}
		});

		btn_Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityFeedBack.this.onBackPressed();
			}
		});
	}

	/**
	 * Accepts a trimmed number of 10 to 13 characters inclusive, none of them one of the symbols
	 * ~!@#$%^&*()_-. For example, "9876543210" has 10 and "+919876543210" has 13; an 8-digit
	 * number is rejected.
	 */
	private boolean checkMobileNo() {
		String mobNo = ed_mobileNo.getText().toString().trim();
		if (mobNo.length() >= 10 && mobNo.length() <= 13
				&& !Pattern.matches(".*[~!@#$%^&*()_-].*", mobNo)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Binds views and helpers and restores the saved Name, Email and MobileNo. Each restored field
	 * moves focus to the next field, so the last one restored wins; with all three saved, the
	 * cursor lands in comments.
	 */
	private void init() {
		appSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		toast = new CustomToast(this);
		progress = new CustomProgress(this);
		ed_Name = (EditText) findViewById(R.id.aafb_ed_Name);
		ed_email = (EditText) findViewById(R.id.aafb_ed_email);
		ed_mobileNo = (EditText) findViewById(R.id.aafb_ed_mobileNo);
		ed_comments = (EditText) findViewById(R.id.aafb_ed_comments);
		btn_Save = (Button) findViewById(R.id.aafb_btn_Save);
		btn_Cancel = (Button) findViewById(R.id.aafb_btn_Cancle);
		String name = appSharedPref.getString("Name", "");
		String email = appSharedPref.getString("Email", "");
		String mobile = appSharedPref.getString("MobileNo", "");


		if (name != null && !name.equalsIgnoreCase("")) {
			ed_Name.setText(name);
			ed_email.setCursorVisible(true);
			ed_email.requestFocus();
		}
		if (email != null && !email.equalsIgnoreCase("")) {
			ed_email.setText(email);
			ed_mobileNo.setCursorVisible(true);
			ed_mobileNo.requestFocus();
		}
		if (mobile != null && !mobile.equalsIgnoreCase("")) {
			ed_mobileNo.setText(mobile);
			ed_comments.setCursorVisible(true);
			ed_comments.requestFocus();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow goes through onBackPressed so it gets the same task-root handling as the
		// back key.
		if (item.getItemId() == android.R.id.home) {
			this.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Walks every interface and address in enumeration order and returns the first non-loopback
	 * one, which may be IPv6. Returns null when none is found or enumeration throws.
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception e) {
			Log.e("IP Address", e.toString());
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		// When no other activity lies below this one, the drawer screen is started in a fresh,
		// cleared task so back does not leave the app; super.onBackPressed then finishes this
		// activity in either case.
		if (this.isTaskRoot()) {
			Intent i = new Intent(this, NavigationDrawerActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		super.onBackPressed();
	}

	private void sendFeedBack() {
		JSONObject params = new JSONObject();
		try {
			params.put("VToken", Constant.vToken);
			params.put("FromMailId", ed_email.getText().toString().trim());
			params.put("FromPersonName", ed_Name.getText().toString().trim());
			params.put("SenderContactNumber", ed_mobileNo.getText().toString().trim());
			params.put("SenderMessage", ed_comments.getText().toString().trim());
			// A null from getLocalIpAddress makes org.json drop the key, so the request is then
			// sent without strIPAddress.
			params.put("strIPAddress", getLocalIpAddress());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = Constant.BASE_URL + "LetterToEditor";

		Log.d("LetterToEditor-Param", params.toString());
		Log.d("LetterToEditor-URL", url);
		JsonObjectRequest jobjRequest = new JsonObjectRequest(Request.Method.POST, url,
				params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("Response", response.toString());
						try {
							// Only an exact, case-sensitive "Success" closes the screen. Any other
							// Result shows the failure toast and keeps the form open, and a
							// missing Result key is only printed.
							if (response.getString("Result")
									.equals("Success")) {
								toast.show(
										getResources().getString(
												R.string.feedBack_success),
												Toast.LENGTH_LONG);
								onBackPressed();

							} else {
								toast.show(
										getResources().getString(
												R.string.feedBack_fail),
												Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							e.printStackTrace();

						}
						// Reached after either branch and after a JSON error, so the dialog opened
						// by the Save click is dismissed once any response arrives.
						progress.cancel();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progress.cancel();
					}
				});
		// One retry with backoff multiplier 1.0, so the second attempt waits the same timeout as
		// the first.
		jobjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.REQUEST_TIMEOUT, 1, 1.0f));
		VolleySingelton.getInstance(mContext).getRequestQueue().add(jobjRequest);
	}
}
