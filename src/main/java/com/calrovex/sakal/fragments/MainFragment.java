/*
 * Shows the landing news grouped by section in a pull-to-refresh list. When online, onCreateView
 * and each pull call getAppLandingListWithTitles, which posts the token to the server and passes
 * the returned JSON array text to showNews; when offline it replays the last non-empty response
 * cached in SharedPreferences under "OldData". showNews parses the text with Gson into LandingNews
 * items, groups them into CategoryWiseLandingNews entries and binds them to MainFragNewsAdapter.
 * The isPulled flag records that a pull started the request, so the callbacks know to re-enable
 * the list and close its refresh header. The progress dialog is shown before each load and
 * cancelled by showNews or the request callbacks.
 */
package com.calrovex.sakal.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrovex.sakal.R;
import com.calrovex.sakal.adapter.MainFragNewsAdapter;
import com.calrovex.sakal.pojo.CategoryWiseLandingNews;
import com.calrovex.sakal.pojo.LandingNews;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.util.CustomProgress;
import com.calrovex.sakal.util.CustomToast;
import com.calrovex.sakal.util.NetworkManager;
import com.calrovex.sakal.util.PullToRefreshListView;
import com.calrovex.sakal.volley.VolleySingelton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment {
	private PullToRefreshListView listView=null;
	private Context mContext=null;
	private CustomProgress progress=null;
	private CustomToast toast= null;
	private CharSequence titleText="";
	private Button btn_Setting;
	private ImageView imgGoTop;
	LinearLayout layoutNoNetwork,layoutListView;
	MainFragNewsAdapter adapter=null;
	private SharedPreferences appSharedPref;
	/**
	 * True only between a pull-started request and its completion, when the list is disabled and
	 * its refresh header is open.
	 */
	private boolean isPulled=false;
	/**
	 * Parsed landing items from the latest showNews call; showNews replaces the whole list with
	 * the Gson result.
	 */
	ArrayList<LandingNews> responceArray=new ArrayList<LandingNews>();
	/**
	 * One entry per distinct section id, in order of first appearance in the response; rebuilt
	 * from scratch by each showNews call.
	 */
	ArrayList<CategoryWiseLandingNews> categoryNewsList=new ArrayList<CategoryWiseLandingNews>();
	/**
	 * Name of the private preference file holding the "haveOldData" flag and the cached "OldData"
	 * response text.
	 */
	private static String MY_PREFS_NAME = "SakalAppPref";
	/** For the system, which rebuilds the fragment after a restart; its title comes back as an argument. */
	public MainFragment(){
	}

	/**
	 * Puts the title in the argument bundle so that onCreateView can read it back, even when the
	 * system rebuilds the fragment through the no-argument constructor.
	 */
	public MainFragment(Context con,CharSequence title){
		mContext=con;
		titleText=title;
		Bundle args=new Bundle();
		args.putCharSequence("title", title);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Context and title are taken from the attached activity and the arguments rather than
		// from the constructor fields, because a rebuilt fragment never ran the two-argument
		// constructor.
		mContext=getActivity();
		titleText=getArguments().getCharSequence("title");
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		init(rootView);
		progress.show();
		if(new NetworkManager(mContext).isConnectedToInternet()){

			getAppLandingListWithTitles();
		}else{
			// Offline path: the cached response is replayed only if a non-empty answer was saved
			// earlier; otherwise the no-network layout replaces the list.
			boolean haveOldData=appSharedPref.getBoolean("haveOldData", false);
			if (haveOldData) {

				String oldData=appSharedPref.getString("OldData", "");

				Log.d("OldData",""+oldData);
				// An empty cached string leaves both layouts as inflated and loads nothing.
				if (!oldData.equals("")){
					layoutListView.setVisibility(View.VISIBLE);
					layoutNoNetwork.setVisibility(View.GONE);
					showNews(oldData);

				}
			}else{
				if (progress.isShowing()) {
					progress.cancel();
				}
				layoutListView.setVisibility(View.GONE);
				layoutNoNetwork.setVisibility(View.VISIBLE);
			}
		}
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Offline pulls only show a toast; isPulled is set and the list disabled only when
				// a request is actually queued.
				if(new NetworkManager(mContext).isConnectedToInternet()){
					isPulled = true;
					listView.setEnabled(false);
					progress.show();
					getAppLandingListWithTitles();

				}else{
					toast.show(mContext.getResources().getString(R.string.No_Network),Toast.LENGTH_LONG);
				}

			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// The go-top button appears once the last visible row index passes 3; for example,
				// first item 1 with 3 visible gives 4 and shows it, while first item 0 with 3
				// visible gives 3 and hides it.
				if((firstVisibleItem+visibleItemCount)>3){
					imgGoTop.setVisibility(View.VISIBLE);	
				}else{
					imgGoTop.setVisibility(View.GONE);
				}
			}
		});
		imgGoTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listView.setSelection(1);
			}
		});
		return rootView;
	}

	private void init(View v) {
		toast=new CustomToast(mContext);
		
		progress=new CustomProgress(mContext);

		btn_Setting=(Button)v.findViewById(R.id.fmain_btnSetting);

		layoutNoNetwork=(LinearLayout)v.findViewById(R.id.fmain_NoNetwork);
		layoutListView=(LinearLayout)v.findViewById(R.id.fmain_layoutListView);

		listView=(PullToRefreshListView)v.findViewById(R.id.fmain_ListView);

		appSharedPref=getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
		
		imgGoTop=(ImageView)v.findViewById(R.id.fmain_imgGoTop);

	}

	/**
	 * Grouping keeps one entry per section id and appends each item to its entry, so ids A, B, A
	 * give two entries: A with items one and three, and B with item two. Row number and section
	 * name are copied from the first item of each section.
	 */
	private void showNews(String data) {

		categoryNewsList.clear();
		responceArray.clear();
		Gson json=new Gson();
		
		Type listType = new TypeToken<ArrayList<LandingNews>>() {}.getType();
		responceArray=json.fromJson(data, listType);

		//Build Category wise news
		if (responceArray!=null&&responceArray.size()>0) {
			List<String> idList=new ArrayList<String>();
			for (int i = 0; i < responceArray.size(); i++) {
				//if this section was already seen
				if (idList.contains(responceArray.get(i).getSection_id())) {

					for (int j = 0; j < categoryNewsList.size(); j++) {
						//if same category exists
						if (categoryNewsList.get(j).getSection_id().equalsIgnoreCase(responceArray.get(i).getSection_id())) {
							ArrayList<LandingNews> items = categoryNewsList.get(j).getNewsList();
							if (items == null) {
								items = new ArrayList<LandingNews>();
							}
							LandingNews item = responceArray.get(i);
							items.add(item);									
							categoryNewsList.get(j).setNewsList(items);
						}
					}

				}else{
					idList.add(responceArray.get(i).getSection_id());
					CategoryWiseLandingNews catNews = new CategoryWiseLandingNews();
					catNews.setRow_no(responceArray.get(i).getRow_no());
					catNews.setSection_id(responceArray.get(i).getSection_id());
					catNews.setSection_name(responceArray.get(i).getSection_name());

					ArrayList<LandingNews> newsList = new ArrayList<LandingNews>();
					LandingNews news = responceArray.get(i);
					newsList.add(news);
					catNews.setNewsList(newsList);
					categoryNewsList.add(catNews);
				}
			}
			Log.d("ArraySize","CategoryArraySize :"+ categoryNewsList.size());

			if(categoryNewsList!=null && categoryNewsList.size()>0)
			{
				adapter = new MainFragNewsAdapter(mContext, categoryNewsList);
				listView.setAdapter(adapter);
				listView.setItemsCanFocus(false);
				listView.setEnabled(true);
				adapter.notifyDataSetChanged();
				// The refresh header is closed only when a pull started this load, and isPulled is
				// reset here.
				if (isPulled) {
					isPulled = false;
					listView.onRefreshComplete();
				}
			}
			if (progress.isShowing()) {
				progress.cancel();
			}
		}else{
			if (progress.isShowing()) {
				progress.cancel();
			}
			toast.show(mContext.getResources().getString(R.string.No_new_NewsFound), Toast.LENGTH_LONG);
			boolean haveOldData=appSharedPref.getBoolean("haveOldData", false);
			if (haveOldData) {
				String oldData=appSharedPref.getString("OldData", "");
				Log.d("OldData",""+oldData);
				if (!oldData.equals("") && !oldData.equals(data)){

					layoutListView.setVisibility(View.VISIBLE);
					layoutNoNetwork.setVisibility(View.GONE);
					showNews(oldData);
					
				}
			}
		}
			
	}

	/**
	 * Posts a JSON body holding VToken and expects a JSON array of landing items in reply. Success
	 * feeds showNews; a failure only restores the list and the dialog.
	 */
	private void getAppLandingListWithTitles() {
		JSONObject params=new JSONObject();
		try {
			params.put("VToken", Constant.vToken);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url=Constant.BASE_URL+"getAppLandingListWithTitles";
		JsonArrayRequest arrayRequest=new JsonArrayRequest(Request.Method.POST, url, params, new Response.Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray response) {
				Log.d("Response",response.toString());
			
				String resultString=response.toString();
				if (resultString!=null) {
					if (!resultString.equalsIgnoreCase("")) {

						//save old data; an empty answer keeps the last one for showNews to fall back on
						if (response.length() > 0) {
							SharedPreferences.Editor editor = appSharedPref.edit();
							editor.putBoolean("haveOldData", true);
							editor.putString("OldData", resultString);
							editor.commit();
						}
						showNews(resultString);
					}else{
						progress.cancel();
						if (isPulled) {
							isPulled=false;
							listView.setEnabled(true);
						}
						toast.show(mContext.getString(R.string.No_result_found), Toast.LENGTH_LONG);
					}
				}else{
					progress.cancel();
					if (isPulled) {
						isPulled=false;
						listView.setEnabled(true);
					}
					toast.show(mContext.getString(R.string.No_result_found), Toast.LENGTH_LONG);
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the list, the pulled refresh and the progress dialog are restored, but
				// no message is shown and cached data is not loaded.
				if (isPulled) {
					isPulled=false;
					listView.setEnabled(true);
					listView.onRefreshComplete();
				}
				progress.cancel();
			}
		});
		// Each attempt waits Constant.REQUEST_TIMEOUT milliseconds, with Volley's default retry
		// count and backoff multiplier.
		arrayRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.REQUEST_TIMEOUT,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Requests go through the app-wide Volley queue, and the callbacks run on the main thread,
		// where they touch the views.
		VolleySingelton.getInstance(mContext).getRequestQueue().add(arrayRequest);
	}


}
