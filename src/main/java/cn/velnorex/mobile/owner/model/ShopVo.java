/*
 * Nearby shop with name, addr and tele as read-only strings.
 */
package cn.velnorex.mobile.owner.model;

/** 附近商家 */
public class ShopVo {
	private String name;
	private String addr;
	private String tele;

	public String getName() { return name; }
	public String getAddr() { return addr; }
	public String getTele() { return tele; }
}
