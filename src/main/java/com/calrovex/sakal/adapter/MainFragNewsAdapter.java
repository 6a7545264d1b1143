/*
 * Lists news sections as rows. Each row shows the section name, a nested NonScrollListView of that
 * section's LandingNews, and a More link. Tapping More on section id "0" checks connectivity,
 * shows the progress dialog and asks the server for the live-update page URL with Volley; a True
 * status opens ActivityLiveFeed with that URL. Any other section swaps a HomeFragment for that
 * section into the activity. The toast and progress dialog created in the constructor are shared
 * by all rows, and each request outcome cancels the dialog.
 */
package com.calrovex.sakal.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calrovex.sakal.R;
import com.calrovex.sakal.activity.ActivityLiveFeed;
import com.calrovex.sakal.activity.NavigationDrawerActivity;
import com.calrovex.sakal.fragments.HomeFragment;
import com.calrovex.sakal.pojo.CategoryWiseLandingNews;
import com.calrovex.sakal.pojo.LandingNews;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.util.CustomProgress;
import com.calrovex.sakal.util.CustomToast;
import com.calrovex.sakal.util.NetworkManager;
import com.calrovex.sakal.view.NonScrollListView;
import com.calrovex.sakal.volley.VolleySingelton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragNewsAdapter extends BaseAdapter{

	private Context context=null;
	private ArrayList<CategoryWiseLandingNews> categoryList=null;
	private LayoutInflater inflator=null;
	private CustomToast toast;
	private CustomProgress progress;
	
	/**
	 * The section list is kept by reference, so edits by the caller show up after a refresh.
	 */
	public MainFragNewsAdapter(Context context,ArrayList<CategoryWiseLandingNews> newsArray){
		this.context=context;
		this.categoryList=newsArray;
		inflator=LayoutInflater.from(this.context);
		toast = new CustomToast(this.context);
		progress = new  CustomProgress(this.context);
	}
	
	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=new ViewHolder();
		if(convertView==null){
			convertView=inflator.inflate(R.layout.child_main_frag_cat, null);
			holder.tv_Heading=(TextView)convertView.findViewById(R.id.cmf_tv_Header);
			holder.listView=(NonScrollListView)convertView.findViewById(R.id.cmf_NonScrollList);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// tv_More is looked up on every bind instead of only at inflate time, so a recycled holder
		// also gets it set.
		holder.tv_More=(TextView)convertView.findViewById(R.id.cmf_tv_More);
		holder.tv_Heading.setText(categoryList.get(position).getSection_name().trim());
		ArrayList<LandingNews> newsList = categoryList.get(position).getNewsList();
		// A new row adapter is built on every bind; a null news list leaves the nested list's
		// current adapter in place.
		if(newsList!=null){
			MainFragNewsRowAdapter rowAdapter = new MainFragNewsRowAdapter(context, newsList);
			holder.listView.setAdapter(rowAdapter);
		}
		
		// The listener reads the section at the captured position only when tapped, so it sees the
		// list's contents at click time.
		holder.tv_More.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String catName = categoryList.get(position).getSection_name();
				String catId = categoryList.get(position).getSection_id();
				
				// section id "0" is the live updates section
				if(catId.equalsIgnoreCase("0")){
					// Without a connection, only the No_Network toast is shown and no request is
					// sent.
					if(new NetworkManager(context).isConnectedToInternet()){
						progress.show();
						getLiveNewsURL();
					}else{
						toast.show(context.getResources().getString(R.string.No_Network), 1);
					}
					
				}else{
					// Other sections set the static tab and the drawer activity's title, then swap
					// frame_container for that section's HomeFragment. The context must be that
					// activity or the cast throws ClassCastException.
					NavigationDrawerActivity.curruntTab = 0;
					((NavigationDrawerActivity) context).tv_ActionTitle.setText(catName);
					HomeFragment fragment = new HomeFragment(context, catId, "", catName);
					FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
					// replace removes whatever fragment is in frame_container, and without an
					// addToBackStack call, Back does not return to this list.
					fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
				}
				
			}
		});
		
		return convertView;
	}
	
	/**
	 * Posts a JSON body holding only VToken to BASE_URL plus getLiveUpdateWebURL. The caller shows
	 * the progress dialog first, because every outcome below cancels it.
	 */
	private void getLiveNewsURL(){
		JSONObject object = new JSONObject();
		try {
			// A JSONException here is only logged, and the request is still sent.
			object.put("VToken", Constant.vToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = Constant.BASE_URL+"getLiveUpdateWebURL";
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d("Response", response.toString());
				try {
					String mStatus = response.getString("Status");
					// Status is compared case-insensitively, so true and TRUE also open the feed;
					// any other value only closes the dialog.
					if(mStatus.equalsIgnoreCase("True")){
						progress.cancel();
						// A missing URL key throws JSONException, which the catch handles; the
						// dialog was already cancelled at that point.
						String strURL = response.getString("URL");
						
						Intent i =new Intent(context,ActivityLiveFeed.class);
						i.putExtra("URL", strURL);
						context.startActivity(i);
					} else {
						progress.cancel();
					}
				} catch (JSONException e) {
					progress.cancel();
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progress.cancel();
				Log.e("MainFragNewsAdp", String.valueOf(error.getMessage()));
			}
		});
		// Timeout is Constant.REQUEST_TIMEOUT with one retry and a multiplier of 1.0. Volley adds
		// the timeout times the multiplier before the retry, so the retry waits twice as long.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.REQUEST_TIMEOUT, 1, 1.0f));
		// Goes on the app-wide queue from VolleySingelton; Volley delivers the callbacks on the
		// main thread, where the dialog and startActivity calls run.
		VolleySingelton.getInstance(context).getRequestQueue().add(jsonRequest);
	}
	
	/**
	 * Caches the header and nested list found at inflate time; tv_More is filled on each bind.
	 */
	private class ViewHolder{
		
		NonScrollListView listView;
		TextView tv_Heading,tv_More;
		FrameLayout frameLayout;
	}

}
