package com.calrovex.sakal.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calrovex.sakal.R;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.util.CustomToast;

public class ActivityRateUs extends Activity {
	/**
	 * The splash screen reads the same file name, so flags written here are visible there.
	 */
	private static String MY_PREFS_NAME = "SakalAppPref";
	
	Button btnLater,btnRateNow;
	CustomToast toast;
	SharedPreferences appPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate_us);
	
		btnLater=(Button)findViewById(R.id.aRate_btn_Later);
		btnRateNow=(Button)findViewById(R.id.aRate_btn_Rate);
		
		toast=new CustomToast(this);
		appPreferences=getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		
		btnLater.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor=appPreferences.edit();
				editor.putBoolean(Constant.KEY_isLater, true);
				// commit writes synchronously, so the flag is stored before finish() closes the
				// screen.
				editor.commit();
				finish();
			}
		});
		
		btnRateNow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor=appPreferences.edit();
				editor.putBoolean(Constant.KEY_isRatedUs, true);
				editor.commit();
				try {
					Uri uri = Uri.parse("market://details?id=com.calrovex.sakal");
							Intent intent = new Intent(Intent.ACTION_VIEW,uri);
							finish();
							startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					// No store to rate in: the prompt is to come back.
					editor.putBoolean(Constant.KEY_isRatedUs, false);
					editor.commit();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// This runs only when nothing lies below this screen in its task; otherwise the default
		// Back returns to the previous screen. CLEAR_TASK works only together with NEW_TASK, so
		// the drawer starts as the only activity of a new task before super finishes this one.
		if(isTaskRoot())
		{
			Intent i=new Intent(this, NavigationDrawerActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		super.onBackPressed();
	}

	
}
