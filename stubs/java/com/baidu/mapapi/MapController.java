package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK: moves and zooms its MapView. */
public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.invalidate();
	}

	public void setZoom(int zoomLevel) {
		mMapView.mZoomLevel = zoomLevel;
		mMapView.invalidate();
	}
}
