// Stand-in for the Baidu Map SDK's overlayutil PoiOverlay: one marker per place of a search result; a tap gives back the place's index.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends OverlayManager {
	private PoiResult result;

	public PoiOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(PoiResult result) {
		this.result = result;
	}

	public PoiResult getPoiResult() {
		return result;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> list = new ArrayList<OverlayOptions>();
		if (result == null || result.getAllPoi() == null) return list;
		List<PoiInfo> all = result.getAllPoi();
		// Markers get a zero resource id, drawn as red dots, and carry their index as zIndex; the
		// real overlay shows at most ten, with numbered icons.
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).location != null)
				list.add(new MarkerOptions().position(all.get(i).location).icon(BitmapDescriptorFactory.fromResource(0)).zIndex(i));
		}
		return list;
	}

	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return added.contains(marker) && onPoiClick(marker.getZIndex());
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
		return false;
	}
}
