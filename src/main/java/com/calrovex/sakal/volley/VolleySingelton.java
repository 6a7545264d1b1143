package com.calrovex.sakal.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One request queue for the whole app, made on the application context at first use.
 */
public class VolleySingelton {

	private static VolleySingelton instance = null;
	private RequestQueue requestQueue;

	private VolleySingelton(Context context) {
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized VolleySingelton getInstance(Context context) {
		if (instance == null) {
			instance = new VolleySingelton(context);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}
}
