// Stand-in for the Baidu Navi SDK's BaiduNaviManager: the engine starts at once; a route launch hands back a Bundle with both points.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

public class BaiduNaviManager {
	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParam);

		void onJumpToDownloader();
	}

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public void initEngine(Activity activity, String sdcardDir, BNaviEngineManager.NaviEngineInitListener listener,
			String key, Object authListener) {
		listener.engineInitStart();
		listener.engineInitSuccess();
	}

	/**
	 * Mode, realGps and strategy are ignored in this stub, unlike the SDK.
	 */
	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int mode, boolean realGps,
			int strategy, OnStartNavigationListener listener) {
		Bundle b = new Bundle();
		put(b, "start_", start);
		put(b, "end_", end);
		listener.onJumpToNavigator(b);
	}

	private static void put(Bundle b, String prefix, BNaviPoint p) {
		b.putDouble(prefix + "lon", p.longitude);
		b.putDouble(prefix + "lat", p.latitude);
		b.putString(prefix + "name", p.name);
	}
}
