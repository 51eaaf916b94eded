package com.baidu.mapapi;

import android.graphics.Point;

/**
 * Stand-in for the Baidu map SDK: maps points to the view's pixels, linear about the map centre,
 * which sits in the middle of the view. A world of 256 pixels spans 360 degrees at zoom 0, and
 * each zoom level doubles the scale.
 */
public class Projection {
	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	private double pixelsPerE6() {
		return 256.0 * Math.pow(2, mMapView.mZoomLevel) / 360E6;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		double scale = pixelsPerE6();
		GeoPoint c = mMapView.mCenter;
		out.x = (int) Math.round(mMapView.getWidth() / 2.0 + (in.getLongitudeE6() - c.getLongitudeE6()) * scale);
		out.y = (int) Math.round(mMapView.getHeight() / 2.0 - (in.getLatitudeE6() - c.getLatitudeE6()) * scale);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double scale = pixelsPerE6();
		GeoPoint c = mMapView.mCenter;
		return new GeoPoint((int) Math.round(c.getLatitudeE6() - (y - mMapView.getHeight() / 2.0) / scale),
				(int) Math.round(c.getLongitudeE6() + (x - mMapView.getWidth() / 2.0) / scale));
	}
}
