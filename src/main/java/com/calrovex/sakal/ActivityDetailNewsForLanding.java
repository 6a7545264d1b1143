/*
 * Shows one news article passed in by the launching intent and lets the reader resize text, switch
 * night mode, save it as a favourite, share it, open its comments, vote on it and load related
 * articles. onCreate reads the NewsItem extra and the preferences, then init binds views and
 * restores stored settings, initLoader builds the image options, and setDataToView fills the
 * title, body and lead image. Server calls are Volley POST requests to endpoints under
 * Constant.BASE_URL, each carrying Constant.vToken, and Gson parses their replies into the shown
 * fields. Picking a related article fetches it and replaces item, so later taps on share,
 * comments, favourite or vote act on the new article. Pressing back when this is the root of its
 * task opens the navigation drawer screen first.
 */
package com.calrovex.sakal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrovex.sakal.activity.ActivityCommentsList;
import com.calrovex.sakal.activity.ActivityImageSlider;
import com.calrovex.sakal.activity.NavigationDrawerActivity;
import com.calrovex.sakal.adapter.RelatedNewsAdapter;
import com.calrovex.sakal.pojo.CommentLikeCount;
import com.calrovex.sakal.pojo.NewsItem;
import com.calrovex.sakal.pojo.RelatedNews;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.util.CustomProgress;
import com.calrovex.sakal.util.CustomToast;
import com.calrovex.sakal.util.DataBaseHelper;
import com.calrovex.sakal.util.NetworkManager;
import com.calrovex.sakal.view.NonScrollListView;
import com.calrovex.sakal.volley.VolleySingelton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailNewsForLanding extends ActionBarActivity {

	TextView tv_NewsDetails, tv_ActionTitle, tv_Title, tv_DateTime,
			tv_FavorateLike, tv_NoRelatedNewsFound, tv_ImageCount,
			tv_RelatedNews, tv_CommentsCount;
	TextView tv_seekSize, tv_LikeNewsCount, tv_DisLikeNewsCount;
	ProgressBar pb;
	WebView webView;
	LinearLayout linearLayout, Layout_WebView, layoutSeekBar,
			layout_RelatedNews;
	SeekBar seekBar;
	ImageView img_NewsImage, img_Share, img_dayNight, img_Favorate,
			img_FontSize, img_comments, img_CloseSeekBarView, img_LikeNews,
			img_DisLikeNews;
	/**
	 * True while the night colours are applied; it mirrors the Constant.KEY_NightMode preference,
	 * which the day/night button rewrites on every toggle.
	 */
	boolean isBlack = false;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * The article on screen, read fresh by every click handler; getNewsData swaps it for a related
	 * article.
	 */
	NewsItem item = null;
	CustomProgress progress;
	CustomToast toast;
	boolean isMarkFavorate = false;
	private NetworkManager network;
	DataBaseHelper dbHelper;
	/**
	 * Image URLs of the current article, or null when its thumbnail is the placeholder; the whole
	 * list is handed to the image slider.
	 */
	List<String> imgPath = null;
	private static int currentPage = 0;
	boolean isSeekbarVisible = false;
	ImageLoaderConfiguration config;
	/**
	 * Name of the private preferences file holding night mode, text size and the list of voted
	 * article ids.
	 */
	private static String MY_PREFS_NAME = "SakalAppPref";
	SharedPreferences appSharedPref;
	/**
	 * Font range in steps: seek bar progress p maps to min + step * p, so with min 12 and step 2,
	 * progress 3 gives size 18.
	 */
	int step = Constant.seekStep;
	int max = Constant.mazFont;
	int min = Constant.minFont;
	int defSize = Constant.defFont;
	NonScrollListView listView_RelatedNews;
	/**
	 * Backs the related news list; each response replaces it with a new Gson-built list.
	 */
	ArrayList<RelatedNews> relatedNewsArray;
	/**
	 * Ids of articles already voted on from this device, each followed by a comma, such as
	 * "12,40,"; it is kept in preferences under "strLikeData".
	 */
	String strLikeData = "";// like dislike
	/**
	 * Counts from getNewsLikeData; null until a successful reply arrives, and the vote handlers
	 * only bump the shown count when it is set.
	 */
	private CommentLikeCount likeData;// like dislike
	boolean isLikeDisLikeClick = false;

	/**
	 * Item and preferences must be loaded before init, because init reads stored settings and
	 * requests counts for item's id. initLoader must run before setDataToView, which passes
	 * options to the image loader.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_news_for_landing);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.appBlue)));
		getSupportActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// The action bar shows a custom inflated view with its own title text in place of the
		// default title, and its icon becomes a transparent drawable.
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.actionbar_sakal_image, null);
		tv_ActionTitle = (TextView) v.findViewById(R.id.tv_ActionBarTitle);
		getSupportActionBar().setCustomView(v,
				new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.WRAP_CONTENT));
		tv_ActionTitle.setText(getResources().getString(R.string.batmi));

		// init reads this item's id and setDataToView reads its text and images, so the extra has
		// to be present.
		item = (NewsItem) getIntent().getSerializableExtra("NewsItem");
		appSharedPref = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
		init();
		initLoader();
		setDataToView();

		// A tap disables both vote buttons, so one vote of either kind is allowed per screen;
		// nothing in this class turns them back on.
		img_LikeNews.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isLikeDisLikeClick = true;
				img_LikeNews.setClickable(false);
				img_DisLikeNews.setClickable(false);
				System.out.println("LikeID " + strLikeData);
				// A leading comma is added so whole ids are matched: ",12,40," contains ",40," but
				// not ",4,", so article 4 is not mistaken for 40.
				if (!("," + strLikeData).contains("," + item.getNews_id() + ",")) {
					strLikeData += item.getNews_id() + ",";
					// The id is added to the in-memory list even when offline, but the vote itself
					// is sent only when a connection exists.
					if (network.isConnectedToInternet()) {
						addNewsRating("true");
					}
					// The list is written to preferences only in this branch, so without counts
					// from the server the vote is remembered just for this screen.
					if (likeData != null) {
						int likeCount = Integer.parseInt(likeData
								.getThumbsUpCount());
						SharedPreferences.Editor editor = appSharedPref.edit();
						editor.putString("strLikeData", strLikeData);
						editor.commit();
						// The shown count is the server count plus one, capped: 997 becomes "998",
						// and 999 or more shows "999+". likeData itself is not changed.
						if (likeCount < 999) {
							tv_LikeNewsCount.setText("" + (likeCount + 1));
						} else {
							tv_LikeNewsCount.setText("999+");
						}

					}

				} else {
					toast.show(getResources().getString(R.string.like_dislike),
							1);
				}

			}
		});

		// Mirror of the like handler, sending "false" and bumping the thumbs-down count. Both
		// handlers share strLikeData, so an article gets one vote of either kind.
		img_DisLikeNews.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isLikeDisLikeClick = true;
				img_LikeNews.setClickable(false);
				img_DisLikeNews.setClickable(false);
				System.out.println("LikeID " + strLikeData);
				if (!("," + strLikeData).contains("," + item.getNews_id() + ",")) {
					strLikeData += item.getNews_id() + ",";
					if (network.isConnectedToInternet()) {
						addNewsRating("false");
					}
					if (likeData != null) {
						int disLikeCount = Integer.parseInt(likeData
								.getThumbsDownCount());
						SharedPreferences.Editor editor = appSharedPref.edit();
						editor.putString("strLikeData", strLikeData);
						editor.commit();
						if (disLikeCount < 999) {
							tv_DisLikeNewsCount.setText("" + (disLikeCount + 1));
						} else {
							tv_DisLikeNewsCount.setText("999+");
						}
					}

				} else {
					toast.show(getResources().getString(R.string.like_dislike),
							1);
				}

			}
		});

		// Related articles are fetched only on demand, when this underlined text is tapped.
		tv_RelatedNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (network.isConnectedToInternet()) {
					getRelatedNewsData(item.getNews_id());
				} else {
					toast.show(getResources().getString(R.string.No_Network), 1);
				}
			}
		});

		// The bar counts steps rather than sizes: with max 30, min 12 and step 2 it has (30 - 12)
		// / 2 = 9 steps.
		seekBar.setMax((max - min) / step);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Each move applies the size at once (title two points larger) and saves it under
				// KEY_TextSize, which init reads on the next launch.
				int progValue = min + (step * progress);
				tv_NewsDetails.setTextSize(progValue);
				tv_Title.setTextSize(progValue + 2);
				tv_seekSize.setText("" + progValue);
				SharedPreferences.Editor editor = appSharedPref.edit();
				editor.putInt(Constant.KEY_TextSize, progValue);
				editor.commit();

			}
		});

		// Opens the slider on the first image. The image view is hidden whenever imgPath is null
		// or empty, so the list passed here has at least one entry.
		img_NewsImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActivityDetailNewsForLanding.this,
						ActivityImageSlider.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.putStringArrayListExtra("imagesArray",
						(ArrayList<String>) imgPath);
				i.putExtra("imgPos", 0);
				startActivity(i);
				overridePendingTransition(R.anim.push_up, R.anim.swipe_out);
			}
		});

		// isSeekbarVisible must change together with the panel's visibility, or the font button's
		// toggle would fall out of step.
		img_CloseSeekBarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isSeekbarVisible = false;
				layoutSeekBar.setVisibility(View.GONE);

			}
		});
		img_FontSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isSeekbarVisible) {
					isSeekbarVisible = false;
					layoutSeekBar.setVisibility(View.GONE);
				} else {
					isSeekbarVisible = true;
					layoutSeekBar.setVisibility(View.VISIBLE);
				}

			}
		});
		img_Share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The link is the share base followed by the section id and "&nid=" plus the news
				// id, so section 5 and article 40 end in "5&nid=40".
				String shareUrl = Constant.SHARE_BASE_URL
						+ item.getNews_section_id()
						+ "&nid=" + item.getNews_id();

				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						shareUrl);

				startActivity(Intent
						.createChooser(shareIntent, "Share with"));
			}
		});
		// The comments screen gets the article id and its trimmed title.
		img_comments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(ActivityDetailNewsForLanding.this,
						ActivityCommentsList.class);
				i.putExtra("NewsID", item.getNews_id());
				i.putExtra("NewsTitle", item.getNews_title().trim());
				startActivity(i);
			}
		});
		// The favourite flag lives on the in-memory item. The database is consulted only when it
		// is unset, and the article is added unless its id is already stored.
		img_Favorate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!item.isFavorate()) {

					List<String> idList = dbHelper.getFavorateNewsIds();
					isMarkFavorate = true;
					tv_FavorateLike.setVisibility(View.VISIBLE);
					Animation myAnim = AnimationUtils.loadAnimation(
							ActivityDetailNewsForLanding.this,
							R.anim.swipe_out);
					tv_FavorateLike.startAnimation(myAnim);
					// The label shows briefly while the animation runs and is hidden again when it
					// ends.
					myAnim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							tv_FavorateLike.setVisibility(View.GONE);
						}
					});
					item.setFavorate(true);
					// A null or empty id list means nothing is saved yet, so the article is added
					// without a check.
					if (idList != null && idList.size() > 0) {
						if (!idList.contains(item.getNews_id())) {
							dbHelper.addFavorate(item);
						} else {
							toast.show(
									getResources().getString(
											R.string.saved_favorate), 1);
						}
					} else {
						dbHelper.addFavorate(item);
					}
				} else {
					toast.show(
							getResources().getString(R.string.saved_favorate),
							1);
				}
			}
		});

		// Flips both the colours and the stored preference together. Besides the views init
		// colours, this also recolours the like and dislike counts.
		img_dayNight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isBlack) {
					isBlack = false;
					linearLayout.setBackgroundColor(getResources().getColor(
							R.color.white));
					tv_Title.setTextColor(getResources().getColor(R.color.black));
					tv_LikeNewsCount.setTextColor(getResources().getColor(
							R.color.black));
					tv_DisLikeNewsCount.setTextColor(getResources().getColor(
							R.color.black));
					tv_NewsDetails.setTextColor(getResources().getColor(
							R.color.dark_gray));
					SharedPreferences.Editor editor = appSharedPref.edit();
					editor.putBoolean(Constant.KEY_NightMode, false);
					editor.commit();

				} else {
					isBlack = true;
					linearLayout.setBackgroundColor(getResources().getColor(
							R.color.black_LightDark));
					tv_Title.setTextColor(getResources().getColor(R.color.white));
					tv_NewsDetails.setTextColor(getResources().getColor(
							R.color.white));
					tv_LikeNewsCount.setTextColor(getResources().getColor(
							R.color.white));
					tv_DisLikeNewsCount.setTextColor(getResources().getColor(
							R.color.white));
					SharedPreferences.Editor editor = appSharedPref.edit();
					editor.putBoolean(Constant.KEY_NightMode, true);
					editor.commit();
				}
			}
		});
		// Loads the chosen related article in this same screen rather than opening a new one.
		listView_RelatedNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (network.isConnectedToInternet()) {
					progress.show();
					// The id is read before clear(), which empties the list the position refers
					// to.
					String newsID = relatedNewsArray.get(position).getNews_id();
					relatedNewsArray.clear();
					layout_RelatedNews.setVisibility(View.GONE);
					getNewsData(newsID);
				} else {
					toast.show(getResources().getString(R.string.No_Network), 1);
				}
			}
		});
	}

	/**
	 * Fills the title, date, HTML body and lead image from item. It is called from onCreate and
	 * again after getNewsData replaces item. The like, dislike and comment counts are not touched
	 * here.
	 */
	private void setDataToView() {
		if (item != null) {
			tv_Title.setText(item.getNews_title().trim());
			tv_DateTime.setText(item.getNews_date().trim());
		}

		// Any parse failure, or a missing body, is caught and printed, so the body view keeps its
		// earlier text.
		try {
			tv_NewsDetails.setText(Html.fromHtml(item.getNews_detail().trim()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Images are taken only when the thumbnail is not the placeholder. Otherwise the article
		// has none, and the image area is hidden.
		if (!item.getNews_thum_url().contains("nothumb")) {
			imgPath = item.getNews_images();
		} else {
			imgPath = null;
		}
		if (imgPath != null && !imgPath.isEmpty()) {
			String imgUrl = imgPath.get(0);
			// One image is shown without a count badge, unless its URL cannot be drawn as a still
			// image.
			if (imgPath != null && imgPath.size() == 1) {
				// Empty URLs, placeholder thumbnails, inline data: images, YouTube links and the
				// Facebook video plugin link all hide the image area.
				if (imgUrl.equals("") || imgUrl.contains("nothumb")
						|| imgUrl.startsWith("data:")
						|| imgUrl.startsWith("https://www.youtube.com")
						|| imgUrl.contains("https://www.facebook.com/plugins/viedo.php?")) {
					img_NewsImage.setVisibility(View.GONE);
					tv_ImageCount.setVisibility(View.GONE);
				} else {
					img_NewsImage.setVisibility(View.VISIBLE);
					imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(imgUrl, img_NewsImage, options);
					tv_ImageCount.setVisibility(View.GONE);
				}
			} else if (imgPath.equals("") || imgPath == null) {
				img_NewsImage.setVisibility(View.GONE);
				tv_ImageCount.setVisibility(View.GONE);
			} else if (imgPath != null && imgPath.size() > 1) {
				// With several images the first is shown and the badge holds the total, so four
				// URLs show "4"; the slider reaches the others.
				img_NewsImage.setVisibility(View.VISIBLE);
				imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(imgUrl, img_NewsImage, options);
				tv_ImageCount.setVisibility(View.VISIBLE);
				tv_ImageCount.setText(String.valueOf(imgPath.size()));
			} else {
				img_NewsImage.setVisibility(View.GONE);
				tv_ImageCount.setVisibility(View.GONE);
			}

		} else {
			img_NewsImage.setVisibility(View.GONE);
			tv_ImageCount.setVisibility(View.GONE);
		}

	}

	/**
	 * Binds every view, creates the network, progress, toast and database helpers, applies stored
	 * night mode and text size, restores the vote list and, when online, requests counts. It needs
	 * appSharedPref and item to be set before it runs.
	 */
	private void init() {
		network = new NetworkManager(this);
		tv_Title = (TextView) findViewById(R.id.adnl_TV_Title);
		tv_DateTime = (TextView) findViewById(R.id.adnl_tvDate);
		tv_NewsDetails = (TextView) findViewById(R.id.adnl_TV_NewsDetail);
		img_NewsImage = (ImageView) findViewById(R.id.andl_Img_NewsImage);
		progress = new CustomProgress(this);
		toast = new CustomToast(this);
		linearLayout = (LinearLayout) findViewById(R.id.adnl_LinearLayout);
		webView = (WebView) findViewById(R.id.adnl_WebView);
		Layout_WebView = (LinearLayout) findViewById(R.id.adnl_Layout_WebView);
		tv_FavorateLike = (TextView) findViewById(R.id.adnl_TV_FavorateLike);
		tv_NoRelatedNewsFound = (TextView) findViewById(R.id.adnl_tv_NoRelatedNewsFound);
		tv_ImageCount = (TextView) findViewById(R.id.and_tv_ImgCount);
		layoutSeekBar = (LinearLayout) findViewById(R.id.adnl_LayoutSeekBar);
		seekBar = (SeekBar) findViewById(R.id.adnl_seekBar);
		tv_seekSize = (TextView) findViewById(R.id.and_tv_seekSize);
		img_CloseSeekBarView = (ImageView) findViewById(R.id.adnl_img_CloseSeekView);
		// Like dislike
		img_LikeNews = (ImageView) findViewById(R.id.adnl_img_LikeNews);
		img_DisLikeNews = (ImageView) findViewById(R.id.adnl_img_DisLikeNews);
		tv_LikeNewsCount = (TextView) findViewById(R.id.adnl_tv_LikeNewsCount);
		tv_DisLikeNewsCount = (TextView) findViewById(R.id.adnl_tv_DisLikeNewsCount);
		tv_CommentsCount = (TextView) findViewById(R.id.adnl_tv_CommentsCount);
		listView_RelatedNews = (NonScrollListView) findViewById(R.id.adnl_ListRelatedNews);
		relatedNewsArray = new ArrayList<RelatedNews>();
		layout_RelatedNews = (LinearLayout) findViewById(R.id.adnl_LayoutRelatedNews);
		pb = (ProgressBar) findViewById(R.id.adnl_progressBar);
		tv_RelatedNews = (TextView) findViewById(R.id.adnl_tv_RelatedNewsText);
		tv_RelatedNews.setPaintFlags(tv_RelatedNews.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		img_Share = (ImageView) findViewById(R.id.adnl_img_Share);
		img_dayNight = (ImageView) findViewById(R.id.adnl_img_DayNight);
		img_comments = (ImageView) findViewById(R.id.adnl_img_Comments);
		img_Favorate = (ImageView) findViewById(R.id.adnl_img_Star);
		img_FontSize = (ImageView) findViewById(R.id.adnl_img_FontSizer);
		// dbHelper is assigned before createDataBase, so the favourite handler still has a helper
		// object if copying the database throws.
		try {
			dbHelper = new DataBaseHelper(this);
			dbHelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only background, title and body colours are restored here; the count views keep their
		// layout colours until the toggle is used.
		isBlack = appSharedPref.getBoolean(Constant.KEY_NightMode, false);
		if (isBlack) {
			linearLayout.setBackgroundColor(getResources().getColor(
					R.color.black_LightDark));
			tv_Title.setTextColor(getResources().getColor(R.color.white));
			tv_NewsDetails
					.setTextColor(getResources().getColor(R.color.white));
		} else {
			linearLayout.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_Title.setTextColor(getResources().getColor(R.color.black));
			tv_NewsDetails.setTextColor(getResources().getColor(
					R.color.dark_gray));
		}
		// This local shadows the field of the same name. A stored size of 18 with min 12 and step
		// 2 places the bar at (18 - 12) / 2 = 3.
		int defSize = appSharedPref.getInt(Constant.KEY_TextSize,
				Constant.defFont);
		tv_NewsDetails.setTextSize(defSize);
		tv_seekSize.setText("" + defSize);
		tv_Title.setTextSize(defSize + 2);
		// The seek listener is attached later in onCreate, so this setProgress call does not write
		// the size back to preferences.
		seekBar.setProgress((defSize - min) / step);
		// Like Dislike data
		strLikeData = appSharedPref.getString("strLikeData", "");
		// Waits 300 ms on the calling thread before requesting counts; any Throwable, including an
		// interruption, is caught and printed.
		if (network.isConnectedToInternet()) {
			try {
				Thread.sleep(300);
				getNewsLikeData(item.getNews_id());

			} catch (Throwable e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Loads Constant.ADVERTISEMENT_URL with JavaScript and automatic image loading turned on, then
	 * shows the WebView container.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void advertisment() {
		webView.setWebViewClient(new MyBrowser());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.loadUrl(Constant.ADVERTISEMENT_URL);
		Layout_WebView.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps navigation inside the ad WebView; the page and error callbacks only pass through to
	 * the base class.
	 */
	class MyBrowser extends WebViewClient {
		/**
		 * Loading the URL here and returning true keeps link taps in this view instead of handing
		 * them to another app.
		 */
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

	/**
	 * The action bar's home arrow goes through onBackPressed, so it follows the same task-root
	 * handling as the back key.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the sakal_new_def drawable while loading, caches in memory and on disk, applies EXIF
	 * orientation and decodes to RGB_565, which takes two bytes per pixel against four for
	 * ARGB_8888.
	 */
	private void initLoader() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sakal_new_def)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * One page per image URL. isViewFromObject and destroyItem cast the page to LinearLayout, so
	 * image_pager_item's root must stay a LinearLayout. It reuses the activity's loader and
	 * options.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private Context mContext;
		private List<String> imgPathList;

		public ImagePagerAdapter(Context context, List<String> imagePathList) {
			mContext = context;
			imgPathList = imagePathList;
		}

		@Override
		public int getCount() {
			return imgPathList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((LinearLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
			View itemView = mLayoutInflater.inflate(R.layout.image_pager_item,
					container, false);
			ImageView imageView = (ImageView) itemView
					.findViewById(R.id.img_pager_item);
			imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(imgPathList.get(position), imageView,
					options);
			container.addView(itemView);
			return itemView;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((LinearLayout) object);
		}
	}

	/**
	 * Fetches the full article for a related item's id and redraws it. The progress dialog shown
	 * by the list click is cancelled on every outcome.
	 */
	private void getNewsData(String newsID) {
		JSONObject params = new JSONObject();
		try {
			params.put("VToken", Constant.vToken);
			params.put("NewsId", newsID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = Constant.BASE_URL + "GetNewsDetails";

		JsonObjectRequest jobjRequest = new JsonObjectRequest(
				Request.Method.POST, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("Response", response.toString());
						String resultString = "";
						try {
							// If "NewsData" is missing, resultString stays "", Gson returns null
							// for empty input, and the else branch shows "No result found".
							JSONObject data = response
									.getJSONObject("NewsData");
							resultString = data.toString();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						Gson json = new Gson();
						final Type type = new TypeToken<NewsItem>() {
						}.getType();
						NewsItem mItem = json.fromJson(resultString, type);
						if (mItem != null) {
							try {
								progress.cancel();
								// From here on every handler, including share, comments, favourite
								// and voting, works on the new article.
								item = mItem;
								setDataToView();
							} catch (Throwable e) {
								e.printStackTrace();
							}
						} else {
							progress.cancel();
							toast.show(
									getResources().getString(
											R.string.No_result_found), 1);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progress.cancel();
						Log.e("MainFragNewsAdp", String.valueOf(error.getMessage()));
					}
				});
		// One retry with backoff 1: with a 10000 ms timeout the retry waits 20000 ms. The other
		// requests use the same policy.
		jobjRequest.setRetryPolicy(new DefaultRetryPolicy(
				Constant.REQUEST_TIMEOUT, 1, 1f));
		VolleySingelton.getInstance(this).getRequestQueue().add(jobjRequest);
	}

	/**
	 * Shows the small progress bar and asks for related articles of one id. Note the key is
	 * "Newsid" here, unlike "NewsId" in the other calls.
	 */
	private void getRelatedNewsData(String newsID) {
		pb.setVisibility(View.VISIBLE);
		JSONObject params = new JSONObject();
		try {
			params.put("VToken", Constant.vToken);
			params.put("Newsid", newsID);
			params.put("TopCount", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = Constant.BASE_URL + "GetRelatedNews";

		JsonArrayRequest jobjRequest = new JsonArrayRequest(
				Request.Method.POST, url, params,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("getRelatedNewsData", response.toString());
						String resultString = response.toString();
						Gson json = new Gson();
						final Type type = new TypeToken<ArrayList<RelatedNews>>() {
						}.getType();
						// An empty array parses to an empty list, not null, so the panel is shown
						// with no rows. The not-found text appears only when parsing gives null.
						relatedNewsArray = json.fromJson(resultString, type);
						if (relatedNewsArray != null) {
							RelatedNewsAdapter relatedNewsAdapter = new RelatedNewsAdapter(
									ActivityDetailNewsForLanding.this,
									relatedNewsArray);
							listView_RelatedNews.setAdapter(relatedNewsAdapter);
							relatedNewsAdapter.notifyDataSetChanged();
							pb.setVisibility(View.GONE);
							layout_RelatedNews.setVisibility(View.VISIBLE);
							listView_RelatedNews.setFocusable(false);
							tv_NoRelatedNewsFound.setVisibility(View.GONE);
							listView_RelatedNews.setVisibility(View.VISIBLE);
						} else {
							pb.setVisibility(View.GONE);
							tv_NoRelatedNewsFound.setVisibility(View.VISIBLE);
							listView_RelatedNews.setVisibility(View.GONE);
							layout_RelatedNews.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pb.setVisibility(View.GONE);
					}
				});
		jobjRequest.setRetryPolicy(new DefaultRetryPolicy(
				Constant.REQUEST_TIMEOUT, 1, 1f));
		VolleySingelton.getInstance(this).getRequestQueue().add(jobjRequest);
	}

	// Like Dislike
	private void getNewsLikeData(String newsID) {
		// Fetches the like, dislike and comment counts for one article and stores the parsed reply
		// in likeData, which the vote handlers read later.
		pb.setVisibility(View.VISIBLE);
		JSONObject params = new JSONObject();
		try {
			params.put("VToken", Constant.vToken);
			params.put("NewsId", newsID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("LikeCountParam " + params.toString());
		String url = Constant.BASE_URL + "getNewsCommentAndLikeDisLikeCount";

		JsonObjectRequest jobjRequest = new JsonObjectRequest(
				Request.Method.POST, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("LikeCount " + response.toString());
						String resultString = response.toString();
						Gson json = new Gson();
						final Type type = new TypeToken<CommentLikeCount>() {
						}.getType();
						// likeData is set before the Result check, so until the runnable below
						// runs, a reply that is not Success is briefly visible to the vote
						// handlers.
						likeData = json.fromJson(resultString, type);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (likeData != null) {
									// Any Result other than "Success" leaves the counts at their
									// layout defaults and drops likeData, which holds no counts.
									if (likeData.getResult().equalsIgnoreCase(
											"Success")) {
										// Each count comes as text and is parsed, then capped for
										// display: 45 shows "45" and 1200 shows "999+".
										int likeCount = Integer
												.parseInt(likeData
														.getThumbsUpCount());
										int disLikeCount = Integer
												.parseInt(likeData
														.getThumbsDownCount());
										int CommentCount = Integer
												.parseInt(likeData
														.getComment_count());

										if (likeCount < 999) {
											tv_LikeNewsCount.setText(""
													+ likeCount);
										} else {
											tv_LikeNewsCount.setText("999+");
										}
										if (disLikeCount < 999) {
											tv_DisLikeNewsCount.setText(""
													+ disLikeCount);
										} else {
											tv_DisLikeNewsCount.setText("999+");
										}
										if (CommentCount < 999) {
											tv_CommentsCount.setText(""
													+ CommentCount);
										} else {
											tv_CommentsCount.setText("999+");
										}
										pb.setVisibility(View.GONE);
									} else {
										Log.d("LikeCommentsResult",
												"No Result Found/ false");
										likeData = null;
									}
								} else {
									pb.setVisibility(View.GONE);
								}
							}
						});
						pb.setVisibility(View.GONE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pb.setVisibility(View.GONE);
					}
				});
		jobjRequest.setRetryPolicy(new DefaultRetryPolicy(
				Constant.REQUEST_TIMEOUT, 1, 1f));
		VolleySingelton.getInstance(this).getRequestQueue().add(jobjRequest);
	}

	/**
	 * Sends one vote for the current item; vote is the string "true" for thumbs up or "false" for
	 * thumbs down. The reply's Result is only logged, since the caller has already bumped the
	 * shown count.
	 */
	private void addNewsRating(String vote) {
		progress.show();
		JSONObject params = new JSONObject();
		try {
			params.put("VToken", Constant.vToken);
			params.put("NewsId", item.getNews_id());
			params.put("IsThumbsUp", vote);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("AddNewsRating " + params.toString());
		String url = Constant.BASE_URL + "AddNewsRating";

		JsonObjectRequest jobjRequest = new JsonObjectRequest(
				Request.Method.POST, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("AddNewsRating " + response.toString());
						try {
							// A reply without "Result" throws JSONException, which is caught; the
							// dialog is cancelled on every path, including the error listener.
							if (response.getString("Result")
									.equalsIgnoreCase("Success")) {
								Log.d("AddNewsRating", "Success!!");
							} else {
								Log.d("AddNewsRating", "Fail!!");
							}
						} catch (JSONException e) {
							progress.cancel();
							e.printStackTrace();
						}
						progress.cancel();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progress.cancel();
					}
				});
		jobjRequest.setRetryPolicy(new DefaultRetryPolicy(
				Constant.REQUEST_TIMEOUT, 1, 1f));
		VolleySingelton.getInstance(this).getRequestQueue().add(jobjRequest);
	}

	/**
	 * When this screen is the only one in its task, as when opened directly, going back would
	 * leave the app. So the drawer screen is started first, and super then finishes this activity
	 * in either case.
	 */
	@Override
	public void onBackPressed() {
		if (isTaskRoot()) {
			Intent i = new
					Intent(ActivityDetailNewsForLanding.this, NavigationDrawerActivity.class);
			// CLEAR_TASK, which takes effect with NEW_TASK, removes this task's activities before
			// the drawer screen starts.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);			
		}
		super.onBackPressed();
	}

}
