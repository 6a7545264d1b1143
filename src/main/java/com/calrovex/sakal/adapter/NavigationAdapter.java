/*
 * Supplies the navigation drawer's rows from a list of DrawerItem entries, using the position as
 * the item id. getView reuses recycled rows, so each call resets every property that differs
 * between header and ordinary rows: icon visibility, row background and text colour. A header
 * hides its icon and shows white text on the app blue; any other row shows its icon resource with
 * black text on white.
 */
package com.calrovex.sakal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovex.sakal.R;
import com.calrovex.sakal.pojo.DrawerItem;

import java.util.ArrayList;

/**
 * Binds the drawer entries. A header row shows its title on the app colour without an icon.
 */
public class NavigationAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<DrawerItem> drawerItems = null;
	private LayoutInflater inflator = null;

	public NavigationAdapter(Context context, ArrayList<DrawerItem> drawerItems) {
		this.context = context;
		this.drawerItems = drawerItems;
		inflator = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return drawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return drawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent is passed only for layout parameters; the ListView attaches the row itself.
		if (convertView == null) {
			convertView = inflator.inflate(R.layout.drawer_list_item, parent, false);
		}
		ImageView img_Icon = (ImageView) convertView.findViewById(R.id.dli_imgIcon);
		TextView tv_Title = (TextView) convertView.findViewById(R.id.dli_tvTitle);
		DrawerItem item = drawerItems.get(position);
		tv_Title.setText(item.getTitle());
		// Both branches set all three properties because a recycled view may last have shown the
		// other kind of row; leaving one out would carry over a header's colours or hidden icon.
		if (item.isHeader()) {
			img_Icon.setVisibility(View.GONE);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.appBlue));
			tv_Title.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			img_Icon.setVisibility(View.VISIBLE);
			img_Icon.setImageResource(item.getIcon());
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			tv_Title.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}
}
