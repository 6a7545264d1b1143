/*
 * Registers the device for push messages once, then sends the user to the poll screen. On start it
 * looks for a saved registration ID in the "UserDetails" preferences; if one exists it opens
 * ActivityPublicPoll at once. Otherwise it checks Play services, gets an ID from GCM on a
 * background thread, saves it locally and then posts it to the server with Volley. The field regId
 * carries the ID from the background task to the save and upload steps. A server reply with status
 * "true" opens the poll screen and closes this activity.
 */
package com.calrovex.sakal.gcm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.RequestParams;
import com.calrovex.sakal.activity.ActivityPublicPoll;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.volley.VolleySingelton;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityRegistrionGCM extends Activity {

	/**
	 * Used both as the preference key and as the intent extra key when opening ActivityPublicPoll.
	 */
	public static final String REG_ID = "regId";
	public static final String EMAIL_ID = "eMailId";

	Context applicationContext;

	GoogleCloudMessaging gcmObj;
	AsyncTask<Void, Void, String> createRegIdTask;

	RequestParams params = new RequestParams();
	/**
	 * Stays empty until registration succeeds; onPostExecute tests this field rather than the
	 * returned message, so a failed register call leaves it empty and nothing is saved or sent.
	 */
	String regId = "";
	ProgressDialog prgDialog;
	/**
	 * Request code handed to the Play services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		applicationContext = getApplicationContext();

		// The dialog is not cancelable, so it stays up during the upload until one of the Volley
		// listeners dismisses it.
		prgDialog = new ProgressDialog(MainActivityRegistrionGCM.this);
		prgDialog.setMessage("Please wait...");
		prgDialog.setCancelable(false);

		SharedPreferences preferences = getSharedPreferences("UserDetails",
				MODE_PRIVATE);
		// This local hides the field regId, so on this path the field stays empty.
		String regId = preferences.getString(REG_ID, "");
		// Any saved ID skips registration, even one whose upload to the server failed, because the
		// ID is saved before the upload.
		if(!regId.equalsIgnoreCase("")){
			Intent i = new Intent(applicationContext, ActivityPublicPoll.class);
			i.putExtra(REG_ID, regId);
			startActivity(i);
			prgDialog.dismiss();
			finish();
		}else{
			// Check status of Google play service in device
			if (checkPlayServices()) {
	
				// The address is only stored next to the ID under EMAIL_ID.
				registerInBackground("someone@mail.example");
			}
		}
	}

	// AsyncTask to register Device in GCM Server
	private void registerInBackground(final String emailID) {
		
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				String msg = "";
				try {
					
					// The GoogleCloudMessaging instance is created on first use and reused after
					// that.
					if (gcmObj == null) {
						gcmObj = GoogleCloudMessaging
								.getInstance(applicationContext);
					}
					// This is a blocking network call, so it must stay off the main thread; an
					// IOException leaves regId at its previous empty value.
					regId = gcmObj.register(Constant.GOOGLE_SENDER_ID);

					msg = "Registration ID :" + regId;

				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
					
				}
				
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {

				if (!TextUtils.isEmpty(regId)) {
					// Store RegId created by GCM Server in SharedPref
					storeRegIdinSharedPref(applicationContext, regId, emailID);
					
				}
			}
		}.execute(null, null, null);
	}

	private void storeRegIdinSharedPref(Context context, String regId,
			String emailID) {
		SharedPreferences prefs = getSharedPreferences("UserDetails", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(REG_ID, regId);
		editor.putString(EMAIL_ID, emailID);
		// commit() writes synchronously, and it runs before the server call, so a later launch
		// goes straight to the poll whatever the server replied.
		editor.commit();
		storeRegIdinServer();
	}

	private void storeRegIdinServer() {
		// Shown here and dismissed by whichever Volley listener fires.
		prgDialog.show();
		params.put(REG_ID, regId);
		
		InserRegistriontIdAndDetails(regId);
	}
	
	private void InserRegistriontIdAndDetails(String regId) {
		
		JSONObject params = null;
		params = new JSONObject();
		try {
				// The body is {vToken, GCMRegistrationId}; a JSONException here is only logged,
				// and the request is still sent.
				params.put("vToken", Constant.vToken);
				params.put("GCMRegistrationId", regId);


		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String sHTTPUrl = Constant.BASE_URL + "RegisterGCMDeviceForNotification";
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, sHTTPUrl, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						
						String status = null;
						prgDialog.dismiss();
						
						try {
							 // status is assigned before "data" is read, so a reply lacking "data"
							 // still passes if status is "true". A missing status leaves it null,
							 // and the activity stays open.
							 status = new JSONObject(response.toString()).getString("status");
							 response.getJSONObject("data");
							 
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// A registered device goes on to the poll, as on a later launch.
						if ("true".equals(status)) {
							Intent i = new Intent(applicationContext, ActivityPublicPoll.class);
							i.putExtra(REG_ID, regId);
							startActivity(i);
							finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or server error only closes the dialog; the activity stays on
						// screen with the ID already saved locally.
						prgDialog.dismiss();
					}
				});
		// 10000 ms timeout, one retry, backoff multiplier 1.0: Volley raises the timeout to 10000
		// + 10000 × 1.0 = 20000 ms for the retry.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1,
                1.0f));
		VolleySingelton.getInstance(getApplicationContext()).getRequestQueue()
				.add(jsonObjectRequest);
	}

	// Check if Google Playservices is installed in Device or not
	private boolean checkPlayServices() {

		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);

		// When Play services not found in device
		if (resultCode != ConnectionResult.SUCCESS) {
			// Show Error dialog to install Play services
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			else {
				finish();
			}
			// False comes back both when a fix dialog is shown and when the activity is finished,
			// so registration is skipped in either case.
			return false;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so an unresolved problem shows the dialog again; the result is
		// ignored, so registration is not restarted from here.
		checkPlayServices();
	}
}
