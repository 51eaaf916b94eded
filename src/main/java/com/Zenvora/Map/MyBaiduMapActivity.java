/*
 * Shows a Baidu map in one of two modes chosen by the launching intent. Single-point mode shows
 * one location from float extras, and multi-point mode shows every scene point in
 * MainConfigure.MapPoints. onCreate starts the shared manager from BaiduMapApplication, binds the
 * views, reads the extras and calls setMap, which centres and zooms the map and adds the overlay.
 * The overlay draws the markers, and in multi-point mode it turns a tap near a marker into a
 * dialog that opens LocationActivity. The my-location button stores the last known device position
 * and re-zooms so the device and the point both fit, and the offline button starts or reports a
 * city download through MKOfflineMap, whose callbacks update the button text.
 */
package com.Zenvora.Map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.Zenvora.QuanjingBase.LocationActivity;
import com.Zenvora.QuanjingBase.MainConfigure;
import com.Zenvora.QuanjingBase.XmlMapPointBean;
import com.Zenvora.Xizang360.R;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKOLUpdateElement;
import com.baidu.mapapi.MKOfflineMap;
import com.baidu.mapapi.MKOfflineMapListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

import java.util.List;

public class MyBaiduMapActivity extends MapActivity implements MKOfflineMapListener{
	private MapView mMapView;
	private MapController mMapController;
	private Button mMyLocationBt;
	private Paint mTextPaint;
	private Button mOfflineDownload;

	/**
	 * Last known device position in degrees; both stay 0 until the my-location button finds a
	 * location, and the overlay draws the position marker from them on every redraw.
	 */
	private double mCurrentLatitude;
	private double mCurrentLongitude;
	/**
	 * Set from the intent in onCreate; true shows one marker plus the device position, false shows
	 * every configured scene point and enables the tap dialogs.
	 */
	private boolean mIsSinglePointShow = true;
	/**
	 * Taken from MainConfigure.MapPoints in multi-point mode only; draw and onTap treat null as
	 * zero points.
	 */
	private XmlMapPointBean [] mMapPointsList;
	/**
	 * Degrees, read from the singleLocation1 and singleLocation2 extras in single-point mode.
	 */
	private float mSingleLongitude, mSingleLatitude; 
	/**
	 * Created on the first tap that hits a point and reused after that; each hit replaces its
	 * message and both buttons.
	 */
	AlertDialog mGotoDialog;
	
	private final int mMapInitZoomLevel = 15; //for single point
	private final int mShowAllScenceZoomLevel = 12; //for all scene points
	/**
	 * Hit radius in screen pixels, compared in isInScenery with the straight-line distance between
	 * the tap and a point.
	 */
	final int Scenery_Judge_Radius = 35;
	
