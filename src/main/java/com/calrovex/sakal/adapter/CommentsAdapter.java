/*
 * Feeds a list of Comments to a list view, binding each item's author details, date and text into
 * a row and playing a push-up animation whenever a row is bound. getView inflates
 * child_comments_list only when no recycled view is passed in. It caches the three TextViews in a
 * ViewHolder stored as the view's tag, so later binds skip findViewById. The adapter holds the
 * caller's list by reference, so changes to that list show once the view refreshes.
 */
package com.calrovex.sakal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrovex.sakal.R;
import com.calrovex.sakal.pojo.Comments;

import java.util.ArrayList;

public class CommentsAdapter extends BaseAdapter{
	
	private Context context=null;
	private ArrayList<Comments> commentsArray=null;
	private LayoutInflater inflator=null;
	
	/**
	 * Builds the inflater once from the given context; commentsArray must be non-null, because
	 * getCount and getView use it directly.
	 */
	public CommentsAdapter(Context con,ArrayList<Comments> commentsArray){
		this.context=con;
		this.commentsArray=commentsArray;
		inflator=LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return commentsArray.size();
	}

	@Override
	public Object getItem(int position) {
		return commentsArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call but is replaced by the tagged one when the view is
		// recycled.
		ViewHolder holder=new ViewHolder();
		if(convertView==null){
			convertView=inflator.inflate(R.layout.child_comments_list, null);
			holder.tv_AuthorName=(TextView)convertView.findViewById(R.id.c_comt_TV_AuthorName);
			holder.tv_DateStamp=(TextView)convertView.findViewById(R.id.c_comt_TV_DateTime);
			holder.tv_Comments=(TextView)convertView.findViewById(R.id.c_comt_TV_Comments);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		holder.tv_AuthorName.setText(commentsArray.get(position).getAuthorDetails());
		holder.tv_DateStamp.setText(commentsArray.get(position).getCommentDate());
		holder.tv_Comments.setText(commentsArray.get(position).getCommentText());
		// The animation is reloaded and restarted on every bind, so a recycled row scrolled back
		// into view replays it; setDuration overrides the resource's own duration with 500 ms.
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.push_up);
		anim.setDuration(500);
		convertView.startAnimation(anim);
		
		return convertView;
	}
	
	/**
	 * Per-row cache of the inflated TextViews, attached to the row through setTag.
	 */
	private class ViewHolder{
		
		TextView tv_AuthorName;
		TextView tv_DateStamp;
		TextView tv_Comments;
	}
	
}
