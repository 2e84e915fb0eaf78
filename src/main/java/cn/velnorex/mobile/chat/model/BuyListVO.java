/*
 * Plain holder for one purchase-request row from the server's rows data, read by AdapterBuyList.
 * It exposes getters only.
 */
package cn.velnorex.mobile.chat.model;

/** 求购信息（rows） */
public class BuyListVO {
	private String PUR_ID;
	private String CONTENT;
	private String CREATE_TIME;
	private String STATUS;// 0 待处理 1 已同意 2 已取消

	public String getPUR_ID() { return PUR_ID; }
	public String getCONTENT() { return CONTENT; }
	public String getCREATE_TIME() { return CREATE_TIME; }
	public String getSTATUS() { return STATUS; }
}
