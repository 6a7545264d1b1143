package com.calrovex.sakal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.sakal.activity.NavigationDrawerActivity;
import com.calrovex.sakal.stub.NewsService;
import com.google.gson.JsonObject;
import com.calrovex.sakal.util.Constant;
import com.calrovex.sakal.volley.VolleySingelton;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the news service replacement for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected NewsService service;

	@Before
	public void startService() throws Exception {
		service = NewsService.start();
		Constant.BASE_URL = service.baseUrl();
	}

	@After
	public void stopService() {
		// The app's request queue outlives the test: drop what is still in flight.
		VolleySingelton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(request -> true);
		service.stop();
	}

	/** Opens the main screen and taps the drawer entry at that position. */
	public static NavigationDrawerActivity openFromDrawer(int position) {
		NavigationDrawerActivity main = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
		((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(null, position, position);
		return main;
	}

	/** The last request of that method that the app sent to the news service, or null. */
	public JsonObject lastRequest(String method) {
		JsonObject last = null;
		synchronized (service.requests) {
			for (JsonObject request : service.requests) {
				if (method.equals(request.get("method").getAsString())) {
					last = request;
				}
			}
		}
		return last;
	}

	/** The text of the app's last custom toast, or null before the first. */
	public static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_Toast)).getText().toString();
	}

	/** The adapter that the app set on a list, without the list's own header wrapper. */
	public static ListAdapter adapterOf(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Connects or disconnects both mobile and Wi-Fi. */
	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, !online ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper until the condition holds; the server's answers arrive there. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting");
	}
}
