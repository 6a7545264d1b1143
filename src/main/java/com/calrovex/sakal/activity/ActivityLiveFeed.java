package com.calrovex.sakal.activity;

/**
 * The live updates page: the web page of the "URL" extra.
 */
public class ActivityLiveFeed extends ActivityWebView {
}
