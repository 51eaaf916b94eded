package com.baidu.mapapi;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu map SDK's offline maps. Its catalogue is the small table below; a city
 * outside it can't be started. A download runs here in steps on the main thread, reports each
 * to the listener and keeps what it has fetched in the app's preferences, so a later map knows
 * the city is downloaded.
 */
public class MKOfflineMap {
	private static final Object[][] CITIES = { { 100, "拉萨市", 5300000 }, { 101, "日喀则市", 3100000 },
			{ 102, "林芝市", 2700000 } };
	private static final int STEP_MILLIS = 200;

	private SharedPreferences mStore;
	private MKOfflineMapListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void init(BMapManager manager, MKOfflineMapListener listener) {
		mStore = manager.mContext.getSharedPreferences("baidu_offline_map", 0);
		mListener = listener;
	}

	private static Object[] city(int cityId) {
		for (Object[] c : CITIES) {
			if ((Integer) c[0] == cityId)
				return c;
		}
		return null;
	}

	public MKOLUpdateElement getUpdateInfo(int cityId) {
		Object[] c = city(cityId);
		if (c == null || !mStore.contains("size" + cityId))
			return null;
		MKOLUpdateElement e = new MKOLUpdateElement();
		e.cityName = (String) c[1];
		e.serversize = (Integer) c[2];
		e.size = mStore.getInt("size" + cityId, 0);
		e.ratio = (int) (e.size * 100L / e.serversize);
		return e;
	}

	/** Stops any download in progress and lets go of the listener. */
	public void destroy() {
		mHandler.removeCallbacksAndMessages(null);
		mListener = null;
	}

	public boolean start(final int cityId) {
		final Object[] c = city(cityId);
		if (c == null)
			return false;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int serversize = (Integer) c[2];
				int size = Math.min(serversize, mStore.getInt("size" + cityId, 0) + serversize / 4 + 1);
				mStore.edit().putInt("size" + cityId, size).commit();
				mListener.onGetOfflineMapState(0, cityId);
				if (size < serversize)
					mHandler.postDelayed(this, STEP_MILLIS);
				else
					mListener.onGetOfflineMapState(6, cityId);
			}
		}, STEP_MILLIS);
		return true;
	}
}
