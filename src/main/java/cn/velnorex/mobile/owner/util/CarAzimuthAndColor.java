/*
 * Turns a device status into a map icon resource by passing its azimuth and a color code to
 * RoadAzimuthView.azimuth.
 */
package cn.velnorex.mobile.owner.util;

import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.widget.RoadAzimuthView;

/**
 * 车辆地图图标：按车头方向选 16 个方位之一（与路况图标同一套 compass_*），
 * 颜色按车辆状态：启动-蓝，熄火-红，其他-橙；无方向时为普通标注。
 */
public class CarAzimuthAndColor {
	private DevicestatusVO vo;

	public CarAzimuthAndColor(DevicestatusVO vo) {
		this.vo = vo;
	}

	public int getIcon() {
		String status = vo.getStatus();
		// Color code 3 for 启动, 1 for 熄火, and 2 for any other status, null included.
		int color = "启动".equals(status) ? 3 : "熄火".equals(status) ? 1 : 2;
		return RoadAzimuthView.azimuth(vo.getAzimuth(), color);
	}
}
