/*
 * Shows two addresses and the distance between them: a target point whose coordinates arrive as
 * float intent extras, and the device's last known location. onCreate inflates the layout before
 * setupViews, which needs the text views to exist. Each point is turned into text by
 * getLocationToAddress. It first checks a process-wide cache keyed by MapPoint, and otherwise
 * downloads a geocoding reply through NetLoaderHelper and cuts the address out of the cached file.
 * The distance line is filled only when both the target address and a current location were
 * obtained.
 */
package com.Zenvora.Map;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.Zenvora.QuanjingBase.ErrorException;
import com.Zenvora.QuanjingBase.MapPointDistance;
import com.Zenvora.QuanjingBase.NetLoaderHelper;
import com.Zenvora.Xizang360.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class NoGoogleMapActivity extends Activity {
	
	/**
	 * Shared by every instance for the life of the process. Entries are only added, by
	 * getLocationToAddress when a lookup yields an address, so failed lookups are tried again next
	 * time.
	 */
	private static HashMap<MapPoint,String> mLocationAddressMap = new HashMap<MapPoint,String>();
	
	private float mSingleLongitude;
	private float mSingleLatitude;
	
	private TextView mLocationGeoName;
	private TextView mMyLocationGeoName;
	private TextView mDistanceTextView;
	
	private double mCurrentLatitude;
	private double mCurrentLongitude;
	
	
	/**
	 * Cache key. equals compares exact doubles, so only identical coordinates hit the cache. Static,
	 * so a key in the process-wide map holds no activity.
	 */
	static class MapPoint {
	    private double latitude;
	    private double Longitude;

	    public MapPoint(double latitude, double longitude) {
	        super();
	        this.latitude = latitude;
	        Longitude = longitude;
	    }


	    @Override 
	    public boolean equals(Object o){   
	        if(o instanceof MapPoint){   
	            MapPoint p = (MapPoint) o;   
	            return (p.latitude == this.latitude && p.Longitude == this.Longitude);   
	        }   
	        return false;   
	    } 
	    
	    @Override
	    public int hashCode() {
	    	// The same two doubles always give the same hash, so equal points hash alike. The int
	    	// cast truncates, so nearby points can collide and equals then decides. Example:
	    	// latitude 29.5 and longitude 91.25 give 29500 + 912500 = 942000.
	    	return (int) (latitude*1000 + Longitude*10000);
	    }
	    
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_text_layout);
		setupViews();
	}
	
	/**
	 * Asks for a fine-accuracy, low-power provider that costs nothing and needs no speed, bearing
	 * or altitude. setupViews passes it to getBestProvider with enabled providers only.
	 */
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
	 * Returns the cached address for these exact coordinates, or fetches it. The result is null
	 * when there is no helper, the download fails, the file cannot be read, or the reply lacks
	 * address tags.
	 */
	private String getLocationToAddress(double latitude, double longitude)
    {
        MapPoint point = new MapPoint(latitude,longitude);
        String address = NoGoogleMapActivity.mLocationAddressMap.get(point);
        if (address == null) {
        	NetLoaderHelper helper = NetLoaderHelper.CreateHelperHandler(this);
        	if (helper != null) {
	        	String requestUrl = requestGoogleGeoAddressByLatitudeAndLongitude(
	        			latitude, longitude);
	        	try {
					// A failed download returns here with address still null, and nothing is
					// cached.
					helper.LoadFileByFullPath(
							requestUrl, false);
				} catch (IOException e) {
					return address;
				} catch (ErrorException e) {
					return address;
				}
				// The response is read back from the cache file for relative path cacheFileName,
				// not from the request URL.
				final String filePath = helper.getCacheFileFullPathByRelativePath(
						NetLoaderHelper.WebFileName2CacheFileName(NetLoaderHelper.cacheFileName)
						);
				File file = new File(filePath);
				FileReader reader = null;
				try {
					reader = new FileReader(file);
					char[] buffer = new char[64];
					int length = 0;
					StringBuilder builder = new StringBuilder();
					// read returns -1 at end of file, which ends the loop, and each pass appends
					// only the characters actually read into the 64-char buffer.
					while ((length=reader.read(buffer)) > 0) {
						builder.append(buffer, 0, length);
					}
					// The +9 skips the 9 characters of "<address>", so the substring is only the
					// text between the tags. A reply without both tags leaves the address null.
					int startingIndex = builder.toString().indexOf("<address>")+9;
					int endingIndex = builder.toString().indexOf("</address>");
					// Example: the reply "<r><address>abc</address></r>" gives a start of 3 + 9 =
					// 12 and an end of 15, so the address is "abc". A missing opening tag gives -1
					// + 9 = 8, which fails the first test.
					if (startingIndex >= 9 && endingIndex >= startingIndex)
						address = builder.toString().substring(startingIndex,endingIndex);
				} catch (FileNotFoundException e) {
					return null;
				} catch (IOException e) {
					return null;
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {}
					}
				}
        	}
        	if (address != null) {
        		mLocationAddressMap.put(point, address);
        	}
        }
        return address;
    }
    
    /**
	 * Builds the geocoding request URL for the given coordinates.
	 * 
	 * @param latitude
	 * @param longitude
	 * @return request URL returning the address as XML
	 * */
	private String requestGoogleGeoAddressByLatitudeAndLongitude(double latitude,
			double longitude)
	{
		// The coordinates are appended in Java's default double-to-text form, latitude first, and
		// the reply is asked for as UTF-8 XML with Chinese-language results.
		return "http://ditu.google.com/maps/geo?q="
				+ latitude 
				+ "," 
				+ longitude 
				+"&output=xml&oe=utf8"
				+ "&hl=zh-CN&sensor=true&key=YOUR_API_KEY";
	}
    
	private void setupViews()
    {
		Bundle extras = getIntent().getExtras();
		mLocationGeoName = (TextView) findViewById(R.id.location_geoname);
		mMyLocationGeoName = (TextView) findViewById(R.id.mylocation_geoname);
		mDistanceTextView = (TextView) findViewById(R.id.distance_textview);
		// The first extra is the longitude and the second the latitude.
		mSingleLongitude = extras.getFloat("singleLocation1");
		mSingleLatitude = extras.getFloat("singleLocation2");
		// Arguments go latitude first, the reverse of the order they were read in.
		String name = getLocationToAddress(
				mSingleLatitude,
				mSingleLongitude
				);
		boolean isGetAssignLocationInfoSuccess = true;
		if (name == null) {
			mLocationGeoName.setText(R.string.cannot_access_assign_location_address);
			isGetAssignLocationInfoSuccess = false;
		} else {
			name = getString(R.string.assign_location_address)+name;
			mLocationGeoName.setText(name);
		}
		String currentLocationProvider = null;
		LocationManager mLocationManager = 
				(LocationManager)getSystemService(Context.LOCATION_SERVICE);
		currentLocationProvider = mLocationManager.getBestProvider(getCriteria(), true);
		if (currentLocationProvider == null) {
			// With no enabled provider matching the criteria, fall back to the first of all
			// providers, enabled or not. With none at all, a toast is shown and the
			// current-location and distance views keep their layout text.
			List<String> providens = mLocationManager.getProviders(false);
			if (providens == null || providens.size() <= 0) {
				Toast.makeText(this, getString(R.string.gps_notfound),
						Toast.LENGTH_LONG).show();
				return;
			} else {
				currentLocationProvider = providens.get(0);
			}
		}
		boolean getCurrentLocationInfoSuccess = false;
		if (currentLocationProvider == null) {
			Toast.makeText(this, getString(R.string.current_location_info_miss),
					Toast.LENGTH_LONG).show();
		} else {
			// A null result, when the provider has no fix, leaves the distance unavailable.
			Location currentLocation = mLocationManager.getLastKnownLocation(
					currentLocationProvider);
			if (currentLocation != null) {
				mCurrentLatitude = currentLocation.getLatitude();
				mCurrentLongitude = currentLocation.getLongitude();
				name = getLocationToAddress(
						mCurrentLatitude,
						mCurrentLongitude
				);
				if (name == null) {
					mMyLocationGeoName.setText(R.string.cannot_access_current_location_address);
				} else {
					name = getString(R.string.current_location_address)+name;
					mMyLocationGeoName.setText(name);
				}
				// Success here means coordinates were obtained, even if their address lookup
				// failed.
				getCurrentLocationInfoSuccess = true;
			}
			if (!getCurrentLocationInfoSuccess
					|| !isGetAssignLocationInfoSuccess) {
				mDistanceTextView.setText(R.string.cannot_access_distance_info);
			} else {
				// Arguments are current latitude and longitude, then the target's, and the result
				// is shown followed by the meter_1000 string.
				double distance = MapPointDistance.GetDistance(
						mCurrentLatitude,
						mCurrentLongitude,
						mSingleLatitude,
						mSingleLongitude);
				name = getString(R.string.distance_current_to_assign)+distance;
				name += getString(R.string.meter_1000);
				mDistanceTextView.setText(name);
			}
		}
    }
	
}
