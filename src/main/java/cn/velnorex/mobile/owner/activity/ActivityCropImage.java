/*
 * Loads the image named by the "path" extra at reduced size and shows it. crop cuts out the
 * centred square, scales it to at most 600 pixels a side and saves it as a JPEG in the cache
 * directory. It then returns that file path as the RESULT_OK result. cancel finishes without
 * setting a result.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import cn.velnorex.emma.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪：居中裁成正方形，返回裁剪后文件路径
 */
public class ActivityCropImage extends Container {
	private static final int SIZE = 600;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		initTitle("裁剪图片");
		String path = getIntent().getStringExtra("path");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the dimensions, so the sample size can be chosen without
		// loading any pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Divides the shorter side by SIZE using integer division. Example: a 3000×2000 image
		// gives 2000/600 = 3; anything with a shorter side under 1200 stays at 1.
		opts.inSampleSize = Math.max(1, Math.min(opts.outWidth, opts.outHeight) / SIZE);
		opts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, opts);
		// A missing or undecodable file ends the screen here, so crop never runs with a null
		// bitmap.
		if (bitmap == null) {
			showErrorMsg("图片读取失败");
			finish();
			return;
		}
		imageView(R.id.iv_crop).setImageBitmap(bitmap);
	}

	public void crop(View v) {
		int w = bitmap.getWidth(), h = bitmap.getHeight(), side = Math.min(w, h);
		// The offsets centre the square along the longer axis. Example: 1000×750 gives side 750,
		// an x offset of 125 and a y offset of 0.
		Bitmap square = Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
		if (side > SIZE)
			square = Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
		// Prefers the external cache and falls back to internal cache when external storage is
		// unavailable.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		// The timestamp in the file name keeps each crop from overwriting an earlier one.
		File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			showErrorMsg("图片保存失败");
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
		finish();
	}

	public void cancel(View v) {
		finish();
	}
}
