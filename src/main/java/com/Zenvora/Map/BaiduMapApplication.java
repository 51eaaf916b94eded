/*
 * Creates the process-wide BMapManager with mStrKey and a listener when the application starts,
 * and destroys it when the application terminates. The listener shows a toast for network-state
 * callbacks and for a denied key, and a denied key also clears m_bKeyRight. MyBaiduMapActivity
 * reads mBMapMan and mStrKey directly and builds a new manager if mBMapMan is null.
 */
package com.Zenvora.Map;

import android.app.Application;
import android.widget.Toast;

import com.Zenvora.Xizang360.R;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class BaiduMapApplication extends Application {
	BMapManager mBMapMan = null;
	// 您的 AppKey
	String mStrKey = "YOUR_BAIDU_MAP_KEY";
	
	boolean m_bKeyRight = true; // Authorized Successfully!
	
	@Override
	public void onCreate() {
		mBMapMan = new BMapManager(this);
		mBMapMan.init(mStrKey, 
				new MyGeneralListener());

		super.onCreate();
	}

	@Override
	public void onTerminate() {
		if (mBMapMan != null) {
			mBMapMan.destroy();
			// Clearing the field lets setupBaiduMap in the map activity see that the manager is
			// gone and create a new one.
			mBMapMan = null;
		}
		super.onTerminate();
	}

	
	public class MyGeneralListener implements MKGeneralListener {
		
		@Override
		public void onGetNetworkState(int iError) {
			// The toast is shown for every network callback, whatever iError holds.
			Toast.makeText(BaiduMapApplication.this.getApplicationContext(), 
					BaiduMapApplication.this.getString(R.string.network_not_avaiable), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onGetPermissionState(int iError) {
			// 300: key permission denied
			if (iError == 300) {
				Toast.makeText(BaiduMapApplication.this.getApplicationContext(), 
						BaiduMapApplication.this.getString(R.string.baidu_map_permission_err), Toast.LENGTH_LONG).show();
				// Starts true and is only ever cleared here, once a denied key is reported.
				m_bKeyRight = false;
			}
		}
	}
}
