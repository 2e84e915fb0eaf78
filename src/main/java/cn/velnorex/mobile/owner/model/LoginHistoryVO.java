/*
 * Saved login entry with username, password and avatar. toString returns the username, so a list
 * built on toString shows usernames.
 */
package cn.velnorex.mobile.owner.model;

/** 登录历史（本地 login_history） */
public class LoginHistoryVO {
	private String username;
	private String password;
	private String avatar;

	public String getUsername() { return username; }
	public String getPassword() { return password; }
	public String getAvatar() { return avatar; }

	@Override
	public String toString() {
		return username;
	}
}
