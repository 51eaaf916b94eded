/*
 * Main screen of the app. On create, it copies resource values into the static MainConfigure
 * fields, and later steps read those fields. It then starts a worker thread that loads the initial
 * data files through NetLoaderHelper, and shows either a grid of categories or the first
 * category's list directly. Picking a grid item builds a MainListAdapter from that item's cached
 * XML file and shows it in mMainListView. Picking a list row opens LocationActivity for a result,
 * and result code 100 swaps in a second list. GridClickedItem, the flag LoadingRunnableRunning and
 * the map of weakly held adapters tie the click handlers, the polling runnable and the back
 * handling together.
 */
package com.Zenvora.QuanjingBase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Zenvora.Map.MyBaiduMapActivity;
import com.Zenvora.Share.Weibo.XinlangTokenStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MainActivity extends Activity{

	public static final String TAG="TSZ";
	
	public static final boolean DEBUG_OUTPUT_URL=true;
	
	/**
	 * Result codes read in onActivityResult: 100 builds and shows the more-virtual-walk list, and
	 * 101 leaves the screen unchanged.
	 */
	public static final int Result_More_VirtualWalk=100;
	public static final int Result_Just_Return=101;
	
	public static final boolean Debug_Application_By_Local=false;
	/**
	 * True while mMainListView shows the adapter built in onActivityResult. Home and back use it
	 * to put back the adapter of GridClickedItem.
	 */
	private boolean Showing_More_Virtual_Walk_List=false;
	/**
	 * Key of the more-list adapter in mMainListAdapters. It stays -1 until the first result 100,
	 * and mMoreVirtualImageActionListener ignores clicks while it is negative.
	 */
	private int More_Virtual_Walk_Location_Adapter_Index =-1;
	/**
	 * Set true when a delayed poll is armed and cleared by the loading dialog's onDismiss, which
	 * stops GridItemClickDelayRunnable from reposting or opening anything.
	 */
	private boolean GridItemClickGoonCheck =true;
	private final int CheckDelayMillis=1000;
	
	private NetLoaderHelper mNetHelper;
	private AlertDialog mLoadingDialog;
	
	private TextView mBtHome;
	private TextView mBtVirtualWalk;
	private TextView mBtMapNavigation;
	private TextView mBtAbout;
	private TextView mBtMoreapps;
	
	private GridView mMainGrid;
	private ListView mMainListView;
	
	private AlertDialog mapwalkDialog;
	private Thread mMapWalkThread;
	
	/**
	 * Index into MainConfigure.imageIdList of the grid item last clicked. It is also that item's
	 * key in mMainListAdapters and the index used into InitDownloadIndexs. It stays -1 until the
	 * first click.
	 */
	private int GridClickedItem=-1;
	
	/**
	 * Set true at the start of mLoadingRunnable and false in its finally block, so readers on the
	 * main thread see loading as ended even after a failure.
	 */
	private boolean LoadingRunnableRunning=false;
	
	/**
	 * Adapters are keyed by grid index, or by 100 plus the map size for the more list. They are
	 * held weakly, so one not set on the list view can be collected. gotoGridItem rebuilds a lost
	 * one from its cache file, while other readers show the unknown-error toast.
	 */
	private Map<Integer, WeakReference<MainListAdapter>> mMainListAdapters =new HashMap<Integer, WeakReference<MainListAdapter>>();
	/**
	 * Row clicks and the row action listener both end in OnMainListItemClick with the row
	 * position.
	 */
	final AdapterView.OnItemClickListener mMainListOnItemClickListener= new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			OnMainListItemClick(position);
		}
	};
	
	
	/**
	 * Zero-length array used as the monitor that guards jumpMapWalkAfterLoaded and mMapWalkThread
	 * in mapwalkRunnable.
	 */
	private byte[] walkLock=new byte[0];
	private boolean jumpMapWalkAfterLoaded=false;
	/**
	 * Built during construction on the main thread, so handleMessage runs there: it shows msg.obj
	 * as a short toast and closes mapwalkDialog if it is showing.
	 */
	private Handler mMapWalkHanlder=new Handler(){
		public void handleMessage(android.os.Message msg){
			String msgString=(String)msg.obj;
			Toast.makeText(MainActivity.this, msgString, Toast.LENGTH_SHORT).show();
			if(mapwalkDialog!=null&&mapwalkDialog.isShowing()){
				mapwalkDialog.dismiss();
			}
		}
	};
	/**
	 * Downloads the file at Map_All_Scenery_Relative_Address. Either failure posts the connect
	 * error and returns. On success, if jumpMapWalkAfterLoaded is set under walkLock, it clears
	 * the flag and the thread field before jumping to the map.
	 */
	private Runnable mapwalkRunnable=new Runnable(){

		@Override
		public void run() {
			NetLoaderHelper mNetLoaderHelper=NetLoaderHelper.CreateHelperHandler(MainActivity.this);
			try {
				mNetLoaderHelper.LoadFileByRelativePath(MainConfigure.Map_All_Scenery_Relative_Address, false);
			} catch (IOException e) {
				Message msg=new Message();
				msg.obj=MainActivity.this.getString(R.string.neterr_connect);
				mMapWalkHanlder.sendMessage(msg);
				return ;
			} catch (ErrorException e) {
				Message msg=new Message();
				msg.obj=MainActivity.this.getString(R.string.neterr_connect);
				mMapWalkHanlder.sendMessage(msg);
				return ;
			}

			synchronized(walkLock){
				if(jumpMapWalkAfterLoaded){
					jumpMapWalkAfterLoaded=false;
					mMapWalkThread=null;
					jumpToMapWalk();
				}
			}
		}
	};
	/**
	 * Dispatches bottom-bar clicks by view id; all five buttons share this listener.
	 */
	private final View.OnClickListener mBottomOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) {
			switch(v.getId()){
			case R.id.bt_home:
				// With the grid shown, home just brings the grid back. Without the grid, home only
				// leaves the more list, by restoring the adapter of GridClickedItem.
				if(MainConfigure.Show_MainGrid){
					mMainGrid.setVisibility(View.VISIBLE);
					mMainListView.setVisibility(View.GONE);
				}else{
					if(Showing_More_Virtual_Walk_List){
						WeakReference<MainListAdapter> w_adapter=mMainListAdapters.get(GridClickedItem);
						MainListAdapter b_adapter=w_adapter.get();
						if(b_adapter!=null){
							mMainListView.setAdapter(b_adapter);
							b_adapter.notifyDataSetChanged();
							Showing_More_Virtual_Walk_List=false;
						}else{
							Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.neterr_unkonw), Toast.LENGTH_LONG).show();
						}
					}
				}
				break;
			case R.id.bt_virtualwalk:
				NetLoaderHelper.GotoShowHtml(MainActivity.this, MainConfigure.Main_VitualWalk_Address);
				break;
			case R.id.bt_mapnavigation: 
				jumpToMapWalk();
				break;
			case R.id.bt_about:
				Intent intent=new Intent();
				intent.setClass(MainActivity.this, AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.bt_moreapps:
				// When More_Apps_Url cannot be reached, the local MoreAppsActivity is shown
				// instead of the web page. The check runs off the main thread, and its answer is
				// acted on back on it.
				new Thread(new Runnable(){
					@Override
					public void run() {
						// The reachability check runs on this worker thread because it touches the
						// network; only its boolean result crosses back to the UI thread.
						final boolean OutConnected=NetLoaderHelper.canURLConnectOK(MainConfigure.More_Apps_Url,false);
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								if(!OutConnected){
									Intent intent=new Intent();
									intent.setClass(MainActivity.this, MoreAppsActivity.class);
									startActivity(intent);
								}else{
									NetLoaderHelper.GotoShowHtml(MainActivity.this,MainConfigure.More_Apps_Url);
								}
							}
						});
					}
				}).start();
				break;
			}
		}
	};
	
	/**
	 * Created on the main thread, so the loading thread can report errors as long toasts by
	 * sending it a message holding the text.
	 */
	private Handler ToastHandler=new Handler(){
		public void handleMessage(android.os.Message msg){
			String msgString=(String)msg.obj;
			Toast.makeText(MainActivity.this, msgString, Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * Polls every CheckDelayMillis (1000 ms) until grid item GridClickedItem is loaded. Once the
	 * loading thread has ended it opens the item at once. Polling stops, and nothing opens, when
	 * the loading dialog is dismissed, because onDismiss clears GridItemClickGoonCheck.
	 */
	private Runnable GridItemClickDelayRunnable=new Runnable(){
		
		@Override
		public void run() {
			// If the loading thread has ended, the item is opened at once. Otherwise the item's
			// own loaded state is polled. For example, if an item finishes loading 2.3 s after the
			// click, polls at 1 s and 2 s repost and the poll at 3 s opens it. gotoGridItem then
			// dismisses the dialog, and onDismiss clears GridItemClickGoonCheck.
			if(!LoadingRunnableRunning&&GridItemClickGoonCheck){
				MainActivity.this.gotoGridItem(GridClickedItem);
			}else{
				if(GridItemClickGoonCheck){
					int position=GridClickedItem;
					NetLoaderHelper mHelper=NetLoaderHelper.CreateHelperHandler(MainActivity.this);
					boolean itemLoaded=mHelper.getInitItemLoadedState(position);
					if(itemLoaded){
						MainActivity.this.gotoGridItem(position);
					}else{
						mMainGrid.postDelayed(this, CheckDelayMillis);
					}
				}
			}
		}
		
	};
	/**
	 * Handles row actions in the more list. The row view's tag is cast to Integer as the row
	 * position, and that row's virtual image address is opened in the HTML viewer. When the flag
	 * or index is unset nothing happens, and a missing adapter or address shows the unknown-error
	 * toast.
	 */
	private final View.OnClickListener mMoreVirtualImageActionListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(!Showing_More_Virtual_Walk_List){
				return ;
			}
			if(More_Virtual_Walk_Location_Adapter_Index<0){
				return ;
			}
			int position=(Integer)v.getTag();
			WeakReference<MainListAdapter> w_adapter=mMainListAdapters.get(MainActivity.this.More_Virtual_Walk_Location_Adapter_Index);
			MainListAdapter b_adapter=null;
			if(w_adapter!=null){
				b_adapter=w_adapter.get();
			}
			if(b_adapter==null){
				Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.neterr_unkonw), Toast.LENGTH_LONG).show();
				return ;
			}
			String virtualWalkAddress=b_adapter.getLocationVirtualImageAddress(position);
			if(virtualWalkAddress==null){
				Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.neterr_unkonw), Toast.LENGTH_LONG).show();
				return ;
			}
			NetLoaderHelper.GotoShowHtml(MainActivity.this, virtualWalkAddress);
		}
	};
	/**
	 * Action listener for rows of a grid item's list; the view tag is read as the row position.
	 */
	private final View.OnClickListener mMainListActionListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			int position=(Integer)v.getTag();
			OnMainListItemClick(position);
		}
		
	};
	/**
	 * Runs initLoadingAction on a worker thread. An IOException reports a connect error and an
	 * ErrorException a parse error, both through ToastHandler.
	 */
	private Runnable mLoadingRunnable=new Runnable(){

		@Override
		public void run() {
			MainActivity.this.LoadingRunnableRunning=true;
			NetLoaderHelper loadingHelper=NetLoaderHelper.CreateHelperHandler(MainActivity.this);
			try {
				loadingHelper.initLoadingAction();
			} catch (IOException e) {
				Message msg=new Message();
				msg.obj=MainActivity.this.getString(R.string.neterr_connect);
				ToastHandler.sendMessage(msg);
			} catch (ErrorException e) {
				Message msg=new Message();
				msg.obj=MainActivity.this.getString(R.string.neterr_parsexml);
				ToastHandler.sendMessage(msg);
			}finally{
				MainActivity.this.LoadingRunnableRunning=false;
			}
		}
		
	};
	
	/**
	 * Creates the helper and, when external storage is mounted, makes sure the cache directory
	 * (storage root plus SdcardCacheRelativePath) exists. If that directory can be neither found
	 * nor created, it toasts and returns without starting the loading thread. When storage is not
	 * mounted, loading still starts.
	 */
	private void OnCreateLoadData(){
		mNetHelper=NetLoaderHelper.CreateHelperHandler(this);
		
		boolean sdcardAvaiable= Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		if(sdcardAvaiable){
			StringBuilder cacheFilePathSb=new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
					.append(MainConfigure.SdcardCacheRelativePath);
			File cacheFile=new File(cacheFilePathSb.toString());
			if(!cacheFile.exists()&&!cacheFile.mkdirs()){
				Toast.makeText(MainActivity.this, getString(R.string.err_init),Toast.LENGTH_LONG).show();
				return ;
			}
		}

		Thread LoadingThread=new Thread(mLoadingRunnable);
		LoadingThread.start();

	}
	
	public static final boolean isMapAvaiable(){
		return true;
	}
	
	/**
	 * Closes mapwalkDialog if it is showing, then opens MyBaiduMapActivity with singlePoint set to
	 * false, so the map shows more than one point.
	 */
	private void jumpToMapWalk(){
		if(mapwalkDialog!=null&&mapwalkDialog.isShowing()){
			mapwalkDialog.dismiss();
		}
		if(isMapAvaiable()){
			Intent intent=new Intent();
			intent.setClass(MainActivity.this, MyBaiduMapActivity.class);
			Bundle dataBundle = new Bundle();
			dataBundle.putBoolean("singlePoint", false);
			intent.putExtras(dataBundle);
			startActivity(intent);
		}else{
			Message msg=new Message();
			msg.obj=getString(R.string.cannot_navigate_map);
			mMapWalkHanlder.sendMessage(msg);
		}
	}
	
    /**
     * Maps the clicked view id to a grid index by searching imageIdList; the first match wins, and
     * an id with no match does nothing. For example, with ids [a, b, c], clicking b sets
     * GridClickedItem to 1. In list-only mode, or while loading runs, an item not yet loaded gets
     * a loading dialog, a request to load it and a poll every second. Otherwise the item opens at
     * once.
     */
    private void mGridViewClickGotoListView(int clickedId, View v){
    	int[] ImageIds=MainConfigure.imageIdList;
    	for(int i=0,size=ImageIds.length;i<size;i++){
    		if(clickedId==ImageIds[i]){
    			GridClickedItem=i;
    			if(!MainConfigure.Show_MainGrid||LoadingRunnableRunning){
    				NetLoaderHelper mHelper=NetLoaderHelper.CreateHelperHandler(this);
	    			boolean isItemInited=mHelper.getInitItemLoadedState(i);
	    			if(isItemInited){
	    				gotoGridItem(i);
	    			}else{
	    				// The dialog is built once and reused for later clicks.
	    				if(mLoadingDialog==null){
	    					LoadingDialog dialog=new LoadingDialog();
	    					mLoadingDialog=dialog.createDialog(this);
	    				}
	    				mLoadingDialog.show();
	    				mHelper.setInitTobeLoaded(i);
	    				// Must be set before posting, because an earlier dismiss left it false and
	    				// the poll would stop at its first run.
	    				GridItemClickGoonCheck=true;
	    				v.postDelayed(GridItemClickDelayRunnable, CheckDelayMillis);
	    			}
    			}else{
    				gotoGridItem(i);
    			}
    			break;
    		}
    	}
    }
    
    /**
     * Builds the XML path from the grid item and the 1-based row. For example,
     * InitDownloadIndexs[GridClickedItem] of 3 and position 0 give "xml/cat3_1.xml". The path and
     * the row's location name go to LocationActivity, whose result code comes back to
     * onActivityResult.
     */
    void OnMainListItemClick(int position){
    	
		StringBuilder xmlFilePath=new StringBuilder("xml/cat")
				.append(MainConfigure.InitDownloadIndexs[GridClickedItem])
				.append("_").append((position+1)).append(".xml");
		
		WeakReference<MainListAdapter> w_adapter=mMainListAdapters.get(GridClickedItem);
		MainListAdapter b_adapter=w_adapter.get();
		
		if(b_adapter==null){
			Toast.makeText(MainActivity.this, getString(R.string.neterr_unkonw), Toast.LENGTH_LONG).show();
			return ;
		}
		
		
		Intent intent=new Intent();
		intent.setClass(this, LocationActivity.class);
		intent.putExtra("filename", xmlFilePath.toString());
		intent.putExtra("locationname", b_adapter.getLocationNameAtPosition(position));
		startActivityForResult(intent, 0);
    	
    }
    
	/**
	 * Copies resource values into static MainConfigure fields and must run before
	 * OnCreateLoadData, findAllViews and setupAllViews, which read them. An integer flag counts as
	 * true when it is nonzero.
	 */
	public void changeConfigureBeforeCreateAction(){
		int int_show_main_grid=getResources().getInteger(R.integer.show_main_grid);
		if(int_show_main_grid!=0){
			MainConfigure.Show_MainGrid=true;
		}else{
			MainConfigure.Show_MainGrid=false;
		}
		MainConfigure.grid_count=getResources().getInteger(R.integer.main_grid_count);

		int int_use_system_browser=getResources().getInteger(R.integer.use_system_browser_open_url);
		if(int_use_system_browser!=0){
			MainConfigure.Use_System_Browser_Open_Url=true;
		}else{
			MainConfigure.Use_System_Browser_Open_Url=false;
		}
		int int_display_moreapps_bt=getResources().getInteger(R.integer.display_moreapps_bt);
		if(int_display_moreapps_bt!=0){
			MainConfigure.Display_MoreApps_Bt=true;
		}else{
			MainConfigure.Display_MoreApps_Bt=false;
		}

		MainConfigure.WebRootPath=getString(R.string.webrootpath);
		MainConfigure.InitListWebBasePath=getString(R.string.init_list_webbase_path);
		MainConfigure.Main_VitualWalk_Address=getString(R.string.main_vitualwalk_address);
		MainConfigure.Map_All_Scenery_Relative_Address=getString(R.string.map_all_scenery_relative_address);
		MainConfigure.SelfDataCachePath=getString(R.string.self_data_cache_path);
		MainConfigure.SdcardCacheRelativePath=getString(R.string.sdcard_cache_relative_path);
		MainConfigure.FileCommonSuffix=getString(R.string.file_common_suffix);
		MainConfigure.RelativePathMayRepeatString=getString(R.string.relative_path_may_repeat_string);
		MainConfigure.InitCacheFileNames=getResources().getStringArray(R.array.init_cache_file_names);
		MainConfigure.InitDownloadIndexs=getResources().getIntArray(R.array.init_download_indexs);
		
		String[] tmp_String_spotNames=getResources().getStringArray(R.array.map_points_names);
		String[] tmp_String_spotXmlAddress=getResources().getStringArray(R.array.map_points_xml_address);
		String[] tmp_String_spotMapPoint=getResources().getStringArray(R.array.map_points_location);
		// The map point count is the smallest of the three array lengths. For example, 5 names, 4
		// addresses and 6 locations give 4 points, and the extra entries are ignored.
		int mapPointsSize=0;
		if(tmp_String_spotNames.length<tmp_String_spotXmlAddress.length){
			mapPointsSize=tmp_String_spotNames.length;
		}else{
			mapPointsSize=tmp_String_spotXmlAddress.length;
		}
		if(mapPointsSize>=tmp_String_spotMapPoint.length){
			mapPointsSize=tmp_String_spotMapPoint.length;
		}
		MainConfigure.MapPoints=new XmlMapPointBean[mapPointsSize];
		for(int i=0;i<mapPointsSize;i++){
			XmlMapPointBean bean=new XmlMapPointBean();
			bean.name=tmp_String_spotNames[i];
			bean.virtalAddress=tmp_String_spotXmlAddress[i];
			bean.mapPoint=tmp_String_spotMapPoint[i];
			MainConfigure.MapPoints[i]=bean;
		}
		
		String[] tmp_String_moreAppsNames=getResources().getStringArray(R.array.more_apps_beans_names);
		String[] tmp_String_moreAPpsDownloadAddress=getResources().getStringArray(R.array.more_apps_beans_download_address);
		// The app count is the smallest of the names, download addresses and MoreAppsDrawableId
		// lengths, so each bean has all three parts.
		int moreAppsSize;
		if(tmp_String_moreAppsNames.length<tmp_String_moreAPpsDownloadAddress.length){
			moreAppsSize=tmp_String_moreAppsNames.length;
		}else{
			moreAppsSize=tmp_String_moreAPpsDownloadAddress.length;
		}
		if(moreAppsSize>MainConfigure.MoreAppsDrawableId.length){
			moreAppsSize=MainConfigure.MoreAppsDrawableId.length;
		}
		MainConfigure.MoreAppsBeans=new AppsBean[moreAppsSize];
		for(int i=0;i<moreAppsSize;i++){
			MainConfigure.MoreAppsBeans[i]=new AppsBean(tmp_String_moreAppsNames[i],
					tmp_String_moreAPpsDownloadAddress[i],
					MainConfigure.MoreAppsDrawableId[i]);
		}
		
		String tmp_String_areaLatitude=getString(R.string.area_latitude);
		String tmp_String_areaLongtitude=getString(R.string.area_longtitude);
		// A value that does not parse as a float throws IllegalStateException from onCreate, which
		// stops the activity from starting.
		try{
			MainConfigure.AreaLatitude=Float.parseFloat(tmp_String_areaLatitude);
			MainConfigure.AreaLongtitude=Float.parseFloat(tmp_String_areaLongtitude);
		}catch(NumberFormatException e){
			throw new IllegalStateException("AreaLatitude or AreaLongtitude Configure error");
		}
		
		MainConfigure.Offline_Baidu_Map_City_Id=getResources().getInteger(R.integer.offline_baidu_map_city_id);
	}
	
	/**
	 * Needs setContentView to have run first. Hides the grid and the more-apps button according to
	 * the configuration.
	 */
	void findAllViews(){

		mBtHome=(TextView)findViewById(R.id.bt_home);
		mBtVirtualWalk=(TextView)findViewById(R.id.bt_virtualwalk);
		mBtMapNavigation=(TextView)findViewById(R.id.bt_mapnavigation);
		mBtAbout=(TextView)findViewById(R.id.bt_about);
		mBtMoreapps=(TextView)findViewById(R.id.bt_moreapps);

		mMainGrid=(GridView)findViewById(R.id.maingrid);
		if(!MainConfigure.Show_MainGrid){
			mMainGrid.setVisibility(View.GONE);
		}
		
		mMainListView=(ListView)findViewById(R.id.mainlist);
		
		if(!MainConfigure.Display_MoreApps_Bt){
			mBtMoreapps.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * An index at or beyond InitCacheFileNames.length does nothing. A live cached adapter is
	 * reused. Otherwise the item's cache file is parsed into a new adapter, which is stored weakly
	 * and shown.
	 */
	void gotoGridItem(int initFileIndex){
		if(initFileIndex<MainConfigure.InitCacheFileNames.length){
		
	    	MainListAdapter b_theAdapter=null;
	    	
	    	WeakReference<MainListAdapter> w_theAdapter=mMainListAdapters.get(initFileIndex);
	    	if(w_theAdapter!=null){
	    		b_theAdapter=w_theAdapter.get();
	    	}
	    	if(b_theAdapter!=null){
	    		mMainListView.setAdapter(b_theAdapter);
	    		mMainListView.setVisibility(View.VISIBLE);
				mMainGrid.setVisibility(View.GONE);
	    	}else{
	    		String theCacheFilePath=mNetHelper.getCacheFileFullPathByRelativePath(MainConfigure.InitCacheFileNames[initFileIndex]);

				File file=new File(theCacheFilePath);
				FileInputStream is=null;
				try{
					is=new FileInputStream(file);
					b_theAdapter=new MainListAdapter(this,is,mMainListActionListener);
					w_theAdapter=new WeakReference<MainListAdapter>(b_theAdapter);
					mMainListAdapters.put(initFileIndex, w_theAdapter);

					mMainListView.setAdapter(b_theAdapter);
					mMainListView.setVisibility(View.VISIBLE);
					mMainGrid.setVisibility(View.GONE);
				}catch(FileNotFoundException e){
					Toast.makeText(MainActivity.this, getString(R.string.neterr_readxml), Toast.LENGTH_LONG).show();
				} catch (ParserConfigurationException e) {
					Toast.makeText(MainActivity.this, getString(R.string.neterr_parsexml), Toast.LENGTH_LONG).show();
				} catch (SAXException e) {
					Toast.makeText(MainActivity.this, getString(R.string.neterr_parsexml), Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					Toast.makeText(MainActivity.this, getString(R.string.neterr_readxml), Toast.LENGTH_LONG).show();
				} finally{
					if(is!=null){
						try {
							is.close();
						} catch (IOException e) {
						}
					}
				}
				// Reached after every rebuild attempt, whether it worked or failed. Dismissing
				// here also stops any poll through onDismiss.
				if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode){
		case Result_More_VirtualWalk: 
			Showing_More_Virtual_Walk_List=true;
			// The key is 100 plus the current map size. For example, with two grid adapters
			// stored, the more list is put under 102.
			More_Virtual_Walk_Location_Adapter_Index=Result_More_VirtualWalk+mMainListAdapters.size();
			Bundle tmp_Bundle=data.getExtras();
			String morePanoramaRelativePath=tmp_Bundle.getString("morePanoramaRelativePath");
			if(morePanoramaRelativePath==null){
				Toast.makeText(MainActivity.this, getString(R.string.neterr_unkonw), Toast.LENGTH_LONG).show();
				return ;
			}
			// When the trimmed path starts with RelativePathMayRepeatString, everything up to and
			// including its first occurrence is cut. For example, a prefix of length 2 at index 0
			// leaves substring(2).
			if(morePanoramaRelativePath.trim().startsWith(MainConfigure.RelativePathMayRepeatString)){
				morePanoramaRelativePath=morePanoramaRelativePath.substring(morePanoramaRelativePath.indexOf(MainConfigure.RelativePathMayRepeatString)+MainConfigure.RelativePathMayRepeatString.length(), morePanoramaRelativePath.length());
			}
			// The web file name is mapped to its cache name before being turned into a full cache
			// path.
			String theCacheFilePath=mNetHelper.getCacheFileFullPathByRelativePath(NetLoaderHelper.WebFileName2CacheFileName(morePanoramaRelativePath));
			File file=new File(theCacheFilePath);
			MainListAdapter b_theMorePanoramaAdapter=null;
			FileInputStream is=null;
			try {
				is=new FileInputStream(file);
				b_theMorePanoramaAdapter=new MainListAdapter(this,is,mMoreVirtualImageActionListener);

				WeakReference<MainListAdapter> w_theAdapter=new WeakReference<MainListAdapter>(b_theMorePanoramaAdapter);
				mMainListAdapters.put(More_Virtual_Walk_Location_Adapter_Index, w_theAdapter);

				mMainListView.setAdapter(b_theMorePanoramaAdapter);
				mMainListView.setVisibility(View.VISIBLE);
				mMainGrid.setVisibility(View.GONE);
			}catch(FileNotFoundException e){
				Toast.makeText(MainActivity.this, getString(R.string.neterr_readxml), Toast.LENGTH_LONG).show();
			} catch (ParserConfigurationException e) {
				Toast.makeText(MainActivity.this, getString(R.string.neterr_parsexml), Toast.LENGTH_LONG).show();
			} catch (SAXException e) {
				Toast.makeText(MainActivity.this, getString(R.string.neterr_parsexml), Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				Toast.makeText(MainActivity.this, getString(R.string.neterr_readxml), Toast.LENGTH_LONG).show();
			} finally{
				if(is!=null){
					try {
						is.close();
					} catch (IOException e2) {}
				}
			}
			break;
		case Result_Just_Return:
			break;
		}
		
	}
	
	/**
	 * Returns true when the back key was consumed. In grid mode it acts only while the grid is
	 * hidden: it leaves the more list for the grid item's list, or returns to the grid. In
	 * list-only mode it consumes the key only while the more list is shown.
	 */
	public boolean onBackPresseded(){
		if(MainConfigure.Show_MainGrid){
			if(mMainGrid.getVisibility()==View.GONE){
				boolean already_display_mainlist=false;
				if(Showing_More_Virtual_Walk_List){
					WeakReference<MainListAdapter> w_adapter=mMainListAdapters.get(GridClickedItem);
					MainListAdapter b_adapter=w_adapter.get();
					if(b_adapter!=null){
						mMainListView.setAdapter(b_adapter);
						b_adapter.notifyDataSetChanged();
						already_display_mainlist=true;
						Showing_More_Virtual_Walk_List=false;
					}else{
						Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.neterr_unkonw), Toast.LENGTH_LONG).show();
					}
				}
				// Also reached when the grid item's adapter was lost, so the grid is shown after
				// the toast.
				if(!already_display_mainlist){
					mMainGrid.setVisibility(View.VISIBLE);
					mMainListView.setVisibility(View.GONE);
				}
				return true;
			}
		}else{
			if(Showing_More_Virtual_Walk_List){
				WeakReference<MainListAdapter> w_adapter=mMainListAdapters.get(GridClickedItem);
				MainListAdapter b_adapter=w_adapter.get();
				if(b_adapter!=null){
					mMainListView.setAdapter(b_adapter);
					b_adapter.notifyDataSetChanged();
					Showing_More_Virtual_Walk_List=false;
				}else{
					Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.neterr_unkonw), Toast.LENGTH_LONG).show();
				}
				return true;
			}
		}
		return false;
	}

	private final View.OnClickListener mGridOnClickListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int clickedId=v.getId();
			mGridViewClickGotoListView(clickedId,v);
		}
	};
	
	/**
	 * setContentView must come before findAllViews, and the configuration must be loaded before
	 * the data load and view setup that read it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		changeConfigureBeforeCreateAction();
		OnCreateLoadData();
		findAllViews();
		setupAllViews();
		
		/** 清除可能存在的新浪微博令牌 */
		XinlangTokenStore.clear(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		NetLoaderHelper.initInterruptStop=true;
		System.exit(0);
	}
	/**
	 * The back key is offered to onBackPresseded first; only when that returns false does the
	 * default handling run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==android.view.KeyEvent.KEYCODE_BACK){
			if(onBackPresseded()){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
			mLoadingDialog.dismiss();
		}
		if(mapwalkDialog!=null&&mapwalkDialog.isShowing()){
			mapwalkDialog.dismiss();
		}
	}
	
	/**
	 * Wires all bottom buttons to one listener and fills the grid. In list-only mode the first
	 * item opens at once, as if grid_01 were clicked, with the list view used to post the poll.
	 * Columns are 1 for up to 3 items, 2 for up to 6 and 3 above that, so 5 items give 2 columns.
	 */
	void setupAllViews(){
		mBtHome.setOnClickListener(mBottomOnClickListener);
		mBtVirtualWalk.setOnClickListener(mBottomOnClickListener);
		mBtMapNavigation.setOnClickListener(mBottomOnClickListener);
		mBtAbout.setOnClickListener(mBottomOnClickListener);
		mBtMoreapps.setOnClickListener(mBottomOnClickListener);

		GirdAdapter mAdapter=new GirdAdapter(this,mGridOnClickListener);
		mMainGrid.setAdapter(mAdapter);
		
		mMainListView.setOnItemClickListener(mMainListOnItemClickListener);
		
		if(!MainConfigure.Show_MainGrid){
			mGridViewClickGotoListView(R.drawable.grid_01, mMainListView);
		}else{
			int gridItemCount=mAdapter.getCount();
			if(gridItemCount<=3){
				mMainGrid.setNumColumns(1);
			}else if(gridItemCount<=6){
				mMainGrid.setNumColumns(2);
			}else{
				mMainGrid.setNumColumns(3);
			}
		}
	}

	private final boolean DebugMethodTrace=false;
	/**
	 * Builds the loading AlertDialog and acts as its own cancel and dismiss listener. A cancel is
	 * followed by a dismiss, so onDismiss stops the grid-item poll either way.
	 */
	private class LoadingDialog implements DialogInterface.OnCancelListener,DialogInterface.OnDismissListener{

		AlertDialog createDialog(Context context){
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.setOnCancelListener(this);
			dialog.setOnDismissListener(this);
			dialog.setMessage(MainActivity.this.getString(R.string.loading));
			return dialog;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			cleanup();
		}
		
		private void cleanup(){
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			GridItemClickGoonCheck =false;
		}
		
	}
	
}
