/*
 * Gives the distance in kilometres between two points given as latitude and longitude in degrees,
 * by two formulas.
 */
package com.Zenvora.QuanjingBase;

public class MapPointDistance {
	
	/**
	 * 该类的主要功能是计算两个经纬度坐标之间的距离
	 * 
	 * */

	
	private static final double EARTH_RADIUS = 6378.137;
	
	/**
	 * 计算两点之间的实际距离（公里）
	 * */
	public static double D_jw(double lat1, double lng1, double lat2, double lng2){  

		// Flat approximation: degree differences become metres on a 6371229 m sphere, longitude
		// scaled by the cosine of mean latitude, then divided by 1000.
		return  (Math.hypot((lng2-lng1)*3.14159265*6371229*Math.cos(((lat1+lat2)/2)*3.14159265/180)/180, (lat2-lat1)*3.14159265*6371229/180 )) /1000;
	}
	

	private static double rad(double d)
	{
	return d * Math.PI / 180.0;
	}

	public static double GetDistance(double lat1, double lng1, double lat2, double lng2)
	{
		   double radLat1 = rad(lat1);
		   double radLat2 = rad(lat2);
		   double a = radLat1 - radLat2;
		   double b = rad(lng1) - rad(lng2);
		   double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
		    Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
		   s = s *EARTH_RADIUS;
		   // Haversine result on a 6378.137 km radius, rounded to four decimals, e.g. 1.23456
		   // gives 1.2346.
		   s = Math.round(s * 10000) / 10000.0;
		   return s;
	}
	

}
