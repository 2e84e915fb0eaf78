/*
 * One road-condition point whose fields are all strings. azimuth and flag have setters, so they
 * can be changed after parsing; lat and lon cannot.
 */
package cn.velnorex.mobile.owner.model;

/** 路况点（消息中的 road 数组） */
public class RoadVO {
	private String azimuth;
	private String flag;// 1 红 2 橙 3 蓝
	private String lat;
	private String lon;

	public String getAzimuth() { return azimuth; }
	public void setAzimuth(String azimuth) { this.azimuth = azimuth; }
	public String getFlag() { return flag; }
	public void setFlag(String flag) { this.flag = flag; }
	public String getLat() { return lat; }
	public String getLon() { return lon; }
}
