/*
 * Holds one map marker's name, address and position. The position is either given to the
 * constructor or parsed lazily from mapPoint, and is cached as a map GeoPoint.
 */
package com.Zenvora.QuanjingBase;

import com.baidu.mapapi.GeoPoint;

public class XmlMapPointBean extends BaseBean{
	public String name;
	public String virtalAddress;
	public String mapPoint;
	
	private GeoPoint mBaiduGeopoint;
	
	public XmlMapPointBean(){}
	public XmlMapPointBean(double longitude, double latitude, String name, String virtalAddress){
		// GeoPoint takes integer microdegrees with latitude first, so latitude 29.65 becomes
		// 29650000.
		mBaiduGeopoint = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)); // latitude 纬度 longitude 经度
		this.name = name;
		this.virtalAddress = virtalAddress;
	}
	@Override
	public void resetValues() {
		
	}

	public GeoPoint getBaiduGeoPoint(){
		if (mBaiduGeopoint == null){
			if (mapPoint == null)
				return null;
			// mapPoint is expected as "longitude|latitude", for example "91.1|29.6". A number that
			// fails to parse returns null and leaves nothing cached, so the next call parses
			// again.
			String strPoints[] = mapPoint.split("\\|");
			double latitude, longitude; //latitude 纬度 longitude 经度
			try{				
				longitude=Float.parseFloat(strPoints[0]);
				latitude=Float.parseFloat(strPoints[1]);
				mBaiduGeopoint = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
			}catch(NumberFormatException e){
				return null;
			}
		}
		return	mBaiduGeopoint;
	}
}
