/*
 * Stores call records in a private SharedPreferences file as Base64 text of Java-serialized
 * PhoneRecord objects, one key per index plus a count key. savePhoneRecord writes one slot and
 * raises the count. readPhoneRecord decodes one slot into a caller's list. clearAllPhoneRecord
 * removes the slots below the count. phoneFlag lives only in memory and is not saved.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import cn.velnorex.mobile.owner.model.PhoneRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 通话记录(Base64序列化保存)及拨号状态
 */
public class SharePreferenceTools {

	/** 正在呼叫中 */
	public static boolean phoneFlag = false;

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("base64", Context.MODE_PRIVATE);
	}

	public static int getPhoneLength(Context context) {
		// Number of slots written so far, or 0 when nothing has been saved.
		return getPrefs(context).getInt("length1", 0);
	}

	public static void savePhoneRecord(int index, PhoneRecord record, Context context) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(record);
			out.close();
			// The count only grows: saving index 4 when the count is 2 sets it to 5, and then
			// saving index 1 keeps 5, so some slots may be empty.
			getPrefs(context).edit().putString("product" + index, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT))
					.putInt("length1", Math.max(index + 1, getPhoneLength(context))).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 读取第index条记录加入list */
	public static void readPhoneRecord(int index, List<PhoneRecord> list, Context context) {
		String str = getPrefs(context).getString("product" + index, null);
		// A missing slot adds nothing, so the list can end up shorter than the count.
		if (str == null) {
			return;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
			list.add((PhoneRecord) in.readObject());
			in.close();
		} catch (Exception e) {
			// A slot that fails to decode or deserialize is skipped after logging.
			e.printStackTrace();
		}
	}

	public static boolean clearAllPhoneRecord(Context context) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		// Works from the stored count; saves always keep it above every index written.
		for (int i = getPhoneLength(context) - 1; i >= 0; i--) {
			editor.remove("product" + i);
		}
		// All removals go into a single commit, whose result is returned.
		return editor.remove("length1").commit();
	}

	public static String getPhoneUrl(Context context) {
		return getPrefs(context).getString("phoneUrl", null);
	}

	public static void setPhoneUrl(Context context, String url) {
		getPrefs(context).edit().putString("phoneUrl", url).commit();
	}

	/** 记录回拨请求已得到服务器应答 */
	public static void setNetFlag(Context context) {
		getPrefs(context).edit().putBoolean("netFlag", true).commit();
	}
}
