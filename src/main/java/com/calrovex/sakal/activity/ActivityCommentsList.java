/*
 * Lists the comments for one news item and opens the add-comment screen for the same item.
 * onCreate reads the "NewsID" and "NewsTitle" extras. With an ID and a connection it shows
 * progress and calls getNews; with an ID but no connection it shows the no-network panel and sets
 * networkFlag, and onResume then uses that flag to retry, for example after the user returns from
 * the settings screen opened by the Settings button. getNews posts the token and ID, maps the
 * returned JSON array into Comments objects with Gson, and shows one of three panels: list,
 * be-the-first or no-network.
 */
package com.calrovex.sakal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrovex.sakal.R;
import com.calrovex.sakal.adapter.CommentsAdapter;
import com.calrovex.sakal.pojo.Comments;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.util.CustomProgress;
import com.calrovex.sakal.util.CustomToast;
import com.calrovex.sakal.util.NetworkManager;
import com.calrovex.sakal.volley.VolleySingelton;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCommentsList extends ActionBarActivity {
	
	TextView tv_ActionTitle, tv_NewsTitle;
	Button btn_Settings;
	private Button btn_AddComment;
	private ListView listview;
	private CommentsAdapter adapter;
	private ArrayList<Comments> commentsArrayList;
	private CustomProgress progress;
	private CustomToast toast;
	LinearLayout layoutListview, layoutNoNetwork, layoutBeTheFirst;
	
	/**
	 * Stays null when the "NewsID" extra is missing, in which case no request is made and the add
	 * screen is also launched without an ID.
	 */
	String newsID = null;
	/**
	 * Set only when the first load was skipped for lack of a connection, and never cleared
	 * afterwards. Once set, every later onResume with a connection fetches again. When the first
	 * load succeeds in onCreate, the flag stays false, which stops onResume from fetching a second
	 * time.
	 */
	boolean networkFlag  = false;
	String newsTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);
		
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.appBlue)));
		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.actionbar_sakal_image, null);
		tv_ActionTitle = (TextView) v.findViewById(R.id.tv_ActionBarTitle);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		getSupportActionBar().setCustomView(v, layoutParams);
		tv_ActionTitle.setText(getResources().getString(R.string.comments_title));
		
		init();
		
		newsID = getIntent().getStringExtra("NewsID");
		newsTitle = getIntent().getStringExtra("NewsTitle");
		if (newsTitle != null) {
			tv_NewsTitle.setText(newsTitle);
		} else {
			tv_NewsTitle.setVisibility(View.GONE);
		}
		if(newsID != null){
			boolean isConnected = new NetworkManager(this).isConnectedToInternet();
			if (isConnected) {
				progress.show();
				getNews(newsID);
				// The list panel is shown before the response arrives; the response callback then
				// settles which panel stays visible.
				layoutListview.setVisibility(View.VISIBLE);
				layoutNoNetwork.setVisibility(View.GONE);
				} else{
					networkFlag  = true;
					layoutListview.setVisibility(View.GONE);
					layoutNoNetwork.setVisibility(View.VISIBLE);
				}
		}
		
		btn_Settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system data roaming settings, so the user can turn data on and come
				// back, which triggers the retry in onResume.
				Intent dataRoamingSettings = new Intent( Settings.ACTION_DATA_ROAMING_SETTINGS);    	
				startActivity(dataRoamingSettings);
			}
		});
		
		btn_AddComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActivityCommentsList.this, ActivityAddComment.class);
				// Passing the same ID and title lets the add screen post against this item and
				// show its heading.
				i.putExtra("NewsID", newsID);
				i.putExtra("NewsTitle", newsTitle);
				startActivity(i);
			}
		});
	}
	
	private void init(){
		listview = (ListView) findViewById(R.id.acl_ListView);
		btn_AddComment = (Button) findViewById(R.id.acl_btn_AddComment);
		
		toast = new CustomToast(this);
		progress = new CustomProgress(this);
		layoutNoNetwork = (LinearLayout) findViewById(R.id.acl_NoNetwork);
		layoutListview = (LinearLayout) findViewById(R.id.acl_layoutList);
		btn_Settings = (Button) findViewById(R.id.acl_btnSetting);
		layoutBeTheFirst = (LinearLayout) findViewById(R.id.acl_layoutBeTheFirst);
		tv_NewsTitle = (TextView) findViewById(R.id.acl_tv_NewsTitle);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Posts the token and news ID, and expects a JSON array of comment objects rather than an
	 * object wrapper.
	 */
	private void getNews(String newsID){
		JSONObject params = new JSONObject();
		try {
			params.put("VToken", Constant.vToken);
			params.put("NewsId", newsID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = Constant.BASE_URL + "getNewsCommentList";
		JsonArrayRequest arrayRequest = new JsonArrayRequest(Method.POST, url, params, 
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						Log.d("Response", response.toString());
						String resultString = response.toString();
						Gson json = new Gson();
						// The TypeToken keeps the generic element type at runtime, so Gson builds
						// Comments objects instead of plain maps.
						Type listType =  new TypeToken<ArrayList<Comments>>(){}.getType();
						commentsArrayList=json.fromJson(resultString, listType);
						if(commentsArrayList != null){
							// An empty array, for example "[]", gives a list of size 0, which
							// shows the be-the-first panel instead of an empty list.
							if(commentsArrayList.size() > 0 ){
								// A new adapter is built for each response, so a refetch from
								// onResume replaces the old list entirely.
								adapter = new CommentsAdapter(ActivityCommentsList.this, commentsArrayList);
								listview.setAdapter(adapter);
								layoutBeTheFirst.setVisibility(View.GONE);
								layoutListview.setVisibility(View.VISIBLE);
								layoutNoNetwork.setVisibility(View.GONE);
							}else{
								layoutBeTheFirst.setVisibility(View.VISIBLE);
								layoutListview.setVisibility(View.GONE);
								layoutNoNetwork.setVisibility(View.GONE);
							}
						}else{
							// This toast is the only feedback when parsing yields null; the panels
							// keep whatever state they were in.
							toast.show(getResources().getString(R.string.No_result_found), Toast.LENGTH_LONG);
						}
						progress.cancel();
					}
		}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request only dismisses the progress indicator, so the panels
						// stay as onCreate or onResume left them.
						progress.cancel();
					}
				});
		// Uses the same policy as the add screen: at most two attempts, the second one with a
		// doubled timeout.
		arrayRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.REQUEST_TIMEOUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		VolleySingelton.getInstance(this).getRequestQueue().add(arrayRequest);
	}
	
	@Override
	public void onBackPressed() {
		// The same task-root handling as the add screen keeps back from leaving the app when this
		// is the only activity in its task.
		if(isTaskRoot()) {
			Intent i = new Intent(ActivityCommentsList.this, NavigationDrawerActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		// Also runs right after onCreate. If the first load was skipped, this checks the
		// connection again immediately and then on every return to the screen.
		if(networkFlag ){
			boolean isConnected = new NetworkManager(this).isConnectedToInternet();
			if (isConnected) {
				progress.show();
				getNews(newsID);
				layoutListview.setVisibility(View.VISIBLE);
				layoutNoNetwork.setVisibility(View.GONE);
				} else{
					layoutListview.setVisibility(View.GONE);
					layoutNoNetwork.setVisibility(View.VISIBLE);
				}
		}
		super.onResume();
	}
	
}
