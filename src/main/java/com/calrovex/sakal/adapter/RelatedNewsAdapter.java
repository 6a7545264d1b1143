/*
 * Shows related news as plain rows of title and date, taken from the RelatedNews list passed to
 * the constructor. A recycled row is reused through the holder stored in its tag, and no click
 * handling is attached here.
 */
package com.calrovex.sakal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrovex.sakal.R;
import com.calrovex.sakal.pojo.RelatedNews;

import java.util.ArrayList;

public class RelatedNewsAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<RelatedNews> relatedNewsArray = null;
	private LayoutInflater inflator = null;

	public RelatedNewsAdapter(Context con, ArrayList<RelatedNews> newsArray) {
		context = con;
		relatedNewsArray = newsArray;
		inflator = LayoutInflater.from(con);
	}

	public int getCount() {
		return relatedNewsArray.size();
	}

	public Object getItem(int position) {
		return relatedNewsArray.get(position);
	}

	public long getItemId(int position) {
		// Positions serve as ids, so they are not stable if the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Only used for a freshly inflated row; recycled rows replace it with their tagged holder.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflator.inflate(R.layout.child_related_news, null);
			holder.tv_Heading = (TextView) convertView.findViewById(R.id.crn_tvHeading);
			holder.tv_DateStamp = (TextView) convertView.findViewById(R.id.crn_tvDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_Heading.setText(relatedNewsArray.get(position).getNews_title());
		holder.tv_DateStamp.setText(relatedNewsArray.get(position).getNews_date());

		return convertView;
	}

	private class ViewHolder {
		TextView tv_Heading, tv_DateStamp;
	}
}
