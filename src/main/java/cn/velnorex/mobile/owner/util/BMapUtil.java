/*
 * Saves a bitmap as a JPEG at quality 90 in the app cache dir and returns the file's absolute
 * path.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BMapUtil {

	/** 图片存为缓存目录下的新文件，返回路径 */
	public static String bitmapToFile(Context context, Bitmap bitmap) throws IOException {
		// createTempFile picks a unique name, so calls do not overwrite each other.
		File file = File.createTempFile("img", ".jpg", context.getCacheDir());
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getAbsolutePath();
	}
}
