/*
 * Builds the app's main screen: an action bar with a custom title view, and a side drawer whose
 * rows come from a title array and an icon array in resources. A tap on a drawer row goes through
 * SlideMenuClickListener to displayView, which either swaps a fragment into the content frame or
 * starts another activity or dialog. The static curruntTab records whether the current screen
 * counts as the main one (1) or a secondary one (0). onBackPressed reads curruntTab together with
 * three rating values that init loads from shared preferences. From those it chooses between
 * returning to the first entry, closing the drawer, an exit confirmation, or the rate-us screen.
 */
package com.calrovex.sakal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovex.sakal.R;
import com.calrovex.sakal.adapter.NavigationAdapter;
import com.calrovex.sakal.fragments.HomeFragment;
import com.calrovex.sakal.fragments.MainFragment;
import com.calrovex.sakal.fragments.MyFavFragment;
import com.calrovex.sakal.fragments.SearchFragment;
import com.calrovex.sakal.pojo.DrawerItem;
import com.calrovex.sakal.util.Constant;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class NavigationDrawerActivity extends ActionBarActivity{
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private String[] navMenuTitles;
	private TypedArray navMenuIcons;
	private NavigationAdapter adapter;
	/**
	 * Set to 1 by position 0 and by every entry that launches an activity, dialog or intent, and
	 * to 0 by the other fragment entries; onBackPressed branches on it. Being static, it is shared
	 * by all instances and outlives a recreated activity.
	 */
	public static int curruntTab = 1;
	public TextView tv_ActionTitle;
	/**
	 * Title handed to each fragment constructor; the click listener sets it to the tapped row's
	 * title before displayView runs.
	 */
	public String actionText;
	/**
	 * Drawer rows in the same order as navMenuTitles, so a list position indexes both the same
	 * way; the click listener and displayView depend on that match.
	 */
	private ArrayList<DrawerItem> arrayList = new ArrayList<DrawerItem>();
	
	SharedPreferences appSharedPref;
	private static String MY_PREFS_NAME = "SakalAppPref";
	
	/**
	 * These three are read once in init and decide the back-press path; appLaunchCount is never
	 * updated in memory after that.
	 */
	private int appLaunchCount=0;
	private boolean isLater=false;
	private boolean isRatedUs=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation_drawer);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.appBlue)));
		// A transparent drawable as the icon keeps the icon slot empty while the custom view
		// supplies the title.
		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		
		LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, the reason the class suppresses the InflateParams lint
		// warning; layout params are given when the view is set as the custom view.
		View v = inflator.inflate(R.layout.actionbar_sakal_image, null);

		tv_ActionTitle = (TextView)v.findViewById(R.id.tv_ActionBarTitle);
		
		/****Load SharedPreference*****/
		appSharedPref = getSharedPreferences(MY_PREFS_NAME, Activity.MODE_PRIVATE);
		
		getSupportActionBar().setCustomView(v,new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		
		
		
		// Both titles start as the activity title; the drawer toggle shows mTitle on close and
		// mDrawerTitle on open.
		mTitle = mDrawerTitle = getTitle();
		
		tv_ActionTitle.setText(getResources().getString(R.string.main_news));
		actionText = getResources().getString(R.string.main_news);
		
		navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		System.out.println(navMenuTitles.toString());
		// Order matters: init finds mDrawerList, which is used below, and addDrawerItem reads
		// navMenuIcons, which must happen before recycle() releases the typed array.
		init();
		addDrawerItem();
		navMenuIcons.recycle();
		mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
		adapter = new NavigationAdapter(this,arrayList);
		mDrawerList.setAdapter(adapter);
		
		// On each open or close the title view is swapped and invalidateOptionsMenu makes the
		// framework prepare the options menu again.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer, R.string.app_name) {

            public void onDrawerClosed(View view) {
            	tv_ActionTitle.setText(mTitle);
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
            	tv_ActionTitle.setText(mDrawerTitle);
                invalidateOptionsMenu();
            }
        };
        
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Only a fresh start commits the first fragment here; a recreated activity commits no
        // fragment in onCreate.
        if (savedInstanceState == null) {
			// on first time display view for first navigation item
			displayView(0);
			curruntTab = 1;
		}
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isProcessed;
        // The toggle consumes the home button tap that opens or closes the drawer; every other
        // item falls through to the superclass.
        if (this.mDrawerToggle.onOptionsItemSelected(item)){
            isProcessed = true;
        }else{
            switch(item.getItemId()){

                default:
                    // Do nothing
            }
            isProcessed = super.onOptionsItemSelected(item);
        }
        return isProcessed;
    }
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	/**
	 * Writes to the custom title view rather than the action bar's own title, and stores the value
	 * in mTitle so closing the drawer restores it.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		tv_ActionTitle.setText(mTitle);
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// syncState after restore keeps the drawer indicator matching whether the drawer is open.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	/**
	 * Maps a drawer position to a screen: 0 to 2 and 5 to 25 create fragments, while 3 and 27 to
	 * 34 launch an activity, an intent or a dialog and leave fragment null. Positions 4 and 26
	 * have no case, so they only reach the else branch at the end.
	 */
	private void displayView(int position) {
		String str=tv_ActionTitle.getText().toString();
		Log.d("DisplayViewTitel ", str);
		Log.d("actionText ", actionText);
		// update the main content by replacing fragments
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new MainFragment(this,actionText);
			curruntTab = 1;
			break;
		case 1:
			fragment = new MyFavFragment(this,actionText);
			curruntTab = 0;
			break;
		case 2:
			fragment = new SearchFragment(this,actionText);
			curruntTab = 0;
			break;
		case 3:
			curruntTab = 1;
			mDrawerLayout.closeDrawer(mDrawerList);
			Intent poll = new Intent(NavigationDrawerActivity.this ,ActivityPublicPoll.class);
			startActivity(poll);
			break;
		case 5:
			// Positions 5 to 25 all build HomeFragment; only the first string argument differs,
			// and it is passed through unchanged with an empty second argument.
			fragment = new HomeFragment(this, "28","",actionText);
			curruntTab = 0;
			break;
		case 6:
			fragment = new HomeFragment(this, "10","",actionText);
			curruntTab = 0;
			break;
		case 7:
			fragment = new HomeFragment(this, "11","",actionText);
			curruntTab = 0;
			break;
		case 8:
			fragment = new HomeFragment(this, "12","",actionText);
			curruntTab = 0;
			break;
		case 9:
			fragment = new HomeFragment(this, "13","",actionText);
			curruntTab = 0;
			break;
		case 10:
			fragment = new HomeFragment(this, "14","",actionText);
			curruntTab = 0;
			break;
		case 11:
			fragment = new HomeFragment(this, "15","",actionText);
			curruntTab = 0;
			break;
		case 12:
			fragment = new HomeFragment(this, "16","",actionText);
			curruntTab = 0;
			break;
		case 13:
			fragment = new HomeFragment(this, "17","",actionText);
			curruntTab = 0;
			break;
		case 14:
			fragment = new HomeFragment(this, "19","",actionText);
			curruntTab = 0;
			break;
		case 15:
			fragment = new HomeFragment(this, "20","",actionText);
			curruntTab = 0;
			break;
		case 16:
			fragment = new HomeFragment(this, "2","",actionText);
			curruntTab = 0;
			break;
		case 17:
			fragment = new HomeFragment(this, "21","",actionText);
			curruntTab = 0;
			break;
		case 18:
			fragment = new HomeFragment(this, "22","",actionText);
			curruntTab = 0;
			break;
		case 19:
			fragment = new HomeFragment(this, "5","",actionText);
			curruntTab = 0;
			break;
		case 20:
			fragment = new HomeFragment(this, "4","",actionText);
			curruntTab = 0;
			break;
		case 21:
			fragment = new HomeFragment(this, "6","",actionText);
			curruntTab = 0;
			break;
		case 22:
			fragment = new HomeFragment(this, "3","",actionText);
			curruntTab = 0;
			break;
		case 23:
			fragment = new HomeFragment(this, "23","",actionText);
			curruntTab = 0;
			break;
		case 24:
			fragment = new HomeFragment(this, "4684897697288671391","",actionText);
			curruntTab = 0;
			break;
		case 25:
			fragment = new HomeFragment(this, "5214908268601260737","",actionText);
			curruntTab = 0;
			break;
		// If no app handles the market scheme, startActivity throws ActivityNotFoundException,
		// which is caught and printed, so nothing opens.
		case 27:
			curruntTab = 1;
			mDrawerLayout.closeDrawer(mDrawerList);
        	try {
				Uri uri = Uri.parse("market://details?id=com.calrovex.sakal");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
        	
			break;
		case 28:
			curruntTab = 1;
			mDrawerLayout.closeDrawer(mDrawerList);
			// Plain-text share intent that carries the store link in EXTRA_TEXT; the system
			// decides which app receives it.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT,"News app at: https://play.google.com/store/apps/details?id=com.calrovex.sakal");
			intent.setType("text/plain");
			startActivity(intent);
			break;
		case 29:
			curruntTab = 1;
			mDrawerLayout.closeDrawer(mDrawerList);
			try {
	             // getPackageInfo throws when the package is absent. The catch covers any
	             // Exception, so either that case or a failure in startActivity falls back to the
	             // in-app web view.
	             getPackageManager().getPackageInfo("com.facebook.katana", 0);
	             Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000"));
	             startActivity(i1);
	           } catch (Exception e) {
	        	   // ActivityWebView receives the page to load in the "URL" extra and its title in
	        	   // "ActionName".
	        	   Intent i = new Intent(this , ActivityWebView.class);
	   			i.putExtra("URL","https://www.facebook.com/ExampleNewsPage");
	   			i.putExtra("ActionName", "FaceBook");
	   			startActivity(i);
	           }
			
			break;
		case 30:
			curruntTab = 1;
			mDrawerLayout.closeDrawer(mDrawerList);
			Intent twitter = new Intent(this , ActivityWebView.class);
			twitter.putExtra("URL","https://twitter.com/ExampleNewsUpdate");
			twitter.putExtra("ActionName", "Twitter");
			startActivity(twitter);
			break;
		case 31:
			curruntTab = 1;
			mDrawerLayout.closeDrawer(mDrawerList);
			Intent about = new Intent(this , ActivityWebView.class);
			about.putExtra("URL","http://m.news.example/aboutus.aspx?sn=About%20Us");
			about.putExtra("ActionName", "About Us");
			startActivity(about);
			break;
		
		case 32:
			curruntTab = 1;
			mDrawerLayout.closeDrawer(mDrawerList);
			Intent feedBack = new Intent(this, ActivityFeedBack.class);
			feedBack.putExtra("ActionName", "FeedBack");
			startActivity(feedBack);
			break;
		case 33:
			curruntTab = 1;
			mDrawerLayout.closeDrawer(mDrawerList);
			Intent settings = new Intent(this, ActivitySettigs.class);
			settings.putExtra("ActionName", "Settings");
			startActivity(settings);
			break;
		case 34:
			curruntTab = 1;
			// The exit option reuses the same confirmation dialog as the back button.
			backDialog();
			break;
		default:
			break;
		}
 
		// Only fragment positions reach the branch below; the activity, intent and dialog
		// positions, plus 4 and 26, end in the else branch and log this message.
		if (fragment != null) {
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();
 
			// update selected item and title, then close the drawer
			mDrawerList.setItemChecked(position, true);
			mDrawerList.setSelection(position);
			// Goes through the overridden setTitle, so mTitle now holds this entry and the
			// drawer-close callback shows it.
			setTitle(navMenuTitles[position]);
			mDrawerLayout.closeDrawer(mDrawerList);
		} else {
			// error in creating fragment
			Log.e("MainActivity", "Error in creating fragment");
		}
	}
	
	
	/**
	 * Exit confirmation: the negative button only dismisses the dialog, and the positive button
	 * dismisses it and finishes the activity.
	 */
	private void backDialog(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getResources().getString(R.string.close_app));
		alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		alert.create();
		alert.show();
	}
	
	/**
	 * Missing keys fall back to 0 and false, so a first launch counts as not rated, not postponed,
	 * with a count of 0.
	 */
	private void init(){
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		
		appLaunchCount = appSharedPref.getInt(Constant.KEY_AppLaunchCount, 0);
		isLater = appSharedPref.getBoolean(Constant.KEY_isLater, false);
		isRatedUs = appSharedPref.getBoolean(Constant.KEY_isRatedUs, false);
		
		System.out.println("AppLaunchCount: " + appLaunchCount);
		
	}
	/**
	 * Appends rows in order, so row i always takes title i. Rows 4 and 26 are headers: they reuse
	 * icon 0 and pass true. From row 5 on, the icon index is the row minus one, and from row 27 on
	 * it is the row minus two; for example, row 27 takes icon 25 and row 34 takes icon 32. The
	 * title array therefore needs at least 35 entries.
	 */
	private void addDrawerItem(){
		arrayList.add(new DrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(0, -1),true));
		arrayList.add(new DrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(4, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[6], navMenuIcons.getResourceId(5, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[7], navMenuIcons.getResourceId(6, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[8], navMenuIcons.getResourceId(7, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[9], navMenuIcons.getResourceId(8, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[10], navMenuIcons.getResourceId(9, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[11], navMenuIcons.getResourceId(10, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[12], navMenuIcons.getResourceId(11, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[13], navMenuIcons.getResourceId(12, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[14], navMenuIcons.getResourceId(13, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[15], navMenuIcons.getResourceId(14, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[16], navMenuIcons.getResourceId(15, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[17], navMenuIcons.getResourceId(16, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[18], navMenuIcons.getResourceId(17, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[19], navMenuIcons.getResourceId(18, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[20], navMenuIcons.getResourceId(19, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[21], navMenuIcons.getResourceId(20, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[22], navMenuIcons.getResourceId(21, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[23], navMenuIcons.getResourceId(22, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[24], navMenuIcons.getResourceId(23, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[25], navMenuIcons.getResourceId(24, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[26], navMenuIcons.getResourceId(0, -1),true));
		arrayList.add(new DrawerItem(navMenuTitles[27], navMenuIcons.getResourceId(25, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[28], navMenuIcons.getResourceId(26, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[29], navMenuIcons.getResourceId(27, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[30], navMenuIcons.getResourceId(28, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[31], navMenuIcons.getResourceId(29, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[32], navMenuIcons.getResourceId(30, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[33], navMenuIcons.getResourceId(31, -1),false));
		arrayList.add(new DrawerItem(navMenuTitles[34], navMenuIcons.getResourceId(32, -1),false));
	}
	private class SlideMenuClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			 System.out.println("Drawer Click Pose: " + position);
			 // "Category" and "More" are section headers, not selectable entries
			 if(!arrayList.get(position).getTitle().equalsIgnoreCase("Category")){
				 if(!arrayList.get(position).getTitle().equalsIgnoreCase("More")){
					 // Set before displayView so the new fragment receives the tapped row's title.
					 actionText = navMenuTitles[position]; 
					 displayView(position);
				 }
			 }
			
		}
	}
	/**
	 * On a secondary screen, back returns to position 0. On the main screen, a rated state shows
	 * the exit dialog. A postponed state shows rate-us once the stored count reaches 10; otherwise
	 * it stores the count plus one and shows the exit dialog. When neither flag is set, back
	 * closes an open drawer, or else opens rate-us.
	 */
	@Override
    public void onBackPressed() {
		if(curruntTab==1){
			if(isRatedUs){
				backDialog();
			}else{
				if(isLater){
					if(appLaunchCount>=10){
						createRateUsDialog();
					}else{
						SharedPreferences.Editor editor = appSharedPref.edit();
						// Writes the count loaded at start plus one, so repeated presses in one
						// session store the same value. For example, a loaded 9 stores 10, and the
						// next activity start reads 10 and takes the rate-us branch.
						editor.putInt(Constant.KEY_AppLaunchCount,appLaunchCount+1);
						editor.commit();
						backDialog();
					}
				}else{
					// Only this branch checks the drawer; in the rated and postponed branches back
					// goes straight to a dialog even while the drawer is open.
					if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
	                {
	                    mDrawerLayout.closeDrawer(mDrawerList);
	                }
	                else
	                {
						createRateUsDialog();
	                }
				}
			}
		}else{
			// Resets the title before displayView so position 0 is built with the main-news title,
			// and displayView sets curruntTab back to 1.
			tv_ActionTitle.setText(getResources().getString(R.string.main_news));
			actionText = getResources().getString(R.string.main_news);
			displayView(0);
		}
    }
	
	/**
	 * Finishes this activity and starts ActivityRateUs with FLAG_ACTIVITY_CLEAR_TOP; this method
	 * writes no preference itself.
	 */
	private void createRateUsDialog(){
		Intent i = new Intent(this, ActivityRateUs.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(i);
	}
	
}
