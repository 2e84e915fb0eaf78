/*
 * Copies a bundled image resource into a folder on external storage and returns the destination
 * path. The image is chosen by index into two parallel arrays of resource ids and file names.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.os.Environment;

import cn.velnorex.emma.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UtilFile {

	/** 可复制的图片，按序号取：0 应用二维码 */
	private static final int[] RAW_IDS = { R.drawable.qrcode };
	/**
	 * Must keep the same length and order as RAW_IDS.
	 */
	private static final String[] FILE_NAMES = { "heiche_qrcode.png" };

	/** 把资源图片复制到SD卡，返回文件路径 */
	public static String copyFileFromRawToSDCard(Context context, int index) {
		File file = new File(Environment.getExternalStorageDirectory(), "heiche/" + FILE_NAMES[index]);
		try {
			file.getParentFile().mkdirs();
			InputStream in = context.getResources().openRawResource(RAW_IDS[index]);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The path is returned even when the copy threw, so the file may be missing or partial.
		return file.getAbsolutePath();
	}
}
