/*
 * Robolectric tests that drive the owner app's car screens end to end: adding a car by typed or
 * scanned serial, editing it with a camera or gallery photo, deleting cars, picking a brand,
 * binding a device and looking up a serial. Each test starts from a fresh account saved as the
 * userId preference, and cars are seeded through Store before any screen is built. Screens that
 * start another screen for a result are answered with helpers that take the started screen, act on
 * it and feed its result back. Waits go through Harness.waitFor, and results are checked through
 * toasts, views, preferences and Store.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;

import backend.Backend;
import backend.Store;
import cn.velnorex.emma.R;
import cn.velnorex.mobile.Harness;
import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.mobile.owner.util.UtilPreference;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarsTest {
	/**
	 * Phone number of the account made in setUp; Store.addCar uses it to seed cars that belong to
	 * that account.
	 */
	static final String PHONE = "13700000000";

	@Before
	public void setUp() throws Exception {
		Harness.backend();
		// The account id returned by Store.addAccount is saved as the userId preference before any
		// activity is built, so every screen created afterwards finds it.
		UtilPreference.saveString(RuntimeEnvironment.getApplication(), "userId", Store.addAccount(PHONE, Harness.PWD));
	}


	static <T extends Activity> T start(Class<T> c, String mark) {
		// The mark extra selects the mode under test; a null mark is still put as an extra, and
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(c, new Intent().putExtra("mark", mark)).setup().get();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Looks the id up from the window's decor view so the View overload does the cast and
		// conversion.
		return text(a.getWindow().getDecorView(), id);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Runs the screen `a` started for a result and hands its result back to `a`. */
	static <T extends Activity> void answer(Activity a, Class<T> c, Consumer<T> act) {
		// peek leaves the started intent queued; receiveResult below needs that same intent to
		// find the request code it was started with.
		Intent i = shadowOf(a).peekNextStartedActivityForResult().intent;
		T t = Harness.next(a, c);
		act.accept(t);
		// Whatever result code and data the callback left on the child screen are delivered to a,
		// as if the child had finished.
		shadowOf(a).receiveResult(i, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
	}

	/** A 40x30 photo; ActivityCropImage makes it 30x30. */
	static void photo(File f) throws Exception {
		// The camera's output Uri can point into a folder that doesn't exist yet.
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xFF2E7D32);
			// PNG is lossless, so the quality argument has no effect and the decoded size stays 40
			// by 30.
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	/**
	 * item picks the dialog entry, 0 for camera and 1 for gallery; data is the intent the chooser
	 * would return.
	 */
	static void choosePhoto(ActivityCarInfo info, int item, Intent data) {
		info.findViewById(R.id.rl_personinfo_head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// get, not peek, removes the chooser intent from the queue, so answer then sees the crop
		// screen as the next one started.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		answer(info, ActivityCropImage.class, c -> c.crop(null));
	}

	static void waitPhoto(ImageView iv) {
		// A width of 30 only matches the cropped image: the source is 40 wide, and a placeholder
		// drawable is not a BitmapDrawable of that size.
		Harness.waitFor(() -> iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 30);
	}

	@Test
	public void addCarWithCameraPhotoShowsOnHome() throws Exception {
		ActivityAddOrSearch add = start(ActivityAddOrSearch.class, "addcar");
		type(add, R.id.et_addorsearch_device, "860000000000009");
		click(add, R.id.btn_addorsearch);
		Harness.waitFor(add::isFinishing);
		ActivityCarInfo info = Harness.next(add, ActivityCarInfo.class);
		assertEquals("860000000000009", text(info, R.id.tv_carinfo_deviceId));
		// Mounted storage and the media provider must be in place before the photo row is clicked,
		// so the capture intent comes with an EXTRA_OUTPUT Uri.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Harness.Media.class, MediaStore.AUTHORITY);
		info.findViewById(R.id.rl_personinfo_head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent cam = shadowOf(info).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// Writes the photo where the camera would have saved it.
		photo(new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// Data is null because a capture result carries the image through EXTRA_OUTPUT rather than
		// the intent.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		answer(info, ActivityCropImage.class, c -> c.crop(null));
		type(info, R.id.et_nickname, "小白");
		click(info, R.id.btn_carinfo_ok);
		Harness.waitFor(info::isFinishing);
		assertEquals("添加成功", Harness.toast());
		UtilPreference.saveBoolean(info, "isHomepageTip", true);
		ActivityHome h = Robolectric.buildActivity(ActivityHome.class).setup().get();
		waitPhoto(h.findViewById(R.id.iv_homepage_car));
		assertEquals("小白", ((Spinner) h.findViewById(R.id.spinner_homepage)).getSelectedItem());
	}

	/**
	 * Builds an NV21 frame: w*h grey bytes, one per pixel in rows, then w*h/2 colour bytes left at
	 * zero. For 640 by 480 that is 307200 + 153600 = 460800 bytes; dark modules become 0 and light
	 * ones 255.
	 */
	static byte[] qr(String s, int w, int h) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(s, BarcodeFormat.QR_CODE, w, h);
		byte[] b = new byte[w * h * 3 / 2]; // NV21: the grey plane first
		for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) b[y * w + x] = (byte) (m.get(x, y) ? 0 : 255);
		return b;
	}

	@Test
	public void scanFillsSerial() {
		ActivityAddOrSearch add = start(ActivityAddOrSearch.class, "addcar");
		((AudioManager) add.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		click(add, R.id.iv_addorsearch_scan);
		answer(add, ActivityScanner.class, s -> {
			// The camera is read from the mCamera field because the scanner exposes no getter for
			// it.
			Camera cam = ReflectionHelpers.getField(s, "mCamera");
			Camera.Size size = cam.getParameters().getPreviewSize();
			// An all-zero frame has no code in it, so the scanner must still be open afterwards.
			shadowOf(cam).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
			assertFalse(s.isFinishing());
			try {
				// The Consumer can't throw checked exceptions, so a failure from the encoder is
				// rethrown as an AssertionError.
				shadowOf(cam).invokePreviewCallback(qr("860000000000042", size.width, size.height));
			} catch (Exception e) { throw new AssertionError(e); }
		});
		assertEquals("860000000000042", text(add, R.id.et_addorsearch_device));
	}

	@Test
	public void editCarWithGalleryPhoto() throws Exception {
		Store.addCar(PHONE, "860000000000011", "京B1");
		Store.addCar(PHONE, "860000000000012", "京B3");
		ActivityController<ActivityCarList> ctl = Robolectric.buildActivity(ActivityCarList.class,
				new Intent().putExtra("mark", "isEdit")).setup();
		ListView lv = ctl.get().findViewById(R.id.lv_new);
		Harness.waitFor(() -> lv.getCount() == 2);
		// Row 0 is the first seeded car.
		shadowOf(lv).performItemClick(0);
		ActivityCarInfo info = Harness.next(ctl.get(), ActivityCarInfo.class);
		assertEquals("编辑车辆", text(info, R.id.tv_center_title));
		assertEquals("京B1", text(info, R.id.et_nickname));
		File f = new File(info.getCacheDir(), "g.png");
		photo(f);
		// The gallery answer is a file Uri to a photo in the cache folder.
		choosePhoto(info, 1, new Intent().setData(Uri.fromFile(f)));
		type(info, R.id.et_nickname, "京B2");
		click(info, R.id.btn_carinfo_ok);
		Harness.waitFor(info::isFinishing);
		assertEquals("修改成功", Harness.toast());
		// Pausing and resuming the list makes it load the cars again, so the new nickname and
		// photo are shown.
		ctl.pause().resume();
		Harness.waitFor(() -> lv.getChildCount() == 2 && text(lv.getChildAt(0), R.id.tv_chepai).equals("京B2"));
		waitPhoto(lv.getChildAt(0).findViewById(R.id.iv_car));
		ImageView none = lv.getChildAt(1).findViewById(R.id.iv_car);
		// The unedited car keeps the placeholder drawable.
		assertEquals(R.drawable.emma, shadowOf(none.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void deleteCarsUntilEmpty() {
		Store.addCar(PHONE, "860000000000011", "京B1");
		Store.addCar(PHONE, "860000000000012", "京B2");
		// With the IsDelete mark, tapping a row deletes that car.
		ActivityCarList list = start(ActivityCarList.class, "IsDelete");
		ListView lv = list.findViewById(R.id.lv_new);
		Harness.waitFor(() -> lv.getCount() == 2);
		shadowOf(lv).performItemClick(0);
		Harness.waitFor(() -> lv.getCount() == 1);
		// The adapter count changes before the rows are laid out again; idling the looper lets the
		// remaining row be redrawn before it is read.
		shadowOf(getMainLooper()).idle();
		assertEquals("京B2", text(lv.getChildAt(0), R.id.tv_chepai));
		assertFalse(list.findViewById(R.id.tv_not_data).isShown());
		shadowOf(lv).performItemClick(0);
		Harness.waitFor(() -> lv.getCount() == 0);
		assertTrue(list.findViewById(R.id.tv_not_data).isShown());
	}

	@Test
	public void brandPickerGroupsByInitialAndReturnsTappedBrand() {
		ActivityCarBrandSelect b = Robolectric.buildActivity(ActivityCarBrandSelect.class, new Intent()).setup().get();
		ListView lv = b.findViewById(R.id.lv_list);
		// More than two child views are needed so the third row can be checked.
		Harness.waitFor(() -> lv.getCount() == 26 && lv.getChildCount() > 2);
		assertEquals("A", text(lv.getChildAt(0), R.id.tv_letter));
		assertEquals("B", text(lv.getChildAt(1), R.id.tv_letter));
		// The third row shares an initial with the row above it, so its letter header is hidden.
		assertEquals(View.GONE, lv.getChildAt(2).findViewById(R.id.tv_letter).getVisibility());
		View bar = b.findViewById(R.id.sidebar);
		// The side bar holds 27 equal slots, # then A to Z, so M is slot 13 and 13.5 is its
		// centre; at a height of 540, y is 270 in a 20-pixel slot.
		float y = bar.getHeight() * 13.5f / 27; // "M" of #A..Z
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(getMainLooper()).idle();
		assertEquals("马自达", text(lv.getChildAt(0), R.id.tv_name));
		// performItemClick takes an adapter position, so position 1 is the second brand overall,
		// whatever the scroll left at the top.
		shadowOf(lv).performItemClick(1);
		assertEquals(4, shadowOf(b).getResultCode());
		assertEquals("宝马", ((CarModelSeriesVO) shadowOf(b).getResultIntent().getSerializableExtra("brand")).getText());
	}

	@Test
	public void bindDeviceLogsOut() {
		String car = Store.addCar(PHONE, "860000000000011", "京B1");
		// The seeded car is saved as carId, the car the bind screen works on.
		UtilPreference.saveString(RuntimeEnvironment.getApplication(), "carId", car);
		ActivityBindDevice b = Robolectric.buildActivity(ActivityBindDevice.class).setup().get();
		type(b, R.id.et_deviceid, "860000000000077");
		click(b, R.id.btn_save);
		// Any started activity ends the wait; the next lines check that it is the login screen and
		// that the bind took effect.
		Harness.waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
		assertEquals("绑定成功", Harness.toast());
		assertEquals("1", UtilPreference.getStringValue(b, "isBandObd"));
		// Store.carStatus returns JSON text, so the new device number is matched as a field inside
		// it.
		assertTrue(Store.carStatus(car).contains("\"deviceNo\":\"860000000000077\""));
		Harness.next(b, ActivityLogin.class);
	}

	@Test
	public void addCarRejectsEmptyOrBoundSerialAndBadNickname() {
		ActivityAddOrSearch add = start(ActivityAddOrSearch.class, "addcar");
		click(add, R.id.btn_addorsearch);
		// An empty serial is rejected on the field itself, before any request is made.
		assertEquals("设备序列号为空！", ((TextView) add.findViewById(R.id.et_addorsearch_device)).getError().toString());
		type(add, R.id.et_addorsearch_device, "860000000000001");
		click(add, R.id.btn_addorsearch);
		// This serial is already bound, so the screen stays open and starts nothing.
		Harness.waitFor(() -> "该设备已被绑定".equals(Harness.toast()));
		assertNull(shadowOf(add).getNextStartedActivity());
		type(add, R.id.et_addorsearch_device, "860000000000009");
		click(add, R.id.btn_addorsearch);
		Harness.waitFor(add::isFinishing);
		ActivityCarInfo info = Harness.next(add, ActivityCarInfo.class);
		click(info, R.id.btn_carinfo_ok);
		assertEquals("请填写爱车昵称", Harness.toast());
		// This nickname is nine characters long.
		type(info, R.id.et_nickname, "我的第一辆电动汽车");
		click(info, R.id.btn_carinfo_ok);
		assertEquals("昵称长度不能超过8位数", Harness.toast());
		assertFalse(info.isFinishing());
	}

	@Test
	public void bindDeviceRejectsEmptyIdOrDeviceOfAnotherCar() {
		UtilPreference.saveString(RuntimeEnvironment.getApplication(), "carId", Store.addCar(PHONE, "860000000000011", "京B1"));
		ActivityBindDevice b = Robolectric.buildActivity(ActivityBindDevice.class).setup().get();
		click(b, R.id.btn_save);
		assertEquals("设备ID不能为空！", Harness.toast());
		// This serial belongs to another car, so the bind fails and isBandObd is not set to 1.
		type(b, R.id.et_deviceid, "860000000000001");
		click(b, R.id.btn_save);
		Harness.waitFor(() -> Harness.toast().startsWith("绑定失败"));
		assertNull(shadowOf(b).getNextStartedActivity());
		assertNotEquals("1", UtilPreference.getStringValue(b, "isBandObd"));
	}

	@Test
	public void lookupShowsSerial() {
		// A null mark opens the lookup mode rather than add-car.
		ActivityAddOrSearch s = start(ActivityAddOrSearch.class, null);
		assertEquals("查一查", text(s, R.id.tv_center_title));
		type(s, R.id.et_addorsearch_device, "860000000000009");
		click(s, R.id.btn_addorsearch);
		Harness.waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		ActivityCarResult r = Harness.next(s, ActivityCarResult.class);
		assertTrue(text(r, R.id.tv_car_result).contains("860000000000009"));
	}

	@Test
	public void carListEmptiedOnReloadDropsItsRows() {
		Store.addCar(PHONE, "860000000000011", "京B1");
		ActivityController<ActivityCarList> ctl = Robolectric.buildActivity(ActivityCarList.class,
				new Intent().putExtra("mark", "isEdit")).setup();
		ListView lv = ctl.get().findViewById(R.id.lv_new);
		Harness.waitFor(() -> lv.getCount() == 1);
		// Replaces the reply for the car list request with an empty results array, so the reload
		// after resume gets no cars.
		Backend.answer.put("appCarListS.do", r -> "{\"body\":{\"results\":[]}}");
		ctl.pause().resume();
		View loading = ctl.get().findViewById(R.id.view_loading);
		// up to the answer, before the next layout pass (which would recount the rows anyway)
		for (long end = System.currentTimeMillis() + 30000; loading.isShown() && System.currentTimeMillis() < end; )
			shadowOf(getMainLooper()).runOneTask();
		assertEquals(0, lv.getCount());
		assertTrue(ctl.get().findViewById(R.id.tv_not_data).isShown());
	}

	@Test
	public void galleryPickWithoutFileSaysNotFound() {
		// An empty cursor with only the DATA column stands for a gallery item that has no file.
		MatrixCursor none = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
		ShadowContentResolver.registerProviderInternal("pics", new Harness.Media() {
			@Override
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return none; }
		});
		ActivityCarInfo info = start(ActivityCarInfo.class, null);
		click(info, R.id.rl_personinfo_head);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://pics/1")));
		assertEquals("图片没找到", Harness.toast());
		assertTrue(none.isClosed());
		// The crop screen is never started when no file is found.
		assertNull(shadowOf(info).getNextStartedActivityForResult());
	}

	/** A camera that another app holds. */
	@Implements(Camera.class)
	public static class ShadowBusyCamera extends ShadowCamera {
		/**
		 * Throws as Camera.open does when another app holds the camera.
		 */
		@Implementation
		protected static Camera open() { throw new RuntimeException("Fail to connect to camera service"); }
	}

	@Test
	@Config(shadows = ShadowBusyCamera.class)
	public void scannerWithBusyCameraCloses() {
		ActivityScanner s = Robolectric.buildActivity(ActivityScanner.class).setup().get();
		// The scanner finishes as soon as it is created.
		assertTrue(s.isFinishing());
		assertEquals("无法打开相机", Harness.toast());
	}

	@Test
	public void scannerScansAfterPauseAndResume() throws Exception {
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		ActivityController<ActivityScanner> ctl = Robolectric.buildActivity(ActivityScanner.class).setup();
		ctl.pause().resume();
		// The field is read after resume so the test uses the camera in use after the pause.
		Camera cam = ReflectionHelpers.getField(ctl.get(), "mCamera");
		Camera.Size size = cam.getParameters().getPreviewSize();
		shadowOf(cam).invokePreviewCallback(qr("860000000000042", size.width, size.height));
		// The scanned text comes back under the Code extra.
		assertEquals("860000000000042", shadowOf(ctl.get()).getResultIntent().getStringExtra("Code"));
	}
}
