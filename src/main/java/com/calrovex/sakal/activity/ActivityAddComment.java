/*
 * Collects a reader's name, email and comment for one news item and posts them to the server as
 * JSON through the shared Volley queue. On start, init fills the name and email fields from
 * default shared preferences, and each Save that passes validation writes them back. The Save
 * click checks connection, name, email presence, email format and comment in that order, and stops
 * at the first failure with a vibration and focus on that field. Otherwise sendComments builds the
 * body from the intent's news ID, the notify-me flag and the device's first non-loopback IPv4
 * address, and the server's Result field picks the success or failure toast.
 */
package com.calrovex.sakal.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calrovex.sakal.R;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.util.CustomProgress;
import com.calrovex.sakal.util.CustomToast;
import com.calrovex.sakal.util.NetworkManager;
import com.calrovex.sakal.util.Validator;
import com.calrovex.sakal.volley.VolleySingelton;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi", "InflateParams"})
public class ActivityAddComment extends ActionBarActivity {

	TextView tv_ActionTitle, tv_NewsHeading;
	EditText ed_Name, ed_email, ed_Comments;
	Button btn_SaveComments, btn_Cancel;
	CheckBox cb_NotifyMe;
	
	// Read from the "NewsID" intent extra in init and stays null if the extra is absent; Android's
	// JSONObject.put with a null value removes the key, so the request would then carry no NewsId.
	String newsID = null;
	// Sent as the string "true" or "false", not a JSON boolean, and only changes when the checkbox
	// listener fires.
	String notifyMe = "false";
	String newsTitle = "";
	
