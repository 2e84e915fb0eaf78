/*
 * Holder for one location-sharing friend row. STATUS is its only mutable field, toggled by
 * AdapterGoodFriendMenu.
 */
package cn.velnorex.mobile.chat.model;

/** 位置共享好友（rows）；STATUS "1" 可看我的位置 */
public class GoodFriendMenuVO {
	private String ID;
	private String NICK_NAME;
	private String STATUS;

	public String getID() { return ID; }
	public String getNICK_NAME() { return NICK_NAME; }
	public String getSTATUS() { return STATUS; }
	public void setSTATUS(String STATUS) { this.STATUS = STATUS; }
}
