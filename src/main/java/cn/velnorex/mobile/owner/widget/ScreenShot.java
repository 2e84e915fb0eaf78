/*
 * Draws the window's decor view into an ARGB bitmap and writes it as a PNG to the given file,
 * creating parent folders first.
 */
package cn.velnorex.mobile.owner.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截取当前界面保存为PNG
 */
public class ScreenShot {

	public static void shoot(Activity activity, File file) {
		View view = activity.getWindow().getDecorView();
		// Each size is at least 1 because createBitmap rejects 0, which a view has before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
