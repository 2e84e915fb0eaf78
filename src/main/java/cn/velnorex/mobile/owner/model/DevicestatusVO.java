/*
 * Wraps one JSON status object and copies its fields once in the constructor. The getters return
 * those copies, while toString gives the whole wrapped JSON, including keys that are not copied.
 */
package cn.velnorex.mobile.owner.model;

import org.json.JSONObject;

/** 车辆定位与状态；toString() 返回原始 JSON（含路况 road） */
public class DevicestatusVO {
	private JSONObject json;
	private double lat;
	private double lon;
	private int speed;
	private int azimuth;// 车头方向（度），无则 -1
	private String mile;
	private String status;// 熄火 / 启动
	private String tele;
	private String iconurl;
	private String obdtime;
	private String cflag;

	public DevicestatusVO(JSONObject json) {
		this.json = json;
		// A missing lat or lon becomes 0.
		lat = json.optDouble("lat", 0);
		lon = json.optDouble("lon", 0);
		// A missing or non-numeric speed becomes 0.
		speed = json.optInt("speed");
		azimuth = json.optInt("azimuth", -1);
		mile = get("mile");
		status = get("status");
		tele = get("tele");
		iconurl = get("iconurl");
		obdtime = get("obdtime");
		cflag = get("cflag");
	}

	private String get(String key) {
		// Returns null both for an absent key and for a JSON null, where optString alone would
		// return the text "null" for a JSON null.
		return json.isNull(key) ? null : json.optString(key);
	}

	public double getLat() { return lat; }
	public double getLon() { return lon; }
	public int getSpeed() { return speed; }
	public int getAzimuth() { return azimuth; }
	public String getMile() { return mile; }
	public String getStatus() { return status; }
	public String getTele() { return tele; }
	public String getIconurl() { return iconurl; }
	public String getObdtime() { return obdtime; }
	public String getCflag() { return cflag; }

	@Override
	public String toString() {
		return json.toString();
	}
}
