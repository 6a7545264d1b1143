/*
 * Holds app-wide settings as public static fields: service endpoints, a request timeout, paging
 * and news counts, string key names, animation and vibrate times, and the font size range. None is
 * final, so any code can reassign a value at run time, and every later reader sees the change.
 */
package com.calrovex.sakal.util;

public class Constant {
	public static String BASE_URL = "http://203.0.113.10/NewsApp2014/ESAAppService.asmx/";
	public static String SHARE_BASE_URL = "http://m.news.example/newsdetails.aspx?sid=";
	public static String ADVERTISEMENT_URL = "http://m.news.example/appdata/details.htm";
	public static int REQUEST_TIMEOUT = 5000;
	public static String vToken = "YOUR_API_TOKEN";
	public static String ParagraphSpace = "    ";
	public static int RecordPerSection = 50;
	public static String GOOGLE_SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static int VIBRATE_TIME = 300;

	public static String MSG_KEY = "msgKeyForNotification";
	public static String KEY_isRegister = "isRegister";
	public static String KEY_idSentToServer = "idSentToServer";
	public static String KEY_GCM_Register_ID = "GcmRegisterID";
	public static String KEY_Name = "";
	public static String KEY_Email = "";
	public static String KEY_NightMode = "NightMode";
	public static String KEY_TextSize = "textsize";
	public static String KEY_OldPollID = "OldPollID";
	public static String KEY_NotiofictionToggle = "notificationToggle";
	public static String KEY_isRatedUs = "rateUs";
	public static String KEY_isLater = "rateUsLater";

	public static String KEY_AppLaunchCount = "AppLanches";
	public static int NEWS_ANIMATION_TIME = 300;
	public static int TOTAL_NEWS_COUNT = 50;
	/**
	 * Counting by seekStep from minFont 12 to mazFont 30 gives 19 sizes, and defFont 16 is the
	 * fifth of them.
	 */
	public static int seekStep = 1;
	public static int minFont = 12;
	public static int mazFont = 30;
	public static int defFont = 16;

}
