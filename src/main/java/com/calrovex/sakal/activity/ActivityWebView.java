/*
 * Displays one web page inside the app under a blue action bar with a custom title view. onCreate
 * first builds the action bar (up arrow, app colour, transparent icon, inflated title layout
 * filled from the "ActionName" extra), then sets up the WebView so tapped links load in the same
 * view, turns on JavaScript and loads the "URL" extra. The up arrow is routed to the normal back
 * behaviour.
 */
package com.calrovex.sakal.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calrovex.sakal.R;

/**
 * Shows the page named by the "URL" extra under the "ActionName" title; links open in place.
 */
@SuppressLint({ "SetJavaScriptEnabled", "InflateParams" })
public class ActivityWebView extends ActionBarActivity {

	TextView tv_ActionTitle;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.appBlue)));
		// A transparent drawable takes the place of the app icon, so only the up arrow and the
		// custom title show.
		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.actionbar_sakal_image, null);
		tv_ActionTitle = (TextView) v.findViewById(R.id.tv_ActionBarTitle);
		getSupportActionBar().setCustomView(v, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
		tv_ActionTitle.setText(getIntent().getStringExtra("ActionName"));

		webView = (WebView) findViewById(R.id.awv_WebView);
		// Loading the URL here and returning true keeps every followed link inside this WebView
		// rather than handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The up arrow behaves like the back key, leaving this screen for the one that started
			// it.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
