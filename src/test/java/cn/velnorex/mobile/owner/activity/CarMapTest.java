/*
 * Robolectric tests of the car screens: the single-car map, lock and mileage commands, traffic
 * pushes, road reports, trip playback and the nearby screens. setUp adds an account and a car
 * whose device has no trips today, and saves them as the current car. Each test builds a screen,
 * polls the main looper for answers and compares the UI with Store. Some tests put a
 * Backend.answer handler on one endpoint to force a custom, malformed or throwing reply.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.Store;
import cn.velnorex.emma.R;
import cn.velnorex.mobile.Harness;
import cn.velnorex.mobile.owner.fragment.FragmentMine;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.model.ShopVo;
import cn.velnorex.mobile.owner.service.PushService;
import cn.velnorex.mobile.owner.util.CarAzimuthAndColor;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.BaiduNavigatorActivity;
import cn.velnorex.mobile.owner.widget.RoadAzimuthView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarMapTest {
	static final String PLATE = "京B66666";
	/**
	 * Formats days as eight digits in yyyyMMdd order, the form passed to Store.trips.
	 */
	static final DateTimeFormatter D8 = DateTimeFormatter.ofPattern("yyyyMMdd");
	String dev, carId;

	@Before
	public void setUp() throws Exception {
		Harness.backend();
		String user = Store.addAccount("13700000077", "123456");
		// Device numbers from ...10 upward are tried until Store has no trips for today. The loop
		// condition assigns dev each round.
		int n = 10; // a car parked all day today, so its status holds still while a test reads it
		while (!Store.trips(dev = "8600000000000" + n, LocalDate.now().format(D8)).isEmpty()) n++;
		carId = Store.addCar("13700000077", dev, PLATE);
		Context app = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(app, "userId", user);
		UtilPreference.saveString(app, "channelId", "13700000077");
		UtilPreference.saveCarInfo(app, carId, PLATE, dev, "0");
	}

	ActivityOneCarManager carScreen() {
		ActivityOneCarManager a = Robolectric.buildActivity(ActivityOneCarManager.class).setup().get();
		// Waits until the address-and-time line has text, so the status fields are filled before a
		// test reads them.
		Harness.waitFor(() -> text(a, R.id.caraddressandtime).length() > 0);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static BaiduMap map(Activity a, int id) {
		return ((MapView) a.findViewById(id)).getMap();
	}

	static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Builds a road report from alternating key/value pairs, stepping i by 2. The caller gives lat
	 * and lon, and desc holds two comma-terminated options.
	 */
	static Map<String, Object> road(String lat, String lon) {
		Map<String, Object> r = new HashMap<>();
		String[] kv = {"id", "9001", "lat", lat, "lon", lon, "azimuth", "100", "flag", "2", "author", "小王",
				"time", "2024-05-01 08:30", "addr", "长安街", "path", "/uploadfile/logo.png", "desc", "交警查车,塌方,", "fchannelId", "13900000000", "friendId", "1003"};
		for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
		return r;
	}

	@Test
	public void carScreenShowsStatusAddressLockAndRoads() throws Exception {
		Store.roads.add(road("39.9", "116.4"));
		ActivityOneCarManager a = carScreen();
		// The expected values come from Store.carStatus for this car.
		JSONObject st = new JSONObject(Store.carStatus(carId));
		assertEquals(PLATE, text(a, R.id.tv_center_title));
		assertEquals(st.getString("mile") + "km", text(a, R.id.carmileage));
		assertEquals("熄火", text(a, R.id.carstatus));
		// The address is the one the Geocoder shadow returns, followed by the stop-time line.
		assertEquals(Harness.ShadowGeo.address + "\n熄火时间：" + st.getString("obdtime"), text(a, R.id.caraddressandtime));
		List<Marker> ms = map(a, R.id.bmapView).getMarkers();
		// There are two markers: the car first, then the one road.
		assertEquals(2, ms.size());
		assertEquals(new CarAzimuthAndColor(new DevicestatusVO(st)).getIcon(), ms.get(0).getIcon().getResId());
		assertEquals(st.getDouble("lat"), ms.get(0).getPosition().latitude, 1e-9);
		assertEquals(RoadAzimuthView.azimuth(100, 2), ms.get(1).getIcon().getResId());
	}

	@Test
	public void lockAndMileageCommandsReachTheDevice() {
		ActivityOneCarManager a = carScreen();
		a.findViewById(R.id.iv_car_lock).performClick();
		// The lock icon changes at once on click, before the server confirms with a toast.
		assertEquals(R.drawable.map_lock, icon(a, R.id.iv_car_lock));
		Harness.waitFor(() -> "设防成功".equals(Harness.toast()));
		a.findViewById(R.id.carmileage).performClick();
		// The mileage dialog's view is an EditText. A value of 12345 then shows on a new screen as
		// "12345.0km".
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(d).getView()).setText("12345");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.waitFor(() -> "里程校正成功".equals(Harness.toast()));
		ActivityOneCarManager b = carScreen();
		assertEquals("12345.0km", text(b, R.id.carmileage));
		// The new screen restores the locked state, and a second click unlocks it.
		Harness.waitFor(() -> icon(b, R.id.iv_car_lock) == R.drawable.map_lock);
		b.findViewById(R.id.iv_car_lock).performClick();
		Harness.waitFor(() -> "撤防成功".equals(Harness.toast()));
		assertEquals(R.drawable.map_unlock, icon(b, R.id.iv_car_lock));
		// sent matches the command address with or without a query.
		assertTrue(Harness.sent("https://api.carowner.example/appSendCommand.do"));
	}

	@Test
	public void unknownCarAndRefusedCommandLeaveTheScreenAsItWas() {
		// The car id is unknown to Store, so a no-position toast appears and no markers are drawn.
		// A lock click flips the icon, and the icon flips back when the command fails.
		UtilPreference.saveCarInfo(RuntimeEnvironment.getApplication(), "999", PLATE, "860000000000999", "0");
		ActivityOneCarManager a = Robolectric.buildActivity(ActivityOneCarManager.class).setup().get();
		Harness.waitFor(() -> "没有找到车辆定位信息".equals(Harness.toast()));
		assertTrue(map(a, R.id.bmapView).getMarkers().isEmpty());
		a.findViewById(R.id.iv_car_lock).performClick();
		assertEquals(R.drawable.map_lock, icon(a, R.id.iv_car_lock));
		Harness.waitFor(() -> "设备不存在，命令发送失败".equals(Harness.toast()));
		assertEquals(R.drawable.map_unlock, icon(a, R.id.iv_car_lock));
	}

	@Test
	public void buttonsServicePhoneAndScreenshotShare() {
		ActivityOneCarManager a = carScreen();
		BaiduMap m = map(a, R.id.bmapView);
		// The map is moved away first so that the position button's recentring can be seen.
		m.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30, 120)));
		a.findViewById(R.id.carposition).performClick();
		Marker car = m.getMarkers().get(0);
		assertEquals(car.getPosition().latitude, m.getMapStatus().target.latitude, 1e-9);
		// Traffic starts enabled: the first click turns it off and the second turns it back on.
		a.findViewById(R.id.carroad).performClick();
		assertFalse(m.isTrafficEnabled());
		a.findViewById(R.id.carroad).performClick();
		assertTrue(m.isTrafficEnabled());

		a.findViewById(R.id.iv_rescue_telephone).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first item of the rescue dialog starts ACTION_DIAL with a tel: number, so the user
		// still places the call.
		shadowOf(d).clickOnItem(0);
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());

		// The right title button hides the map, shows a screenshot and starts a chooser around
		// ACTION_SEND_MULTIPLE with a non-empty image file.
		a.findViewById(R.id.iv_right_title).performClick();
		Harness.waitFor(() -> a.findViewById(R.id.iv_screen_shot).getVisibility() == View.VISIBLE
				&& ((ImageView) a.findViewById(R.id.iv_screen_shot)).getDrawable() != null);
		assertEquals(View.GONE, a.findViewById(R.id.bmapView).getVisibility());
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(uris.get(0).getPath()).length() > 0);
	}

	@Test
	public void liveTrafficPushMovesCarAndRoadMarkerOpensReport() throws Exception {
		ActivityOneCarManager a = carScreen();
		// PushService is started before the push arrives. The push is a text body holding a
		// one-element JSON array with the changed status, tagged liveTraffic.
		Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		Store.roads.add(road("39.95", "116.45"));
		JSONObject st = new JSONObject(Store.carStatus(carId));
		// The changed status has a new position, a started engine, azimuth 90 and speed 40.
		st.put("lat", 39.95).put("lon", 116.45).put("status", "启动").put("azimuth", 90).put("speed", 40);
		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		msg.addBody(new TextMessageBody("[" + st + "]"));
		msg.setAttribute("tipType", "liveTraffic");
		EMChatManager.getInstance().receiveMessage(a, msg);
		BaiduMap m = map(a, R.id.bmapView);
		Harness.waitFor(() -> "40km/h".equals(text(a, R.id.carspeed)));
		List<Marker> ms = m.getMarkers();
		assertEquals(39.95, ms.get(0).getPosition().latitude, 1e-9);
		assertEquals(RoadAzimuthView.azimuth(90, 3), ms.get(0).getIcon().getResId());
		assertEquals(RoadAzimuthView.azimuth(100, 2), ms.get(1).getIcon().getResId());
		// Clicking the road marker opens its report screen, filled from the road. The distance
		// comes from the status's road array.
		m.performMarkerClick(ms.get(1));
		Harness.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		ActivityCarTraceRoad r = Harness.next(a, ActivityCarTraceRoad.class);
		assertEquals("小王", text(r, R.id.author));
		assertEquals(st.getJSONArray("road").getJSONObject(0).getString("distance"), text(r, R.id.distance));
		assertEquals("2024-05-01 08:30", text(r, R.id.date));
		assertEquals("长安街", text(r, R.id.address));
		GridView pics = r.findViewById(R.id.grid_picture), opts = r.findViewById(R.id.grid_check);
		Harness.waitFor(() -> pics.getAdapter().getCount() == 1);
		// The desc "交警查车,塌方," splits into two options, and the second is "塌方".
		assertEquals(2, opts.getAdapter().getCount());
		assertEquals("塌方", opts.getAdapter().getItem(1));
		// A viewed report hides the release bar. Its two buttons send a message and a friend
		// request to the reporter's channel id.
		assertEquals(View.GONE, r.findViewById(R.id.ll_release).getVisibility());
		ViewGroup buttons = r.findViewById(R.id.ll2);
		buttons.getChildAt(0).performClick();
		assertEquals("消息已发送", Harness.toast());
		buttons.getChildAt(1).performClick();
		assertEquals("好友请求已发送", Harness.toast());
		assertTrue(EMContactManager.getInstance().requested.contains("13900000000"));
	}


	@Test
	public void publishRoadReportWithPhotos() throws Exception {
		ActivityOneCarManager a = carScreen();
		a.findViewById(R.id.roadcamera).performClick();
		ActivityCarTraceRoad r = Harness.next(a, ActivityCarTraceRoad.class);
		// The Media provider is registered under the media store's authority before the camera
		// intent is handled.
		Robolectric.buildContentProvider(Harness.Media.class).create("media");
		View release = ((ViewGroup) r.findViewById(R.id.ll_release)).getChildAt(0);
		release.performClick();
		// Release checks the options first and then asks for at least one photo.
		assertEquals("请选择路况选项～", Harness.toast());
		GridView opts = r.findViewById(R.id.grid_check), pics = r.findViewById(R.id.grid_picture);
		opts.performItemClick(opts.getChildAt(0), 0, 0);
		// Items 0 and 4 are picked, and they are stored later as "交警查车,行驶速度<=10KM,", each ending
		// in a comma.
		opts.performItemClick(opts.getChildAt(4), 4, 4);
		release.performClick();
		assertEquals("需要拍一张以上拍照噢～", Harness.toast());
		pics.getChildAt(0).performClick();
		Intent cam = shadowOf(r).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 64×64 JPEG is written to the requested output file, then RESULT_OK is delivered, as a
		// camera would do.
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(r).receiveResult(cam, Activity.RESULT_OK, null);
		// A picture grid count of 2 shows that the photo was added.
		Harness.waitFor(() -> pics.getAdapter().getCount() == 2);
		release.performClick();
		Harness.waitFor(() -> r.isFinishing());
		assertEquals("路况发布成功", Harness.toast());
		Map<String, Object> rd = Store.roads.get(0);
		assertEquals("交警查车,行驶速度<=10KM,", rd.get("desc"));
		assertEquals(Harness.ShadowGeo.address, rd.get("addr"));
		// The report takes the car's latitude from its status and the address from the Geocoder
		// shadow, and one uploaded path is stored.
		assertEquals(new JSONObject(Store.carStatus(carId)).getDouble("lat"), Double.parseDouble((String) rd.get("lat")), 1e-9);
		assertEquals(1, ((String) rd.get("path")).split(",").length);
	}

	@Test
	public void tripsOfADayAndTheirPlayback() {
		LocalDate day = LocalDate.now().minusDays(2);
		// Searches back from two days ago for a day that has trips while the day before has none,
		// so selectLeft later shows the no-data view.
		while (Store.trips(dev, day.format(D8)).isEmpty() || !Store.trips(dev, day.minusDays(1).format(D8)).isEmpty())
			day = day.minusDays(1);
		List<Map<String, Object>> trips = Store.trips(dev, day.format(D8));
		ActivityOneCarManager a = carScreen();
		a.findViewById(R.id.car_locus).performClick();
		ActivityCarTrace t = Harness.next(a, ActivityCarTrace.class);
		ListView lv = t.findViewById(R.id.lvTrace);
		Harness.waitFor(() -> text(t, R.id.car_brank).length() > 0);
		// Today has no trips for this device, so no data shows, and stepping right from today is
		// refused.
		assertEquals(View.VISIBLE, t.findViewById(R.id.tv_nodata).getVisibility());
		t.findViewById(R.id.selectRight).performClick();
		assertEquals("选择时间不能大于当前时间", Harness.toast());
		assertEquals(LocalDate.now().toString(), text(t, R.id.selectDate));

		t.findViewById(R.id.selectDate).performClick();
		DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		// DatePicker months start at zero, hence minus 1. Tomorrow is refused, and shownToastCount
		// of 2 tells this toast apart from the identical first one.
		p.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
		p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.waitFor(() -> "选择时间不能大于当前时间".equals(Harness.toast()) && ShadowToast.shownToastCount() == 2);
		assertEquals(LocalDate.now().toString(), text(t, R.id.selectDate));

		t.findViewById(R.id.selectDate).performClick();
		p = (DatePickerDialog) ShadowDialog.getLatestDialog();
		p.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == trips.size() && lv.getVisibility() == View.VISIBLE);
		assertEquals(day.toString(), text(t, R.id.selectDate));
		assertEquals("车牌：" + PLATE, text(t, R.id.car_brank));
		double km = 0;
		// Mileage is the sum of the trip miles, formatted with one decimal in Locale.ROOT: 3.25 +
		// 1.5 gives "行驶里程：4.8KM".
		for (Map<String, Object> x : trips) km += Double.parseDouble((String) x.get("mile"));
		assertEquals(String.format(java.util.Locale.ROOT, "行驶里程：%.1fKM", km), text(t, R.id.mileage));

		t.findViewById(R.id.selectLeft).performClick();
		Harness.waitFor(() -> t.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, lv.getVisibility());
		t.findViewById(R.id.selectRight).performClick();
		Harness.waitFor(() -> lv.getVisibility() == View.VISIBLE);

		// populateItems lays out the rows so that getChildAt(0) exists for the click.
		shadowOf(lv).populateItems();
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ActivityCarTraceMap tm = Harness.next(t, ActivityCarTraceMap.class);
		BaiduMap m = map(tm, R.id.trajectoryplayback_bmapView);
		// Playback shows a start and an end marker. The start lies on the first polyline point,
		// the end at the trip's end latitude, and the zoom ends above 12.
		Harness.waitFor(() -> m.getMarkers().size() == 2);
		Polyline line = null;
		for (Overlay o : m.getOverlays()) if (o instanceof Polyline) line = (Polyline) o;
		assertTrue(line.getPoints().size() > 8);
		assertEquals(line.getPoints().get(0).latitude, m.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(R.drawable.ic_car_manangertrajectoryplayback_comeback_start, m.getMarkers().get(0).getIcon().getResId());
		assertEquals(R.drawable.ic_car_manangertrajectoryplayback_comeback_end, m.getMarkers().get(1).getIcon().getResId());
		assertEquals((Double) trips.get(0).get("endLat"), m.getMarkers().get(1).getPosition().latitude, 1e-9);
		assertTrue(m.getMapStatus().zoom > 12);
	}

	@Test
	public void nearbyShowsTheCityOfThePhone() {
		// The last known GPS location is set on the LocationManager shadow, and ShadowGeo names
		// its city 北京市.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(39.9);
		l.setLongitude(116.4);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// FragmentMine is hosted in a plain FragmentActivity, and executePendingTransactions makes
		// its views findable at once.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentMine()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(R.id.tv_mine_around).performClick();
		ActivityAround ar = Harness.next(host, ActivityAround.class);
		Harness.waitFor(() -> "北京市".equals(text(ar, R.id.tv_around_city)));
	}

	@Test
	public void olderCarScreenAndNavigatorOpen() {
		ActivityCarManager a = Robolectric.buildActivity(ActivityCarManager.class).setup().get();
		Harness.waitFor(() -> text(a, R.id.carmileage).endsWith("km") && !text(a, R.id.carmileage).startsWith("-"));
		assertEquals(PLATE, text(a, R.id.tv_center_title));
		// The navigator, opened with only a start extra, must not finish itself.
		Intent i = new Intent().putExtra("start", "A");
		BaiduNavigatorActivity n = Robolectric.buildActivity(BaiduNavigatorActivity.class, i).setup().get();
		assertFalse(n.isFinishing());
	}

	@Test
	public void nearbyLoadsTheShopList() {
		// The shop list is answered with a one-shop JSON array, and the loading view going away
		// marks the end of the load.
		Backend.answer.put("appCarListS.do", r -> "[{\"name\":\"安心汽修\",\"addr\":\"长安街1号\",\"tele\":\"4008001234\"}]");
		ActivityAround ar = Robolectric.buildActivity(ActivityAround.class).setup().get();
		Harness.waitFor(() -> ar.findViewById(R.id.view_loading).getVisibility() == View.GONE);
		ListView lv = ((PullToRefreshListView) ar.findViewById(R.id.list)).getRefreshableView();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("安心汽修", ((ShopVo) lv.getAdapter().getItem(0)).getName());
	}

	@Test
	public void roadReportShowsTheLowSpeedOptionAsUploaded() {
		Map<String, Object> rd = road("39.9", "116.4");
		rd.put("distance", "1.2km");
		rd.put("desc", "交警查车,行驶速度<=10KM,");
		// A desc holding the low-speed option yields two items, and the second keeps its text
		// "行驶速度<=10KM".
		Intent i = new Intent().putExtra("flag", false).putExtra("road", new JSONObject(rd).toString());
		ActivityCarTraceRoad r = Robolectric.buildActivity(ActivityCarTraceRoad.class, i).setup().get();
		GridView opts = r.findViewById(R.id.grid_check);
		assertEquals(2, opts.getAdapter().getCount());
		assertEquals("行驶速度<=10KM", opts.getAdapter().getItem(1));
	}

	@Test
	public void failedLockCommandPutsTheLockBack() {
		// A status reply with dstatus "1" shows the older screen as locked. The command endpoint
		// throws, so after the failure toast the icon goes from unlocked back to locked.
		Backend.answer.put("appQDstatus.do", r -> "{\"body\":{\"dstatus\":\"1\"}}");
		Backend.answer.put("appSendCommand.do", r -> { throw new IllegalStateException(); });
		ActivityCarManager a = Robolectric.buildActivity(ActivityCarManager.class).setup().get();
		Harness.waitFor(() -> icon(a, R.id.iv_car_lock) == R.drawable.map_lock);
		a.findViewById(R.id.iv_car_lock).performClick();
		assertEquals(R.drawable.map_unlock, icon(a, R.id.iv_car_lock));
		Harness.waitFor(() -> Harness.toast() != null);
		assertEquals(R.drawable.map_lock, icon(a, R.id.iv_car_lock));
		// This screen sends its command to a different host than ActivityOneCarManager does.
		assertTrue(Harness.sent("https://dp.myapp.example/appSendCommand.do"));
	}

	@Test
	public void trafficBroadcastWithoutATextMessageIsIgnored() {
		HomeTest.login(Harness.USER); // the home page listens too
		ActivityCarManager a = Robolectric.buildActivity(ActivityCarManager.class).setup().get();
		ActivityOneCarManager b = carScreen();
		EMMessage empty = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		EMChatManager.getInstance().sendMessage(empty);
		// An empty sent message's id and the id "0" are both broadcast, and neither may change the
		// car status text.
		for (String id : new String[] {"0", empty.getMsgId()})
			a.sendBroadcast(new Intent("cn.velnorex.emma@trafficType").putExtra("msgid", id));
		Harness.later(100);
		assertEquals("熄火", text(b, R.id.carstatus));
	}

	@Test
	public void roadWithoutCoordinatesSkipsOnlyItsMarker() throws Exception {
		JSONObject st = new JSONObject(Store.carStatus(carId)), bad = new JSONObject(road("39.9", "116.4"));
		// The first road has no lat, so only the second gets a marker. Index 1 is therefore that
		// road at 39.95, after the car.
		bad.remove("lat");
		st.put("road", new org.json.JSONArray().put(bad).put(new JSONObject(road("39.95", "116.45"))));
		Backend.answer.put("appGPSCarInfo.do", r -> "{\"body\":" + st + "}");
		List<Marker> ms = map(carScreen(), R.id.bmapView).getMarkers();
		assertEquals(2, ms.size());
		assertEquals(39.95, ms.get(1).getPosition().latitude, 1e-9);
	}

	@Test
	public void carScreenShowsTheCarAnewWhenResumed() throws Exception {
		org.robolectric.android.controller.ActivityController<ActivityOneCarManager> c = Robolectric.buildActivity(ActivityOneCarManager.class).setup();
		Harness.waitFor(() -> text(c.get(), R.id.caraddressandtime).length() > 0);
		// While the screen is paused, both car endpoints answer a moved position, and resuming
		// must draw the car marker there.
		c.pause();
		JSONObject st = new JSONObject(Store.carStatus(carId)).put("lat", 39.95).put("lon", 116.45);
		Backend.answer.put("appGPSCarInfo.do", r -> "{\"body\":" + st + "}");
		Backend.answer.put("appGPSCar.do", r -> "{\"body\":{\"results\":[" + st + "]}}");
		c.resume();
		Harness.waitFor(() -> map(c.get(), R.id.bmapView).getMarkers().get(0).getPosition().latitude == 39.95);
	}

	@Test
	public void failedTrackRequestEndsTheProgressWithAMessage() {
		// Asks for today 08:00 to 09:00, when this device has no trips, and expects a no-data
		// toast. A throwing endpoint then gives the network toast, and in both cases the progress
		// dialog ends closed.
		Intent i = new Intent().putExtra("time1", LocalDate.now() + " 08:00:00").putExtra("time2", LocalDate.now() + " 09:00:00");
		Robolectric.buildActivity(ActivityCarTraceMap.class, i).setup();
		Harness.waitFor(() -> "没有轨迹数据".equals(Harness.toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Backend.answer.put("appLonAndLat.do", r -> { throw new IllegalStateException(); });
		Robolectric.buildActivity(ActivityCarTraceMap.class, i).setup();
		Harness.waitFor(() -> "抱歉，网络无法连接".equals(Harness.toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
