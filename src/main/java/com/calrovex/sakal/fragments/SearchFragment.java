/*
 * Searches news by tag. When the search button is pressed, the keyboard is hidden, the input is
 * trimmed and getNews posts it with the token to getTagNewsList. The JSON array reply is parsed by
 * Gson into NewsItem objects and bound to HomeFragAdapter, and tapping a row opens
 * NewsDetailPagerActivity with the current results. Connectivity is checked only when the view is
 * created: offline shows the no-network layout, whose button opens the system roaming settings.
 */
package com.calrovex.sakal.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrovex.sakal.R;
import com.calrovex.sakal.adapter.HomeFragAdapter;
import com.calrovex.sakal.pojo.NewsItem;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.util.CustomProgress;
import com.calrovex.sakal.util.CustomToast;
import com.calrovex.sakal.util.NetworkManager;
import com.calrovex.sakal.viewpager.NewsDetailPagerActivity;
import com.calrovex.sakal.volley.VolleySingelton;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {
	ListView listview;
	Context mContext = null;
	CustomProgress progress;
	CustomToast toast;
	LinearLayout layoutNoNetwork, layoutListView;
	Button btn_Settings;
	ImageView btn_Search;
	private CharSequence titleText = "";
	ArrayList<NewsItem> newsArrayList = new ArrayList<NewsItem>();
	HomeFragAdapter adapter;
	EditText ed_SearchText;
	SharedPreferences appSharedPref;
	boolean isPulled = false;
	boolean networkFlag = false;

	/** For the system, which rebuilds the fragment after a restart; its title comes back as an argument. */
	public SearchFragment() {
	}

	/**
	 * The title is kept both in the field and in the arguments; onCreateView reads it back from
	 * the arguments. A null title would fail at the log call.
	 */
	public SearchFragment(Context con, String title) {

		mContext = con;
		this.titleText = title;
		Log.d("SearchFragment", title.toString());
		Bundle args = new Bundle();
		args.putString("title", title);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		titleText = getArguments().getString("title");
		View rootView = inflater.inflate(R.layout.fragment_search, container,
				false);
		init(rootView);
		// Resize mode shrinks the activity window when the keyboard opens, so the search field is
		// not covered.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (new NetworkManager(mContext).isConnectedToInternet()) {
			layoutListView.setVisibility(View.VISIBLE);
			layoutNoNetwork.setVisibility(View.GONE);

		} else {
			networkFlag = true;
			layoutListView.setVisibility(View.GONE);
			layoutNoNetwork.setVisibility(View.VISIBLE);
		}
		btn_Search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v != null) {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				String strText = ed_SearchText.getText().toString().trim();
				// A blank or whitespace-only query only shows a toast and sends no request.
				if (!strText.equalsIgnoreCase("")) {
					progress.show();
					// Old results are cleared, and the input field is emptied right after the
					// request is queued; the query itself was already captured in strText.
					newsArrayList.clear();
					getNews(strText);
					ed_SearchText.setText("");
				} else {
					toast.show(mContext.getResources().getString(
							R.string.blank_input), Toast.LENGTH_LONG);
				}
			}
		});

		btn_Settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the system data roaming settings screen, so the user can turn on mobile
				// data.
				startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Passes the current result list, the tapped position and the title as a string to
				// the detail pager.
				startActivity(new Intent(mContext,NewsDetailPagerActivity.class)
					.putExtra("NewsArray", newsArrayList)
				 	.putExtra("Position", position)
				 	.putExtra("Title", titleText.toString()));
			}
		});
		return rootView;
	}

	private void init(View v) {

		listview = (ListView) v.findViewById(R.id.fSearch_ListView);
		toast = new CustomToast(mContext);
		progress = new CustomProgress(mContext);
		layoutNoNetwork = (LinearLayout) v.findViewById(R.id.fSearch_NoNetwork);
		layoutListView = (LinearLayout) v.findViewById(R.id.fSearch_layoutListView);
		btn_Settings = (Button) v.findViewById(R.id.fSearch_btnSetting);
		btn_Search = (ImageView) v.findViewById(R.id.fSearch_btnSearch);
		ed_SearchText = (EditText) v.findViewById(R.id.fSearch_edText);
	}

	/**
	 * Posts VToken and the search tag as a JSON body. Success rebinds the list or shows the
	 * no-result toasts; failure only cancels the dialog.
	 */
	private void getNews(final String tag) {

		JSONObject params = new JSONObject();
		try {
			params.put("VToken", Constant.vToken);
			params.put("Tag", tag);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = Constant.BASE_URL + "getTagNewsList";
		JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.POST, url, params,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {

						Log.d("Response", response.toString());

						String resultString = response.toString();
						Gson json = new Gson();
						Type listType = new TypeToken<ArrayList<NewsItem>>() {}.getType();
						// newsArrayList is replaced by the parsed list, so later row taps send
						// these results to the pager.
						newsArrayList = json.fromJson(resultString, listType);
						if (newsArrayList != null) {
							if (newsArrayList.size() > 0) {
								adapter = new HomeFragAdapter(mContext,newsArrayList, true);
								listview.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							} else {
								// A null or empty result shows two toasts in a row: no result
								// found, then a hint to try another tag.
								toast.show(mContext.getResources().getString(R.string.No_result_found), 2);
								toast.show(mContext.getResources().getString(R.string.try_another_tag), Toast.LENGTH_LONG);
							}
						} else {
							toast.show(mContext.getResources().getString(R.string.No_result_found), 2);
							toast.show(mContext.getResources().getString(R.string.try_another_tag),Toast.LENGTH_LONG);
						}
						progress.cancel();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a request failure only the dialog is dismissed; no message is shown.
						progress.cancel();
					}
				});
		// Each attempt waits Constant.REQUEST_TIMEOUT milliseconds, with Volley's default retry
		// count and backoff multiplier, and the request goes through the shared queue.
		arrayRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.REQUEST_TIMEOUT,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		VolleySingelton.getInstance(mContext).getRequestQueue().add(arrayRequest);
	}
}
