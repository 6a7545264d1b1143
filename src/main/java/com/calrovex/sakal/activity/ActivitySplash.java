/*
 * Full-screen splash that, while the ShortCut flag is unset, asks the launcher to add a home
 * shortcut, then opens the navigation drawer on the main news category. onCreate schedules
 * sendForword through mHandler after SPLASH_TIME_OUT, and onBackPressed removes that runnable so
 * the drawer does not open after the user has left. The other methods form a push-registration
 * chain that shares regId. registerToGCM_Server gets an ID off the main thread, saveToSP stores
 * it, and sendToServer posts it through Volley. Failures before the POST end in sendForword.
 */
package com.calrovex.sakal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.calrovex.sakal.R;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.util.CustomProgress;
import com.calrovex.sakal.util.CustomToast;
import com.calrovex.sakal.util.NetworkManager;
import com.calrovex.sakal.volley.BooleanRequest;
import com.calrovex.sakal.volley.VolleySingelton;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySplash extends Activity {
	/**
	 * Milliseconds, so the splash shows for three seconds before the drawer opens.
	 */
	private static int SPLASH_TIME_OUT = 3000;
	String regId;
	Handler mHandler;
	CustomToast toast;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static String MY_PREFS_NAME = "SakalAppPref";
	CustomProgress progress;
	SharedPreferences appSharedPref;
	Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		appSharedPref=getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
		toast=new CustomToast(this);
		progress=new CustomProgress(this);
		
		appSharedPref.getBoolean(Constant.KEY_isRegister, false);
		boolean isRegisterToGCM=true;
		//Checking in SharedPref To know whether its First Time Use or not 
		boolean shortCutCreated=appSharedPref.getBoolean("ShortCut", false);
		if(shortCutCreated==false)
		{
			addShortcut();
		}
		if(isRegisterToGCM)
		{
				appSharedPref.getBoolean(Constant.KEY_idSentToServer, false);
				boolean idSentToServer=true;
				if(idSentToServer)
				{
					mHandler=new Handler();
					runnable=new Runnable() {
						
						@Override
						public void run() {
							sendForword();
						}
					};
					// mHandler and runnable are kept in fields so that onBackPressed can cancel
					// exactly this callback.
					mHandler.postDelayed(runnable, SPLASH_TIME_OUT);
				}
				else
				{
					// In this branch the ID is posted only when one was stored earlier; an empty
					// or absent value goes straight to the drawer.
					regId= appSharedPref.getString(Constant.KEY_GCM_Register_ID, "");
					System.out.println("SavedRegID: "+regId);
					if (regId==null || regId.equalsIgnoreCase("")) 
					{
						sendForword();
					}
					else
					{
						sendToServer();
					}
				}
			
		}
		else
		{
			// checkPlayServices returns false both when it shows an error dialog and when it
			// finishes the activity, and in either case sendForword follows.
			if(checkPlayServices())
			{
				NetworkManager nCheck=new NetworkManager(ActivitySplash.this);
				if(nCheck.isConnectedToInternet())
				{
					registerToGCM_Server();
				}
				else
				{
					sendForword();
				}
			}
			else
			{
				sendForword();
			}
		}
	}
	
	/**
	 * The ShortCut flag is committed before the broadcast, so the shortcut is requested only once
	 * until app data is cleared, even if the launcher ignores the request.
	 */
	private void addShortcut() {
		Log.d("addShortcut", "In addShortcut");
		//SharedPreferences is to tell that ShortCut was handled
		SharedPreferences.Editor editor = appSharedPref.edit();
		editor.putBoolean("ShortCut", true);
		editor.commit();
		 Intent shortcutIntent = new Intent(this,
				 ActivitySplash.class);
	 shortcutIntent.setAction(Intent.ACTION_MAIN);
	 Intent addIntent = new Intent();
	 addIntent
	     .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
	 addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
	 addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
	 Intent.ShortcutIconResource.fromContext(this,
	         R.drawable.icon_app));
	 // Launcher broadcast for adding a home-screen shortcut whose target is this splash with
	 // ACTION_MAIN.
	 addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
	 getApplicationContext().sendBroadcast(addIntent);	}
	
	@Override
	public void onBackPressed() {
		// mHandler stays null when no delayed forward was scheduled.
		if(mHandler!=null)
		{
			mHandler.removeCallbacks(runnable);
		}
		finish();
	}
	
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		 if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this,PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        } else {
	            finish();
	        }
	        return false;
		 }
		 else
		 {
			 return true;
		 }
	}
	
	private void registerToGCM_Server() 
	{
		System.out.println("in registerToGCM");

		// GoogleCloudMessaging.register blocks on the network, so it runs in doInBackground, and
		// onPostExecute continues on the main thread. The returned msg is only printed and is not
		// read in onPostExecute, which checks regId instead.
		new AsyncTask<Void, Void, String>() 
		{
			@Override
			protected String doInBackground(Void... params) {
			String msg = "";
			try {
				GoogleCloudMessaging  gcmObj = GoogleCloudMessaging.getInstance(ActivitySplash.this);
				regId = gcmObj.register(Constant.GOOGLE_SENDER_ID);
				msg = "Registration ID :" + regId;
				System.out.println(msg);

			} catch (IOException ex) {
				msg = "Error :" + ex.getMessage();
			}
			return msg;
			}
			
			
			@Override
			protected void onPostExecute(String msg) 
			{
				if (!regId.equalsIgnoreCase("")) 
				{
					saveToSP();
				} 
				else 
				{
					sendForword();
				}
			}
			
		}.execute(null, null, null);
	
	}
	
	/**
	 * The ID and KEY_isRegister are committed before the network check, so the ID is kept even
	 * when no POST follows.
	 */
	private void saveToSP() 
	{
		System.out.println("in saveToSP");
		SharedPreferences.Editor editor=appSharedPref.edit();
		editor.putString(Constant.KEY_GCM_Register_ID, regId);
		editor.putBoolean(Constant.KEY_isRegister, true);
		editor.commit();
		
		NetworkManager nCheck=new NetworkManager(ActivitySplash.this);
		if(nCheck.isConnectedToInternet())
		{
			sendToServer();	
		}
		else
		{
			sendForword();
		}
	}


	private void sendForword() {
		
			// The drawer receives CategoryName and CatID as extras. Calling finish() keeps the
			// splash out of the back stack, so Back from the drawer does not return here.
			Intent i=new Intent(ActivitySplash.this, NavigationDrawerActivity.class);
			i.putExtra("CategoryName", getResources().getString(R.string.main_news));
			i.putExtra("CatID", "28");
			startActivity(i);
			finish();
	}
	
	// Sending To Server
	private void sendToServer() 
	{
		progress.show();
		// Yields a ten-digit value from 1000000000 to 9999999999: the floor of random times
		// 9000000000 falls in 0..8999999999, then 1000000000 is added. For example, 0.5 gives
		// 4500000000 + 1000000000 = 5500000000. A new number is drawn on each call.
		String randomNumber= String.valueOf((long) Math.floor(Math.random()*9000000000L)+1000000000L);
		System.out.println("Random Number: "+randomNumber);
		JSONObject params=new JSONObject();
		try 
		{
			params.put("AndroidId", randomNumber);
			params.put("GCMRegistrationId", regId);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		String url=Constant.BASE_URL+"AndroidGCMRegistration";
		System.out.println("AndroidGCMRegistration "+params);
		BooleanRequest booleanRequest=new BooleanRequest(Request.Method.POST,
				url, 
				params.toString(), 
				new Response.Listener<Boolean>() 
				{
							@Override
							public void onResponse(Boolean response) 
							{
								// Both true and false dismiss the progress and forward. Only true
								// records Constant.KEY_idSentToServer.
								if(response)
								{
									System.out.println("ID Sent To Server");
									SharedPreferences.Editor editor=appSharedPref.edit();
									editor.putBoolean(Constant.KEY_idSentToServer, true);
									editor.commit();
									progress.cancel();
									sendForword();
								}
								else
								{
									System.out.println("False Response for SendIDToServer");
									progress.cancel();
									sendForword();
								}
							}
				},
				new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						// On a network or server error only the dialog is closed and no navigation
						// follows, so the splash stays open until Back.
						progress.cancel();
						
					}
				});
		
		// One retry with a backoff multiplier of 1.0, so a failed attempt is tried once more with
		// the same Constant.REQUEST_TIMEOUT.
		booleanRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.REQUEST_TIMEOUT, 1, 1.0f));
		// The shared queue from VolleySingelton runs the request, and Volley delivers the listener
		// callbacks on the main thread, where progress and navigation can be touched.
		VolleySingelton.getInstance(ActivitySplash.this).getRequestQueue().add(booleanRequest);
	}

}
