/*
 * Binds news items into rows with a heading, a date, a description cut to 100 characters plus an
 * ellipsis, and an optional thumbnail, reusing rows through a tagged ViewHolder. The thumbnail is
 * the first entry of the item's image list, loaded through the shared Universal Image Loader with
 * options built once in initLoader. The image is hidden with GONE when the item's thumbnail URL
 * contains nothumb or when its first image matches an excluded pattern. The flag passed to the
 * constructor decides whether every bind plays the push-up animation.
 */
package com.calrovex.sakal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovex.sakal.R;
import com.calrovex.sakal.pojo.NewsItem;
import com.calrovex.sakal.util.Constant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeFragAdapter extends BaseAdapter {

	private Context context=null;
	private ArrayList<NewsItem> newsArray=null;
	private LayoutInflater inflator=null;
	private ImageLoader imageLoader;
	private DisplayImageOptions 	options;
	private boolean showAnimation = true;
	
	/**
	 * showAnim lets a caller turn off the per-row animation; the list is kept by reference, not
	 * copied.
	 */
	public HomeFragAdapter(Context context,ArrayList<NewsItem> newsArray, boolean showAnim){
		this.context=context;
		this.newsArray=newsArray;
		inflator=LayoutInflater.from(this.context);
		this.showAnimation = showAnim;
		initLoader();
	}
	
	/**
	 * Placeholder while loading, memory and disk caching, EXIF orientation, and two-byte RGB_565
	 * bitmaps, shared by all rows.
	 */
	private void initLoader() {
		
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sakal_new_def)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	
	}

	@Override
	public int getCount() {
		return newsArray.size();
	}

	@Override
	public Object getItem(int position) {
		return newsArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		ViewHolder holder=new ViewHolder();
		if(convertView==null){
			convertView=inflator.inflate(R.layout.child_news_item, null);
			holder.tv_Heading=(TextView)convertView.findViewById(R.id.cni_tvHeading);
			holder.tv_NewsDate=(TextView)convertView.findViewById(R.id.cni_tvDate);
			holder.img_NewsImage=(ImageView)convertView.findViewById(R.id.cni_imgThumb);
			holder.tv_NewsText=(TextView)convertView.findViewById(R.id.cni_tvNewsDesc);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		holder.tv_Heading.setText(newsArray.get(position).getNews_title().trim());
		holder.tv_NewsDate.setText(newsArray.get(position).getNews_date().trim());
		String strNewsDesc = newsArray.get(position).getNews_detail().trim();
		// A 250-character detail becomes its first 100 characters plus "...", and a 30-character
		// one stays whole plus "...".
		strNewsDesc = strNewsDesc.substring(0, Math.min(strNewsDesc.length(), 100));
		strNewsDesc = strNewsDesc + "...";
		holder.tv_NewsText.setText(strNewsDesc);
		
		List<String> imgPath=null;
		// The thumbnail URL is checked first. If it contains nothumb, the image list is never
		// read, imgPath stays null and the image is hidden. getNews_thum_url must not return null
		// here.
		if(!newsArray.get(position).getNews_thum_url().contains("nothumb")){
			imgPath= newsArray.get(position).getNews_images();
		}
		
		if(imgPath!=null && imgPath.size()>0){
			String imgUrl = imgPath.get(0);
			// The first image is shown only if it is non-empty, does not contain nothumb, and is
			// not a data: URI, a YouTube link or a Facebook video-plugin URL.
			if(!imgUrl.equals("") && !imgUrl.contains("nothumb") && !imgUrl.startsWith("data:") && !imgUrl.startsWith("https://www.youtube.com") && !imgUrl.contains("https://www.facebook.com/plugins/viedo.php?")){
				holder.img_NewsImage.setVisibility(View.VISIBLE);
				imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(imgUrl, holder.img_NewsImage, options);
			} else {
				holder.img_NewsImage.setVisibility(View.GONE);
			}
		} else {
			holder.img_NewsImage.setVisibility(View.GONE);
		}
		
		// The duration comes from Constant.NEWS_ANIMATION_TIME; with the flag off, rows appear
		// without any animation.
		if(showAnimation){
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.push_up);
			anim.setDuration(Constant.NEWS_ANIMATION_TIME);
			convertView.startAnimation(anim);
		}
		return convertView;
	}
	
	private class ViewHolder{
		
		TextView tv_Heading;
		TextView tv_NewsDate;
		TextView tv_NewsText;
		ImageView img_NewsImage;
	}

}
