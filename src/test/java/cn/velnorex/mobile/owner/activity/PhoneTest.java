/*
 * Robolectric tests for the in-app phone feature, reached from the keypad on ActivityHome's
 * service tab, from ContactActivity and from PhoneDailActivity. ConnectService logs the call
 * account in, and a popup held by PhonePopUtils shows each call's state. A content provider
 * registered under the contacts authority serves CONTACTS as the device's address book. The app
 * keeps call state in static fields, so setUp resets them, and tearDown closes the popup, cancels
 * its stop task and destroys every ConnectService a test built. Tests act like a user: type taps
 * keypad keys, callAs answers the dial-mode chooser, and window reads views in the call popup.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritra.sdk.config.Config;
import com.dalritra.sdk.service.ConnectService;
import com.yzx.api.UCSCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;
import cn.velnorex.emma.R;
import cn.velnorex.mobile.Harness;
import cn.velnorex.mobile.owner.util.PhonePopUtils;
import cn.velnorex.mobile.owner.util.SharePreferenceTools;
import cn.velnorex.mobile.owner.util.UtilPreference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneTest {
	static final String ME = "13700000000";
	/**
	 * Name and number pairs served as the device's contacts. The expected rows in the tests depend
	 * on their order, their pinyin initials and their digits.
	 */
	static final String[][] CONTACTS = {{"张三", "13600000001"}, {"李四", "13600000002"}, {"阿强", "01088886666"}, {"小七", "17012345678"}};
	/**
	 * Every ConnectService built by connect, kept so that tearDown can destroy each one.
	 */
	final List<ServiceController<ConnectService>> services = new ArrayList<>();
	Application app;
	ActivityHome home;

	/** The device's contacts, with the columns GetContactsInfo asks for. */
	public static class Contacts extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Column names come from the caller, but values are filled by position: name, number, a
		 * 1-based id and 0. The query must therefore ask for exactly four columns in that order,
		 * or MatrixCursor.addRow throws.
		 */
		@Override public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(cols);
			for (int i = 0; i < CONTACTS.length; i++) c.addRow(new Object[]{CONTACTS[i][0], CONTACTS[i][1], i + 1, 0});
			return c;
		}
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		Harness.backend();
		app = RuntimeEnvironment.getApplication();
		// These statics outlive a single test, so a call flag or call account left by an earlier
		// test is cleared here. The empty account also lets a test wait for it to be filled.
		SharePreferenceTools.phoneFlag = false;
		Config.ACCOUNT_CLIENT = "";
		// Registers the fake provider under the contacts authority. Tests that need other contact
		// behaviour register a subclass over it.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
	}

	@After
	public void tearDown() {
		// Closes any call popup and cancels its pending stop task so nothing fires into the next
		// test.
		PhonePopUtils.closePopWindow();
		if (PhonePopUtils.mStopTask != null) PhonePopUtils.mStopTask.cancel();
		for (ServiceController<ConnectService> s : services) s.destroy();
	}

	/** Logs in an account made on the backend with 记住密码 unticked (or, without one, saves the name), opens ActivityHome and taps its 服务 tab. */
	void openTab(String user, boolean account) {
		if (account) {
			Store.addAccount(user, "123456");
			Store.addCar(user, "860000000000009", "京B00001");
			AccountTest.login(user, "123456", false);
		} else {
			UtilPreference.saveString(app, "userName", user);
			UtilPreference.saveString(app, "password", "123456");
		}
		home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		home.findViewById(R.id.tab_service).performClick();
	}

	/** Android starting the ConnectService the tab asked for. */
	ConnectService connect() {
		Intent[] i = new Intent[1];
		// Drains every queued service start and keeps the last ConnectService intent, because
		// services started at login share the same queue. The wait repeats until one has appeared.
		Harness.waitFor(() -> {
			for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; )
				if (ConnectService.class.getName().equals(s.getComponent().getClassName())) i[0] = s;
			return i[0] != null;
		});
		// Robolectric does not run started services, so this one is created and given
		// onStartCommand with flags 0 and startId 1, then kept for tearDown.
		ServiceController<ConnectService> c = Robolectric.buildService(ConnectService.class, i[0]).create().startCommand(0, 1);
		services.add(c);
		Harness.later(10);
		return c.get();
	}

	/** Taps the keys of the in-app keypad. */
	void type(String keys) {
		KeyboardView kv = home.findViewById(R.id.keyboard_view);
		for (char ch : keys.toCharArray()) {
			for (Keyboard.Key k : kv.getKeyboard().getKeys()) {
				// '<' stands for the delete key, and any other character for the key whose first
				// code equals its char value. For example, "1<" taps 1 and then delete.
				if (k.codes[0] != (ch == '<' ? Keyboard.KEYCODE_DELETE : ch)) continue;
				long t = SystemClock.uptimeMillis();
				// Each touch lands on the key's centre, with down and then up 50 ms later,
				// followed by Harness.later(60) before the next key.
				float x = k.x + k.width / 2f, y = k.y + k.height / 2f;
				kv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				kv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
				Harness.later(60);
			}
		}
	}

	/**
	 * Waits for the showing 拨打方式 chooser and picks an item. In these tests 0 dials directly and 1
	 * asks for a call back, as the call types recorded in Store show.
	 */
	void callAs(int which) {
		Harness.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && "拨打方式".equals(String.valueOf(shadowOf(d).getTitle()));
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/**
	 * Looks a view up in the call popup that PhonePopUtils holds statically.
	 */
	View window(int id) {
		return PhonePopUtils.pop.getContentView().findViewById(id);
	}

	String text(int id) {
		return ((TextView) window(id)).getText().toString();
	}

	/**
	 * The popup line that states the call's progress, such as ringing, waiting for the call back,
	 * in call or ended.
	 */
	String status() {
		return text(R.id.remind_phone);
	}

	@Test
	public void callAccountLogsInWhenTheServiceTabOpens() {
		openTab(ME, true);
		connect();
		// The call account is the user's number prefixed with 6, and a password must be set along
		// with it.
		assertEquals("6" + ME, Config.ACCOUNT_CLIENT);
		assertFalse(Config.ACCOUNT_CLIENT_PASS.isEmpty());
		assertTrue(Harness.sent("https://server.example/getClientsByMobile.do"));
	}

	@Test
	public void keypadDirectCallRingsAnswersAndHangsUp() {
		openTab(ME, true);
		connect();
		home.findViewById(R.id.bt_call).performClick();
		// Calling with an empty number only shows a toast.
		assertEquals("请先输入电话号码", Harness.toast());
		type("13612345678");
		home.findViewById(R.id.bt_call).performClick();
		callAs(0);
		Harness.waitFor(() -> "正在呼叫，等待对方接听…".equals(status()));
		assertEquals("direct", Store.calls.get(0).get("type"));
		// A number that is not among the contacts is shown as 未知.
		assertEquals("未知", text(R.id.name));
		// After Harness.later(1500) the call counts as answered and the timer is visible.
		Harness.later(1500);
		assertEquals("通话中", status());
		assertEquals(View.VISIBLE, window(R.id.time).getVisibility());
		window(R.id.cb_speaker).performClick();
		assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
		window(R.id.cb_keyboard).performClick();
		assertEquals(View.VISIBLE, window(R.id.tl_keyboard).getVisibility());
		((ViewGroup) ((ViewGroup) window(R.id.tl_keyboard)).getChildAt(1)).getChildAt(1).performClick();
		assertEquals("5", text(R.id.et_kb));
		// Starting a second call while one is running is refused with a toast.
		home.findViewById(R.id.bt_call).performClick();
		assertEquals("正在通话中，请稍后再拨", Harness.toast());
		window(R.id.endcall).performClick();
		assertEquals("通话已结束", status());
		// The popup closes on its own after the call ends, and SharePreferenceTools then holds one
		// call record.
		Harness.later(2000);
		assertFalse(PhonePopUtils.pop.isShowing());
		assertEquals(1, SharePreferenceTools.getPhoneLength(app));
	}

	@Test
	public void keypadCallBackWaitsAndAFailedDialIsReported() {
		openTab(ME, true);
		connect();
		type("01088886666");
		home.findViewById(R.id.bt_call).performClick();
		callAs(1);
		Harness.waitFor(() -> "请等待回拨来电…".equals(status()));
		// This number matches a contact, so the contact's name is shown.
		assertEquals("阿强", text(R.id.name));
		assertEquals("back", Store.calls.get(0).get("type"));
		window(R.id.ib_hangup).performClick();
		// The next dial fails with code 300220, which the app reports as a server-timeout toast.
		// The popup then shows the call as ended.
		UCSCall.failNextDial(300220, "timeout");
		home.findViewById(R.id.bt_call).performClick();
		callAs(0);
		Harness.waitFor(() -> "呼叫失败，原因：请求服务器超时".equals(Harness.toast()));
		assertEquals("通话已结束", status());
	}

	@Test
	public void unknownCallerGetsTheAccountErrorAndTheServersTips() {
		// This user exists only in saved preferences and not on the backend, so the service tab
		// reports an account error.
		openTab("13711112222", false);
		Harness.waitFor(() -> "账户数据有误".equals(Harness.toast()));
		// Five digits are rejected as a malformed number. Five deletes then clear them before the
		// full number is typed.
		type("12345");
		home.findViewById(R.id.bt_call).performClick();
		assertEquals("电话号码格式不正确", Harness.toast());
		type("<<<<<13612345678");
		home.findViewById(R.id.bt_call).performClick();
		callAs(0);
		Harness.waitFor(() -> "主叫账户不存在".equals(Harness.toast()));
		assertEquals("通话已结束", status());
		// The backend refuses the unknown caller, so no call is recorded in Store.
		assertTrue(Store.calls.isEmpty());
	}

	/**
	 * Renders each adapter row and joins name and number with a space. A contact without a name
	 * gives a row that starts with the space.
	 */
	List<String> rows(ListView lv) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			l.add(((TextView) v.findViewById(R.id.tv_name)).getText() + " " + ((TextView) v.findViewById(R.id.tv_phone)).getText());
		}
		return l;
	}

	/**
	 * Picks the dial mode, waits until the backend has recorded a call and the app has set
	 * phoneFlag, then hangs up from the popup.
	 */
	void endCall(int which) {
		callAs(which);
		Harness.waitFor(() -> Store.calls.size() > 0 && SharePreferenceTools.phoneFlag);
		window(R.id.endcall).performClick();
	}

	@Test
	public void recentCallsNewestFirstFilteredByNumberAndCleared() {
		openTab(ME, true);
		ListView lv = home.findViewById(R.id.contactHistoryListView);
		type("13612345678");
		home.findViewById(R.id.bt_call).performClick();
		endCall(1);
		// Eleven deletes clear the number, and an empty field lists the recent calls.
		type("<<<<<<<<<<<");
		assertEquals(Arrays.asList("未知 13612345678"), rows(lv));
		// Typing 1360 filters the list to the two contacts whose numbers contain it. Tapping row 1
		// then calls the second of them.
		type("1360");
		assertEquals(Arrays.asList("张三 13600000001", "李四 13600000002"), rows(lv));
		lv.performItemClick(null, 1, 1);
		assertEquals("李四", text(R.id.name));
		// Store.calls is emptied so that endCall waits for the new call's record rather than the
		// old one.
		Store.calls.clear();
		endCall(1);
		type("<<<<");
		// Four deletes empty the field again, and the newest call is listed first.
		assertEquals(Arrays.asList("李四 13600000002", "未知 13612345678"), rows(lv));
		home.findViewById(R.id.tv_right_title).performClick();
		// Confirming the clear dialog empties the recent list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Harness.later(10);
		assertEquals(0, rows(lv).size());
	}

	@Test
	public void contactsSortedByPinyinFilteredAndCalled() {
		openTab(ME, true);
		connect();
		home.findViewById(R.id.bt_contact).performClick();
		ContactActivity c = Harness.next(home, ContactActivity.class);
		ListView lv = c.findViewById(R.id.country_lvcountry);
		// Rows are sorted by the pinyin of the names, so their initials run A, L, X, Z.
		assertEquals(Arrays.asList("阿强 01088886666", "李四 13600000002", "小七 17012345678", "张三 13600000001"), rows(lv));
		View bar = c.findViewById(R.id.sidebar);
		long t = SystemClock.uptimeMillis();
		// The sidebar has 27 equal letter slots. Touching at 25.5/27 of its height hits the middle
		// of slot 25 (counting from 0), which must be Z, shown in the overlay dialog.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
		assertEquals("Z", ((TextView) c.findViewById(R.id.dialog)).getText().toString());
		TextView search = c.findViewById(R.id.filter_edit);
		// Search matches pinyin, digits inside a number, and Chinese characters.
		search.setText("zhang");
		assertEquals(Arrays.asList("张三 13600000001"), rows(lv));
		search.setText("0002");
		assertEquals(Arrays.asList("李四 13600000002"), rows(lv));
		search.setText("李");
		lv.performItemClick(null, 0, 0);
		assertEquals("李四", text(R.id.name));
		// Tapping a contact records a call of type contact on the backend before the dial-mode
		// chooser is answered.
		Harness.waitFor(() -> SharePreferenceTools.getPhoneUrl(c) != null);
		assertEquals("contact", Store.calls.get(0).get("type"));
		callAs(0);
		Harness.waitFor(() -> "正在呼叫，等待对方接听…".equals(status()));
		window(R.id.endcall).performClick();
		search.setText("");
		lv.performItemClick(null, 2, 2);
		// A number starting with 17 is refused with a toast, and no third call is recorded.
		assertEquals("暂不支持拨打17开头的号码", Harness.toast());
		assertEquals(2, Store.calls.size());
		lv.performItemClick(null, 3, 3);
		// The last contact's popup must load a bitmap of width 16 into its popRela image.
		ImageView img = (ImageView) window(R.id.popRela);
		Harness.waitFor(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 16);
	}

	@Test
	public void phoneDailActivityOpensInDialMode() {
		UtilPreference.saveString(app, "userName", Harness.USER);
		PhoneDailActivity p = Robolectric.buildActivity(PhoneDailActivity.class).setup().get();
		assertEquals("网络电话", ((TextView) p.findViewById(R.id.tv_center_title)).getText().toString());
		assertEquals(View.VISIBLE, p.findViewById(R.id.keyboard_view).getVisibility());
		// The dial screen logs the call account in without going through the service tab.
		Harness.waitFor(() -> ("6" + Harness.USER).equals(Config.ACCOUNT_CLIENT));
		assertTrue(Harness.sent("https://api.example/getClientsByMobile.do"));
	}

	/** The device's contacts when reading them is denied. */
	public static class DeniedContacts extends Contacts {
		/**
		 * Fails the way a query made without the contacts permission does.
		 */
		@Override public Cursor query(Uri u, String[] cols, String s, String[] a, String o) { throw new SecurityException("READ_CONTACTS"); }
	}

	/** The device's contacts and one more without a name. */
	public static class NamelessContact extends Contacts {
		@Override public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = (MatrixCursor) super.query(u, cols, s, a, o);
			// Adds a fifth row with a null name and id 9.
			c.addRow(new Object[]{null, "13600000009", 9, 0});
			return c;
		}
	}

	@Test
	public void deniedContactsLeaveTheDialerUsable() {
		Robolectric.setupContentProvider(DeniedContacts.class, "com.android.contacts");
		openTab(ME, false);
		type("1360");
		// With contacts unreadable, the recent list shows nothing and the dial screen still opens.
		assertEquals(0, rows(home.findViewById(R.id.contactHistoryListView)).size());
		PhoneDailActivity p = Robolectric.buildActivity(PhoneDailActivity.class).setup().get();
		assertEquals("网络电话", ((TextView) p.findViewById(R.id.tv_center_title)).getText().toString());
	}

	@Test
	public void phoneDailActivityShowsCallRecordsWithoutKeypadAndKeepsOpenOnOtherKeys() {
		UtilPreference.saveString(app, "userName", Harness.USER);
		// The flag extra set to true opens the screen as the call-records view.
		Intent i = new Intent(app, PhoneDailActivity.class).putExtra("flag", true);
		PhoneDailActivity p = Robolectric.buildActivity(PhoneDailActivity.class, i).setup().get();
		assertEquals("通话记录", ((TextView) p.findViewById(R.id.tv_center_title)).getText().toString());
		assertFalse(p.findViewById(R.id.keyboard_view).isShown());
		// A key the screen does not handle must leave it open.
		p.dispatchKeyEvent(new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(p.isFinishing());
	}

	@Test
	public void dialModeClosedWithoutAChoiceLeavesNoSensorListener() {
		openTab(ME, false);
		type("13612345678");
		home.findViewById(R.id.bt_call).performClick();
		Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Cancelling the chooser instead of picking a mode must leave no sensor listener
		// registered.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		assertTrue(shadowOf((android.hardware.SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
	}

	@Test
	public void inCallKeypadFieldTakesADeletionAndALetter() {
		openTab(ME, true);
		type("13612345678");
		home.findViewById(R.id.bt_call).performClick();
		callAs(1);
		Harness.waitFor(() -> "请等待回拨来电…".equals(status()));
		window(R.id.cb_keyboard).performClick();
		((ViewGroup) ((ViewGroup) window(R.id.tl_keyboard)).getChildAt(1)).getChildAt(1).performClick();
		// DEL removes the 5 and A then types a letter, while the call state stays unchanged.
		window(R.id.et_kb).dispatchKeyEvent(new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_DEL));
		window(R.id.et_kb).dispatchKeyEvent(new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_A));
		assertEquals("a", text(R.id.et_kb));
		assertEquals("请等待回拨来电…", status());
	}

	@Test
	public void aNamelessContactIsFilteredByNumber() {
		Robolectric.setupContentProvider(NamelessContact.class, "com.android.contacts");
		openTab(ME, false);
		home.findViewById(R.id.bt_contact).performClick();
		ContactActivity c = Harness.next(home, ContactActivity.class);
		((TextView) c.findViewById(R.id.filter_edit)).setText("0009");
		// The nameless row renders as an empty name followed by the space.
		assertEquals(Arrays.asList(" 13600000009"), rows(c.findViewById(R.id.country_lvcountry)));
	}
}
