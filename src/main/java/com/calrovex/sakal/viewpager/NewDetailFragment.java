/*
 * Shows one news article as a page of a pager, with its text, images, vote and comment counts, a
 * font size control and related news. onCreateView reads the article from the fragment arguments
 * and loads the shared preferences. It then calls init, which binds the views, applies the saved
 * font size and night mode, restores the ids already voted on and starts the count request. It
 * also wires the click handlers, and each one that needs the server sends a Volley POST whose
 * callback updates the views. The vote handlers share two fields with the count request: likeData
 * holds the counts, and strLikeData holds the ids already voted on, which are persisted so a
 * second vote is refused.
 */
package com.calrovex.sakal.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrovex.sakal.ActivityDetailNewsForLanding;
import com.calrovex.sakal.R;
import com.calrovex.sakal.activity.ActivityCommentsList;
import com.calrovex.sakal.activity.ActivityImageSlider;
import com.calrovex.sakal.adapter.RelatedNewsAdapter;
import com.calrovex.sakal.pojo.CommentLikeCount;
import com.calrovex.sakal.pojo.NewsItem;
import com.calrovex.sakal.pojo.RelatedNews;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.util.CustomProgress;
import com.calrovex.sakal.util.CustomToast;
import com.calrovex.sakal.util.NetworkManager;
import com.calrovex.sakal.view.NonScrollListView;
import com.calrovex.sakal.volley.VolleySingelton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewDetailFragment extends Fragment{
	/**
	 * Bundle key under which newInstance stores the article and onCreateView reads it back.
	 */
	public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

	/**
	 * Article shown on this page; getNewsData replaces it with a fetched related article just
	 * before opening that one in its own screen.
	 */
	NewsItem item = null;
	/**
	 * Night mode flag read from preferences in init; it picks the background and text colours.
	 */
	boolean isBlack = false;

	TextView tv_Title, tv_DateTime, tv_NewsDetails,
			tv_NoRelatedNewsFound,tv_ImageCount,tv_RelatedNews;

	ImageView img_NewsImage, img_Comments,img_CloseSeekBarView,
			img_FontSize, img_LikeNews, img_DisLikeNews;
	/**
	 * Image URLs of the article, set only when its thumbnail URL lacks "nothumb"; while null the
	 * image view stays hidden.
	 */
	List<String> imgPath;

	//Font Size
	LinearLayout layoutSeekBar;
	SeekBar seekBar;
	boolean isSeekbarVisible = false;
	/**
	 * The font controls map a seek bar position p to the size min + p * step, so the bar has (max
	 * - min) / step positions.
	 */
	int step = Constant.seekStep;
	int max = Constant.mazFont;
	int min = Constant.minFont;
	int defSize = Constant.defFont;
	TextView tv_seekSize;

	private Context mContext = null;
	CustomProgress progress;

	CustomToast toast;
	ProgressBar pb,pb2;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	ImageLoaderConfiguration config;

	LinearLayout linearLayout,Layout_WebView,layout_RelatedNews;
	WebView webView;

	/**
	 * Preference file holding the font size, the night mode flag and the list of voted ids.
	 */
	private static String MY_PREFS_NAME = "SakalAppPref";
	SharedPreferences appSharedPref;



	/**
	 * Counts from the last successful count response; null until one arrives or after a
	 * non-Success result, and the vote handlers raise the shown count only when it is set.
	 */
	private CommentLikeCount likeData;
	TextView tv_LikeNewsCount, tv_DisLikeNewsCount, tv_CommentsCount;

	NonScrollListView listView_RelatedNews;
	ArrayList<RelatedNews> relatedNewsArray;

	boolean isLikeDisLikeClick = false;
	/**
	 * Ids voted on from this device, each followed by a comma, for example "12,57,"; loaded in
	 * init and saved after a vote.
	 */
	String strLikeData = "";

	/**
	 * Stores the article as a Serializable argument, so it is rebuilt from the Bundle when
	 * onCreateView runs.
	 */
	public static final NewDetailFragment newInstance(NewsItem item,Context con){
		NewDetailFragment fragment = new NewDetailFragment();
		Bundle bdl = new Bundle(1);
		// Each page keeps its own context; onCreateView replaces it with the activity that
		// shows the page, also for a page that the system rebuilds without this factory.
		fragment.mContext = con;
		bdl.putSerializable(EXTRA_MESSAGE, item);

		fragment.setArguments(bdl);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The article must be read before init, because init requests the counts for its id.
		item = (NewsItem)getArguments().getSerializable(EXTRA_MESSAGE);
		
		View v = inflater.inflate(R.layout.activity_news_details, container,false);
		
		// Preferences must be loaded before init, which reads the font size, the night mode flag
		// and the voted ids from them.
		appSharedPref = this.getActivity().getSharedPreferences(MY_PREFS_NAME,Context.MODE_PRIVATE);
		mContext = getActivity();
		
		init(v);
		// The image options must exist before the image is displayed further down this method.
		initLoader();


		img_Comments.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),ActivityCommentsList.class);
				// The comments screen receives the article id and its trimmed title.
				i.putExtra("NewsID", item.getNews_id());
				i.putExtra("NewsTitle",item.getNews_title().trim());
				mContext.startActivity(i);
			}
		});

		img_LikeNews.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(new NetworkManager(mContext).isConnectedToInternet()){
					isLikeDisLikeClick = true;
					// Both vote buttons stop taking clicks as soon as either is tapped while
					// online, whether or not a vote is then sent.
					img_LikeNews.setClickable(false);
					img_DisLikeNews.setClickable(false);
					System.out.println("LikeID "+strLikeData);
					// Stored ids are comma terminated; a leading comma makes the match exact
					if(!(","+strLikeData).contains(","+item.getNews_id()+",")){
						// The id is added to the list before the server answers, and the vote is
						// sent as "true" for a like.
						strLikeData = strLikeData + item.getNews_id() +",";
						addNewsRating("true");
						// The list is written to preferences only inside this branch, so without
						// loaded counts the vote is remembered only until the page is rebuilt.
						if(likeData != null){
							int likeCount = Integer.parseInt(likeData.getThumbsUpCount());
							SharedPreferences.Editor editor = appSharedPref.edit();
							editor.putString("strLikeData", strLikeData);
							editor.commit();
							// The shown count goes up by one without waiting for the server; for
							// example, 41 becomes 42, and a stored count of 999 or more shows
							// "999+".
							if(likeCount < 999){
								tv_LikeNewsCount.setText(""+(likeCount+1));
							}
							else{
								tv_LikeNewsCount.setText("999+");
							}
						}
					}else{
						toast.show(mContext.getResources().getString(R.string.like_dislike),Toast.LENGTH_LONG);
					}
				}
				else{
					toast.show(mContext.getResources().getString(R.string.No_Network),Toast.LENGTH_LONG);
				}
			}
		});
		
		img_DisLikeNews.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(new NetworkManager(mContext).isConnectedToInternet()){
					isLikeDisLikeClick = true;
					img_LikeNews.setClickable(false);
					img_DisLikeNews.setClickable(false);
					System.out.println("LikeID "+strLikeData);
					// Stored ids are comma terminated; a leading comma makes the match exact
					if(!(","+strLikeData).contains(","+item.getNews_id()+",")){
						strLikeData = strLikeData + item.getNews_id() +",";
						// A dislike is sent as "false" in the same request that likes use.
						addNewsRating("false");
						if(likeData != null){
							int disLikeCount = Integer.parseInt(likeData.getThumbsDownCount());
							SharedPreferences.Editor editor = appSharedPref.edit();
							editor.putString("strLikeData", strLikeData);
							editor.commit();
							if(disLikeCount < 999){
								tv_DisLikeNewsCount.setText(""+(disLikeCount+1));
							}
							else{
								tv_DisLikeNewsCount.setText("999+");
							}
						}
					}else{
						toast.show(mContext.getResources().getString(R.string.like_dislike),Toast.LENGTH_LONG);
					}
				}
				else{
					toast.show(mContext.getResources().getString(R.string.No_Network),Toast.LENGTH_LONG);
				}
			}
		});

		//Seek Bar
		seekBar.setMax((max-min)/step);
		// The listener is attached after init has restored the saved position, so that restore
		// does not write the size back to preferences.
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {         
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// For example, if min were 12 and step 2, position 3 would give 18 for the body
				// and 20 for the title; each change is saved at once.
				int value = min + (progress*step);
				tv_NewsDetails.setTextSize(value);
				tv_Title.setTextSize(value+2);
				tv_seekSize.setText(""+value);

				SharedPreferences.Editor editor = appSharedPref.edit();
				editor.putInt(Constant.KEY_TextSize, value);
				editor.commit();
			}
		});

		img_CloseSeekBarView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isSeekbarVisible = false;
				layoutSeekBar.setVisibility(View.GONE);				
			}
		});

		img_FontSize.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The font icon toggles the seek bar panel, and the close icon hides it and resets
				// the same flag.
				if(isSeekbarVisible){
					isSeekbarVisible = false;
					layoutSeekBar.setVisibility(View.GONE);
				}else{
					isSeekbarVisible = true;
					layoutSeekBar.setVisibility(View.VISIBLE);
				}
			}
		});




		img_NewsImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This view is visible only when imgPath holds a usable URL, so the slider always
				// gets a non-null list here and opens on the first image.
				Intent i = new Intent(getActivity(),ActivityImageSlider.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.putStringArrayListExtra("imagesArray", (ArrayList<String>) imgPath);
				i.putExtra("imgPos", 0);
				getActivity().startActivity(i);
				getActivity().overridePendingTransition(R.anim.push_up,R.anim.swipe_out);
			}
		});

		tv_Title.setText(item.getNews_title().trim());
		tv_DateTime.setText(item.getNews_date().trim());
		// Renders the article body as HTML; if that throws, the detail view keeps its inflated
		// text.
		try {
			tv_NewsDetails.setText(Html.fromHtml(item.getNews_detail().trim()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A thumbnail URL containing "nothumb" leaves imgPath null, and the image area is hidden
		// by the last else below.
		if(!item.getNews_thum_url().contains("nothumb")){
			imgPath = item.getNews_images();		
		}


		if(imgPath != null){
			// A single image is hidden when it is empty, marked "nothumb", an inline data URI, or
			// a video or plugin link; otherwise it is shown without a count badge.
			if(imgPath != null && imgPath.size()==1){
				String imgUrl = imgPath.get(0);
				if(imgUrl.equals("")||imgUrl.contains("nothumb")||imgUrl.startsWith("data:")||imgUrl.startsWith("https://www.youtube.com")||imgUrl.contains("https://www.facebook.com/plugins/viedo.php?")){
					img_NewsImage.setVisibility(View.GONE);
					tv_ImageCount.setVisibility(View.GONE);
				}
				else{
					img_NewsImage.setVisibility(View.VISIBLE);
					imageLoader=ImageLoader.getInstance();
					imageLoader.displayImage(imgUrl, img_NewsImage, options);
					tv_ImageCount.setVisibility(View.GONE);
				}
			}else if(!imgPath.equals("") && imgPath != null && imgPath.size()>1){
				String imgUrl = imgPath.get(0);	

				img_NewsImage.setVisibility(View.VISIBLE);
				tv_ImageCount.setVisibility(View.VISIBLE);
				tv_ImageCount.setText(String.valueOf(imgPath.size()));
				imageLoader=ImageLoader.getInstance();
				imageLoader.displayImage(imgUrl, img_NewsImage, options);
			}else{
				img_NewsImage.setVisibility(View.GONE);
				tv_ImageCount.setVisibility(View.GONE);
			}
		}else{
			img_NewsImage.setVisibility(View.GONE);
			tv_ImageCount.setVisibility(View.GONE);
		}
		
		
		// Related news is fetched only when this link is tapped, and only while online.
		tv_RelatedNews.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(new NetworkManager(mContext).isConnectedToInternet()){
					getRelatedNewsData(item.getNews_id());
				}
				else {
					toast.show(mContext.getResources().getString(R.string.No_Network),Toast.LENGTH_LONG);
				}		
			}
		});
		
		listView_RelatedNews.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A related article is opened only after its full details are fetched; the
				// progress dialog shown here is closed in getNewsData's callbacks.
				if(new NetworkManager(getActivity()).isConnectedToInternet()){
					progress.show();
					String newsID = relatedNewsArray.get(position).getNews_id();
					getNewsData(newsID);
				}
				else {
					toast.show(getResources().getString(R.string.No_Network),Toast.LENGTH_LONG);
				}
			}
		});

		return v;
	}
	
	/**
	 * Binds the views, creates the progress and toast helpers, applies the saved font size and
	 * theme, restores the voted ids and starts the count request. It needs appSharedPref and item
	 * to be set first.
	 */
	private void init(View v){
		tv_Title = (TextView) v.findViewById(R.id.and_TV_Title);
		tv_DateTime = (TextView) v.findViewById(R.id.and_tvDate);
		tv_NewsDetails = (TextView) v.findViewById(R.id.and_TV_NewsDetail);

		img_NewsImage = (ImageView) v.findViewById(R.id.and_Img_NewsImage);
		progress = new CustomProgress(getActivity());
		toast = new CustomToast(getActivity());

		linearLayout = (LinearLayout)v.findViewById(R.id.and_LinearLayout);
		webView = (WebView)v.findViewById(R.id.and_WebView);
		Layout_WebView = (LinearLayout) v.findViewById(R.id.and_Layout_WebView);


		tv_NoRelatedNewsFound = (TextView)v.findViewById(R.id.and_tv_NoRelatedNewsFound);
		tv_ImageCount = (TextView) v.findViewById(R.id.and_tv_ImgCount);
		img_Comments = (ImageView)v.findViewById(R.id.and_img_Comments);

		tv_ImageCount = (TextView) v.findViewById(R.id.and_tv_ImgCount);

		//Font Size
		layoutSeekBar = (LinearLayout) v.findViewById(R.id.and_LayoutSeekBar);
		seekBar = (SeekBar)v.findViewById(R.id.and_seekBar);
		img_CloseSeekBarView = (ImageView) v.findViewById(R.id.and_img_CloseSeekView);
		img_LikeNews = (ImageView)v.findViewById(R.id.and_img_LikeNews);
		img_DisLikeNews = (ImageView)v.findViewById(R.id.and_img_DisLikeNews);
		tv_LikeNewsCount = (TextView)v.findViewById(R.id.and_tv_LikeNewsCount);
		tv_DisLikeNewsCount = (TextView)v.findViewById(R.id.and_tv_DisLikeNewsCount);
		tv_CommentsCount = (TextView)v.findViewById(R.id.and_tv_CommentsCount);

		img_FontSize = (ImageView)v.findViewById(R.id.and_img_FontSizer);

		tv_seekSize = (TextView)v.findViewById(R.id.and_tv_seekSize);

		tv_RelatedNews = (TextView)v.findViewById(R.id.and_tv_RelatedNews);
		tv_RelatedNews.setPaintFlags(tv_RelatedNews.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		
		listView_RelatedNews = (NonScrollListView)v.findViewById(R.id.and_ListRelatedNews);
		// Starts empty so that a row tap before any related news loads finds a list; the response
		// then replaces it.
		relatedNewsArray = new ArrayList<>();
		layout_RelatedNews = (LinearLayout) v.findViewById(R.id.and_LayoutRelatedNews);
		pb = (ProgressBar) v.findViewById(R.id.and_progressBar);
		pb2 = (ProgressBar) v.findViewById(R.id.and_progressBar2);

		// Falls back to Constant.defFont when no size has been saved yet.
		int textSize = appSharedPref.getInt(Constant.KEY_TextSize, Constant.defFont);
		Log.d("FontSizeFrag",""+textSize);
		tv_NewsDetails.setTextSize(textSize);
		tv_seekSize.setText(""+textSize);
		tv_Title.setTextSize(textSize+2);
		// Integer division picks the position; for example, with min 12 and step 2, a saved 19
		// gives position 3, which stands for 18.
		seekBar.setProgress((textSize - min) / step);

		// An empty default means nothing has been voted on yet.
		strLikeData = appSharedPref.getString("strLikeData", "");
		
		// Colours are applied once per view creation, so a change to the night mode flag shows
		// only on pages created later.
		isBlack = appSharedPref.getBoolean(Constant.KEY_NightMode, false);
		if(isBlack){
			linearLayout.setBackgroundColor(getResources().getColor(R.color.black_LightDark));
			tv_Title.setTextColor(getResources().getColor(R.color.white));
			tv_NewsDetails.setTextColor(getResources().getColor(R.color.white));
		}else{
			linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
			tv_Title.setTextColor(getResources().getColor(R.color.black));
			tv_NewsDetails.setTextColor(getResources().getColor(R.color.dark_gray));
		}

		//Network Checking
		if(new NetworkManager(getActivity()).isConnectedToInternet()){

			try {
				// Waits 300 ms on the calling thread before queuing the count request; any
				// Throwable from either is printed and the page is still built.
				Thread.sleep(300);
				getNewsLikeData(item.getNews_id());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void advertisment(){
		webView.setWebViewClient(new MyBrowser());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.loadUrl(Constant.ADVERTISEMENT_URL);
		Layout_WebView.setVisibility(View.VISIBLE);
	}
	
	private void initLoader() {        
		
		// Shows a placeholder while loading, caches in memory and on disk, honours EXIF rotation
		// and decodes to RGB_565, which uses two bytes per pixel.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.sakal_new_def)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * Posts the token and article id to GetNewsDetails. It parses the "NewsData" object into a
	 * NewsItem and opens that article in ActivityDetailNewsForLanding, or shows a no-result toast.
	 */
	private void getNewsData(String newsID){
		JSONObject params = new JSONObject();
		try {
			params.put("VToken", Constant.vToken);
			params.put("NewsId", newsID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = Constant.BASE_URL+"GetNewsDetails";

		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, params,new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d("Response", response.toString());

				// If "NewsData" is missing, resultString stays empty, Gson returns null for empty
				// input, and the no-result branch runs.
				String resultString = "";
				NewsItem mItem = null;

				try {
					JSONObject data = response.getJSONObject("NewsData");
					resultString = data.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Gson json = new Gson();	       
				Type type = new TypeToken<NewsItem>(){}.getType();
				mItem = json.fromJson(resultString, type);

				if(mItem != null){
					try {
						progress.cancel();
						// Also replaces this page's item field, which the other handlers read.
						item = mItem;
						Intent i = new Intent(getActivity(),ActivityDetailNewsForLanding.class);
						i.putExtra("NewsItem", item);
						getActivity().startActivity(i);
					} catch (Throwable e) {
						e.printStackTrace();
					}

				}else{
					progress.cancel();
					toast.show(mContext.getResources().getString(R.string.No_result_found),Toast.LENGTH_LONG);
				}
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error only closes the progress dialog and logs, with no message to the
				// user.
				progress.cancel();
				Log.e("MainFragNewsAdp", String.valueOf(error.getMessage()));
			}
		});
		// Uses the app's timeout with Volley's default retry count and backoff multiplier, as
		// every request in this fragment does.
		request.setRetryPolicy(new DefaultRetryPolicy(Constant.REQUEST_TIMEOUT,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		VolleySingelton.getInstance(getActivity()).getRequestQueue().add(request);


	}
	
	/**
	 * Shows the small progress bar, posts the token and id, and maps the whole response onto
	 * CommentLikeCount, whose counts arrive as strings.
	 */
	private void getNewsLikeData(String newsID){
		pb2.setVisibility(View.VISIBLE);
		JSONObject params = new JSONObject();
		try {
			params.put("VToken", Constant.vToken);
			params.put("NewsId", newsID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("LikeCountParam "+params.toString());
		String url = Constant.BASE_URL+"getNewsCommentAndLikeDisLikeCount";

		JsonObjectRequest jobjRequest = new JsonObjectRequest(Method.POST, url, params,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {		
				System.out.println("LikeCount "+response.toString());
				String resultString = response.toString();
				Gson json = new Gson();
				Type dataType = new TypeToken<CommentLikeCount>(){}.getType();
				likeData = json.fromJson(resultString, dataType);

				if(likeData != null){
					if(likeData.getResult().equalsIgnoreCase("Success")){

						// Each count is shown as a number below 999 and as "999+" from 999 up; for
						// example, 1200 comments show "999+".
						int likeCount = Integer.parseInt(likeData.getThumbsUpCount());
						int disLikeCount = Integer.parseInt(likeData.getThumbsDownCount());
						int CommentCount = Integer.parseInt(likeData.getComment_count());

						if(likeCount < 999){
							tv_LikeNewsCount.setText(""+likeCount);
						}
						else{
							tv_LikeNewsCount.setText("999+");
						}

						if(disLikeCount < 999){
							tv_DisLikeNewsCount.setText(""+disLikeCount);
						}
						else{
							tv_DisLikeNewsCount.setText("999+");
						}

						if(CommentCount < 999){
							tv_CommentsCount.setText(""+CommentCount);
						}
						else{
							tv_CommentsCount.setText("999+");
						}
						pb2.setVisibility(View.GONE);
					}
					else{
						Log.d("LikeCommentsResult", "No Result Found/ false");
						// No counts came with it, so a vote must not read them.
						likeData = null;
					}
				}
				else{
					pb2.setVisibility(View.GONE);
				}
				// Hides the count spinner after any parsed response, including the non-Success
				// branch above, which does not hide it itself.
				pb2.setVisibility(View.GONE);
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pb2.setVisibility(View.GONE);
			}
		});

		jobjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.REQUEST_TIMEOUT,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		VolleySingelton.getInstance(mContext).getRequestQueue().add(jobjRequest);
	}
	
	/**
	 * Sends the vote as IsThumbsUp with the token and the current article id. It shows the
	 * progress dialog until a response or error arrives; the result is only logged, and the counts
	 * already shown are left unchanged.
	 */
	private void addNewsRating(String vote){

		progress.show();
		JSONObject params = new JSONObject();
		try {
			params.put("VToken", Constant.vToken);
			params.put("NewsId", item.getNews_id());
			params.put("IsThumbsUp", vote);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("AddNewsRating "+params.toString());
		String url = Constant.BASE_URL+"AddNewsRating";

		JsonObjectRequest jobjRequest = new JsonObjectRequest(Method.POST, url, params,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {		
				System.out.println("AddNewsRating "+response.toString());

				try {
					if(response.getString("Result").equalsIgnoreCase("Success")){
						Log.d("AddNewsRating", "Success!!");						
					}
					else{
						Log.d("AddNewsRating", "Fail!!");
					}
				} catch (JSONException e) {
					progress.cancel();
					e.printStackTrace();
				}

				progress.cancel();
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progress.cancel();
			}
		});
		jobjRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.REQUEST_TIMEOUT,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		VolleySingelton.getInstance(mContext).getRequestQueue().add(jobjRequest);		
	}

	/**
	 * Shows the related-news spinner and posts the token, id and TopCount 1 to GetRelatedNews,
	 * which answers with a JSON array.
	 */
	private void getRelatedNewsData(String newsID){
		pb.setVisibility(View.VISIBLE);

		JSONObject params = new JSONObject();
		try {
			params.put("VToken", Constant.vToken);
			params.put("Newsid", newsID);
			params.put("TopCount", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = Constant.BASE_URL+"GetRelatedNews";

		// Volley's JsonArrayRequest accepts a JSONObject body here and expects an array in return.
		JsonArrayRequest arrayRequest = new JsonArrayRequest(Method.POST, url, params,new Response.Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray response) {
				Log.d("getRelatedNewsData", response.toString());

				String resultString = response.toString();

				Gson json = new Gson();	       
				Type  listType = new TypeToken<ArrayList<RelatedNews>>(){}.getType();
				// Replaces the list that row taps index into, so tap positions match the adapter's
				// rows.
				relatedNewsArray = json.fromJson(resultString, listType);

				// Any non-null list counts as found, so an empty array shows an empty list instead
				// of the "no related news" text.
				if(relatedNewsArray != null){
					pb.setVisibility(View.GONE);
					RelatedNewsAdapter adapter = new RelatedNewsAdapter(mContext, relatedNewsArray);
					listView_RelatedNews.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					tv_NoRelatedNewsFound.setVisibility(View.GONE);
					listView_RelatedNews.setVisibility(View.VISIBLE);
					listView_RelatedNews.setFocusable(false);
				}
				else{
					pb.setVisibility(View.GONE);
					tv_NoRelatedNewsFound.setVisibility(View.VISIBLE);
					listView_RelatedNews.setVisibility(View.GONE);
					toast.show(getResources().getString(R.string.No_result_found),Toast.LENGTH_LONG);		
				}
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On error only the spinner is hidden; the list and the message keep their
				// previous state.
				pb.setVisibility(View.GONE);				
			}
		});
		arrayRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.REQUEST_TIMEOUT,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		VolleySingelton.getInstance(getActivity()).getRequestQueue().add(arrayRequest);


	}
	
	/**
	 * Loads every followed link in the same WebView and returns true so the system does not hand
	 * it to another app; the other two methods just call the defaults.
	 */
	class MyBrowser extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {		
			super.onPageFinished(view, url);	       
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {				
			super.onReceivedError(view, errorCode, description, failingUrl);	           
		}			 

	}
}
