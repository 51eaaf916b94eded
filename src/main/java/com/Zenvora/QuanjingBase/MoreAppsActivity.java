/*
 * Shows the apps in MainConfigure.MoreAppsBeans as a grid and opens a tapped app's downloadUrl
 * with a view intent. The adapter takes the static array when onCreate builds it, so that array
 * must be set beforehand; a null array makes getCount throw.
 */
package com.Zenvora.QuanjingBase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

public class MoreAppsActivity extends Activity {

	private AppsGridAdapter mAppsGridAdapter;
	private GridView 		mAppsGrid;
	private MainConfigure   mConfig;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_apps_main);
		
		this.mAppsGrid = (GridView) this.findViewById(R.id.apps_grid);
		
		mAppsGridAdapter = new AppsGridAdapter();
		
		// Column count follows the item count up to three: two apps give two columns, seven give
		// three columns over three rows.
		if(mAppsGridAdapter.getCount() <= 3)
			mAppsGrid.setNumColumns(mAppsGridAdapter.getCount());
		else
			mAppsGrid.setNumColumns(3);
		
		mAppsGrid.setAdapter(mAppsGridAdapter);
		
		mAppsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> view, View child, int postion,
					long id) {
				
				AppsBean appsBean = (AppsBean) mAppsGridAdapter.getItem(postion);
				 String downloadUrl = appsBean.downloadUrl;
				 
				 // Only addresses starting with http or www open; others, or a null downloadUrl,
				 // make the tap do nothing.
				 if(downloadUrl != null)
					if(downloadUrl.startsWith("http") || downloadUrl.startsWith("www")){
						 // A "www" address gets the "http://" that a view intent needs.
						 Intent intent = new Intent(Intent.ACTION_VIEW, 
								 Uri.parse(downloadUrl.startsWith("www") ? "http://" + downloadUrl : downloadUrl));
						 startActivity(intent);
					}
		
			}
			
		});
	}
	
	
	/* -----------------------Data ---------------------------- */
	private class AppsGridAdapter extends BaseAdapter{

		/**
		 * Reads the static field once, so a later reassignment of MoreAppsBeans does not reach
		 * this adapter.
		 */
		private final AppsBean[] mAppsItems = MainConfigure.MoreAppsBeans;
		private final LayoutInflater mInflater;
		
		
		
		public AppsGridAdapter(){
			mInflater = LayoutInflater.from(MoreAppsActivity.this);
		}
		
		@Override
		public int getCount() {
			return mAppsItems.length;
		}

		@Override
		public Object getItem(int i) {
			return mAppsItems[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup parent) {
			
			
			View rootView = null;
			AppsGridViewHolder holder;
			
			// A recycled view already carries its holder in the tag, so only a new view is
			// inflated and searched for its children.
			if (view == null) {
				
				rootView = mInflater.inflate(R.layout.apps_item, null);
				holder = new AppsGridViewHolder();
				holder.image = (ImageView)rootView.findViewById(R.id.appsitem_image);
				holder.text = (TextView) rootView.findViewById(R.id.appitems_text);
				
				rootView.setTag(holder);
				
			}else{
				rootView = view;
				holder = (AppsGridViewHolder)view.getTag();
			}
			
			AppsBean appsBean = mAppsItems[i];
			// The icon comes from the bean's resId, not from MainConfigure.MoreAppsDrawableId.
			holder.image.setImageResource(appsBean.resId);
			holder.text.setText(appsBean.name);
			
			return rootView;
		}
		


	}

	private static class AppsGridViewHolder{
		ImageView image;
		TextView text;
	}
}
