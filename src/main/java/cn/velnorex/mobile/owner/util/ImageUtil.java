/*
 * Writes a Bitmap as a JPEG at quality 100 into a fixed folder under external storage and returns
 * the file's absolute path.
 */
package cn.velnorex.mobile.owner.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	/** 保存图片到SD卡heiche/images目录，返回路径 */
	public static String saveMyBitmap(Bitmap bitmap, String fileName) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "heiche/images");
		// The result is ignored; if the folder is missing, the FileOutputStream below throws an
		// IOException to the caller.
		dir.mkdirs();
		File file = new File(dir, fileName);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file.getAbsolutePath();
	}
}
