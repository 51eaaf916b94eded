package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK: the engine's network and key-permission callbacks. */
public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
