package com.baidu.mapapi;

import android.app.Activity;

/** Stand-in for the Baidu map SDK: the Activity that hosts a MapView. */
public abstract class MapActivity extends Activity {
	public void initMapActivity(BMapManager manager) {
	}

	protected abstract boolean isRouteDisplayed();
}
