/*
 * Vehicle record whose fields are all strings. status is the only field with a setter, so the
 * current-car marker can be changed on an object after it has been read.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 车辆（appCarListS.do body.results） */
public class CarVO implements Serializable {
	private String carId;
	private String deviceId;
	private String path;
	private String chepai;
	private String imgId;
	private String status;// "1" 当前车辆
	private String isBandObd;

	public String getCarId() { return carId; }
	public String getDeviceId() { return deviceId; }
	public String getPath() { return path; }
	public String getChepai() { return chepai; }
	public String getImgId() { return imgId; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getIsBandObd() { return isBandObd; }
}
