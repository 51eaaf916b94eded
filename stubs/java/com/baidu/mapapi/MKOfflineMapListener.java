package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK: offline-map events, type 0 for progress and 6 when done. */
public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
