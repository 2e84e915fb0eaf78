// Stand-in for the Baidu Map SDK's overlayutil OverlayManager: puts a group of overlays on the map and fits the map to them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected final BaiduMap mBaiduMap;
	final List<Overlay> added = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public abstract boolean onPolylineClick(Polyline polyline);

	public void addToMap() {
		List<OverlayOptions> options = getOverlayOptions();
		if (options == null) return;
		// A second call adds the overlays again beside the first set; the real manager removes its
		// earlier overlays first.
		for (OverlayOptions o : options) added.add(mBaiduMap.addOverlay(o));
	}

	public void zoomToSpan() {
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		boolean any = false;
		for (Overlay o : added) {
			if (o instanceof Marker) {
				b.include(((Marker) o).getPosition());
				any = true;
			} else if (o instanceof Polyline) {
				for (LatLng p : ((Polyline) o).getPoints()) {
					b.include(p);
					any = true;
				}
			}
		}
		if (any) mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(b.build()));
	}
}
