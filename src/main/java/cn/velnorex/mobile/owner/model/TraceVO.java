/*
 * One trip with start time, end time and mile, all strings, read-only.
 */
package cn.velnorex.mobile.owner.model;

/** 一次行程（appDriverRecord.do body.results） */
public class TraceVO {
	private String startTime;
	private String endTime;
	private String mile;

	public String getStartTime() { return startTime; }
	public String getEndTime() { return endTime; }
	public String getMile() { return mile; }
}
