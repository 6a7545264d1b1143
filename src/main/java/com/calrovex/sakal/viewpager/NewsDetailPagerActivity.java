/*
 * Shows a swipeable pager of news stories, one fragment per item of the list passed in the
 * launching intent, opening at the tapped position. onCreate reads the title, list and position
 * from the intent and the night-mode flag from shared preferences, binds views in init, builds the
 * pages, then attaches the night-mode, share, favorite and previous/next handlers. A page-change
 * listener keeps CurrentItemPos, CurrentItem and the counter in step with the visible page, and
 * every button handler reads that shared state. Toggling night mode stores the flag and relaunches
 * the activity on the same page.
 */
package com.calrovex.sakal.viewpager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.sakal.R;
import com.calrovex.sakal.pojo.NewsItem;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.util.CustomProgress;
import com.calrovex.sakal.util.CustomToast;
import com.calrovex.sakal.util.DataBaseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewsDetailPagerActivity extends ActionBarActivity {

	ViewPager pager;
	int listClickedPos;
	private ImageView img_Share, img_dayNight, img_Favorate;
	MyPageAdapter pageAdapter;
	List<Fragment> fragmentsList;
	private boolean isBlack = false;
	CustomProgress progress;
	ArrayList<NewsItem> itemList;
	DataBaseHelper dbHelper;
	CustomToast toast;
	TextView tv_ActionTitle;
	String title;
	boolean isMarkFavorate = false;
	SharedPreferences appSharedPref;
	private static String MY_PREFS_NAME = "SakalAppPref";
	TextView tv_FavorateLike;
	/**
	 * Static, so it is shared by every instance of this activity. It is the zero-based index of
	 * the page on screen, written by onCreate and onPageSelected and read by the buttons and
	 * restartActivity.
	 */
	public static int CurrentItemPos = 0;
	private ImageView img_Previous, img_Next;
	private NewsItem CurrentItem = null;
	TextView tv_Counter;
	private LinearLayout layout_ActionButtons;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		Log.e("Error ", "NewsDetailPagerActivity");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.appBlue)));
	    getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		getSupportActionBar().setDisplayShowCustomEnabled(true); 
		LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   View v = inflator.inflate(R.layout.actionbar_sakal_image, null);
	  
	   tv_ActionTitle = (TextView) v.findViewById(R.id.tv_ActionBarTitle);
	   appSharedPref = this.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
	   getSupportActionBar().setCustomView(v,
	                    new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
	    title = getIntent().getStringExtra("Title");
	    tv_ActionTitle.setText(title);
	    isBlack = appSharedPref.getBoolean(Constant.KEY_NightMode, false);
	    itemList  =  (ArrayList<NewsItem>) getIntent().getSerializableExtra("NewsArray");
	    listClickedPos = getIntent().getIntExtra("Position", 0);
	    // The position and item are seeded here because the page listener is attached only after
	    // the first setCurrentItem, so no callback reports the opening page.
	    CurrentItemPos = listClickedPos;
	    CurrentItem = itemList.get(listClickedPos);
	    init();
	    // The counter is one-based: position 2 in a list of 10 shows "3/10".
	    tv_Counter.setText((CurrentItemPos+1) + "/" +itemList.size());
		if (itemList != null && itemList.size() > 0) {
			createFragments(true);
		}
		// Each tap inverts the stored KEY_NightMode flag, which onCreate of the relaunched
		// instance reads back; commit writes it synchronously.
		img_dayNight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(isBlack){
					restartActivity();
					isBlack = false;
					SharedPreferences.Editor editor = appSharedPref.edit();
					editor.putBoolean(Constant.KEY_NightMode,false);
					editor.commit();
				}else{
				restartActivity();
					isBlack = true;
					SharedPreferences.Editor editor = appSharedPref.edit();
					editor.putBoolean(Constant.KEY_NightMode,true);
					editor.commit();
					}
			}
		});
		img_Share.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {
			// The shared text is the base URL followed by the section id, "&nid=" and the news id,
			// sent as plain text through a chooser.
			String shareBody = Constant.SHARE_BASE_URL +CurrentItem.getNews_section_id()
			                            +"&nid="+
			                                    CurrentItem.getNews_id();
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		    	sharingIntent.setType("text/plain");
		    	sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		    	startActivity(Intent.createChooser(sharingIntent, "Share with"));
			}
		});
		img_Favorate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Uses the item at CurrentItemPos. An item already flagged as favorite only gets
				// the toast. Otherwise the label animates, the flag is set, and the item is
				// inserted unless its id is already among the stored favorite ids. A null or empty
				// id list means a direct insert.
				NewsItem item = itemList.get(CurrentItemPos);
				if (!item.isFavorate()) {
					List<String> idList = dbHelper.getFavorateNewsIds();
					//only for animation; the page on screen, which after a restart is the one the system restored
					Fragment f = (Fragment) pageAdapter.instantiateItem(pager, CurrentItemPos);
					// getView is called on the fragment the adapter holds for that position, so
					// that page's view must already be created.
					tv_FavorateLike = (TextView)f.getView().findViewById(R.id.and_TV_FavorateLike);
					isMarkFavorate = true;
					tv_FavorateLike.setVisibility(View.VISIBLE);
					final Animation anim = AnimationUtils.loadAnimation(NewsDetailPagerActivity.this, R.anim.swipe_out);
					tv_FavorateLike.startAnimation(anim);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The like label is shown only for the length of the swipe_out
							// animation.
							tv_FavorateLike.setVisibility(View.GONE);
						}
					});
				item.setFavorate(true);
				if (idList != null && idList.size() > 0) {
					if (!idList.contains(item.getNews_id())) {//not contain then insert news into favorate
						dbHelper.addFavorate(item);
					}else{
						toast.show(getResources().getString(R.string.saved_favorate), Toast.LENGTH_LONG);
					}
				} else {//insert news to favorate
						dbHelper.addFavorate(item);
				}
			  }else{
				  toast.show(getResources().getString(R.string.saved_favorate), Toast.LENGTH_LONG);
			  }
			}
		});
		img_Previous.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the pager moves here; CurrentItemPos, CurrentItem and the counter follow
				// through onPageSelected.
				pager.setCurrentItem((CurrentItemPos-1));
				pageAdapter.notifyDataSetChanged();
				}
		});
		img_Next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pager.setCurrentItem((CurrentItemPos+1));
				pageAdapter.notifyDataSetChanged();
				}
		});
	}

	/**
	 * Writing CurrentItemPos into the reused intent's Position extra makes the new instance open
	 * on the page the user was reading.
	 */
	public void restartActivity(){
		Intent mIntent = getIntent();
		mIntent.putExtra("Position", CurrentItemPos);
		finish();
		startActivity(mIntent);
	}
	/**
	 * This must run after title is read in onCreate, since it calls equalsIgnoreCase on it. When
	 * the title matches the fixed string, the favorite button is hidden. An IOException from
	 * createDataBase is only printed, and dbHelper keeps its new instance.
	 */
	private void init() {
		toast = new CustomToast(this);
		progress = new CustomProgress(this);
		pager = (ViewPager) findViewById(R.id.viewpager);
		img_Share = (ImageView) findViewById(R.id.and_img_Share);
		img_dayNight = (ImageView) findViewById(R.id.and_img_DayNight);
		img_Favorate = (ImageView) findViewById(R.id.and_img_Star);
		img_Previous = (ImageView) findViewById(R.id.and_img_LeftArrow);
		img_Next = (ImageView) findViewById(R.id.and_img_RightArrow);
		tv_Counter = (TextView) findViewById(R.id.and_TV_NewsCount);
		layout = (LinearLayout) findViewById(R.id.and_LinearLayout);
		layout_ActionButtons = (LinearLayout) findViewById(R.id.and_LayoutActionButtons);
		if(title.equalsIgnoreCase("माझ्या आवडीच्या")){///donot show favorate button in news item
			img_Favorate.setVisibility(View.GONE);
		}else{
			layout_ActionButtons.setVisibility(View.VISIBLE);
		}
		try {
			dbHelper = new DataBaseHelper(NewsDetailPagerActivity.this);
			dbHelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	LinearLayout layout;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    // The up arrow in the action bar behaves like the back key.
	    case android.R.id.home:
	        onBackPressed();
	        break;
	    default:
	        break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	/**
	 * All fragments are built up front, one per list item. A true flag opens listClickedPos and
	 * false opens CurrentItemPos. The listener is attached after the initial setCurrentItem.
	 */
	private void createFragments(boolean  flag) {
		fragmentsList = new ArrayList<Fragment>();
		NewDetailFragment newfragment;
		for (int i = 0; i < itemList.size(); i++) {
			newfragment = NewDetailFragment.newInstance(itemList.get(i), this);
			fragmentsList.add(newfragment);
		}
		pageAdapter = new MyPageAdapter(getSupportFragmentManager(),fragmentsList);
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(pageAdapter);
		if(flag == true){
		pager.setCurrentItem(listClickedPos); }else{
			pager.setCurrentItem(CurrentItemPos);
		}
	pager.setOnPageChangeListener(new DetailOnPageChangeListener());
	}
	/**
	 * Keeps the activity's shared position state and counter matched to whichever page is
	 * selected.
	 */
	public class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		private int currentPage;

		@Override
		public void onPageSelected(int position) {
		    currentPage = position;
		    CurrentItemPos = currentPage;
		    CurrentItem = itemList.get(CurrentItemPos);
		    tv_Counter.setText((CurrentItemPos+1) + "/" +itemList.size());
		}

		/**
		 * Re-applies the last selected page to CurrentItemPos, CurrentItem and the counter, then
		 * returns it.
		 */
		public final int getCurrentPage() {
			 CurrentItemPos= currentPage;
			 CurrentItem = itemList.get(CurrentItemPos);
				tv_Counter.setText((CurrentItemPos+1) + "/" +itemList.size());
		    return currentPage;
		}
	}
	/**
	 * Serves the prebuilt fragments by index, so the page count always equals the size of the
	 * fragment list it was given.
	 */
	private class MyPageAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public MyPageAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}
	}
}
