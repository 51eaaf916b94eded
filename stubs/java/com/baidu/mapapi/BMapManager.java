package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's engine manager (a map renderer with its servers, not rebuilt
 * here). Its key check asks a licence server, which refuses every key, as it would this
 * placeholder key; the map still runs, as the app's code lets it.
 */
public class BMapManager {
	public static final int PERMISSION_DENIED = 300;

	final Context mContext;

	public BMapManager(Context context) {
		mContext = context;
	}

	public void init(String key, MKGeneralListener listener) {
		listener.onGetPermissionState(PERMISSION_DENIED);
	}

	public void start() {
	}

	public void stop() {
	}

	public void destroy() {
	}
}
