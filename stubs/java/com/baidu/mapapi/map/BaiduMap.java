// Stand-in for the Baidu Map SDK's BaiduMap: keeps the overlays, traffic layer, centre and zoom (starting at 12) that its MapView draws.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	static final float MIN_ZOOM = 3, MAX_ZOOM = 21;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	private final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	MyLocationData myLocation;
	boolean myLocationEnabled, traffic;
	private OnMarkerClickListener markerListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.create();
		overlays.add(o);
		view.invalidate();
		return o;
	}

	public void clear() {
		overlays.clear();
		view.invalidate();
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay o : overlays) if (o instanceof Marker) markers.add((Marker) o);
		return markers;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerListener = l;
	}

	/** A tap on this marker, as the map view reports one. */
	public boolean performMarkerClick(Marker marker) {
		return markerListener != null && markerListener.onMarkerClick(marker);
	}

	public void setTrafficEnabled(boolean enabled) {
		traffic = enabled;
	}

	public boolean isTrafficEnabled() {
		return traffic;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate u) {
		LatLng target = u.target != null ? u.target : status.target;
		float zoom = Float.isNaN(u.zoom) ? status.zoom : u.zoom;
		if (u.bounds != null) {
			target = u.bounds.getCenter();
			zoom = view.zoomToFit(u.bounds);
		}
		status = new MapStatus(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
		view.invalidate();
	}

	/**
	 * The change is applied at once, without the animation the real map shows.
	 */
	public void animateMapStatus(MapStatusUpdate u) {
		setMapStatus(u);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
		view.invalidate();
	}

	public void snapshot(final SnapshotReadyCallback callback) {
		// Only overlays on a plain background are drawn, at the view's size or 480 by 800 before
		// layout; the real callback gets an image of the rendered map.
		final Bitmap bmp = Bitmap.createBitmap(view.widthOr(480), view.heightOr(800), Bitmap.Config.ARGB_8888);
		view.drawMap(new Canvas(bmp), bmp.getWidth(), bmp.getHeight());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSnapshotReady(bmp);
			}
		});
	}
}
