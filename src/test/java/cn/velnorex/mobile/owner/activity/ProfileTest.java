/*
 * Robolectric tests for the screens reached from the home page's mine tab and its points shortcut.
 * They cover editing the profile and avatar, the signature, the points and income lists, messages
 * and alarms, the about screen with its version check and update download, feedback, and the pet,
 * setting and battery-check screens. Each test logs in through HomeTest.login, usually lazily
 * through mine, and checks results against Store, Backend and the requests Harness records. Some
 * tests change Backend.versionCode or Backend.answer to steer the server's replies.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend;
import backend.Store;
import cn.velnorex.emma.R;
import cn.velnorex.mobile.Harness;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * The logged-in home screen for the current test. JUnit makes a new instance for each test, so
	 * it starts out null.
	 */
	ActivityHome home;

	@Before
	public void setUp() throws Exception {
		Harness.backend();
	}

	<T extends Activity> T mine(int item, Class<T> type) {
		// Logs in and opens the mine tab only on the first call in a test; later calls reuse the
		// same home screen.
		if (home == null) {
			home = HomeTest.login(Harness.USER);
			home.findViewById(R.id.tab_mine).performClick();
		}
		home.findViewById(item).performClick();
		return Harness.next(home, type);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Confirms the latest dialog with its positive button.
	 */
	static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void profileSavesNicknameAndAvatarThenLogsOut() throws Exception {
		ActivityPersonInfo p = mine(R.id.tv_mine_info, ActivityPersonInfo.class);
		// The profile fills in asynchronously, and the nickname defaults to the user name.
		Harness.waitFor(() -> text(p, R.id.et_mine_phone).equals(Harness.USER));
		EditText nick = p.findViewById(R.id.et_mine_name);
		assertEquals(Harness.USER, nick.getText().toString());
		p.findViewById(R.id.tv_mine_save).performClick();
		// Saving is refused with a toast while no avatar has been uploaded.
		assertEquals("请上传头像", Harness.toast());
		nick.setText("");
		p.findViewById(R.id.tv_mine_save).performClick();
		assertEquals("昵称不能为空", nick.getError().toString());
		p.findViewById(R.id.rl_personinfo_head).performClick();
		// Item 1 of the avatar dialog picks an image from the gallery.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent pick = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File img = new File(p.getCacheDir(), "me.png");
		// An 80x60 PNG written to the cache directory serves as the picked image.
		try (FileOutputStream o = new FileOutputStream(img)) { Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o); }
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
		// The crop request is peeked before Harness.next consumes it, so the crop's result can
		// later be sent back against it.
		Intent cropAsk = shadowOf(p).peekNextStartedActivity();
		ActivityCropImage crop = Harness.next(p, ActivityCropImage.class);
		((ViewGroup) ((ViewGroup) crop.findViewById(R.id.iv_crop).getParent()).getChildAt(2)).getChildAt(1).performClick();
		assertTrue(crop.isFinishing());
		shadowOf(p).receiveResult(cropAsk, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		nick.setText("老张");
		p.findViewById(R.id.tv_mine_save).performClick();
		// Saving with a nickname and the cropped avatar finishes the screen.
		Harness.waitFor(p::isFinishing);
		assertEquals("保存成功!", Harness.toast());

		ActivityPersonInfo again = mine(R.id.tv_mine_info, ActivityPersonInfo.class);
		ImageView head = again.findViewById(R.id.iv_mine_imghead);
		Drawable none = head.getDrawable();
		// Reopening must show the saved nickname and replace the initial avatar drawable with a
		// loaded one.
		Harness.waitFor(() -> text(again, R.id.et_mine_name).equals("老张") && head.getDrawable() != none && head.getDrawable() != null);
		again.findViewById(R.id.tv_logout).performClick();
		// Logging out finishes the home screen and starts ActivityLogin.
		assertTrue(home.isFinishing());
		assertEquals(ActivityLogin.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signatureIsKeptOnThePhone() {
		ActivitySignature s = mine(R.id.tv_mine_signature, ActivitySignature.class);
		((EditText) s.findViewById(R.id.et_sigature)).setText("慢慢开");
		s.findViewById(R.id.btn_sigature).performClick();
		assertTrue(s.isFinishing());
		// The reopened signature screen shows the saved text.
		assertEquals("慢慢开", text(mine(R.id.tv_mine_signature, ActivitySignature.class), R.id.et_sigature));
	}

	@Test
	public void pointsShowBalanceIncomeAndDailyList() {
		home = HomeTest.login(Harness.USER);
		home.findViewById(R.id.ll_jifen).performClick();
		ActivityScoreList s = Harness.next(home, ActivityScoreList.class);
		ListView list = s.findViewById(R.id.list);
		// Waits for the list and all three figures, then for Harness.later(1500), before the
		// requests are checked.
		Harness.waitFor(() -> list.getAdapter().getCount() > 0 && text(s, R.id.cv_balance).length() > 0
				&& text(s, R.id.cv_daily_income).length() > 0 && text(s, R.id.cv_total_income).length() > 0);
		Harness.later(1500);
		for (String api : new String[]{"getScore.do", "getScoreHistory.do", "getScoreHistoryDetail.do"})
			assertTrue(api, Harness.sent("https://api.owner.example/" + api));
		// There are 30 daily rows, and the first is dated yesterday in yyyyMMdd form.
		assertEquals(30, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
		assertEquals(yesterday, ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
		// Only the digits of the row's value are kept. Daily income is those points divided by 100
		// with two decimals, so 250 gives 2.50.
		String points = ((TextView) row.findViewById(R.id.tv_value)).getText().toString().replaceAll("\\D", "");
		assertEquals(String.format("%.2f", Integer.parseInt(points) / 100f), text(s, R.id.cv_daily_income));
		String total = text(s, R.id.cv_total_income);
		// Balance is total income plus 5, so a total of 12.00 gives 17.00.
		assertEquals(String.format("%.2f", Float.parseFloat(total) + 5f), text(s, R.id.cv_balance));

		s.findViewById(R.id.ll_total_income).performClick();
		ActivityInComeList in = Harness.next(s, ActivityInComeList.class);
		Harness.waitFor(() -> text(in, R.id.tv_total).length() > 0);
		assertEquals(total, text(in, R.id.tv_total));
		// The income list repeats the same total and holds 90 rows.
		assertEquals(90, ((ListView) in.findViewById(R.id.list)).getAdapter().getCount());
		assertTrue(Harness.sent("https://server.example/getScoreHistory.do"));
	}

	@Test
	public void pointsOfAUserWithoutCarShowNoData() {
		home = HomeTest.login("13900000000");
		home.findViewById(R.id.ll_jifen).performClick();
		ActivityScoreList s = Harness.next(home, ActivityScoreList.class);
		Harness.waitFor(() -> s.findViewById(R.id.tv_not_data).getVisibility() == View.VISIBLE && text(s, R.id.cv_balance).length() > 0);
		Harness.later(1500);
		// Without a car the balance is 0.00, and the no-data view replaces the list.
		assertEquals("0.00", text(s, R.id.cv_balance));
		assertEquals(View.GONE, s.findViewById(R.id.list).getVisibility());
	}

	@Test
	public void messagesListDeleteOneAndClearAll() {
		Store.addMessage(Harness.USER, "appWarn", "告警", "电瓶电压低");
		Store.addMessage(Harness.USER, "normalTips", "公告", "春节放假通知");
		ActivityAlarmDetail a = mine(R.id.tv_mine_message, ActivityAlarmDetail.class);
		ListView lv = a.findViewById(R.id.lv_alarm);
		Harness.waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		// Tapping a row asks for confirmation. Row 0 is deleted, which leaves the message that was
		// added first.
		shadowOf(lv).performItemClick(0);
		ok();
		Harness.waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals(1, Store.msgs.size());
		assertEquals("电瓶电压低", Store.msgs.get(0).get("content"));
		// The title button clears every message once confirmed.
		a.findViewById(R.id.tv_right_title).performClick();
		ok();
		Harness.waitFor(() -> lv.getAdapter().getCount() == 0);
		assertTrue(Store.msgs.isEmpty());
		assertEquals("信息已删除", Harness.toast());
	}

	@Test
	public void alarmFromPushClearsDeviceAlarmAndOtherLevels() {
		Store.addMessage(Harness.USER, "maintainTips", "保养", "该换机油了");
		home = HomeTest.login(Harness.USER);
		// The screen is opened as an alarm notification would open it, with warn_level 0 and
		// isClear 1, which clears the device alarm.
		Intent push = new Intent(home, ActivityAlarmDetail.class).putExtra("warn_level", "0").putExtra("isClear", "1");
		ActivityAlarmDetail a = Robolectric.buildActivity(ActivityAlarmDetail.class, push).setup().get();
		Harness.waitFor(() -> "清除告警成功".equals(Harness.toast()));
		Harness.waitFor(() -> a.findViewById(R.id.tv_not_data).getVisibility() == View.VISIBLE);
		// Maintenance tips are listed under level 4 and remain after the clear.
		assertEquals("该换机油了", firstAlarm("4"));
	}

	/**
	 * Opens the alarm list for a warn level and returns the content of its first row.
	 */
	private String firstAlarm(String level) {
		ActivityAlarmDetail m = Robolectric.buildActivity(ActivityAlarmDetail.class,
				new Intent(home, ActivityAlarmDetail.class).putExtra("warn_level", level)).setup().get();
		ListView lv = m.findViewById(R.id.lv_alarm);
		Harness.waitFor(() -> lv.getAdapter() != null);
		return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_content)).getText().toString();
	}

	@Test
	public void aboutChecksVersionOpensHelpAndUpdates() {
		ActivityAbout a;
		try {
			// With the server's version code at 1 the app is up to date. The finally block
			// restores 2 even if an assertion fails, so the update check below sees a newer
			// version.
			Backend.versionCode = 1;
			a = mine(R.id.tv_mine_about, ActivityAbout.class);
			assertEquals(a.getString(R.string.app_name) + "1.0", text(a, R.id.tv_current_version));
			Harness.waitFor(() -> "已是最新版本".equals(text(a, R.id.tv_version)));
		} finally {
			Backend.versionCode = 2;
		}
		a.findViewById(R.id.tv_help_doc).performClick();
		ActivityHelpDoc h = Harness.next(a, ActivityHelpDoc.class);
		assertEquals("file:///android_asset/help_doc.html", shadowOf((WebView) h.findViewById(R.id.webview)).getLastLoadedUrl());
		a.findViewById(R.id.tv_check).performClick();
		Harness.waitFor(() -> "点击更新".equals(text(a, R.id.tv_version)));
		// Confirming the update downloads the package, finishes both screens and starts the
		// installer with the APK MIME type on a non-empty file.
		ok();
		Harness.waitFor(a::isFinishing);
		assertTrue(home.isFinishing());
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		assertTrue(Harness.sent("https://files.service.example:8787/oem/emma/appversions.json"));
		assertTrue(Harness.sent("https://download.carservice.example:8787/oem/emma/EMMA.apk"));
	}

	@Test
	public void feedbackChecksThenSends() {
		ActivityAbout a = mine(R.id.tv_mine_about, ActivityAbout.class);
		a.findViewById(R.id.tv_comment).performClick();
		ActivityComment c = Harness.next(a, ActivityComment.class);
		EditText msg = c.findViewById(R.id.et_comment), phone = c.findViewById(R.id.et_contact);
		View send = c.findViewById(R.id.btn_save);
		msg.setText("导航很好用");
		// The counters show length over limit, here 5 of 150 for the message.
		assertEquals("(5/150)", text(c, R.id.tv_comment_content));
		send.performClick();
		// A message without a contact number fails the phone check.
		assertEquals("电话格式错误", Harness.toast());
		msg.setText("");
		phone.setText("13800000000");
		assertEquals("(11/25)", text(c, R.id.tv_comment_contact));
		send.performClick();
		// An empty message is refused even when the phone is valid.
		assertEquals("建议反馈、联系方式不能为空", Harness.toast());
		// 160 characters are cut down to the 150 the field allows.
		msg.setText(new String(new char[160]).replace('\0', '好'));
		assertEquals(150, msg.length());
		send.performClick();
		Harness.waitFor(c::isFinishing);
		assertEquals("反馈成功，感谢您的宝贵意见", Harness.toast());
		// The backend stores the contact number under phone_email.
		assertEquals("13800000000", Store.feedback.get(0).get("phone_email"));
	}

	@Test
	public void petsSettingsAndBatteryCheck() {
		ActivityMyPet p = mine(R.id.tv_mine_pet, ActivityMyPet.class);
		assertEquals("我的宠物", text(p, R.id.tv_center_title));
		p.findViewById(R.id.iv_right_title).performClick();
		ActivityAddPet add = Harness.next(p, ActivityAddPet.class);
		assertEquals("添加宠物", text(add, R.id.tv_center_title));
		add.findViewById(R.id.iv_left_title).performClick();
		assertTrue(add.isFinishing());
		// ActivityFindPet is built directly, and only its title is checked.
		ActivityFindPet f = Robolectric.buildActivity(ActivityFindPet.class).setup().get();
		assertEquals("查找好友宠物", text(f, R.id.tv_center_title));
		ActivitySetting s = mine(R.id.tv_mine_setting, ActivitySetting.class);
		assertEquals("设置", text(s, R.id.tv_center_title));
		s.findViewById(R.id.iv_left_title).performClick();
		assertTrue(s.isFinishing());

		ActivityCarDiagnosis d = mine(R.id.tv_mine_battery, ActivityCarDiagnosis.class);
		// The result button toggles the check: the first tap starts it and offers stop, and the
		// second shows the result and offers start.
		d.findViewById(R.id.tv_result).performClick();
		assertEquals("正在检测电瓶，请稍候...", text(d, R.id.tv__diagnosis_hint));
		assertEquals("stop", text(d, R.id.tv_result));
		d.findViewById(R.id.tv_result).performClick();
		assertEquals("您的电瓶车良好，请继续努力！", text(d, R.id.tv__diagnosis_hint));
		assertEquals("start", text(d, R.id.tv_result));
	}

	@Test
	public void alarmsOfOtherLevelsAreListed() {
		// Backend.answer replaces the reply to appCarWarn.do with a single fixed alarm.
		Backend.answer.put("appCarWarn.do", r -> "{\"body\":{\"results\":[{\"content\":\"急刹车\",\"time\":\"08:00\"}]}}");
		home = HomeTest.login(Harness.USER);
		assertEquals("急刹车", firstAlarm("1"));
	}

	@Test
	public void pickedImageTheMediaStoreDoesNotHoldIsToldAndNotCropped() {
		ActivityPersonInfo p = mine(R.id.tv_mine_info, ActivityPersonInfo.class);
		p.findViewById(R.id.rl_personinfo_head).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("图片没找到", Harness.toast());
		// After the error toast, no crop screen is started.
		assertNull(shadowOf(p).getNextStartedActivity());
	}
}
