package cn.velnorex.mobile;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the backend stand-in, waiting for its answers, following the screens the app opens. */
public final class Harness {
	/** Demo account of the backend stand-in, with car 京A12345 on device 860000000000001. */
	public static final String USER = "13800000000", PWD = "123456";

	/** Starts the backend stand-in (once per JVM) with fresh demo data, and logs no one in. */
	public static void backend() throws Exception {
		Backend.start();
		Store.reset();
	}

	/** Idles the main looper until cond holds; loopj and the stand-ins answer from their own threads. */
	public static void waitFor(BooleanSupplier cond) {
		// A 30-second ceiling, so a condition that never holds fails the test instead of hanging
		// it.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Runs whatever other threads have posted to the main looper before each check.
			shadowOf(getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			// A short pause lets worker threads make progress between idles.
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
	}

	/** Whether the app asked for this address (its query aside) and how: "https://server.example/appLogin.do". */
	public static boolean sent(String url) {
		// An exact match, or the address followed by a query. ".../appLogin.do?x=1" counts;
		// ".../appLogin.do2" does not.
		return Backend.seen.stream().anyMatch(u -> u.equals(url) || u.startsWith(url + "?"));
	}

	/** Lets main-looper time pass (delayed posts, count-downs). */
	public static void later(long ms) {
		shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The activity that `from` started last, created and shown. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", i);
		// Only the class name is compared. Another screen fails loudly instead of being built as
		// the wrong type.
		if (!type.getName().equals(i.getComponent().getClassName()))
			throw new AssertionError("started " + i.getComponent().getClassName());
		// Built from the started intent so that its extras reach the new activity.
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** Android's Geocoder under every test: it answers `address` for any point (Robolectric's own answers nothing). */
	@Implements(Geocoder.class)
	public static class ShadowGeo {
		public static String address = "北京市朝阳区建国路88号";

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, address);
			a.setAdminArea("北京市");
			a.setLocality("北京市");
			a.setLatitude(lat);
			a.setLongitude(lon);
			List<Address> l = new ArrayList<>();
			l.add(a);
			return l;
		}
	}
	/** Android's media store, which turns a camera intent's output file into a content Uri (Robolectric has none). */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			// Answers with a file Uri for the path in arg, under EXTRA_STREAM.
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}
		/**
		 * The other operations answer null or zero.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
