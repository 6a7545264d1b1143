/*
 * ListView with a text header row that asks for a refresh when the user drags down far enough from
 * a press made while the top of the list was showing. onTouchEvent only records where the press
 * started and measures the distance on release; scrolling itself is left to ListView. The header
 * reads please_wait while the listener works, and the caller must call onRefreshComplete() to
 * restore the prompt.
 */
package com.calrovex.sakal.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovex.sakal.R;

/**
 * A ListView whose first row (position 0) is a refresh header. Pulling the list down from its top
 * and letting go asks the listener to refresh; onRefreshComplete() resets the header.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private TextView header;
	/**
	 * -1 means the current gesture did not start with the first row showing, so its release cannot
	 * refresh.
	 */
	private float downY = -1;
	private final float pullDistance;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp converted to pixels, e.g. 120 px at density 2.0.
		pullDistance = 60 * context.getResources().getDisplayMetrics().density;
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 20, 0, 20);
		header.setText(R.string.pull_to_refresh);
		// Added as a non-selectable header, so it takes list position 0 and the adapter's rows
		// start at 1.
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		header.setText(R.string.pull_to_refresh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// Example at density 2.0: a press at y=100 released at y=250 gives 150 > 120 and fires
			// the refresh; a release at y=200 gives 100 and does nothing.
			if (isEnabled() && downY >= 0 && ev.getY() - downY > pullDistance
					&& onRefreshListener != null) {
				header.setText(R.string.please_wait);
				onRefreshListener.onRefresh();
			}
			// Cleared after every release so the next gesture must record its own press.
			downY = -1;
			break;
		default:
			break;
		}
		// Always passed on so that ListView still scrolls and handles clicks.
		return super.onTouchEvent(ev);
	}
}
