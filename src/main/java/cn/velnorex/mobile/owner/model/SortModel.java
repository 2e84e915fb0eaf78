/*
 * Contact row for SortAdapter: the name and phone that are shown, sortLetters whose first char
 * picks the letter group ('#' when null or empty), and an optional photo bitmap.
 */
package cn.velnorex.mobile.owner.model;

import android.graphics.Bitmap;

/** 联系人（按拼音首字母排序） */
public class SortModel {
	private String name;
	private String phone;
	private String sortLetters;
	private Bitmap bitmap;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getSortLetters() { return sortLetters; }
	public void setSortLetters(String sortLetters) { this.sortLetters = sortLetters; }
	public Bitmap getBitmap() { return bitmap; }
	public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
}
