/*
 * Shows saved news items as rows with a heading, a date, a description cut to 100 characters plus
 * an ellipsis, an optional thumbnail and a delete button. getView reuses rows through a tagged
 * ViewHolder. It loads the first image URL through the shared Universal Image Loader, using
 * options built once in initLoader. The delete button opens a yes/no dialog. Confirming it deletes
 * the item's id through DataBaseHelper, removes the item from the list shared with the caller, and
 * calls notifyDataSetChanged so the rows redraw.
 */
package com.calrovex.sakal.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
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
import com.calrovex.sakal.util.DataBaseHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FavorateNewsAdapter extends BaseAdapter {

	private Context context=null;
	private ArrayList<NewsItem> newsArray=null;
	private LayoutInflater inflator=null;
	private ImageLoader imageLoader;
	private DisplayImageOptions 	options;
	
	
	public FavorateNewsAdapter(Context context,ArrayList<NewsItem> newsArray){
		this.context=context;
		this.newsArray=newsArray;
		inflator=LayoutInflater.from(this.context);
		initLoader();
	}
	
	/**
	 * Options shared by every row: a placeholder drawable while loading, memory and disk caching,
	 * EXIF orientation handling, and RGB_565 bitmaps, which use two bytes per pixel instead of
	 * four.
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
			convertView=inflator.inflate(R.layout.child_fav_news_item, null);
			holder.tv_Heading=(TextView)convertView.findViewById(R.id.cfni_tvHeading);
			holder.tv_NewsDate=(TextView)convertView.findViewById(R.id.cfni_tvDate);
			holder.img_NewsImage=(ImageView)convertView.findViewById(R.id.cfni_imgThumb);
			holder.tv_NewsText=(TextView)convertView.findViewById(R.id.cfni_tvNewsDesc);
			holder.img_delete=(ImageView)convertView.findViewById(R.id.cfni_Delete);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		// Title, date and detail are trimmed before display, so none of them may be null.
		holder.tv_Heading.setText(newsArray.get(position).getNews_title().trim());
		holder.tv_NewsDate.setText(newsArray.get(position).getNews_date().trim());
		String strNewsDesc = newsArray.get(position).getNews_detail().trim();
		// Math.min keeps substring in range for short text. A 40-character detail stays at 40
		// characters, and a 250-character one is cut to its first 100. The ellipsis is appended
		// either way, even to empty text.
		strNewsDesc = strNewsDesc.substring(0, Math.min(strNewsDesc.length(), 100));
		strNewsDesc = strNewsDesc + "...";
		holder.tv_NewsText.setText(strNewsDesc);
		
		
		
		// A new listener is set on every bind and replaces the one from the row's earlier
		// position, so the captured position refers to the item now shown.
		holder.img_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// The dialog is built on the root view's context rather than on the adapter's
					// stored context.
					AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getRootView().getContext());
					alertbox.setTitle(context.getResources().getString(R.string.remove_from_list));
					alertbox.setNegativeButton(context.getResources().getString(R.string.no),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertbox.setPositiveButton(context.getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The database row is deleted before the in-memory item, using the id
							// of the item at the captured position.
							String deleteId = newsArray.get(position).getNews_id();
							DataBaseHelper db = new DataBaseHelper(context);
							db.deleteFavorateNews(deleteId);
							newsArray.remove(position);
							notifyDataSetChanged();
						}
					});
					alertbox.show();
				} catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		List<String> imgPath = newsArray.get(position).getNews_images();
		Log.d("ImagePath", String.valueOf(imgPath));
		if(imgPath!=null && imgPath.size()>0){
			String imgUrl = imgPath.get(0);
			// Only the first image is tried. It is shown only if it is non-empty, does not contain
			// nothumb, and is neither a data: URI nor a YouTube link. Every other case, including
			// a null or empty list, sets the view to GONE so the row collapses.
			if(!imgUrl.equals("") && !imgUrl.contains("nothumb") && !imgUrl.startsWith("data:") && !imgUrl.startsWith("https://www.youtube.com")){
				holder.img_NewsImage.setVisibility(View.VISIBLE);
				imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(imgUrl, holder.img_NewsImage, options);
			} else {
				holder.img_NewsImage.setVisibility(View.GONE);
			}
		} else {
			holder.img_NewsImage.setVisibility(View.GONE);
		}
		
		// The push-up animation replays on every bind with a fixed 500 ms duration.
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.push_up);
		anim.setDuration(500);
		convertView.startAnimation(anim);
		
		return convertView;
	}
	
	private class ViewHolder{
		
		TextView tv_Heading;
		TextView tv_NewsDate;
		TextView tv_NewsText;
		ImageView img_NewsImage,img_delete;
	}

}
