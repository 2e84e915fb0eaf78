// Stand-in for the Baidu Map SDK's GeoCoder: answers reverse geocoding later on the main thread with Android's Geocoder's first address line.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
		listener = l;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		if (option.location == null) return false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// A point with no address still reports NO_ERROR here, with a null address, unlike
				// the SDK.
				if (listener != null) listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(lookUp(option)));
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private static String lookUp(ReverseGeoCodeOption o) {
		try {
			// The SDK takes no Context; the app's own is the process's current Application.
			Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			List<Address> found = new Geocoder(app).getFromLocation(o.location.latitude, o.location.longitude, 1);
			return found == null || found.isEmpty() ? null : found.get(0).getAddressLine(0);
		} catch (Exception e) {
			return null;
		}
	}
}
