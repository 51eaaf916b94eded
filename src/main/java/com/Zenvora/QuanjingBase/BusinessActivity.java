/*
 * Lists the businesses of a view point from an XML file that must already be in the local cache.
 * onCreate takes a relative path from the BusinessRelativePath extra and strips a leading
 * MainConfigure.RelativePathMayRepeatString. It maps the path to a cache file and hands the opened
 * stream to BusinessAdapter, which parses the whole list through XmlParseHelper. A missing file or
 * a read or parse error shows a toast and finishes the activity. A tap on a row, or on its title
 * or artist text, goes to OnClickFunction, which opens BusinessDetailActivity for that entry.
 */
package com.Zenvora.QuanjingBase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * @brief BusinessActivity is a kind of activity, which shows business list of a view point.
 * 
 * @notes It should be guaranteed that business list has saved in local file system, or application
 * 		  will exit abnormally.{@link #finish()}
 * */
public class BusinessActivity extends Activity {
	private BusinessAdapter mBusinessAdapter;
	private ListView mBusinessListView;
	
	/**
	 * Bound to each row's text views in getView. It reads back the position stored as the view
	 * tag, so a tap on either text reaches the same handler as a tap on the row.
	 */
	private View.OnClickListener mActionListener = new View.OnClickListener() {
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			OnClickFunction(position);
		}
	};
	
	/**
	 * position indexes the adapter's parsed list, and the entry's name and its bussinessDetail
	 * name go to the detail screen as location_name and location_relativePath.
	 */
	private void OnClickFunction(int position) {
		BussinessBean bean = mBusinessAdapter.list.get(position);
		Intent intent = new Intent();
		intent.setClass(BusinessActivity.this, BusinessDetailActivity.class);
		Bundle b = new Bundle();
		b.putString("location_name", bean.name);
		b.putString("location_relativePath", bean.bussinessDetail.name);
		intent.putExtras(b);
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.business_list);
		mBusinessListView = (ListView) findViewById(R.id.business_lv);
		mBusinessListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				OnClickFunction(position);
			}
		});
		Bundle extras = this.getIntent().getExtras();
		String businessRelativePath = extras.getString("BusinessRelativePath");
		// A missing extra only shows a toast, and the activity stays open with an empty list.
		if (businessRelativePath == null) {
			Toast.makeText(this, getString(R.string.neterr_unkonw), Toast.LENGTH_LONG).show();
		} else {
			// The prefix test runs on the trimmed path, but the cut is made on the untrimmed one
			// just past the first occurrence. Leading spaces are therefore dropped too: "  " +
			// prefix + "a.xml" becomes "a.xml".
			if (businessRelativePath.trim().startsWith(
					MainConfigure.RelativePathMayRepeatString)) {
				businessRelativePath = businessRelativePath.substring(
						businessRelativePath.indexOf(MainConfigure.RelativePathMayRepeatString)+MainConfigure.RelativePathMayRepeatString.length(),
						businessRelativePath.length());
			}
			NetLoaderHelper helper = NetLoaderHelper.CreateHelperHandler(BusinessActivity.this);
			String filePath = helper.getCacheFileFullPathByRelativePath(
					NetLoaderHelper.WebFileName2CacheFileName(businessRelativePath)
			);
			File file = new File(filePath);
			FileInputStream is = null;
			try{
				is = new FileInputStream(file);
				mBusinessAdapter = new BusinessAdapter(is);
				mBusinessListView.setAdapter(mBusinessAdapter);
			}catch(FileNotFoundException e){
				Toast.makeText(this, getString(R.string.neterr_notfindfile), Toast.LENGTH_LONG).show();
				this.finish();
			}catch(ParserConfigurationException e){
				Toast.makeText(this, getString(R.string.neterr_parsexml), Toast.LENGTH_LONG).show();
				this.finish();
			} catch (SAXException e) {
				Toast.makeText(this, getString(R.string.neterr_parsexml), Toast.LENGTH_LONG).show();
				this.finish();
			} catch (IOException e) {
				Toast.makeText(this, getString(R.string.neterr_readxml), Toast.LENGTH_LONG).show();
				this.finish();
			} finally{
				// The adapter has read the whole stream in its constructor, so closing it here
				// loses nothing.
				if(is!=null){
					try {
						is.close();
						is=null;
					} catch (IOException e) {	}
				}
			}
		}
	}
	
	/**
	 * getItem returns null, so rows are reached through list directly, as OnClickFunction does,
	 * and item ids are positions.
	 */
	private class BusinessAdapter extends BaseAdapter{
		private final ArrayList<BussinessBean> list;
		private LayoutInflater inflate;
		public BusinessAdapter(InputStream is)
		throws ParserConfigurationException, SAXException, IOException{
			list = XmlParseHelper.parseListFromXML(BusinessActivity.this, is, XmlParseHelper.ParseXMLType_Businesses);
			inflate = LayoutInflater.from(BusinessActivity.this);
		}
		@Override
		public int getCount() {
			// A null parse result shows an empty list instead of failing.
			return (list==null) ? 0 : list.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call and convertView is not reused. Both text views
			// carry the position as their tag for mActionListener.
			LinearLayout btnLayout = (LinearLayout) inflate.inflate(
					R.layout.businesslist_item, null);
			TextView title_v=(TextView) btnLayout.findViewById(R.id.businesslist_itemtitle);
			TextView artist_v=(TextView) btnLayout.findViewById(R.id.businesslist_itemartist);
			title_v.setText(list.get(position).name);
			artist_v.setText(list.get(position).artist);
			title_v.setTag(position);
			title_v.setOnClickListener(mActionListener);
			artist_v.setTag(position);
			artist_v.setOnClickListener(mActionListener);
			return btnLayout;
		}


	};
}
