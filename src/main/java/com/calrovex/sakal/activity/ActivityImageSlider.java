/*
 * Shows a full-screen pager over the image URLs passed in the starting intent, opening on a chosen
 * index. onCreate reads the list before attaching the adapter, because the adapter's count and
 * every page read that same imagesArray field, and it applies the start index only after the
 * adapter is set. Each page inflates a fresh item view, hands its ImageView to the app-wide image
 * loader, which fills it asynchronously, and is removed from the pager once it leaves the range
 * the pager keeps.
 */
package com.calrovex.sakal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrovex.sakal.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pages through the article's images (extra "imagesArray"), starting at the "imgPos" one.
 */
public class ActivityImageSlider extends Activity {

	ViewPager pager;
	ArrayList<String> imagesArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_slider);
		imagesArray = getIntent().getStringArrayListExtra("imagesArray");
		pager = (ViewPager) findViewById(R.id.ais_ViewPager);
		pager.setAdapter(new ImagePagerAdapter());
		// Without an "imgPos" extra the pager opens on the first image.
		pager.setCurrentItem(getIntent().getIntExtra("imgPos", 0));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imagesArray.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated view itself as the page key, so a page matches
			// only its own view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = LayoutInflater.from(ActivityImageSlider.this).inflate(
					R.layout.image_pager_item, container, false);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.img_pager_item);
			ImageLoader.getInstance().displayImage(imagesArray.get(position), imageView);
			container.addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((LinearLayout) object);
		}
	}
}
