/*
 * Loads the current poll from getPollDetails and builds two views: a voting view with one radio
 * button per option, and a results view with a label, percentage and bar per option. It shows one
 * of them depending on whether the poll's id matches the id stored after the last successful vote.
 * Option views take their list index as id, so the radio group's checked id indexes straight into
 * options to pick the option id that sendPollVote posts to UpdatePollVote. A successful vote
 * switches to the results view and stores the poll id, so reopening the screen for the same poll
 * skips voting. Both requests go through the shared Volley queue with a progress dialog that
 * either callback cancels.
 */
package com.calrovex.sakal.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrovex.sakal.R;
import com.calrovex.sakal.pojo.Poll;
import com.calrovex.sakal.pojo.PollDataOptions;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.util.CustomProgress;
import com.calrovex.sakal.util.CustomToast;
import com.calrovex.sakal.util.NetworkManager;
import com.calrovex.sakal.volley.VolleySingelton;

import java.lang.reflect.Type;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "DefaultLocale", "InflateParams" })
public class ActivityPublicPoll extends ActionBarActivity {
	RadioGroup radioGroup;
	LinearLayout layoutPollResult, layoutPollOption;
	CustomToast toast;
	CustomProgress progress;
	// Filled by setData from pollData; each position matches the id given to the radio button
	// built for it.
	List<PollDataOptions> options;
	SharedPreferences appSharedPref;
	TextView tv_Question,tv_ActionTitle;
	Button btn_SendVote;
	Poll pollData;
	// Stays empty until an option is checked; the send button treats the empty string as no choice
	// made.
	String  selectedOptionID = "";
	Vibrator vibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_poll);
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
		tv_ActionTitle=(TextView)v.findViewById(R.id.tv_ActionBarTitle);
		getSupportActionBar().setCustomView(v,
				new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
		tv_ActionTitle.setText(getResources().getString(R.string.publicPollTitle));
		init();
		// Fetching starts only when connected; otherwise nothing is requested and setData never
		// runs.
		if (new NetworkManager(this).isConnectedToInternet()) {
			progress.show();
			getPollData();
		} else {
			toast.show(getResources().getString(R.string.No_Network), Toast.LENGTH_LONG);
		}

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is the index assigned in setData, so the third radio has id 2 and maps
				// to options.get(2).
				selectedOptionID = options.get(checkedId).getOptionId();
				String name = options.get(checkedId).getOptionDescription();
				System.out.println("ID " + selectedOptionID + " Name: "+ name);
			}
		});

		btn_SendVote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Vibrates and shows a toast instead of sending when no option is chosen or there
				// is no connection.
				if(!selectedOptionID.equals("")){
					if(new NetworkManager(ActivityPublicPoll.this).isConnectedToInternet()){
						progress.show();
						sendPollVote();
					}
					else{
						vibrator.vibrate(Constant.VIBRATE_TIME);
						toast.show(getResources().getString(R.string.No_Network), Toast.LENGTH_LONG);
					}
				}
				else{
					vibrator.vibrate(Constant.VIBRATE_TIME);
					toast.show(getResources().getString(R.string.select_option), Toast.LENGTH_LONG);
				}

			}
		});

	}

	private void init() {
		progress = new CustomProgress(this);
		toast = new CustomToast(this);
		appSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		vibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		tv_Question = (TextView) findViewById(R.id.app_tv_Question);
		layoutPollResult = (LinearLayout) findViewById(R.id.app_LayoutPollResult);
		layoutPollOption = (LinearLayout) findViewById(R.id.app_layoutOptions);
		btn_SendVote = (Button) findViewById(R.id.app_btnSendVote);
		radioGroup = (RadioGroup) findViewById(R.id.app_RadioGroup);
	}

	// Does nothing when pollData is null. Each option yields a row with its name and percentage in
	// an 8:2 width split, a horizontal bar beneath it with margins, and a radio button, all taking
	// the option's index as id.
	public void setData() {
		if (pollData != null) {
			String oldPollID = appSharedPref.getString(Constant.KEY_OldPollID, "");
			String newPollID = pollData.getPollId();
			options = pollData.getPollDataOptions();
			tv_Question.setText(pollData.getPollQuestion());
			ProgressBar pb;
			for (int i = 0; i < options.size(); i++) {
				PollDataOptions option = options.get(i);
				pb = new ProgressBar(this, null,android.R.attr.progressBarStyleHorizontal);
				pb.setId(i);
				// Percentage must be an integer string: "42" puts the bar at 42 of 100 and the
				// label reads "42%", while "42.5" makes parseInt throw NumberFormatException.
				pb.setProgress(Integer.parseInt(option.getPercentage()));
				pb.setMax(100);
				Drawable style = getResources().getDrawable(R.drawable.progress_background);
				pb.setProgressDrawable(style);
				ObjectAnimator anim = ObjectAnimator.ofInt(pb, "progress",
						Integer.parseInt(option.getPercentage()));
				anim.start();

				LinearLayout layoutPollResultPercent = new LinearLayout(this);
				TextView tv_optionName = new TextView(this);
				tv_optionName.setId(i);
				tv_optionName.setText(option.getOptionDescription());
				tv_optionName.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 8f));
				tv_optionName.setTypeface(null, Typeface.BOLD);
				tv_optionName.setTextSize(18);
				tv_optionName.setGravity(Gravity.START);

				TextView tv_Percent = new TextView(this);
				tv_Percent.setId(i);
				tv_Percent.setText(option.getPercentage() + "%");
				tv_Percent.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
				tv_Percent.setTypeface(null, Typeface.BOLD);
				tv_Percent.setTextSize(18);
				tv_Percent.setGravity(Gravity.END);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 10, 10, 30);
				layoutPollResultPercent.addView(tv_optionName);
				layoutPollResultPercent.addView(tv_Percent);
				layoutPollResult.addView(layoutPollResultPercent);
				layoutPollResult.addView(pb, params);
				System.out.println("Name " + option.getOptionDescription()
						+ " ID " + option.getOptionId());
				
				
				RadioButton radio = new RadioButton(this);
				radio.setId(i);
				radio.setText(option.getOptionDescription());
				RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(getBaseContext(),null);
				radioParams.setMargins(10,0,10,0);
				radio.setLayoutParams(radioParams);
				radioGroup.addView(radio);
			}
			// Compared ignoring case; a stored id equal to this poll's means this device already
			// voted, so only the results are shown.
			if (oldPollID.equalsIgnoreCase(newPollID)) {
				System.out.println("Old ID Found!!");
				layoutPollOption.setVisibility(View.GONE);
				layoutPollResult.setVisibility(View.VISIBLE);
			} else {
				System.out.println("No Old ID Found!!");
				layoutPollOption.setVisibility(View.VISIBLE);
				layoutPollResult.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	private void getPollData() {
		JSONObject params = new JSONObject();
		try {
			params.put("VToken", Constant.vToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = Constant.BASE_URL + "getPollDetails";

		JsonObjectRequest jobjRequest = new JsonObjectRequest(
				Request.Method.POST, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("getPollDetails_Response", response.toString());
						Gson json = new Gson();
						String resultString = response.toString();
						// Starts empty so a missing or malformed PollDataOptions array leaves the
						// poll with no options instead of stopping the parse.
						List<PollDataOptions> optionList = new ArrayList<PollDataOptions>();
						try {
							// The options array is parsed on its own with a TypeToken for the list
							// type, then set on the Poll parsed from the whole response, replacing
							// whatever Gson put there.
							JSONArray options = response.getJSONArray("PollDataOptions");
							String optionString = options.toString();
							System.out.println(optionString);
							Type typeTokin = new TypeToken<ArrayList<PollDataOptions>>() {
							}.getType();
							optionList = json.fromJson(optionString, typeTokin);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Type pollType = new TypeToken<Poll>() {}.getType();
						pollData = json.fromJson(resultString, pollType);
						pollData.setPollDataOptions(optionList);
						if (pollData != null) {
							System.out.println("PollData Found!!");
							setData();
						}
						progress.cancel();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progress.cancel();
					}
				});
		jobjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.REQUEST_TIMEOUT, 1, 1.0f));
		VolleySingelton.getInstance(this).getRequestQueue().add(jobjRequest);
	}

	private void sendPollVote() {
		JSONObject params = new JSONObject();
		try {
			params.put("VToken", Constant.vToken);
			params.put("PollId", pollData.getPollId());
			params.put("OptionId", selectedOptionID);
			// getIpAddress returns null when there is no IPv4 address, and org.json then drops
			// strIPAddress from the body.
			params.put("strIPAddress", getIpAddress());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = Constant.BASE_URL + "UpdatePollVote";
		
		System.out.println("UpdateVote "+params);
		System.out.println("UpdateVote "+url);
		
		JsonObjectRequest jobjRequest = new JsonObjectRequest(
				Request.Method.POST, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("getPollDetails_Response", response.toString());
						try {
							// Result is matched ignoring case here. On success the screen switches
							// to the results, which still show the percentages loaded before this
							// vote, and the poll id is stored so setData opens on results for this
							// poll next time.
							if (response.getString("Result").equalsIgnoreCase(
									"Success")) {
								toast.show(
										getResources().getString(
												R.string.poll_vote_success),
										Toast.LENGTH_LONG);
								layoutPollOption.setVisibility(View.GONE);
								layoutPollResult.setVisibility(View.VISIBLE);
								SharedPreferences.Editor edit = appSharedPref.edit();
								edit.putString(Constant.KEY_OldPollID,
										pollData.getPollId());
								edit.commit();
							} else {
								toast.show(
										getResources().getString(
												R.string.poll_vote_fail),
										Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after either branch and after a JSON error, so the dialog opened by
						// the send button is dismissed.
						progress.cancel();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progress.cancel();
					}
				});
		// One retry with multiplier 1.0, the same policy as getPollData.
		jobjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.REQUEST_TIMEOUT, 1, 1.0f));
		VolleySingelton.getInstance(this).getRequestQueue().add(jobjRequest);
	}

	// Static and independent of the activity: returns the first non-loopback IPv4 address across
	// all interfaces and logs it. Returns null when there is none or enumeration throws a
	// SocketException.
	public static String getIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						String ipAddress = inetAddress.getHostAddress()
								.toString();
						Log.e("IP address", "" + ipAddress);
						return ipAddress;
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("Socket exception in GetIP Address of Utilities",
					ex.toString());
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		// As task root, the drawer screen is started in a cleared new task, which removes this
		// activity along with the rest; otherwise the activity simply finishes.
		// super.onBackPressed is not called on either path.
		if (this.isTaskRoot()) {
			Intent i = new Intent(this, NavigationDrawerActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		} else {
			finish();
		}
	}
}
