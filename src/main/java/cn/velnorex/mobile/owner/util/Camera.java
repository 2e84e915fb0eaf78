/*
 * Keeps the main-thread handler in a static field so that the activity's onActivityResult can
 * reach it. Each take call replaces the handler with one bound to the new pictures list and
 * adapter. The photo is written to a fixed file in the external cache dir.
 */
package cn.velnorex.mobile.owner.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.List;

/**
 * 路况拍照：调用系统相机（requestCode 1），拍照成功后由 onActivityResult 向 handler 发送 what=1，
 * 照片插到“添加”图标之前，最多 6 张（满 6 张时去掉“添加”图标）。
 */
public class Camera {
	public static Handler handler;

	public static void take(Activity activity, final List<Bitmap> pictures, final BaseAdapter adapter) {
		final File file = new File(activity.getExternalCacheDir(), "road.jpg");
		// Removes the previous shot so an old road.jpg is not decoded if the camera writes
		// nothing.
		file.delete();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at a quarter of the width and height, about 1/16 of the pixels.
				options.inSampleSize = 4;
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
				if (msg.what != 1 || bitmap == null)
					return;
				// Inserts before the last item, so [p1, add] becomes [p1, p2, add]. From [p1..p5,
				// add] the list grows to seven items and index 6, the add icon, is removed.
				pictures.add(pictures.size() - 1, bitmap);
				if (pictures.size() > 6)
					pictures.remove(6);
				adapter.notifyDataSetChanged();
			}
		};
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 1);
	}
}
