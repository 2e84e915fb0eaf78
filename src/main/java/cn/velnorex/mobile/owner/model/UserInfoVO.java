/*
 * Profile fields nick_name, tele and head_path as read-only strings.
 */
package cn.velnorex.mobile.owner.model;

/** 个人资料 */
public class UserInfoVO {
	private String nick_name;
	private String tele;
	private String head_path;

	public String getNick_name() { return nick_name; }
	public String getTele() { return tele; }
	public String getHead_path() { return head_path; }
}