	/**
	 * Bound in setupBaiduMap to the shared manager, with this activity as its listener.
	 */
	private MKOfflineMap mOffline;
	/**
	 * Set once start accepts a download; from then on, clicking the offline button shows nothing
	 * until the city counts as downloaded.
	 */
	private boolean mDownloadStarted = false;
		 
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.baidu_map_layout);
		// Must run before the offline check below, because it creates mOffline.
		setupIfMapAvailableWhileOnCreate();
		if( this.checkCityOfflineMapDownloaded() ){
			Toast toast = Toast.makeText(this, R.string.map_offline_toast_show_have_download, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	/**
	 * Called from the jump button of the tap dialog.
	 */
	void GotoShowLocation(XmlMapPointBean mp){
		jumpToLocation(mp);
	}
	
	/**
	 * Paint that the overlay uses for every label: red, size 20, stroke style.
	 */
	void setTextPaint(){
		mTextPaint = new Paint();
		mTextPaint.setTextSize(20);
		mTextPaint.setARGB(255, 255, 0, 0);
		mTextPaint.setStyle(Style.STROKE);
	}
	
	/**
	 * Builds a new shared manager if the application has released it, then starts it and registers
	 * it through initMapActivity. The offline map is initialised with the same manager.
	 */
	private void setupBaiduMap(){
	      BaiduMapApplication app = (BaiduMapApplication)getApplication();
	        if (app.mBMapMan == null) {
	            app.mBMapMan = new BMapManager(getApplication());
	            app.mBMapMan.init(app.mStrKey, app.new MyGeneralListener());
	        }
	        app.mBMapMan.start();
	        super.initMapActivity(app.mBMapMan);
	        
	        mOffline = new MKOfflineMap();
	        mOffline.init( app.mBMapMan, this);
	}
	private void setupIfMapAvailableWhileOnCreate(){
		setupBaiduMap();
		
		mMapView = (MapView) this.findViewById(R.id.mapView);
		mMyLocationBt = (Button) this.findViewById(R.id.map_mylocation);
		mOfflineDownload = (Button)this.findViewById(R.id.map_offlinemap);
		mMapController = mMapView.getController();
		mMyLocationBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoMyCurrentPosition();
				
			}
		});
		mOfflineDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadOfflineMap();
			}
		});
		
		setTextPaint();

		Intent intent = this.getIntent();
		// The launching intent must carry extras: a missing singlePoint reads as false, and
		// missing coordinates read as 0.
		Bundle bundle = intent.getExtras();
		mIsSinglePointShow = bundle.getBoolean("singlePoint");
		if (mIsSinglePointShow) {
			// The first extra is the longitude and the second the latitude.
			mSingleLongitude = bundle.getFloat("singleLocation1");
			mSingleLatitude = bundle.getFloat("singleLocation2");
		}else{
			//从设置文件里获取地图Points
			mMapPointsList = MainConfigure.MapPoints;
		}
		// setMap relies on the mode and the coordinates read just above.
		setMap();
	}
	  
	/**
	 * Only overlay, added once by setMap. draw reads the activity's fields on every redraw, so a
	 * position stored by updateView shows on the next redraw.
	 */
	class MyLocationOverlay extends Overlay {
		@Override
		public boolean draw(Canvas canvas, MapView mapView,
				boolean shadow, long when) {
			super.draw(canvas, mapView, shadow);
			if (mIsSinglePointShow) {
				Point myScreenCoors1 = new Point();
				// Degrees scaled by 1E6F to microdegrees, latitude first as GeoPoint takes it.
				GeoPoint singleLCPoint = new GeoPoint((int) (mSingleLatitude * 1E6F), (int) (mSingleLongitude * 1E6F));
				mapView.getProjection().toPixels(singleLCPoint, myScreenCoors1);
				
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_location);
				// The bitmap's top-left corner sits on the projected pixel.
				canvas.drawBitmap(bmp, myScreenCoors1.x, myScreenCoors1.y, null);
				
				GeoPoint gp = new GeoPoint((int) (mCurrentLatitude * 1E6), (int) (mCurrentLongitude * 1E6));
				Point myScreenCoors = new Point();
				mapView.getProjection().toPixels(gp, myScreenCoors);
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_current_position);
				canvas.drawBitmap(bmp, myScreenCoors.x, myScreenCoors.y, null);
				
				// The label is anchored at the same pixel as the current-position marker.
				canvas.drawText(MyBaiduMapActivity.this.getString(R.string.here_i_am), myScreenCoors.x, myScreenCoors.y, mTextPaint);
			}else{
				XmlMapPointBean [] mps = MyBaiduMapActivity.this.mMapPointsList;
				int coords = (mps == null ? 0 : mps.length);
				Point pixels = new Point();
				GeoPoint geo_point;
				for (int i = 0; i < coords; ++i){
					geo_point = mps[i].getBaiduGeoPoint();
					// Points with no Baidu coordinate are neither drawn nor hit-tested.
					if( geo_point != null ){
						mapView.getProjection().toPixels(geo_point, pixels);
						Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_location);
						canvas.drawBitmap(bmp, pixels.x, pixels.y, null);
						canvas.drawText(mps[i].name, pixels.x, pixels.y, mTextPaint);
					}
				}
			}
			return true;
		}
		
		/**
		 * 处理mapView的tap
		 */
		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			//点击的地方的提示文字
			if( !MyBaiduMapActivity.this.mIsSinglePointShow ){
				XmlMapPointBean[] mps = MyBaiduMapActivity.this.mMapPointsList;
				int coords = (mps == null ? 0 : mps.length);
	
				Point tap_pixels = new Point();
				// The tap and each point are compared in screen pixels, so the hit area keeps the
				// same size at every zoom level.
				mapView.getProjection().toPixels(p, tap_pixels);
				
				Point item_pixels = new Point();
				GeoPoint geo_point;
	
				for (int i = 0; i < coords; ++i){
					geo_point = mps[i].getBaiduGeoPoint();
					if( geo_point != null )
					{
						mapView.getProjection().toPixels(geo_point, item_pixels);
						// The first point within the radius wins, and the break shows at most one
						// dialog per tap.
						if( isInScenery(tap_pixels, item_pixels) ){
							if( mGotoDialog == null )
								mGotoDialog = 
									new AlertDialog.Builder(MyBaiduMapActivity.this).create();
							
							mGotoDialog.setMessage(
									MyBaiduMapActivity.this.getString(R.string.goto_dlg_message_1) + 
									mps[i].name + MyBaiduMapActivity.this.getString(R.string.goto_dlg_message_2) );
							mGotoDialog.setButton(
									DialogInterface.BUTTON_NEGATIVE, 
									MyBaiduMapActivity.this.getString(R.string.cancel), 
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}});
							// Final copy of the loop index so the anonymous listener can capture
							// it.
							final int index = i;
							mGotoDialog.setButton( 
									DialogInterface.BUTTON_POSITIVE, 
									MyBaiduMapActivity.this.getString(R.string.jump), 
									new DialogInterface.OnClickListener() {
							            public void onClick(DialogInterface dialog, int whichButton) {
							            	dialog.dismiss();
							            	GotoShowLocation( mps[index] );
							            }
							        });	
							mGotoDialog.show();
							break;
						}
					}
				}
			}
			
			// The tap goes on to the base overlay whether or not a point was hit.
			return super.onTap(p, mapView);
		}
	};
	
	// 判断在景点上
	private boolean isInScenery(Point mLocation, Point mScenery) {
		// For example, a tap at (100,100) and a point at (120,121) give sqrt(400+441)=29, which is
		// within 35, so the tap is a hit.
		int x = mLocation.x - mScenery.x;
		int y = mLocation.y - mScenery.y;

		int distance = (int) Math.sqrt(x * x + y * y);

		if (distance <= Scenery_Judge_Radius) {
			return true;
		}

		return false;
	}
	
	private void gotoMyCurrentPosition()  {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Picks the best enabled provider that matches getCriteria: fine accuracy, low power and
		// no cost.
		String provider = lm.getBestProvider(getCriteria(), true);
		if( provider == null ){
			// Falls back to the first listed provider, enabled or not; a null or empty list ends
			// with a toast.
			List<String> providers = lm.getProviders(false);
			if( providers == null || providers.size() <= 0 ){
				String info = getString(R.string.gps_notfound);
				Toast.makeText(this, info, Toast.LENGTH_LONG).show();
				return;
			}else{
				provider = providers.get(0);
			}
		}
	    
		// Reached with null only if the list's first entry was null.
		if( provider == null ){
			String info = getString(R.string.current_location_info_miss);
			Toast.makeText(this, info, Toast.LENGTH_LONG).show();
		}else{
			// Uses the cached fix only and requests no new one; updateView ignores a null fix.
			Location location = lm.getLastKnownLocation(provider);
			updateView(location, mIsSinglePointShow);
		}
	}
	
	/**
	 * Passes the point's virtalAddress as filename and its name as locationname.
	 */
	private void jumpToLocation(XmlMapPointBean mp){
        Intent intent = new Intent();
        intent.setClass(this, LocationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("filename", mp.virtalAddress);
        bundle.putString("locationname", mp.name);
        intent.putExtras(bundle);
        startActivity(intent);             
	}
	
	private Criteria getCriteria(){
	    Criteria criteria=new Criteria();
	    criteria.setAccuracy(Criteria.ACCURACY_FINE);
	    criteria.setSpeedRequired(false);
	    criteria.setCostAllowed(false);
	    criteria.setBearingRequired(false);
	    criteria.setAltitudeRequired(false);
	    criteria.setPowerRequirement(Criteria.POWER_LOW); 
	    return criteria;
	}
	
	/**
	 * Single-point mode centres on the point at zoom 15 and shows the my-location button.
	 * Multi-point mode centres on the configured area at zoom 12 and hides the button, so
	 * updateView is reached only in single-point mode.
	 */
	private void setMap() {
		mMapView.setEnabled(true);
		mMapView.setClickable(true);
		mMapView.setBuiltInZoomControls(true);

		if (mIsSinglePointShow) {
			annimateToPoint(mSingleLatitude, mSingleLongitude);
			mMapController.setZoom(mMapInitZoomLevel);
			mMyLocationBt.setVisibility(View.VISIBLE);
		}else{
			annimateToPoint(MainConfigure.AreaLatitude, MainConfigure.AreaLongtitude);
			mMapController.setZoom(mShowAllScenceZoomLevel);//显示全部
			mMyLocationBt.setVisibility(View.GONE);
		}
		
		MyLocationOverlay myLocationOverlay = new MyLocationOverlay();
		// Each call adds another overlay; onCreate calls this once.
		mMapView.getOverlays().add(myLocationOverlay);
	}
	
	public void annimateToPoint(float latitude, float longitude){
		// Both in degrees, scaled to microdegrees.
		GeoPoint gp = new GeoPoint((int) (latitude * 1E6F), (int) (1E6F * longitude));
		mMapController.animateTo(gp);
	}

	/**
	 * Coordinates compared by exact double equality; hashCode truncates latitude*1000 +
	 * longitude*10000, so 30.0 and 90.0 hash to 930000.
	 */
	class MapPoint{
		private double latitude;
		private double Longitude;
		public MapPoint(double la, double lo){
			latitude = la;
			Longitude = lo;
		}
		@Override 
		public boolean equals(Object o) { 
		   if (o instanceof MapPoint) { 
			   MapPoint p = (MapPoint) o; 
		      return (p.latitude == latitude && p.Longitude == Longitude);
		   } 
		   return false; 
		}
		@Override 
		public int hashCode() { 
		   return (int)(this.latitude * 1000 + this.Longitude * 10000); 
		}
	}
	
	/**
	 * Moves to the device position. When isLocate is true, it also picks a zoom that fits the
	 * device and the single point, then centres on their midpoint.
	 */
	private void updateView(Location location, boolean isLocate){
		if (location != null) {
			mCurrentLatitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();
			
			Log.v("TSZ", "MyMapActivity current position Latitude=" + mCurrentLatitude + 
					",Longitude=" + mCurrentLongitude);
			
			GeoPoint currentGeoPoint = new GeoPoint(
					(int)(mCurrentLatitude*1E6), (int)(mCurrentLongitude*1E6));
			mMapController.animateTo(currentGeoPoint);

			if (isLocate) {
				GeoPoint gp1 = new GeoPoint((int) (mSingleLatitude * 1E6),
						(int) (mSingleLongitude * 1E6));
				Point p1 = new Point();
				Point p2 = new Point();
				// Midpoint made by halving the summed microdegrees, so 29,000,000 and 31,000,000
				// give 30,000,000.
				GeoPoint center = new GeoPoint(
						(currentGeoPoint.getLatitudeE6() + gp1.getLatitudeE6()) >> 1,
						(currentGeoPoint.getLongitudeE6() + gp1.getLongitudeE6()) >> 1);
				// The pixels are measured at the current zoom, so increase below is relative to
				// that zoom.
				mMapView.getProjection().toPixels(currentGeoPoint, p1);
				mMapView.getProjection().toPixels(gp1, p2);

				// The larger of the horizontal and vertical pixel gaps; gaps of 300 and 120 give
				// 300.
				int distance = Math.abs(p1.x - p2.x) > Math.abs(p1.y - p2.y) ? Math
						.abs(p1.x - p2.x) : Math.abs(p1.y - p2.y);
				WindowManager windowManager = getWindow()
						.getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				int screenWidth = display.getWidth();
				int screenHeight = display.getHeight();
				int max = screenHeight < screenWidth ? screenWidth
						: screenHeight;

				double rate = (double) max / distance;

				int zoomLevel = mMapView.getZoomLevel();
				double a = Math.log(rate);
				// Each zoom step doubles the scale. This aims the span at no more than half the
				// longer screen side. For example, a side of 800 and a distance of 100 give rate
				// 8, log2 3 and increase 2, so the span becomes 400 pixels. Two points on one pixel
				// give an infinite rate; the cap keeps the sum below from overflowing.
				int increase = (int) Math.min(a / Math.log(2), 21) - 1;
				Log.v("TSZ", "map zoom :before " + zoomLevel + ",increase "
						+ increase + ";distance=" + distance + ",a=" + a
						+ ",rate=" + rate);
				zoomLevel += increase;
				// increase goes negative when the points span more than the screen: a distance of
				// 3200 on an 800 side gives rate 0.25, log2 -2 and increase -3, and the clamps
				// then keep the level from 1 to 21.
				if (zoomLevel < 1) zoomLevel = 1;
				if (zoomLevel > 21) zoomLevel = 21;

				mMapController.setZoom(zoomLevel);
				// Zoom is set before centring on the midpoint, which replaces the earlier move to
				// the device position.
				mMapController.animateTo(center);
			}
		}
	}
	
    private void downloadOfflineMap(){
    	final int cityid = MainConfigure.Offline_Baidu_Map_City_Id;
    	if( checkCityOfflineMapDownloaded() ){
    		// Not null here, because the check only returns true when getUpdateInfo returned an
    		// element.
    		MKOLUpdateElement mkup = mOffline.getUpdateInfo(cityid);
    		
    		StringBuilder sb = new StringBuilder();
    		sb.append( this.getString(R.string.offline_map_download_message_1) );
            // A ratio of 100 or more picks the completed wording.
            if( mkup.ratio >= 100 ){
            	sb.append( this.getString(R.string.offline_map_download_message_2_completed) );
            }else{
            	sb.append( this.getString(R.string.offline_map_download_message_2_downloading) );
            }
            sb.append( this.getString(R.string.offline_map_download_message_3_information) );
            
            // The joined strings form a format whose arguments are serversize divided by 1,000,000
            // and ratio; a serversize of 52,400,000 gives 52.4.
            new AlertDialog.Builder(this)
    	    .setTitle(mkup.cityName)
    	    .setMessage(
    	    		String.format(sb.toString(), (double)mkup.serversize / 1000000.0,
    	    				mkup.ratio) )
    	    .setPositiveButton(
    	    		this.getString(R.string.confirem),
    	    		new DialogInterface.OnClickListener() {
    	    			@Override
    	    			public void onClick(DialogInterface dialog, int which) {
    	                    dialog.dismiss();
    	    			}
    	            } )
    	    .show();
    	}else{
    		// While a download started here is unfinished, a click shows no dialog.
    		if( !mDownloadStarted ){
	            new AlertDialog.Builder(this)
	    	    .setTitle(R.string.locate_offline_download_tip_title)
	    	    .setMessage(this.getString(R.string.locate_offline_download_tip_1) + 
	    	    		this.getString(R.string.offline_baidu_map_download_city_name) + 
	    	    		this.getString(R.string.locate_offline_download_tip_2))
	    	    .setNegativeButton(
	    	    		this.getString(R.string.cancel), 
	    	    		new DialogInterface.OnClickListener() {
	    	    			@Override
	    	    			public void onClick(DialogInterface dialog, int which) {
	    	                    dialog.dismiss();
	    	    			}
	    	            } )
	    	    .setPositiveButton(
	    	    		this.getString(R.string.confirem),
	    	    		new DialogInterface.OnClickListener() {
	    	    			@Override
	    	    			public void onClick(DialogInterface dialog, int which) {
			    	    		// When start returns false, mDownloadStarted stays clear, so the
			    	    		// next click shows the prompt again.
			    	    		if( mOffline.start(cityid) ){
			    	    			mDownloadStarted = true;
			    	    			Toast.makeText(MyBaiduMapActivity.this, 
			    	    					R.string.offline_map_download_start, 
			    	    					Toast.LENGTH_LONG).show();
			    	    		}else{
			    	    			Toast.makeText(MyBaiduMapActivity.this,
			    	    					R.string.offline_map_download_error, 
			    	    					Toast.LENGTH_LONG).show();
			    	    		}
	    	    			}
	    	            } )
	    	    .show();
    		}
    	}
    }
    
    /**
     * The city counts as downloaded once the local size reaches the server size; no update element
     * means not downloaded.
     */
    private boolean checkCityOfflineMapDownloaded(){
    	int id = MainConfigure.Offline_Baidu_Map_City_Id;
    	MKOLUpdateElement mkup = mOffline.getUpdateInfo(id);
    	if( mkup != null ){
        	if( mkup.size >= mkup.serversize ){
        		return true;
        	}else{
        		return false;
        	}
    	}
    	return false;
    }

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case 0: // download progress update
		{
			// For a progress update, state is used as the city id to look up the element.
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			if (mOfflineDownload != null && update != null) {
				int ratio = update.ratio;
				// A ratio of 45 shows the downloading text followed by ": 45%".
				mOfflineDownload.setText(
						String.format("%s: %d%%",
						this.getString( R.string.offline_map_download_message_2_downloading), ratio));
			}
		} break;
		case 6: // download finished
			Toast.makeText(MyBaiduMapActivity.this, 
					R.string.offline_map_download_success, Toast.LENGTH_LONG).show();
			// Puts back the button's normal label once the download completes.
			mOfflineDownload.setText(R.string.locate_offlinemap);
			break;
		default:
			break;
		}
	}
	
    @Override
    protected void onPause() {
        BaiduMapApplication app = (BaiduMapApplication)getApplication();
        // Stops the shared manager while the activity is hidden, and onResume starts it again;
        // both rely on the manager that onCreate set up.
        app.mBMapMan.stop();
        super.onPause();
    }
    @Override
    protected void onResume() {
        BaiduMapApplication app = (BaiduMapApplication)getApplication();
        app.mBMapMan.start();
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Releases the offline map, which holds this activity as its listener.
        mOffline.destroy();
        super.onDestroy();
    }
}
