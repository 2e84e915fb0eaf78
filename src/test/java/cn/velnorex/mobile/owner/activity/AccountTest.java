/*
 * Robolectric tests of the guide, register, login, forgot-password and change-password screens.
 * Each test first calls Harness.backend. The helpers build activities, type into fields and read
 * texts and errors, and login runs a whole login until its screen finishes. Server answers are
 * awaited by polling the main looper, while refusals made without a server call are asserted right
 * after the click.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import backend.Backend;
import backend.Store;
import cn.velnorex.emma.R;
import cn.velnorex.mobile.Harness;
import cn.velnorex.mobile.owner.util.UtilPreference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void setUp() throws Exception {
		Harness.backend();
	}

	/**
	 * setup() creates, starts, resumes and shows the activity, with no intent extras.
	 */
	static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null when no error is set, so tests can wait for an error to appear or to clear.
	 */
	static String error(Activity a, int id) {
		CharSequence e = ((TextView) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/**
	 * Returns the finished login screen so the caller can check which activity it started next.
	 */
	static ActivityLogin login(String user, String pwd, boolean remember) {
		ActivityLogin a = start(ActivityLogin.class);
		type(a, R.id.atv_userName, user);
		type(a, R.id.et_password, pwd);
		((CheckBox) a.findViewById(R.id.cb_remenber_pwd)).setChecked(remember);
		a.findViewById(R.id.login_button).performClick();
		Harness.waitFor(a::isFinishing);
		return a;
	}

	/**
	 * Sends a horizontal swipe at y=300: a down event, three moves at quarter steps and an up
	 * event 40 ms after the down. From 600 to 100 the moves pass through 475, 350 and 225.
	 */
	static void fling(Activity a, float from, float to) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
		for (int i = 1; i <= 3; i++)
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 300, 0));
	}

	@Test
	public void guideOpensRegisterForANewUserAndLoginWhenRemembered() {
		ActivityGuide a = start(ActivityGuide.class);
		View button = a.findViewById(R.id.imagebtn1);
		// The start button stays hidden until the third page, index 2, is shown.
		assertNotEquals(View.VISIBLE, button.getVisibility());
		((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(2);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(R.drawable.checkbox_select, shadowOf(((ImageView) a.findViewById(R.id.iv_guide_checkbox3)).getDrawable()).getCreatedFromResId());
		button.performClick();
		// Clicking start records that the guide was seen. With no saved login, it opens register.
		assertTrue(UtilPreference.getBooleanValue(a, "setUpGuide"));
		Harness.next(a, ActivityRegister.class);

		// With a saved name and password, a leftward fling on the last page opens login instead.
		UtilPreference.saveString(a, "userName", Harness.USER);
		UtilPreference.saveString(a, "password", Harness.PWD);
		ActivityGuide b = start(ActivityGuide.class);
		((ViewPager) b.findViewById(R.id.vp)).setCurrentItem(2);
		fling(b, 600, 100);
		Harness.next(b, ActivityLogin.class);
	}

	@Test
	public void registerChecksTheNumberCodeAndPasswordThenOpensLogin() {
		ActivityRegister a = start(ActivityRegister.class);
		View submit = a.findViewById(R.id.btn_register), getCode = a.findViewById(R.id.tv_register_code);
		type(a, R.id.et_register_username, Harness.USER);
		// The check for an existing account answers asynchronously, so its error is awaited. Both
		// submit and the code button then stay disabled.
		Harness.waitFor(() -> error(a, R.id.et_register_username) != null);
		assertEquals("该帐号已注册不能再注册！", error(a, R.id.et_register_username));
		assertFalse(submit.isEnabled() || getCode.isEnabled());

		String phone = "13700000000";
		type(a, R.id.et_register_username, phone);
		Harness.waitFor(submit::isEnabled);
		getCode.performClick();
		// One second into the countdown, the code button is disabled and shows the seconds-left
		// text.
		Harness.later(1000);
		assertFalse(getCode.isEnabled());
		assertTrue(text(a, R.id.tv_register_code).endsWith("秒后重新获取"));
		type(a, R.id.et_register_vali, "1");
		type(a, R.id.et_register_password, "123");
		submit.performClick();
		// A wrong code is refused without a server call, before the password is checked.
		assertEquals("输入验证码错误！", error(a, R.id.et_register_vali));
		Harness.waitFor(() -> { // the code arrives with smsValdate.do's answer
			((TextView) a.findViewById(R.id.et_register_vali)).setError(null);
			// The error is cleared before each try, so a null error means this submit accepted the
			// code.
			type(a, R.id.et_register_vali, Store.lastSms(phone));
			submit.performClick();
			return error(a, R.id.et_register_vali) == null;
		});
		// With the code accepted, a three-character password fails the six-character minimum.
		assertEquals("密码位数不能低于6！", error(a, R.id.et_register_password));
		type(a, R.id.et_register_password, "654321");
		submit.performClick();
		Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注册成功\n帐号:" + phone, shadowOf(d).getMessage().toString());
		// Confirming the dialog saves the new account, records the name in preferences and opens
		// login with name and password filled in.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.later(10);
		assertEquals("654321", Store.password(phone));
		assertTrue(Backend.seen.contains("https://api.owner.example/registerUser.do"));
		assertEquals(phone, UtilPreference.getStringValue(a, "userName"));
		ActivityLogin l = Harness.next(a, ActivityLogin.class);
		assertEquals(phone, text(l, R.id.atv_userName));
		assertEquals("654321", text(l, R.id.et_password));
	}

	@Test
	public void registerStaysOpenWhenTheNumberCheckFails() {
		// The name check throws on the server side. The screen must still enable submit and the
		// code button.
		Backend.answer.put("checkUser.do", r -> { throw new IllegalStateException("down"); });
		ActivityRegister a = start(ActivityRegister.class);
		type(a, R.id.et_register_username, "13700000000");
		Harness.waitFor(() -> a.findViewById(R.id.btn_register).isEnabled());
		assertTrue(a.findViewById(R.id.tv_register_code).isEnabled());
	}

	@Test
	public void loginChecksInputAndSavesTheSession() {
		// A register screen opened first lets the test see that the back title on login finishes
		// it as well.
		ActivityRegister r = start(ActivityRegister.class);
		ActivityLogin a = start(ActivityLogin.class);
		View go = a.findViewById(R.id.login_button);
		// Input is checked without a server call in this order: empty name, empty password, then
		// the unticked agreement box. Each refusal is asserted right after its click.
		go.performClick();
		assertEquals("用户名不能为空", error(a, R.id.atv_userName));
		type(a, R.id.atv_userName, Harness.USER);
		go.performClick();
		assertEquals("密码不能为空", error(a, R.id.et_password));
		type(a, R.id.et_password, "bad");
		CheckBox read = a.findViewById(R.id.cb_read_agreement);
		read.setChecked(false);
		go.performClick();
		assertEquals("请选中《本软件协议》", Harness.toast());
		read.setChecked(true);
		go.performClick();
		// A wrong password goes to the server, and the refusal comes back as a toast.
		Harness.waitFor(() -> "用户名或密码错误".equals(Harness.toast()));

		a.findViewById(R.id.tv_read_agreement).performClick();
		ActivityAgreement ag = Harness.next(a, ActivityAgreement.class);
		assertEquals("file:///android_asset/agreement.html", shadowOf((WebView) ag.findViewById(R.id.webview)).getLastLoadedUrl());

		type(a, R.id.et_password, Harness.PWD);
		((CheckBox) a.findViewById(R.id.cb_remenber_pwd)).setChecked(true);
		go.performClick();
		Harness.waitFor(a::isFinishing);
		assertEquals(ActivityHome.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Backend.seen.contains("https://server.example/appLogin.do"));
		// The saved session holds the name, the password, a channel id equal to the name, and the
		// demo car's plate and device number.
		for (String[] kv : new String[][]{{"userName", Harness.USER}, {"password", Harness.PWD}, {"channelId", Harness.USER}, {"chePai", "京A12345"}, {"deviceNo", "860000000000001"}})
			assertEquals(kv[1], UtilPreference.getStringValue(a, kv[0]));
		assertNotNull(UtilPreference.getStringValue(a, "userId"));

		// A new login screen fills in the remembered password.
		ActivityLogin b = start(ActivityLogin.class);
		assertEquals(Harness.PWD, text(b, R.id.et_password));
		b.findViewById(R.id.tv_left_title).performClick();
		assertTrue(b.isFinishing() && r.isFinishing());
	}

	@Test
	public void loginHistoryOffersEarlierAccountsAndForgetsUnrememberedPasswords() {
		login(Harness.USER, Harness.PWD, true);
		// A login without remember clears the saved password but still records the name.
		ActivityLogin a = login("13900000000", Harness.PWD, false);
		assertNull(UtilPreference.getStringValue(a, "password"));
		assertEquals("13900000000", UtilPreference.getStringValue(a, "userName"));

		ActivityLogin b = start(ActivityLogin.class);
		assertEquals("13900000000", text(b, R.id.atv_userName));
		assertEquals("", text(b, R.id.et_password));
		AutoCompleteTextView name = b.findViewById(R.id.atv_userName);
		// The name history holds both accounts, and typing "139" filters it to one.
		assertEquals(2, name.getAdapter().getCount());
		name.setText("139");
		Harness.waitFor(() -> name.getAdapter().getCount() == 1);
		name.showDropDown(); // what typing does when the window has focus
		ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("13900000000", name.getText().toString());
		assertEquals(Harness.PWD, text(b, R.id.et_password));
	}

	@Test
	public void forgotPasswordSetsANewOneThatLogsIn() {
		ActivityLogin l = start(ActivityLogin.class);
		// The forgot link is the second child of the remember box's parent.
		View forget = ((ViewGroup) l.findViewById(R.id.cb_remenber_pwd).getParent()).getChildAt(1);
		forget.performClick();
		ActivityForgotPwd f = Harness.next(l, ActivityForgotPwd.class);
		type(f, R.id.et_tel, "13700000000");
		f.findViewById(R.id.btn_phone).performClick();
		// An unregistered number is refused by the server, and the code step stays disabled.
		Harness.waitFor(() -> "该手机号未注册".equals(Harness.toast()));
		assertFalse(f.findViewById(R.id.btn_code).isEnabled());

		// A fresh forgot screen is opened for the registered demo account.
		forget.performClick();
		ActivityForgotPwd g = Harness.next(l, ActivityForgotPwd.class);
		type(g, R.id.et_tel, Harness.USER);
		g.findViewById(R.id.btn_phone).performClick();
		type(g, R.id.et_code, "1");
		g.findViewById(R.id.btn_code).performClick();
		// A wrong code is refused without a server call, so its toast is asserted at once.
		assertEquals("验证码有误!", Harness.toast());
		View step3 = g.findViewById(R.id.ll_pwd);
		Harness.waitFor(() -> { // the code arrives with appForgetPwd.do's answer
			type(g, R.id.et_code, Store.lastSms(Harness.USER));
			g.findViewById(R.id.btn_code).performClick();
			return step3.getVisibility() == View.VISIBLE;
		});
		// Five characters fall below the six-character minimum.
		type(g, R.id.et_pwd, "12345");
		g.findViewById(R.id.btn_pwd).performClick();
		assertEquals("密码不能少于6位", Harness.toast());
		type(g, R.id.et_pwd, "654321");
		g.findViewById(R.id.btn_pwd).performClick();
		Harness.waitFor(g::isFinishing);
		assertEquals("密码重置成功", Harness.toast());
		assertTrue(Backend.seen.contains("https://server.example/appResetPwd.do"));

		// The reset password logs in and leads to home.
		ActivityLogin a = login(Harness.USER, "654321", false);
		assertEquals(ActivityHome.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changePasswordFromMineChecksInputAndLogsOut() {
		// Logs in with remember on, opens home from login's started intent and switches to the
		// mine tab. later(100) runs the posted work of the tab switch.
		ActivityHome h = Harness.next(login(Harness.USER, Harness.PWD, true), ActivityHome.class);
		h.findViewById(R.id.tab_mine).performClick();
		Harness.later(100);
		h.findViewById(R.id.tv_mine_password).performClick();
		ActivityPassword p = Harness.next(h, ActivityPassword.class);
		View ok = p.findViewById(R.id.btn_user_pwd);
		// Checks run in order: an empty current password gives an error, a new password under six
		// characters gives an error, and a mismatched confirmation gives a toast. A wrong current
		// password reaches the server and leaves the stored password unchanged.
		ok.performClick();
		assertEquals("当前密码不能为空", error(p, R.id.et_user_current_pwd));
		type(p, R.id.et_user_current_pwd, "bad");
		type(p, R.id.et_user_new_pwd, "123");
		ok.performClick();
		assertEquals("新密码不能少于6位", error(p, R.id.et_user_new_pwd));
		type(p, R.id.et_user_new_pwd, "654321");
		type(p, R.id.et_user_cfg_pwd, "654320");
		ok.performClick();
		assertEquals("新密码和确认密码不一样", Harness.toast());
		type(p, R.id.et_user_cfg_pwd, "654321");
		ok.performClick();
		Harness.waitFor(() -> "原密码错误".equals(Harness.toast()));
		assertEquals(Harness.PWD, Store.password(Harness.USER));

		type(p, R.id.et_user_current_pwd, Harness.PWD);
		ok.performClick();
		Harness.waitFor(() -> "密码修改成功".equals(Harness.toast()));
		assertEquals("654321", Store.password(Harness.USER));
		assertTrue(Backend.seen.contains("https://server.example/appEditPwd.do"));
		// On success the saved password becomes an empty string, the password and home screens
		// both finish, and login is started.
		assertEquals("", UtilPreference.getStringValue(p, "password"));
		assertTrue(p.isFinishing() && h.isFinishing());
		assertEquals(ActivityLogin.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}
}
