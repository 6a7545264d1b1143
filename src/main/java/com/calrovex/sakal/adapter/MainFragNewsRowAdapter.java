/*
 * Shows landing news rows (heading, date, optional thumbnail) and, on a row tap, fetches more data
 * before opening a screen. getView binds each row, loading the thumbnail through Universal Image
 * Loader. Its click listener checks connectivity first. A row whose section id is "0" goes to
 * getLiveNewsURL, which opens ActivityLiveFeed with the returned URL. Any other row shows the
 * progress dialog and goes to getNewsData, which parses the "NewsData" object into a NewsItem and
 * opens ActivityDetailNewsForLanding. Both requests go on the shared Volley queue, and their
 * callbacks cancel the progress dialog that the adapter owns.
 */
package com.calrovex.sakal.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrovex.sakal.ActivityDetailNewsForLanding;
import com.calrovex.sakal.R;
import com.calrovex.sakal.activity.ActivityLiveFeed;
import com.calrovex.sakal.pojo.LandingNews;
import com.calrovex.sakal.pojo.NewsItem;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.util.CustomProgress;
import com.calrovex.sakal.util.CustomToast;
import com.calrovex.sakal.util.NetworkManager;
import com.calrovex.sakal.volley.VolleySingelton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragNewsRowAdapter extends BaseAdapter {

	private Context mContext = null;
	private ArrayList<LandingNews> newsArray = null;
	private LayoutInflater inflator = null;
	/**
	 * Set to the ImageLoader singleton each time a row with a usable thumbnail is bound; null
	 * until then.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private CustomToast toast;
	private CustomProgress progress;

	/**
	 * Keeps the caller's list itself, so every position read in getView and the click handlers
	 * indexes that same list.
	 */
	public MainFragNewsRowAdapter(Context c, ArrayList<LandingNews> news) {
		mContext = c;
		newsArray = news;
		inflator = LayoutInflater.from(c);
		toast = new CustomToast(mContext);
		progress = new CustomProgress(mContext);
		initLoader();
	}

	private void initLoader() {
		// Shows a placeholder while loading and caches both in memory and on disk; RGB_565 stores
		// 2 bytes per pixel instead of the 4 used by ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.sakal_new_def).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount() {
		return newsArray.size();
	}

	public Object getItem(int position) {
		return newsArray.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// The new holder is only used when a row is inflated; a recycled row swaps in the holder
		// stored in its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflator.inflate(R.layout.child_main_frag_news_row_new, null);
			holder.tv_Heading = (TextView) convertView.findViewById(R.id.cni_tvHeading);
			holder.tv_NewsDate = (TextView) convertView.findViewById(R.id.cni_tvDate);
			holder.img_NewsImage = (ImageView) convertView.findViewById(R.id.cni_imgThumb);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.cni_NewsItemLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_Heading.setText(newsArray.get(position).getNews_title().trim());
		holder.tv_NewsDate.setText(newsArray.get(position).getNews_date().trim());

		// Empty means no thumbnail. A URL containing "nothumb" is never copied here, so such rows
		// hide the image view.
		String imgUrl = "";

		if (!newsArray.get(position).getNews_thum_url().contains("nothumb"))
			imgUrl = newsArray.get(position).getNews_thum_url();

		// Skip placeholders, inline data URIs and embedded video links
		if (!imgUrl.equals("") && !imgUrl.contains("nothumb") && !imgUrl.startsWith("data:") && !imgUrl.startsWith("https://www.youtube.com")
				&& !imgUrl.contains("https://www.facebook.com/plugins/viedo.php?")) {
			// Visibility is set on both branches because a recycled row may still carry the
			// previous row's state.
			holder.img_NewsImage.setVisibility(View.VISIBLE);
			imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(imgUrl, holder.img_NewsImage, options);
		} else
			holder.img_NewsImage.setVisibility(View.GONE);

		// The listener is replaced on every bind so that a recycled row acts on its current
		// position, not the one it was inflated for.
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (new NetworkManager(mContext).isConnectedToInternet()) {
					// Section id "0" marks the live update entry
					if (newsArray.get(position).getSection_id().equalsIgnoreCase("0")) 
					{
						getLiveNewsURL();
					} 
					else {
						// The dialog is shown only on this path; every getNewsData callback
						// cancels it.
						progress.show();
						getNewsData(newsArray.get(position).getNews_id());
					}

				} else
					toast.show(mContext.getResources().getString(R.string.No_Network), Toast.LENGTH_LONG);
			}
		});

		return convertView;
	}

	/**
	 * Posts VToken and NewsId to GetNewsDetails. The response's "NewsData" object is turned back
	 * into a string and parsed by Gson into a NewsItem.
	 */
	private void getNewsData(String newsID) {

		JSONObject reqParam = new JSONObject();
		try {
			reqParam.put("VToken", Constant.vToken);
			reqParam.put("NewsId", newsID);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String url = Constant.BASE_URL + "GetNewsDetails";

		JsonObjectRequest req = new JsonObjectRequest(Method.POST, url, reqParam, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d("Response", response.toString());
				// Stays "" when "NewsData" is missing; Gson returns null for an empty string,
				// which leads to the "No result found" toast below.
				String resultString = "";

				try {

					JSONObject obj = response.getJSONObject("NewsData");
					resultString = obj.toString();

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Gson gson = new Gson();
				Type type = new TypeToken<NewsItem>() {
				}.getType();

				NewsItem obj = gson.fromJson(resultString, type);
				if (obj != null) {

					try {

						// The dialog is cancelled before the activity starts, so it never stays
						// over the detail screen.
						progress.cancel();
						Intent goToDetail = new Intent(mContext, ActivityDetailNewsForLanding.class);
						goToDetail.putExtra("NewsItem", obj);
						mContext.startActivity(goToDetail);

					} catch (Throwable tx) {
						tx.printStackTrace();
					}

				} else {
					progress.cancel();
					toast.show(mContext.getResources().getString(R.string.No_result_found), Toast.LENGTH_LONG);
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure or timeout only logs; no toast is shown.
				progress.cancel();
				Log.e("MainFragNewsAdp", String.valueOf(error.getMessage()));

			}

		});

		// Uses the app's timeout together with Volley's default retry count and backoff
		// multiplier.
		req.setRetryPolicy(new DefaultRetryPolicy(Constant.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		VolleySingelton.getInstance(mContext).getRequestQueue().add(req);
	}

	/**
	 * Posts only VToken. A "Status" of "True", in any letter case, opens the live feed with the
	 * returned "URL"; any other status just closes the dialog.
	 */
	private void getLiveNewsURL() {

		JSONObject reqParam = new JSONObject();
		try {
			reqParam.put("VToken", Constant.vToken);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String url = Constant.BASE_URL + "getLiveUpdateWebURL";

		JsonObjectRequest req = new JsonObjectRequest(Method.POST, url, reqParam, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d("Response", response.toString());

				try {
					String status = response.getString("Status");

					if (status.equalsIgnoreCase("True")) {
						progress.cancel();
						String strURL = response.getString("URL");
						Intent i = new Intent(mContext, ActivityLiveFeed.class);
						i.putExtra("URL", strURL);
						mContext.startActivity(i);
					} else {
						progress.cancel();
					}
				} catch (JSONException e) {
					// Reached when "Status" or "URL" is absent, so the dialog still gets closed.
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

		req.setRetryPolicy(new DefaultRetryPolicy(Constant.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		VolleySingelton.getInstance(mContext).getRequestQueue().add(req);
	}

	/**
	 * Caches the row's child views so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView tv_Heading, tv_NewsDate;
		ImageView img_NewsImage;
		LinearLayout layout;
	}
}