	CustomProgress progress;
	CustomToast toast;
	SharedPreferences appSharedPref;
	Vibrator vibrate;
	NetworkManager network;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_comment);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.appBlue)));
		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// The custom view is inflated with a null parent, which is why InflateParams is
		// suppressed, and MATCH_PARENT makes it span the whole bar.
		LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.actionbar_sakal_image, null);
		tv_ActionTitle = (TextView) v.findViewById(R.id.tv_ActionBarTitle);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		getSupportActionBar().setCustomView(v, layoutParams);
		tv_ActionTitle.setText(getResources().getString(R.string.add_comment));
		
		// Must run before the listeners below are attached, because it looks up the buttons and
		// checkbox they are set on.
		init();
		
		btn_Cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		cb_NotifyMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					notifyMe = "true";
				} else {
					notifyMe = "false";
				}
			}
		});
		
		btn_SaveComments.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// The trimmed copies are what get saved and sent, while the Validator checks read
				// the EditText widgets themselves.
				String strName = ed_Name.getText().toString().trim();
				String strEmail = ed_email.getText().toString().trim();
				String strCommt = ed_Comments.getText().toString().trim();
				boolean isConnected = new NetworkManager(ActivityAddComment.this).isConnectedToInternet();
				if (isConnected) {
				if(Validator.hasText(ed_Name) == true){
					if (Validator.hasText(ed_email) == true) {
						if(Validator.isEmailAddress(ed_email, true) == true){
							if (Validator.hasText(ed_Comments) == true) {
								boolean networkAvailable = network.isConnectedToInternet();
								if(networkAvailable){
									// Name and email are stored before the request is sent, so
									// they are kept even if the send fails, and init pre-fills
									// them next time.
									SharedPreferences.Editor editor = appSharedPref.edit();
									editor.putString("Name", strName);
									editor.putString("Email", strEmail);
									editor.commit();
									// Only the comment box is cleared, so the name and email stay
									// filled for another comment.
									ed_Comments.setText("");
									// Every callback in sendComments cancels this progress
									// indicator, on success, parse failure and network error
									// alike.
									progress.show();
									sendComments(strName,strEmail,strCommt);
								}else{
									toast.show(getResources().getString(R.string.No_Network), Toast.LENGTH_LONG);
									vibrate.vibrate(Constant.VIBRATE_TIME);
								}
							} else {
								Validator.noText(ed_Comments);
								vibrate.vibrate(Constant.VIBRATE_TIME);
								ed_Comments.setCursorVisible(true);
								ed_Comments.requestFocus();
							}
						}else{
							toast.show(getResources().getString(R.string.insert_Right_Email), Toast.LENGTH_LONG);
							vibrate.vibrate(Constant.VIBRATE_TIME);
							ed_email.setCursorVisible(true);
							ed_email.requestFocus();
						}
					}else{
						Validator.noText(ed_email);
						vibrate.vibrate(Constant.VIBRATE_TIME);
						ed_email.setCursorVisible(true);
						ed_email.requestFocus();
					}
				}else{
					Validator.noText(ed_Name);
					vibrate.vibrate(Constant.VIBRATE_TIME);
					ed_Name.setCursorVisible(true);
					ed_Name.requestFocus();
				}
				}else{
					toast.show(getResources().getString(R.string.No_Network), Toast.LENGTH_LONG);
				}
			}
		});
		
	}
	
	// Looks up the views, creates the helpers, reads the intent extras and pre-fills saved contact
	// details; onCreate depends on all of this before it wires any listener.
	private void init(){
		appSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		vibrate = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		ed_Name = (EditText) findViewById(R.id.aacmt_ed_Name);
		ed_email = (EditText) findViewById(R.id.aacmt_ed_email);
		ed_Comments = (EditText) findViewById(R.id.aacmt_ed_comments);
		btn_SaveComments = (Button) findViewById(R.id.aacmt_btn_Save);
		btn_Cancel = (Button) findViewById(R.id.aacmt_btn_Cancle);
		cb_NotifyMe = (CheckBox) findViewById(R.id.aacmt_cb_Notify);
		
		toast = new CustomToast(this);
		progress = new CustomProgress(this);
		network = new NetworkManager(this);
		
		tv_NewsHeading = (TextView) findViewById(R.id.aacmt_tv_NewsHeading);
		newsID = getIntent().getStringExtra("NewsID");
		System.out.println("NewsID: " + newsID);
		newsTitle = getIntent().getStringExtra("NewsTitle");
		// Without a "NewsTitle" extra the heading is hidden rather than left blank.
		if (newsTitle != null) {
			tv_NewsHeading.setText(newsTitle);
		} else {
			tv_NewsHeading.setVisibility(View.GONE);
		}
		
		// An empty default means nothing has been saved yet, so both branches are skipped. Focus
		// moves forward one step per saved value: with only a name, the email box gets focus; with
		// both saved, the later requestFocus wins and the comment box gets focus.
		String name = appSharedPref.getString("Name", "");
		String email = appSharedPref.getString("Email", "");
		if(name != null && !name.equalsIgnoreCase("")){
			ed_Name.setText(name);
			ed_email.setCursorVisible(true);
			ed_email.requestFocus();
		}
		if(email != null && !email.equalsIgnoreCase("")){
			ed_email.setText(email);
			ed_Comments.setCursorVisible(true);
			ed_Comments.requestFocus();
		}
	}
	
	// Builds the JSON body from the given values, the news ID, the notify flag and the IP, then
	// queues a POST whose callbacks pick the toast and dismiss the progress indicator.
	private void sendComments(String name, String email, String comt){
		// Can be null when no non-loopback IPv4 address is found or the interface lookup fails.
		String ipAddress = getIpAddress();
		Log.d("IPAddress", "" + ipAddress);
		JSONObject params = new JSONObject();
		try {
			params.put("VToken", Constant.vToken);
			params.put("NewsId", newsID);
			params.put("Name", name);
			params.put("EmailAddress", email);
			params.put("Comment", comt);
			params.put("SendMailAfterPublishing", notifyMe);
			params.put("IPAddress", ipAddress);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = Constant.BASE_URL + "InsertNewsCommnet";
		System.out.println("InsertNewsCommnet " + params);
		JsonObjectRequest jobjRequest = new JsonObjectRequest(Method.POST,
				url, params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d("Response", response.toString());
						try {
							// Only a Result value of exactly "Success" counts as success; any
							// other value, or none, shows the failure toast.
							if (response.getString("Result").equals("Success")) {								
								toast.show(getResources().getString(R.string.comment_success), Toast.LENGTH_LONG);
							}else{
								toast.show(getResources().getString(R.string.comment_fail), Toast.LENGTH_LONG);
							}
							progress.cancel();
						} catch (JSONException e) {
							e.printStackTrace();
							toast.show(getResources().getString(R.string.comment_fail), Toast.LENGTH_LONG);
							progress.cancel();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or HTTP error only the progress indicator is dismissed; no
						// toast is shown on this path.
						error.printStackTrace();
						progress.cancel();
					}

				});
		// A timeout of Constant.REQUEST_TIMEOUT with one retry allows at most two attempts. With
		// the default backoff multiplier of 1, the retry waits twice as long: for a timeout t, the
		// second timeout is t + t×1 = 2t.
		jobjRequest.setRetryPolicy(new DefaultRetryPolicy(
				Constant.REQUEST_TIMEOUT, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Volley delivers both listeners on the main thread, which is why they can update the
		// toast and progress views directly.
		VolleySingelton.getInstance(this).getRequestQueue().add(jobjRequest);
	}	
	
	public static String getIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						String ipAddress = inetAddress.getHostAddress().toString();
						Log.e("IP address",""+ ipAddress);
						return ipAddress;
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("Socket exception in GetIP Address of Utilities", ex.toString());
		}
		return null;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up arrow is treated exactly like the back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		// If this screen is the only activity in its task, going back would leave the app, so the
		// drawer activity is first started in a fresh, cleared task.
		if(isTaskRoot()) {
			Intent i = new Intent(ActivityAddComment.this, NavigationDrawerActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		super.onBackPressed();
	}

}
