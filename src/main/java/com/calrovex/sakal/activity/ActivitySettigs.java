/*
 * Settings screen with a custom action bar title, a notification toggle and the installed version
 * name. The toggle's state is read from and written to the default shared preferences under
 * KEY_NotiofictionToggle, and each change is committed and confirmed by a long toast. onCreate
 * must assign appPreferences before calling init, because init reads the stored state. The
 * listener is attached only after init, so the initial setChecked neither writes a value nor shows
 * a toast.
 */
package com.calrovex.sakal.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.calrovex.sakal.R;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.util.CustomToast;

@SuppressLint("InflateParams")
public class ActivitySettigs extends ActionBarActivity {
		
	ToggleButton btnToggle;
	 /**
	  * This is the default for the toggle when no value is stored, so notifications count as on
	  * until the user turns them off. The listener later overwrites it with each new state.
	  */
	 boolean isChecked=true;
	 CustomToast toast;
	 TextView tv_VersionCode, tv_ActionTitle;
	 
	
	 SharedPreferences appPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settigs);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.appBlue)));
		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		LayoutInflater inflator = (LayoutInflater) this
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The null parent is why the InflateParams lint warning is suppressed on the class. Sizing
		// comes from the ActionBar.LayoutParams passed to setCustomView instead.
		View v = inflator.inflate(R.layout.actionbar_sakal_image, null);
		tv_ActionTitle=(TextView)v.findViewById(R.id.tv_ActionBarTitle);
		getSupportActionBar().setCustomView(v, new ActionBar.LayoutParams(
		        LayoutParams.MATCH_PARENT,
		        LayoutParams.WRAP_CONTENT));
		
		tv_ActionTitle.setText("Settings");
		
	    // These are the default preferences, not the SakalAppPref file that the splash and rate
	    // screens use, so the toggle key lives apart from their flags.
	    appPreferences= PreferenceManager.getDefaultSharedPreferences(this);
		init();
		btnToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				isChecked=checked;
				 if (isChecked==true) {
					 SharedPreferences.Editor editor=appPreferences.edit();
					 editor.putBoolean(Constant.KEY_NotiofictionToggle, true);
					 editor.commit();
					 toast.show(getResources().getString(R.string.notification_On), Toast.LENGTH_LONG);
				}
				else {
					SharedPreferences.Editor editor=appPreferences.edit();
					editor.putBoolean(Constant.KEY_NotiofictionToggle, false);
					editor.commit();
					toast.show(getResources().getString(R.string.notification_off), Toast.LENGTH_LONG);
				}
				
			}
		});
	}
	
	private void init() {
		btnToggle=(ToggleButton)findViewById(R.id.aset_ToggleBtn);
		btnToggle.setChecked(appPreferences.getBoolean(Constant.KEY_NotiofictionToggle, isChecked));
		toast=new CustomToast(this);
		tv_VersionCode=(TextView)findViewById(R.id.aset_tvAppVersion);
		tv_VersionCode.setText(getAppVersion());
	}
	
	public String getAppVersion()
	{
		// This fallback is returned if the package lookup throws NameNotFoundException; otherwise
		// it is replaced by the installed versionName.
		String versionCode="2.1";
		try 
		{
			PackageManager manager=this.getPackageManager();
			PackageInfo info=manager.getPackageInfo(this.getPackageName(), 0);
			versionCode=info.versionName;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		return versionCode;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==android.R.id.home)
		{
			// The Up arrow acts like Back, and the event is still passed on to super afterwards.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

}
