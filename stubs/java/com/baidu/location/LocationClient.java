// Stand-in for the Baidu location SDK's LocationClient: reports Android's last known position (and its province/city) on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			report();
			if (option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener l) {
		listeners.add(l);
	}

	public void unRegisterLocationListener(BDLocationListener l) {
		listeners.remove(l);
	}

	public void start() {
		if (started) return;
		started = true;
		handler.post(tick);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		// Only 0 or 1 comes back here, with no limit on how often; the real client has further
		// codes, such as one for requests made too often.
		if (!started) return 1;
		handler.post(new Runnable() {
			@Override
			public void run() {
				report();
			}
		});
		return 0;
	}

	private void report() {
		Location fix = lastKnown();
		if (!started || fix == null) return;
		BDLocation loc = new BDLocation();
		// Coordinates are copied as Android reports them, with no conversion to the coordinate
		// type an option names, which the real client applies.
		loc.latitude = fix.getLatitude();
		loc.longitude = fix.getLongitude();
		loc.radius = fix.getAccuracy();
		loc.direction = fix.getBearing();
		if (option.needAddress) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(loc.latitude, loc.longitude, 1);
				if (found != null && !found.isEmpty()) {
					loc.province = found.get(0).getAdminArea();
					loc.city = found.get(0).getLocality();
				}
			} catch (Exception e) {
				// no address for this fix
			}
		}
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(loc);
	}

	private Location lastKnown() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }) {
			try {
				Location l = lm.getLastKnownLocation(p);
				if (l != null) return l;
			} catch (RuntimeException e) {
				// no permission or no such provider
			}
		}
		return null;
	}
}
