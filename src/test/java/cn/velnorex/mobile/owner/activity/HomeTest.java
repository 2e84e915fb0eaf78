/*
 * Robolectric tests that drive ActivityHome end to end against the backend Harness.backend()
 * prepares. They cover logging in through ActivityLogin, the home page's car data and car
 * switching, the tabs, menus and shortcuts that start other screens, sharing, and chat pushes
 * handled by PushService. Most tests begin with login, which returns the ActivityHome the login
 * screen launched. Helpers then read views by id, post straight to the backend with post, and
 * deliver chat messages with push. Expected values are worked out from Store and from fresh
 * backend replies, so assertShows holds whatever data a car has.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import backend.Store;
import cn.velnorex.emma.R;
import cn.velnorex.mobile.Harness;
import cn.velnorex.mobile.chat.activity.ActivityBuyList;
import cn.velnorex.mobile.chat.widget.ViewGoodFriendMenu;
import cn.velnorex.mobile.owner.fragment.FragmentHomePage;
import cn.velnorex.mobile.owner.fragment.FragmentMine;
import cn.velnorex.mobile.owner.service.PushService;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.weibo.common.SinaWeiboHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Runs before every test, so each one starts from the backend state Harness.backend() sets up;
	 * the Store calls inside tests add to that state.
	 */
	@Before
	public void setUp() throws Exception {
		Harness.backend();
	}

	/**
	 * Fills the login form with the given name and Harness.PWD, ticks the agreement box and taps
	 * login. The wait uses peekNextStartedActivity so the queued intent stays in place for
	 * Harness.next, which turns it into the returned ActivityHome. ProfileTest reuses this helper.
	 */
	static ActivityHome login(String user) {
		ActivityLogin l = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((EditText) l.findViewById(R.id.atv_userName)).setText(user);
		((EditText) l.findViewById(R.id.et_password)).setText(Harness.PWD);
		((CheckBox) l.findViewById(R.id.cb_read_agreement)).setChecked(true);
		l.findViewById(R.id.login_button).performClick();
		Harness.waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
		return Harness.next(l, ActivityHome.class);
	}

	@Test
	public void loginOpensHomeWithTabsAndStartsPush() {
		ActivityHome h = login(Harness.USER);
		// getNextStartedService removes the first queued service start, so PushService must be the
		// first service the home screen starts.
		assertEquals(PushService.class.getName(), shadowOf(h).getNextStartedService().getComponent().getClassName());
		// The home fragment is looked up by its tag. Switching tabs must hide this same instance
		// rather than remove it, because isHidden is checked on it afterwards.
		FragmentHomePage home = (FragmentHomePage) h.getSupportFragmentManager().findFragmentByTag("homepage");
		assertTrue(home.isVisible());
		h.findViewById(R.id.tab_mine).performClick();
		assertTrue(h.getSupportFragmentManager().findFragmentByTag("mine") instanceof FragmentMine);
		assertTrue(home.isHidden());
		// Each tab holds a child tagged sub_menu_selected that marks selection: VISIBLE on the
		// chosen tab and INVISIBLE, not GONE, on the others.
		assertEquals(View.VISIBLE, h.findViewById(R.id.tab_mine).findViewWithTag("sub_menu_selected").getVisibility());
		assertEquals(View.INVISIBLE, h.findViewById(R.id.tab_homepage).findViewWithTag("sub_menu_selected").getVisibility());
	}

	/**
	 * Returns a home-screen TextView's text as a String so callers can compare it with equals.
	 */
	static String text(ActivityHome h, int id) {
		return ((TextView) h.findViewById(id)).getText().toString();
	}

	@Test
	public void homePageShowsTheCurrentCarAndSwitchesCars() throws Exception {
		// Builds a fresh account with two cars in Store. Only the first car gets a photo:
		// importCarInfo.do uploads it and returns the image id in body.ID, and appEditCarS.do
		// attaches that id to the car.
		String user = Store.addAccount("13700000000", Harness.PWD);
		String first = Store.addCar("13700000000", "860000000000007", "京A12345");
		RequestParams p = new RequestParams();
		p.put("file", new URL("http://127.0.0.1/uploadfile/logo.png").openStream(), "car.png");
		String img = new JSONObject(post("importCarInfo.do", p)).getJSONObject("body").getString("ID");
		post("appEditCarS.do", new RequestParams("carId", first, "userId", user, "chePai", "京A12345", "imgId", img));
		String second = Store.addCar("13700000000", "860000000000008", "京B67890");
		ActivityHome h = login("13700000000");
		View mask = h.findViewById(R.id.rl_mask);
		// The first login shows the tip mask over the home page, and a single tap dismisses it.
		assertEquals(View.VISIBLE, mask.getVisibility());
		mask.performClick();
		assertEquals(View.GONE, mask.getVisibility());
		Spinner sp = h.findViewById(R.id.spinner_homepage);
		// loaded only turns true once the address, points, battery and range fields have all left
		// their placeholders, so the spinner and assertShows read real data.
		Harness.waitFor(() -> loaded(h));
		// The car added first is the one selected after login.
		assertEquals("京A12345", sp.getSelectedItem());
		assertShows(h, first);
		ImageView photo = h.findViewById(R.id.iv_homepage_car);
		// Waits until the car photo's bitmap has a width of 16, the value this test expects from
		// the uploaded image, before switching cars.
		Harness.waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 16);
		// Spinner index 1 is the second car. Choosing it makes the backend record that car as
		// current, which cflag "1" in its Store status confirms.
		sp.setSelection(1);
		Harness.waitFor(() -> loaded(h));
		assertEquals("1", new JSONObject(Store.carStatus(second)).getString("cflag"));
		assertShows(h, second);
		// The mask stays GONE after recreate, so its dismissal outlives the activity instance.
		h.recreate();
		assertEquals(View.GONE, h.findViewById(R.id.rl_mask).getVisibility());
	}

	@Test
	public void choosingACarTheServerRefusesShowsItsText() {
		String user = Store.addAccount("13700000000", Harness.PWD);
		Store.addCar("13700000000", "860000000000007", "京A12345");
		String gone = Store.addCar("13700000000", "860000000000008", "京B67890");
		// isHomepageTip is saved before login, as in the other tests that do not exercise the
		// mask.
		UtilPreference.saveBoolean(RuntimeEnvironment.getApplication(), "isHomepageTip", true);
		ActivityHome h = login("13700000000");
		Harness.waitFor(() -> loaded(h));
		// The second car is deleted on the server only after the page has loaded. The spinner
		// therefore still offers it, and choosing it names a car the server no longer has.
		post("appDelCar.do", new RequestParams("carId", gone, "userId", user));
		((Spinner) h.findViewById(R.id.spinner_homepage)).setSelection(1);
		// ProgressDialog is itself an AlertDialog, so it is excluded here; the wait skips the
		// loading dialog and catches only the error alert.
		Harness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals("设置失败，车辆不存在", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		// After the refusal the battery field falls back to its --% placeholder.
		assertEquals("--%", text(h, R.id.tv_dumpEnergy));
	}

	@Test
	public void noCarAsksToAddOneAndMenuAndShortcutsOpenTheirScreens() {
		UtilPreference.saveBoolean(RuntimeEnvironment.getApplication(), "isHomepageTip", true);
		// For this account the home page opens the add-car dialog. The wait looks for its custom
		// message view, since other dialogs may appear first.
		ActivityHome h = login("13900000000");
		Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("还未添加车辆信息，前去添加车辆？", ((TextView) d.findViewById(R.id.tv_dialog_message)).getText());
		d.findViewById(R.id.btn_dialog_positive).performClick();
		assertOpened(h, ActivityAddOrSearch.class, "addcar");
		// pop and marks are parallel arrays. Each pass reopens the title-bar popup, taps the next
		// entry and checks the screen it starts. Add goes to ActivityAddOrSearch, while modify and
		// delete both go to ActivityCarList and differ only in their mark extra.
		int[] pop = {R.id.ll_pop_add, R.id.ll_pop_modify, R.id.ll_pop_delete};
		String[] marks = {"addcar", "isEdit", "IsDelete"};
		for (int i = 0; i < 3; i++) {
			h.findViewById(R.id.iv_right_title).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(pop[i]).performClick();
			assertOpened(h, i == 0 ? ActivityAddOrSearch.class : ActivityCarList.class, marks[i]);
		}
		// The shortcuts start their screens with no mark extra, so assertOpened is given null.
		h.findViewById(R.id.car_locus).performClick();
		assertOpened(h, ActivityCarTrace.class, null);
		h.findViewById(R.id.ll_jifen).performClick();
		assertOpened(h, ActivityScoreList.class, null);
		h.findViewById(R.id.ll_homepage_address).performClick();
		assertOpened(h, ActivityOneCarManager.class, null);
	}

	/**
	 * Takes the next started intent off the queue, so launches must be checked in the order they
	 * happen. A null mark asserts that the extra is absent.
	 */
	static void assertOpened(ActivityHome h, Class<?> screen, String mark) {
		Intent i = shadowOf(h).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		assertEquals(mark, i.getStringExtra("mark"));
	}

	@Test
	public void adOpensItsDetail() {
		ActivityHome h = login(Harness.USER);
		// The ad slides sit two levels inside the advertis view. The wait lasts until both ads are
		// attached, and then the second one is tapped.
		ViewGroup strip = (ViewGroup) ((ViewGroup) ((ViewGroup) h.findViewById(R.id.advertis)).getChildAt(0)).getChildAt(0);
		Harness.waitFor(() -> strip.getChildCount() == 2);
		strip.getChildAt(1).performClick();
		Activity_Advertis_Detail a = Harness.next(h, Activity_Advertis_Detail.class);
		WebView wv = a.findViewById(R.id.wv_advertis);
		// The WebView loads its page asynchronously, so the last loaded URL is polled before it is
		// compared with the second ad's page.
		Harness.waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null);
		assertEquals("http://app.example/uploadfile/ad/ad2.html", shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void mineTabOpensItsScreens() {
		ActivityHome h = login(Harness.USER);
		h.findViewById(R.id.tab_mine).performClick();
		// ids and screens are parallel arrays with one launch per entry. Only index 4, the message
		// entry, passes warn_level "0"; every other launch must carry no warn_level.
		int[] ids = {R.id.tv_mine_info, R.id.tv_mine_signature, R.id.tv_mine_password, R.id.tv_mine_bind, R.id.tv_mine_message,
				R.id.tv_mine_about, R.id.tv_mine_pet, R.id.tv_mine_setting, R.id.tv_mine_battery, R.id.tv_mine_around,
				R.id.tv_mine_location, R.id.tv_mine_buy};
		Class<?>[] screens = {ActivityPersonInfo.class, ActivitySignature.class, ActivityPassword.class, ActivityBindDevice.class,
				ActivityAlarmDetail.class, ActivityAbout.class, ActivityMyPet.class, ActivitySetting.class, ActivityCarDiagnosis.class,
				ActivityAround.class, ViewGoodFriendMenu.class, ActivityBuyList.class};
		for (int i = 0; i < ids.length; i++) {
			h.findViewById(ids[i]).performClick();
			Intent in = shadowOf(h).getNextStartedActivity();
			assertEquals(screens[i].getName(), in.getComponent().getClassName());
			assertEquals(i == 4 ? "0" : null, in.getStringExtra("warn_level"));
		}
	}

	@Test
	public void shareOffersWeiboQqAndMore() {
		ActivityHome h = login(Harness.USER);
		h.findViewById(R.id.tab_mine).performClick();
		String text = "安行无忧 http://download.example/downapp.html";
		// With no Weibo token saved, share item 0 opens an authorization page on the Weibo API
		// host.
		assertEquals("api.weibo.com", share(h, 0).getData().getHost());
		// Once a token is stored, the same item hands the share text straight to the Weibo app.
		// That launch happens asynchronously, hence the wait, and SinaWeiboHelper's progress
		// dialog must be closed by then.
		UtilPreference.saveString(h, "weiboAccessToken", "token");
		h.findViewById(R.id.tv_mine_share).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Harness.waitFor(() -> shadowOf(h).peekNextStartedActivity() != null);
		Intent weibo = shadowOf(h).getNextStartedActivity();
		assertEquals("com.sina.weibo", weibo.getPackage());
		assertEquals(text, weibo.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(SinaWeiboHelper.progressDialog.isShowing());
		// The QQ and "more" shares are wrapped in choosers, so the real share intent is read from
		// EXTRA_INTENT.
		Intent qq = share(h, 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(text, qq.getStringExtra(Intent.EXTRA_TEXT));
		Intent more = share(h, 2).getParcelableExtra(Intent.EXTRA_INTENT);
		// The "more" share sends two files. The first must be a heiche_share.png that has been
		// written with content.
		assertEquals(Intent.ACTION_SEND_MULTIPLE, more.getAction());
		List<Uri> files = more.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, files.size());
		assertTrue(files.get(0).getPath().endsWith("heiche_share.png") && new File(files.get(0).getPath()).length() > 0);
	}

	/**
	 * Opens the share dialog, picks the item at the given index (0 Weibo, 1 QQ, 2 more, as the
	 * test uses them) and returns the started intent, taking it off the queue.
	 */
	static Intent share(ActivityHome h, int item) {
		h.findViewById(R.id.tv_mine_share).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		return shadowOf(h).getNextStartedActivity();
	}

	@Test
	public void pushedAlarmNotifiesSpeaksAndTrafficMovesTheHomePageCar() throws Exception {
		UtilPreference.saveBoolean(RuntimeEnvironment.getApplication(), "isHomepageTip", true);
		ActivityHome h = login(Harness.USER);
		Harness.waitFor(() -> loaded(h));
		// Robolectric records service starts without running them. PushService is therefore built
		// from the intent ActivityHome started and taken through onCreate and onStartCommand with
		// flags 0 and startId 1.
		PushService ps = Robolectric.buildService(PushService.class, shadowOf(h).getNextStartedService()).create().startCommand(0, 1).get();
		ShadowNotificationManager nm = shadowOf((NotificationManager) h.getSystemService(Context.NOTIFICATION_SERVICE));
		// An appWarn push raises exactly one notification, and its content intent opens
		// ActivityAlarmDetail.
		push(h, "appWarn", "京A12345 非法点火");
		assertEquals(1, nm.size());
		Notification n = nm.getAllNotifications().get(0);
		assertEquals("您有一条告警信息", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("京A12345 非法点火", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(ActivityAlarmDetail.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// onInit is called by hand with 0, which is TextToSpeech.SUCCESS. After that, the alarm
		// text must be the last text spoken.
		shadowOf(tts).getOnInitListener().onInit(0);
		assertEquals("京A12345 非法点火", shadowOf(tts).getLastSpokenText());
		// The current car's Store status, with only its position changed, is pushed under
		// liveTraffic as a one-element JSON array.
		JSONObject st = new JSONObject(Store.carStatus(UtilPreference.getStringValue(h, "carId"))).put("lat", 39.95).put("lon", 116.45);
		String traffic = push(h, "liveTraffic", "[" + st + "]");
		// The traffic push must be rebroadcast with the trafficType action and the chat message id
		// as msgid. findFirst().get() fails the test if no such broadcast was sent.
		Intent b = shadowOf(h.getApplication()).getBroadcastIntents().stream().filter(i -> "cn.velnorex.emma@trafficType".equals(i.getAction())).findFirst().get();
		assertEquals(traffic, b.getStringExtra("msgid"));
		// The home map's first marker must then move to the pushed latitude.
		Harness.waitFor(() -> ((MapView) h.findViewById(R.id.map_homepage)).getMap().getMarkers().get(0).getPosition().latitude == 39.95);
		// Traffic pushes add no notification, so the count is still the one from the alarm.
		assertEquals(1, nm.size());
		ps.onDestroy();
	}

	@Test
	public void anAlarmAfterASecondLoginNotifiesOnce() {
		ActivityHome h = login(Harness.USER);
		// A second login starts PushService again. Handing that intent to the same controller as
		// startId 2 restarts the running instance, and a single alarm must still give one
		// notification.
		ServiceController<PushService> ps = Robolectric.buildService(PushService.class, shadowOf(h).getNextStartedService()).create().startCommand(0, 1);
		ActivityHome again = login(Harness.USER);
		ps.withIntent(shadowOf(again).getNextStartedService()).startCommand(0, 2);
		push(again, "appWarn", "京A12345 非法点火");
		assertEquals(1, shadowOf((NotificationManager) h.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		ps.destroy();
	}

	@Test
	public void pushTitleFollowsTipTypeAndOnlyAlarmTextsAreSpoken() {
		ActivityHome h = login(Harness.USER);
		PushService ps = Robolectric.buildService(PushService.class, shadowOf(h).getNextStartedService()).create().startCommand(0, 1).get();
		ShadowNotificationManager nm = shadowOf((NotificationManager) h.getSystemService(Context.NOTIFICATION_SERVICE));
		// The TextToSpeech instance present before the pushes must still be the latest one
		// afterwards, so the three tips create no new instance.
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		push(h, "maintainTips", "京A12345 保险将于下月到期");
		push(h, "normalTips", "国庆期间道路免费通行");
		push(h, "appWarn", "京A12345 出电子围栏");
		List<String> titles = new ArrayList<>();
		for (Notification n : nm.getAllNotifications()) titles.add(n.extras.getString(Notification.EXTRA_TITLE));
		// Each tipType maps to its own notification title, and all three pushes notify.
		assertTrue(titles.containsAll(List.of("您有一条到期提醒信息", "您有一条公告信息", "您有一条告警信息")));
		assertEquals(3, titles.size());
		assertSame(tts, ShadowTextToSpeech.getLastTextToSpeechInstance());
		ps.onDestroy();
	}

	/**
	 * Builds an incoming text message that carries the tipType attribute and hands it to
	 * EMChatManager as received on the given activity. It then waits with Harness.later(10) and
	 * returns the message id, which the traffic broadcast is matched against.
	 */
	static String push(ActivityHome h, String tipType, String text) {
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.addBody(new TextMessageBody(text));
		m.setAttribute("tipType", tipType);
		EMChatManager.getInstance().receiveMessage(h, m);
		Harness.later(10);
		return m.getMsgId();
	}

	/**
	 * True once the address equals Harness.ShadowGeo.address and the points, battery and range
	 * fields no longer show their placeholders --, --% and --km.
	 */
	static boolean loaded(ActivityHome h) {
		return text(h, R.id.tv_homepage_map).equals(Harness.ShadowGeo.address) && !text(h, R.id.tv_homepage_jifen).equals("--")
				&& !text(h, R.id.tv_dumpEnergy).equals("--%") && !text(h, R.id.tv_homepage_xuhang).equals("--km");
	}

	/**
	 * SyncHttpClient blocks, so the handler has run before the method returns. The one-element
	 * array carries the reply out of the anonymous handler, and any failure becomes an
	 * AssertionError.
	 */
	static String post(String path, RequestParams p) {
		String[] out = new String[1];
		new SyncHttpClient().post("http://127.0.0.1/" + path, p, new TextHttpResponseHandler() {
			public void onSuccess(int c, Header[] hs, String r) { out[0] = r; }
			public void onFailure(int c, Header[] hs, String r, Throwable e) { throw new AssertionError(e); }
		});
		return out[0];
	}

	/**
	 * Checks the home page against the backend's own data for carId. Battery comes from the Store
	 * status, while range and points come from fresh getDumpEnergy.do and getScore.do replies.
	 */
	static void assertShows(ActivityHome h, String carId) throws Exception {
		JSONObject st = new JSONObject(Store.carStatus(carId));
		assertEquals(st.getInt("dumpEnergy") + "%", text(h, R.id.tv_dumpEnergy));
		JSONObject en = new JSONObject(post("getDumpEnergy.do", new RequestParams("carId", carId))).getJSONObject("body");
		// Range is mil formatted with two decimals; for example, 12.5 becomes "12.50km".
		assertEquals(new DecimalFormat("0.00").format(en.getDouble("mil")) + "km", text(h, R.id.tv_homepage_xuhang));
		JSONObject sc = new JSONObject(post("getScore.do", new RequestParams("carId", carId))).getJSONObject("body");
		// Points are totalScore/100 plus money, added as floats and printed with Java's float
		// toString. For example, totalScore "250" and money 1.5 give 2.5 + 1.5 = 4.0, shown as
		// "4.0".
		assertEquals(Float.parseFloat(sc.getString("totalScore")) / 100 + (float) sc.getDouble("money") + "", text(h, R.id.tv_homepage_jifen));
		// A stopped car shows its full obdtime, while a moving one is checked only up to the first
		// ten characters.
		String time = "熄火".equals(st.getString("status")) ? "熄火时间：" + st.getString("obdtime") : "正在行驶：" + st.getString("obdtime").substring(0, 10);
		assertTrue(text(h, R.id.tv_homepage_xihuo).startsWith(time)); // a car on the road moves on while the test runs
		Marker m = ((MapView) h.findViewById(R.id.map_homepage)).getMap().getMarkers().get(0);
		// Latitude is compared within 0.001.
		assertEquals(st.getDouble("lat"), m.getPosition().latitude, 1e-3);
		// The shown car must also be the one saved under carId in preferences.
		assertEquals(carId, UtilPreference.getStringValue(h, "carId"));
	}
}
