/*
 * Reports whether a mobile or Wi-Fi network is connected by asking ConnectivityManager on every
 * call. The results are kept in fields but recomputed each time. A connected network is reported
 * even if the internet itself cannot be reached.
 */
package com.calrovex.sakal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager {
	String TAG = "ConnectionManagerClass";
	Context context;
	ConnectivityManager connec;
	NetworkInfo mobile;
	NetworkInfo wifi;

	public NetworkManager(Context context) {
		super();
		this.context = context;
	}

	public boolean isConnectedToInternet() {

		connec = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// A device may lack one of the network types, which yields null
		if ((mobile != null && mobile.isConnected())
				|| (wifi != null && wifi.isConnected())) {
			return true;
		} else {
			return false;

		}

	}

}
