// Stand-in for the Baidu Map SDK's OnGetShareUrlResultListener: receives short share links.
package com.baidu.mapapi.search.share;

public interface OnGetShareUrlResultListener {
	void onGetPoiDetailShareUrlResult(ShareUrlResult result);

	void onGetLocationShareUrlResult(ShareUrlResult result);
}
