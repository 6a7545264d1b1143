/*
 * Lists the news items saved as favourites in the local database. init opens DataBaseHelper, makes
 * sure the database exists, loads the favourites and shows either the list or the no-result
 * layout. Tapping a row opens NewsDetailPagerActivity with the whole list, the tapped position and
 * the fragment title.
 */
package com.calrovex.sakal.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.calrovex.sakal.R;
import com.calrovex.sakal.adapter.FavorateNewsAdapter;
import com.calrovex.sakal.pojo.NewsItem;
import com.calrovex.sakal.util.CustomProgress;
import com.calrovex.sakal.util.CustomToast;
import com.calrovex.sakal.util.DataBaseHelper;
import com.calrovex.sakal.viewpager.NewsDetailPagerActivity;

import java.io.IOException;
import java.util.ArrayList;

public class MyFavFragment extends Fragment {
	ListView listView;
	LinearLayout layoutNoNetwork,layoutNoResult,layoutListView;
	Button btn_Settings;

	Context mContext=null;
	boolean networkFlag=false;
	ArrayList<NewsItem> newsList=new ArrayList<NewsItem>();
	CustomProgress progress;
	CustomToast toast;
	FavorateNewsAdapter adapter;
	DataBaseHelper dbHelper;
	String title="";
	/** For the system, which rebuilds the fragment after a restart; its title comes back as an argument. */
	public MyFavFragment() {
	}

	/**
	 * Stores the title in the arguments so that a fragment rebuilt by the system through the
	 * no-argument constructor still has it.
	 */
	public MyFavFragment(Context con,String title) {
		mContext=con;
		this.title=title;
		Bundle args=new Bundle();
		args.putString("title", title);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mContext=getActivity();
		title=getArguments().getString("title");
		View rootView = inflater.inflate(R.layout.fragment_my_favorate, container, false);
	
		init(rootView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The whole favourites list goes as a serializable ArrayList extra, so the pager
				// can swipe through it starting at the tapped position; every NewsItem must
				// therefore be serializable at runtime.
				startActivity(new Intent(mContext, NewsDetailPagerActivity.class)
				.putExtra("NewsArray", newsList)
				.putExtra("Position", position)
				.putExtra("Title", title));
				
			}
		});
		return rootView;
	}
	private void init(View v) {
		progress = new CustomProgress(mContext);
		progress.show();
		toast=new CustomToast(mContext);
		listView=(ListView)v.findViewById(R.id.fmf_ListView);
		layoutNoNetwork=(LinearLayout)v.findViewById(R.id.fmf_NoNetwork);
		layoutListView=(LinearLayout)v.findViewById(R.id.fmf_layoutListView);
		layoutNoResult=(LinearLayout)v.findViewById(R.id.fmf_NoResult);
		btn_Settings=(Button)v.findViewById(R.id.fmf_btnSetting);
		// If an IOException is thrown, the stack trace is printed and the layouts keep their
		// inflated visibility.
		try {
			dbHelper=new DataBaseHelper(getActivity());
			dbHelper.createDataBase();
			newsList=dbHelper.getFavorateNews();
			System.out.println("Found Favorate:"+newsList.size());
			if (newsList!=null && newsList.size()>0) {
				layoutListView.setVisibility(View.VISIBLE);
				layoutNoResult.setVisibility(View.GONE);
				adapter = new FavorateNewsAdapter(getActivity(), newsList);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
			}else{
				layoutListView.setVisibility(View.GONE);
				layoutNoResult.setVisibility(View.VISIBLE);
				toast.show(mContext.getResources().getString(R.string.No_result_found), Toast.LENGTH_LONG);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The dialog is shown and cancelled within the same synchronous call, around the database
		// read.
		progress.cancel();
	}
}
