/*
 * Shows one news section as a pull-to-refresh list backed by a local database. When the device is
 * online and rows for the section are already stored, the server's preview ids are compared with
 * the stored ones first; a stale section, or one with no stored rows, is fetched in full. SaveNews
 * stores a fetched list in the background, and getOldNews then reloads it from the database into a
 * new adapter. Scrolling to the end asks for the next page by the last item's timestamp and
 * appends it. The shared flag isProcessRunning blocks taps, pulls and paging while a request or
 * save runs; isPulled and flag_loading record which gesture disabled the list, so the step that
 * finishes can re-enable it.
 */
package com.calrovex.sakal.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.calrovex.sakal.pojo.Preview;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.util.CustomProgress;
import com.calrovex.sakal.util.CustomToast;
import com.calrovex.sakal.util.DataBaseHelper;
import com.calrovex.sakal.util.NetworkManager;
import com.calrovex.sakal.util.PullToRefreshListView;
import com.calrovex.sakal.viewpager.NewsDetailPagerActivity;
import com.calrovex.sakal.volley.VolleySingelton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

	LinearLayout Layout_WebView, layoutNoNetwork, layoutListView;
	Button btn_Settings;
	WebView webView;
	Context mContext = null;
	/**
	 * Section id sent with each request and used as the database key for this section's stored
	 * rows.
	 */
	private String SID = "";
	private String lastTime = "";
	private ImageView imgGoTop;
	private CharSequence titleText = "";
	PullToRefreshListView listview;
	HomeFragAdapter adapter;
	/**
	 * Rows currently shown; getNews and getOldNews replace it, loadMoreNews appends to it, and
	 * SaveNews writes all of it.
	 */
	ArrayList<NewsItem> newsArrayList = new ArrayList<NewsItem>();
	SharedPreferences appSharedPref;
	CustomProgress progress;
	DataBaseHelper dbHelper;
	/**
	 * Ids returned by the preview request; previewSavedIDList below holds the ids stored for the
	 * section, in the same order.
	 */
	ArrayList<Preview> previewIDList = new ArrayList<Preview>();
	ArrayList<Preview> previewSavedIDList = new ArrayList<Preview>();
	Set<String> idSet = new HashSet<String>();
	/**
	 * Set only when a pull gesture starts a refresh, so whichever step finishes it also calls
	 * onRefreshComplete.
	 */
	boolean isPulled = false;
	CustomToast toast;
	private static String MY_PREFS_NAME = "SakalAppPref";
	private ArrayList<NewsItem> tempArray;
	/**
	 * True while a page is requested, which stops onScroll from asking for another.
	 */
	boolean flag_loading = false;
	/**
	 * List size when paging started, used to put the scroll position back after the adapter is
	 * rebuilt.
	 */
	private int currentItemPos = 0;
	/**
	 * Cleared by freeAfterFetch, getOldNews, SaveNews or the paging paths once their work ends.
	 */
	private boolean isProcessRunning = false;

	/** For the system, which rebuilds the fragment after a restart; its values come back as arguments. */
	public HomeFragment() {
	}

	/**
	 * Keeps the values both in fields and in the arguments bundle, since onCreateView reads them
	 * from the arguments; title must not be null, because its toString is called for the log.
	 */
	public HomeFragment(Context con, String sid, String lastTime, String title) {
		mContext = con;
		SID = sid;
		this.lastTime = lastTime;
		titleText = title;
		Log.d("HomeFragTitel", title.toString());
		Bundle args = new Bundle();
		args.putString("SID", sid);
		args.putString("lastTime", lastTime);
		args.putString("title", title);
		setArguments(args);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Re-read from the arguments, so a fragment rebuilt through the empty constructor shows
		// the same section.
		mContext = getActivity();
		SID = getArguments().getString("SID");
		lastTime = getArguments().getString("lastTime");
		titleText = getArguments().getString("title");

		View rootView = inflater.inflate(R.layout.fragment_home, container, false);

		init(rootView);

		// Online, stored rows are checked against the server's ids, and a section with none is
		// fetched in full; offline, the stored rows are loaded instead.
		if (new NetworkManager(mContext).isConnectedToInternet()) {
			progress.show();
			if (previewSavedIDList != null && previewSavedIDList.size() > 0) {
				getLatesNewsIDList(SID);
			} else {
				getNews(SID);
			}
		} else {
			toast.show(getResources().getString(R.string.No_Network), 1);
			if (previewSavedIDList != null || previewSavedIDList.size() > 0) {
				getOldNews();
			}
		}
		listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pulls are ignored while a fetch or save is running.
				if (isProcessRunning == false) {
					if (new NetworkManager(mContext).isConnectedToInternet()) {
						isPulled = true;
						// The list stays disabled until getOldNews finishes the reload, or a fetch
						// ends empty or failed, and onRefreshComplete is called.
						listview.setEnabled(false);
						// Stored ids are read again, since an earlier run may have deleted or
						// saved rows since init.
						previewSavedIDList = dbHelper.getNewsIdDateList(SID);

						if (previewSavedIDList != null && previewSavedIDList.size() > 0) {
							progress.show();
							getLatesNewsIDList(SID);

						} else {
							try {
								Thread.sleep(200);
								progress.show();
								getNews(SID);
							} catch (Exception e) {
								e.printStackTrace();

							}
						}
					} else {
						// An offline pull ends at once and the list is enabled again.
						listview.onRefreshComplete();
						listview.setEnabled(true);
						toast.show(mContext.getResources().getString(R.string.No_Network), 1);
					}
				}
			}
		});

		btn_Settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system data-roaming settings screen.
				startActivity(new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS));
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				if (isProcessRunning == false) {
					// The database is closed before the detail screen opens, and onResume opens it
					// again.
					dbHelper.close();
					// The clicked position is passed one lower, so list position 1 opens the first
					// entry of newsArrayList, the same row the go-to-top button selects.
					startActivity(new Intent(getActivity(), NewsDetailPagerActivity.class)
							.putExtra("NewsArray", newsArrayList).putExtra("Position", pos - 1)
							.putExtra("Title", titleText.toString()));
				}
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The go-to-top button shows once the last visible row reaches index 4 or beyond;
				// e.g. with first row 2 and 4 rows visible, 2 + 4 = 6 ≥ 5, so it appears.
				if ((firstVisibleItem + visibleItemCount) >= 5) {
					imgGoTop.setVisibility(View.VISIBLE);
				} else {
					imgGoTop.setVisibility(View.GONE);
				}
				// Paging starts when the last row is on screen; e.g. first 8, visible 4, total 12
				// gives 12 == 12.
				if (isProcessRunning == false
						&& firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount != 0 && !flag_loading) {
					currentItemPos = newsArrayList.size();
					// No page is requested once the list holds TOTAL_NEWS_COUNT items.
					if (currentItemPos < Constant.TOTAL_NEWS_COUNT) {
						flag_loading = true;
						// The last item's timestamp serves as the paging cursor for the server.
						String lastNewsTime = newsArrayList.get(newsArrayList.size() - 1).getTimestamp();
						listview.setEnabled(false);
						progress.show();
						loadMoreNews(SID, lastNewsTime);
					}
				}
			}
		});

		imgGoTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resetting the position keeps a later reload in getOldNews from jumping back to
				// an old scroll point.
				currentItemPos = 0;
				listview.setSelection(1);
			}
		});

		return rootView;
	}

	private void init(View v) {
		listview = (PullToRefreshListView) v.findViewById(R.id.fhome_ListView);
		toast = new CustomToast(mContext);
		progress = new CustomProgress(mContext);
		layoutNoNetwork = (LinearLayout) v.findViewById(R.id.fhome_NoNetwork);
		layoutListView = (LinearLayout) v.findViewById(R.id.fhome_layoutListView);
		btn_Settings = (Button) v.findViewById(R.id.fhome_btnSetting);
		webView = (WebView) v.findViewById(R.id.fhome_WebView);
		Layout_WebView = (LinearLayout) v.findViewById(R.id.fhome_Layout_WebView);
		imgGoTop = (ImageView) v.findViewById(R.id.fhome_imgGoTop);
		// Failures here are only printed; previewSavedIDList then keeps its empty initial list, so
		// onCreateView takes the full-fetch path.
		try {
			dbHelper = new DataBaseHelper(mContext);
			dbHelper.createDataBase();
			dbHelper.openDataBase();
			previewSavedIDList = dbHelper.getNewsIdDateList(SID);
			System.out.println("LastNewsDateFound: " + lastTime);
		} catch (Exception sqle) {
			sqle.printStackTrace();
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void advertisment() {
		// MyBrowser keeps link navigation inside this view; the ad page is loaded with JavaScript
		// enabled.
		webView.setWebViewClient(new MyBrowser());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.loadUrl(Constant.ADVERTISEMENT_URL);
	}

	/**
	 * Asks only for the section's current preview ids and compares them, position by position,
	 * with the ids stored for it. More ids than stored rows, or the first differing pair, makes
	 * the stored section stale: it is deleted and fetched again through getNews. Otherwise the
	 * stored rows are shown as they are.
	 */
	private void getLatesNewsIDList(final String sid) {
		// Set before the request so that pulls, taps and paging wait; freeAfterFetch clears it on
		// failure, and getOldNews or SaveNews clears it otherwise.
		isProcessRunning = true;
		JSONObject params = new JSONObject();
		try {
			params.put("VToken", Constant.vToken);
			params.put("SID", sid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = Constant.BASE_URL + "getSectionNewsListWithAdvertorialPreview";
		JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.POST, url, params,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Response", response.toString());
						String resultString = response.toString();
						Gson json = new Gson();
						Type listType = new TypeToken<ArrayList<Preview>>() {
						}.getType();
						previewIDList = json.fromJson(resultString, listType);
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(300);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
								// More ids than stored rows, or any differing id, means the saved section is stale
								boolean mismatchFound = previewIDList.size() > previewSavedIDList.size();

								// The size check keeps every index valid in previewSavedIDList;
								// e.g. stored [a,b,c] and server [a,b] match, server [a,x] stops
								// at index 1, and server [a,b,c,d] never enters the loop.
								for (int i = 0; !mismatchFound && i < previewIDList.size(); i++) {

									if (!previewSavedIDList.get(i).getNews_id()
											.equals(previewIDList.get(i).getNews_id())) {
										System.out.println(previewSavedIDList.get(i).getNews_id() + "!="
												+ previewIDList.get(i).getNews_id());
										System.out.println("Mismatch Found..getLatesNewsIDList");
										mismatchFound = true;
										break;
									} else {
										System.out.println(previewSavedIDList.get(i).getNews_id() + "="
												+ previewIDList.get(i).getNews_id());
									}
								}
								if (mismatchFound) {
									dbHelper.deleteNewsBySection(SID);
									try {
										Thread.sleep(200);
										getNews(SID);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								} else {
									try {
										Thread.sleep(200);
										getOldNews();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}

							}
						});

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progress.cancel();
						freeAfterFetch();
					}
				});
		// Uses the timeout from Constant, one retry and a backoff multiplier of 1.
		arrayRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.REQUEST_TIMEOUT, 1, 1));
		VolleySingelton.getInstance(mContext).getRequestQueue().add(arrayRequest);
	}

	/** A fetch that brought no rows frees the screen again and ends a pulled refresh. */
	private void freeAfterFetch() {
		isProcessRunning = false;
		if (isPulled) {
			isPulled = false;
			listview.setEnabled(true);
			listview.onRefreshComplete();
		}
	}

	private void getNews(String sid) {
		// The list is emptied at once. On an empty response it stays empty, a toast is shown, the
		// progress dialog is closed and the screen takes pulls, taps and paging again.
		newsArrayList.clear();
		isProcessRunning = true;
		JSONObject params = new JSONObject();
		try {
			params.put("VToken", Constant.vToken);
			params.put("SID", sid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = Constant.BASE_URL + "getSectionNewsListWithAdvertorial";

		JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.POST, url, params,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Response", response.toString());

						if (response.length() > 0) {
							String resultString = response.toString();
							Gson json = new Gson();
							Type listType = new TypeToken<ArrayList<NewsItem>>() {
							}.getType();
							// The fetched list replaces the shown one; compareNews then decides
							// whether it is checked again or saved.
							newsArrayList = json.fromJson(resultString, listType);

							((Activity) mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(300);
										compareNews();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							});

						} else {
							toast.show(mContext.getResources().getString(R.string.No_result_found), 1);
							progress.cancel();
							freeAfterFetch();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progress.cancel();
						freeAfterFetch();
					}
				});
		// Same retry policy as the preview request.
		arrayRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.REQUEST_TIMEOUT, 1, 1));
		VolleySingelton.getInstance(mContext).getRequestQueue().add(arrayRequest);
	}

	private void loadMoreNews(String sid, String timeStamp) {
		isProcessRunning = true;
		JSONObject params = new JSONObject();
		try {
			params.put("VToken", Constant.vToken);
			params.put("SID", sid);
			// The server returns the page that follows this timestamp.
			params.put("TimeStamp", timeStamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("LoadMoreParams", params.toString());
		String url = Constant.BASE_URL + "GetSectionPageNewsLoadMore";
		JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.POST, url, params,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Response", response.toString());

						String resultString = response.toString();
						Gson json = new Gson();
						Type listType = new TypeToken<ArrayList<NewsItem>>() {
						}.getType();

						tempArray = json.fromJson(resultString, listType);

						if (tempArray != null) {
							((Activity) mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(300);
										// The page is appended before its size is checked, so an
										// empty page changes nothing.
										newsArrayList.addAll(tempArray);

										if (tempArray.size() > 0) {
											System.out.println("Now Total Size news : " + newsArrayList.size());
											// The adapter is rebuilt over the longer list, and the
											// selection goes back near the old end; e.g. 20 items
											// before the page puts row 17 at the top.
											adapter = new HomeFragAdapter(mContext, newsArrayList, false);
											listview.setAdapter(adapter);
											listview.setItemsCanFocus(false);
											listview.setSelection(currentItemPos - 3);
											adapter.notifyDataSetChanged();

											// SaveNews stores the whole list and then reloads it
											// through getOldNews, which clears isProcessRunning.
											new SaveNews().execute();

											if (progress.isShowing()) {
												progress.cancel();
											}
											// Clearing the flag lets onScroll request the next
											// page.
											if (flag_loading) {
												flag_loading = false;
												listview.setEnabled(true);
											}
										} else {
											// An empty page is the end of the section: flag_loading
											// stays set, so no further page is asked for.
											if (progress.isShowing()) {
												progress.cancel();
											}
											if (flag_loading) {
												listview.setEnabled(true);
											}
											// Nothing is saved on an empty page, so the flag is
											// cleared here.
											isProcessRunning = false;
											toast.show(mContext.getResources().getString(R.string.No_result_found), 1);
										}

									} catch (InterruptedException e) {
										if (flag_loading) {
											flag_loading = false;
											listview.setEnabled(true);
										}
										e.printStackTrace();
									}
								}
							});
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// After a failed page the progress closes and taps, pulls and paging can
						// run again.
						progress.cancel();
						listview.setEnabled(true);
						isProcessRunning = false;
					}
				});
		arrayRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.REQUEST_TIMEOUT, 1, 1));
		VolleySingelton.getInstance(mContext).getRequestQueue().add(arrayRequest);
	}

	/**
	 * Runs after a full fetch. With stored rows, the ids are checked again first; without them,
	 * the fetched list is saved. A stale section therefore runs getNews, compareNews,
	 * getLatesNewsIDList, delete, getNews again, and the second compareNews finds no stored rows
	 * and saves.
	 */
	private void compareNews() {

		isProcessRunning = true;
		// Read again, because getNews may have run right after the stored section was deleted.
		previewSavedIDList = dbHelper.getNewsIdDateList(SID);
		if (previewSavedIDList != null && previewSavedIDList.size() > 0) {
			System.out.println("Old News Found..Compare");
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(300);
						getLatesNewsIDList(SID);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			System.out.println("No Old News Found..Compare");
			new SaveNews().execute();
		}
	}

	/**
	 * Writes newsArrayList for the section off the main thread, then shows the stored rows through
	 * getOldNews.
	 */
	class SaveNews extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				isProcessRunning = true;
				// The id is trimmed here as in getOldNews, so rows are saved and read under the
				// same key.
				dbHelper.insertNews(newsArrayList, SID.trim());
			} catch (Exception e) {
				isProcessRunning = false;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			getOldNews();
			// onPostExecute runs on the main thread, where runOnUiThread runs getOldNews's work at
			// once, so the flag is cleared after the list has been reloaded.
			isProcessRunning = false;
			super.onPostExecute(result);
		}
	}

	private void getOldNews() {
		isProcessRunning = true;
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Whatever getNews or loadMoreNews put in the list is replaced by the database
				// rows for the section.
				newsArrayList = dbHelper.getSavedNewsBySection(SID.trim());
				if (newsArrayList != null && newsArrayList.size() > 0) {
					System.out.println("Now Total Size news : " + newsArrayList.size());
					adapter = new HomeFragAdapter(mContext, newsArrayList, false);
					listview.setAdapter(adapter);
					listview.setItemsCanFocus(false);
					// Re-enables the list that a pull or a page request disabled.
					listview.setEnabled(true);
					// A position is only set after paging; e.g. 20 items before the page selects
					// row 18.
					if (currentItemPos>0) {
						listview.setSelection(currentItemPos-2);	
					}					
					adapter.notifyDataSetChanged();

					isProcessRunning = false;
					if (isPulled) {
						isPulled = false;
						listview.onRefreshComplete();
					}
					if (progress.isShowing()) {
						progress.cancel();
					}
				} else {
					// With no stored rows, the screen is freed and a pull is ended just as on
					// success, then a toast reports that nothing was found.
					isProcessRunning = false;
					if (isPulled) {
						isPulled = false;
						listview.onRefreshComplete();
					}
					if (progress.isShowing()) {
						progress.cancel();
					}
					toast.show(mContext.getResources().getString(R.string.No_result_found), 1);
				}
			}
		});

	}

	@Override
	public void onResume() {

		// Reopens the database closed when a news item opened the detail screen.
		dbHelper.openDataBase();
		super.onResume();
	}

	class MyBrowser extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads in this same view; returning true keeps the system from opening it
			// elsewhere.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
