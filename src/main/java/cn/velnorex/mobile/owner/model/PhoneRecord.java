/*
 * Call record with name, phone, start and end times, channel and address, plus an optional photo.
 * The Bitmap is transient, so Java serialization drops it and it comes back null after
 * deserialization. Only name, phone, start time and the photo have getters.
 */
package cn.velnorex.mobile.owner.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/** 通话记录 */
public class PhoneRecord implements Serializable {
	private String recordName;
	private String recordPhone;
	private String billStart;
	private String billEnd;
	private int billChannel;// 1 呼出
	private String recordAddress;
	private transient Bitmap recordBitmap;

	public String getRecordName() { return recordName; }
	public void setRecordName(String recordName) { this.recordName = recordName; }
	public String getRecordPhone() { return recordPhone; }
	public void setRecordPhone(String recordPhone) { this.recordPhone = recordPhone; }
	public String getBillStart() { return billStart; }
	public void setBillStart(String billStart) { this.billStart = billStart; }
	public void setBillEnd(String billEnd) { this.billEnd = billEnd; }
	public void setBillChannel(int billChannel) { this.billChannel = billChannel; }
	public void setRecordAddress(String recordAddress) { this.recordAddress = recordAddress; }
	public Bitmap getRecordBitmap() { return recordBitmap; }
	public void setRecordBitmap(Bitmap recordBitmap) { this.recordBitmap = recordBitmap; }
}
