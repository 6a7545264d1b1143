/*
 * Lists live feed entries as rows that show each LiveOnMainPage item's feed text as the heading
 * and its feed date underneath. Recycled rows are reused through the holder kept in the view's
 * tag, and the adapter only displays rows; it attaches no listeners.
 */
package com.calrovex.sakal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrovex.sakal.R;
import com.calrovex.sakal.pojo.LiveOnMainPage;

import java.util.ArrayList;

public class TopLiveFeedAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<LiveOnMainPage> topLiveNewsArray = null;
	private LayoutInflater inflator = null;

	public TopLiveFeedAdapter(Context con, ArrayList<LiveOnMainPage> commentsArray) {
		context = con;
		// Holds the caller's list itself, so count and rows follow whatever that list contains
		// when the view asks for them.
		topLiveNewsArray = commentsArray;
		inflator = LayoutInflater.from(context);
	}

	public int getCount() {
		return topLiveNewsArray.size();
	}

	public Object getItem(int position) {
		return topLiveNewsArray.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Discarded when convertView is recycled, since the holder saved in its tag is used
		// instead.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflator.inflate(R.layout.child_top_live_news, null);
			holder.tv_Heading = (TextView) convertView.findViewById(R.id.ctlvn_tvHeading);
			holder.tv_DateStamp = (TextView) convertView.findViewById(R.id.ctlvn_tvDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_Heading.setText(topLiveNewsArray.get(position).getLiveFeedData());
		holder.tv_DateStamp.setText(topLiveNewsArray.get(position).getLiveFeedDate());

		return convertView;
	}

	private class ViewHolder {
		TextView tv_Heading, tv_DateStamp;
	}
}
