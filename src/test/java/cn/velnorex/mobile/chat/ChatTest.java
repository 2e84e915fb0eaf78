/*
 * Robolectric tests of location sharing among friends and of purchase requests. setUp calls
 * Harness.backend, adds an account and a car, and saves them in preferences. The tests then click
 * through the screens and poll the main looper with Harness.waitFor before checking toasts, list
 * rows and Store. The home activity is built on the first call of mine and reused for later taps
 * within a test.
 */
package cn.velnorex.mobile.chat;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

import backend.Backend;
import backend.Store;
import cn.velnorex.emma.R;
import cn.velnorex.mobile.Harness;
import cn.velnorex.mobile.chat.activity.ActivityBuyList;
import cn.velnorex.mobile.chat.activity.Activity_BuyList_Launch;
import cn.velnorex.mobile.chat.widget.ViewGoodFriendMenu;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.util.UtilPreference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	static final String ME = "13700000000";
	ActivityController<ActivityHome> home;

	@Before
	public void setUp() throws Exception {
		Harness.backend();
		String id = Store.addAccount(ME, "123456");
		String car = Store.addCar(ME, "860000000000007", "京B77777");
		// A bare activity serves only as a Context for writing preferences before any screen under
		// test exists.
		Activity ctx = Robolectric.buildActivity(Activity.class).get();
		UtilPreference.saveString(ctx, "userId", id);
		UtilPreference.saveCarInfo(ctx, car, "京B77777", "860000000000007", "1");
	}

	/** Opens the "我的" tab of the home screen and taps the row `id`. */
	Activity mine(int id) {
		// The home screen is built and switched to its mine tab only once. Later calls reuse it,
		// so a second tap opens a new screen from the same home.
		if (home == null) {
			home = Robolectric.buildActivity(ActivityHome.class).setup();
			home.get().findViewById(R.id.tab_mine).performClick();
			Harness.waitFor(() -> home.get().findViewById(R.id.tv_mine_location) != null);
		}
		home.get().findViewById(id).performClick();
		return home.get();
	}

	static ListView list(Activity a, int n) {
		ListView l = a.findViewById(R.id.listview);
		// Waits for both the adapter count and the laid-out child count to equal n, because rows
		// are read through getChildAt.
		Harness.waitFor(() -> l.getAdapter().getCount() == n && l.getChildCount() == n);
		return l;
	}

	static String row(ListView l, int i, int id) {
		return ((TextView) l.getChildAt(i).findViewById(id)).getText().toString();
	}

	static boolean ticked(ListView l, int i) {
		ImageView v = l.getChildAt(i).findViewById(R.id.iv_tick);
		// A row counts as ticked when its tick image was created from the platform's checked
		// checkbox drawable.
		return shadowOf(v.getDrawable()).getCreatedFromResId() == android.R.drawable.checkbox_on_background;
	}

	/** The screen's bottom view: the submit button. */
	static View last(Activity a) {
		// Returns the last child of the content view's root layout, which works only while the
		// submit button is laid out last.
		ViewGroup g = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		return g.getChildAt(g.getChildCount() - 1);
	}

	static int share(Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.locationshare)).getDrawable()).getCreatedFromResId();
	}

	/** Opens the location-sharing screen once it has shown the saved switch (off), so that a tap can't come before it. */
	ViewGoodFriendMenu sharing() {
		// The latch holds back the status reply until the first icon has been captured. A change
		// of drawable after countDown then shows that the saved state has arrived.
		CountDownLatch go = new CountDownLatch(1);
		Backend.answer.put("appFCLoadLoactionContorlStatus.do", r -> { go.await(); return "{\"body\":0}"; });
		ViewGoodFriendMenu v = Harness.next(mine(R.id.tv_mine_location), ViewGoodFriendMenu.class);
		ImageView s = v.findViewById(R.id.locationshare);
		Drawable shown = s.getDrawable();
		go.countDown();
		Harness.waitFor(() -> s.getDrawable() != shown);
		// The handler is removed so that later openings in the same test don't get this fixed
		// reply.
		Backend.answer.remove("appFCLoadLoactionContorlStatus.do");
		return v;
	}

	@Test
	public void locationSharingSwitchAndTicksAreKept() {
		ViewGoodFriendMenu v = sharing();
		ListView l = list(v, 2);
		assertEquals("13800000000", row(l, 0, R.id.tv_name));
		assertEquals("小王", row(l, 1, R.id.tv_name));
		assertFalse(ticked(l, 0) || ticked(l, 1));

		((View) v.findViewById(R.id.locationshare).getParent()).performClick();
		// The switch is toggled by clicking the icon's parent view, and its success toast is
		// awaited before any row is ticked.
		Harness.waitFor(() -> "位置共享开启成功".equals(Harness.toast()));
		l.getChildAt(1).performClick();
		Harness.waitFor(() -> ticked(l, 1));
		last(v).performClick();
		Harness.waitFor(() -> "位置共享设置成功".equals(Harness.toast()));

		// Reopening the screen checks that the switched-on icon and the single tick on the second
		// row were kept.
		ViewGoodFriendMenu w = Harness.next(mine(R.id.tv_mine_location), ViewGoodFriendMenu.class);
		ListView k = list(w, 2);
		Harness.waitFor(() -> share(w) == R.drawable.locationshare4);
		assertFalse(ticked(k, 0));
		assertTrue(ticked(k, 1));
	}

	@Test
	public void purchaseRequestLaunchedAndAgreed() {
		// Building ActivityBuyList from the intent that home started keeps its controller, so
		// pause and resume can make it load again.
		mine(R.id.tv_mine_buy);
		ActivityController<ActivityBuyList> c = Robolectric.buildActivity(ActivityBuyList.class,
				shadowOf(home.get()).getNextStartedActivity()).setup();
		ActivityBuyList b = c.get();
		Harness.waitFor(() -> b.findViewById(R.id.tv_not_data).getVisibility() == View.VISIBLE);

		b.findViewById(R.id.buylaunch).performClick();
		Activity_BuyList_Launch n = Harness.next(b, Activity_BuyList_Launch.class);
		((TextView) n.findViewById(R.id.et_buy_name)).setText("机油");
		((TextView) n.findViewById(R.id.et_buy_num)).setText("2");
		last(n).performClick();
		Harness.waitFor(n::isFinishing);
		assertEquals("求购发布成功！", Harness.toast());

		// Pausing and resuming the list screen makes it load again, so the new request appears as
		// one row.
		c.pause().resume();
		ListView l = list(b, 1);
		assertEquals("机油 × 2", row(l, 0, R.id.tv_content));
		assertEquals("待处理", row(l, 0, R.id.tv_status));
		l.getChildAt(0).findViewById(R.id.btn_agree).performClick();
		Harness.waitFor(() -> "已同意".equals(row(l, 0, R.id.tv_status)));
		assertEquals("求购状态设置成功！", Harness.toast());
		// The stored status "1" is what the row shows as agreed.
		assertEquals("1", Store.purchases.get(0).get("STATUS"));
	}

	/**
	 * The switch is turned on and then off, and both rows are ticked and kept. A request that has
	 * a name but no quantity is refused with a toast, and nothing is stored.
	 */
	@Test
	public void allTickedSendsEveryoneAndSwitchTurnsOff_blankRequestIsRefused() {
		ViewGoodFriendMenu v = sharing();
		ListView l = list(v, 2);
		View sw = (View) v.findViewById(R.id.locationshare).getParent();
		sw.performClick();
		Harness.waitFor(() -> "位置共享开启成功".equals(Harness.toast()));
		sw.performClick();
		Harness.waitFor(() -> "位置共享关闭成功".equals(Harness.toast()));
		l.getChildAt(0).performClick();
		l.getChildAt(1).performClick();
		Harness.waitFor(() -> ticked(l, 0) && ticked(l, 1));
		last(v).performClick();
		Harness.waitFor(() -> "位置共享设置成功".equals(Harness.toast()));
		ListView k = list(Harness.next(mine(R.id.tv_mine_location), ViewGoodFriendMenu.class), 2);
		assertTrue(ticked(k, 0) && ticked(k, 1));

		Activity_BuyList_Launch n = Robolectric.buildActivity(Activity_BuyList_Launch.class).setup().get();
		((TextView) n.findViewById(R.id.et_buy_name)).setText("机油");
		// The refusal happens without a server call, so the toast and the empty Store are asserted
		// right after the click, with no wait.
		last(n).performClick();
		assertEquals("请填写求购商品和数量", Harness.toast());
		assertFalse(n.isFinishing());
		assertTrue(Store.purchases.isEmpty());
	}

	@Test
	public void purchaseListKeptWhenReloadIsMalformed() {
		Store.addPurchase(ME, "机油", "2");
		// The purchase is added before the screen is built, so the first load shows one row.
		ActivityController<ActivityBuyList> c = Robolectric.buildActivity(ActivityBuyList.class).setup();
		list(c.get(), 1);
		assertTrue(Backend.seen.contains("https://dp.server.example/appLoadCustPurOrdersList.do"));
		// The reload is answered with text that isn't JSON. The row from the first load must stay
		// after the failure toast.
		Backend.answer.put("appLoadCustPurOrdersList.do", r -> "not json");
		c.pause().resume();
		Harness.waitFor(() -> "求购信息加载失败！".equals(Harness.toast()));
		assertEquals("机油 × 2", row(list(c.get(), 1), 0, R.id.tv_content));
	}
}
