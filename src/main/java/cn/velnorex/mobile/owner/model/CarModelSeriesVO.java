/*
 * Car brand entry with id and text read from JSON. header has the only setter, so it is filled in
 * on the object after parsing.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 车品牌（carBSMList.do）；header 为拼音首字母，客户端计算 */
public class CarModelSeriesVO implements Serializable {
	private String id;
	private String text;
	private String header;

	public String getId() { return id; }
	public String getText() { return text; }
	public String getHeader() { return header; }
	public void setHeader(String header) { this.header = header; }
}
