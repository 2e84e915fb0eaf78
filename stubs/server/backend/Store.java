// Stands in for the app server's database and the cars' devices: what the app sends is kept here, what a device reports is derived.
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static backend.Backend.m;

public class Store {
	static class Acct {
		String id, phone, pwd, tele, nick = "", head = "", sms = "";
		boolean share;
		final Set<String> ticks = new HashSet<>();
	}

	static class Car {
		String id, user, dev, chepai, imgId = "", path = "", band = "0";
		boolean cur;
	}

	static class Dev { String lock = "0"; Double mile; }

	static final DateTimeFormatter D = DateTimeFormatter.ofPattern("yyyyMMdd"), T = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String TELE = "4008001234";
	static final Map<String, Acct> accts = new LinkedHashMap<>();
	static final Map<String, Car> cars = new LinkedHashMap<>();
	static final Map<String, Dev> devs = new HashMap<>();
	static final Map<String, String> imgs = new HashMap<>();
	static final Map<String, String[]> voip = new HashMap<>();
	static final Map<String, String> smsFree = new HashMap<>();
	/** What the app sent and the stand-in keeps, each row a JSON object: messages (msgId,userId,tipType,title,content,time),
	 *  feedback, road reports, purchase requests (PUR_ID,USER_ID,CONTENT,STATUS,...), calls (caller,called,type). */
	public static final List<Map<String, Object>> msgs = new ArrayList<>(), feedback = new ArrayList<>(), roads = new ArrayList<>(),
			purchases = new ArrayList<>(), calls = new ArrayList<>();
	private static int seq;

	/** Back to the demo data: 13800000000/123456 with car 京A12345 on device 860000000000001, and 13900000000/123456 (小王). */
	public static synchronized void reset() throws IOException {
		accts.clear(); cars.clear(); devs.clear(); imgs.clear(); voip.clear();
		msgs.clear(); feedback.clear(); roads.clear(); purchases.clear(); calls.clear(); smsFree.clear();
		Backend.answer.clear(); Backend.seen.clear();
		seq = 1000;
		demo();
	}

	static void demo() throws IOException {
		Backend.file("logo.png", Backend.png(0x1565C0));
		for (int i = 1; i <= 2; i++) {
			Backend.file("ad/ad" + i + ".png", Backend.png(i == 1 ? 0xE53935 : 0x43A047));
			Backend.file("ad/ad" + i + ".html", ("<html><head><meta charset=\"utf-8\"></head><body><h1>" + adTitle(i) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
		}
		addAccount("13800000000", "123456");
		addCar("13800000000", "860000000000001", "京A12345");
		addAccount("13900000000", "123456");
		acct("13900000000").nick = "小王";
	}

	static String adTitle(int i) { return i == 1 ? "新车保养八折" : "安全驾驶送积分"; }

	static String next() { return String.valueOf(++seq); }

	// ---- test hooks ----
	/** Adds an account (phone = user name) and returns its userId. */
	public static synchronized String addAccount(String phone, String pwd) {
		Acct a = new Acct();
		a.id = next(); a.phone = a.tele = phone; a.pwd = pwd; a.nick = phone;
		accts.put(phone, a);
		return a.id;
	}

	/** Adds a car with its device to the account; the account's first car is its current one. Returns the carId. */
	public static synchronized String addCar(String phone, String deviceNo, String chepai) {
		return addCar(acct(phone), deviceNo, chepai, "").id;
	}

	/** Adds a message for the user (tipType appWarn, maintainTips or normalTips) and returns its msgId. */
	public static synchronized String addMessage(String phone, String tipType, String title, String content) {
		String id = next();
		msgs.add(m("msgId", id, "userId", acct(phone).id, "tipType", tipType, "title", title, "content", content,
				"time", LocalDateTime.now().format(T)));
		return id;
	}

	/** Adds a purchase request (STATUS "0" pending, "1" agreed, "2" cancelled) for the user and returns its PUR_ID. */
	public static synchronized String addPurchase(String phone, String name, String num) {
		String id = next();
		purchases.add(m("PUR_ID", id, "USER_ID", acct(phone).id, "PUR_NAME", name, "PUR_NUM", num, "CONTENT", name + " × " + num,
				"CREATE_TIME", LocalDateTime.now().format(T), "STATUS", "0"));
		return id;
	}

	/** The last code smsValdate.do / appForgetPwd.do gave this phone. */
	public static synchronized String lastSms(String phone) { Acct a = accts.get(phone); return a != null ? a.sms : smsFree.get(phone); }

	/** The account's password now (null if no such account). */
	public static synchronized String password(String phone) { Acct a = accts.get(phone); return a == null ? null : a.pwd; }

	/** The car's live status as appGPSCarInfo.do's body gives it (JSON text), e.g. for a liveTraffic push. */
	public static synchronized String carStatus(String carId) { return Backend.gson.toJson(status(cars.get(carId))); }

	// ---- lookups ----

	static Acct acct(String phone) { return accts.get(phone); }

	static Acct user(String id) {
		for (Acct a : accts.values()) if (a.id.equals(id)) return a;
		return null;
	}

	static Car addCar(Acct a, String dev, String chepai, String imgId) {
		Car c = new Car();
		c.id = next(); c.user = a.id; c.dev = dev; c.chepai = chepai; c.imgId = imgId;
		String p = imgs.get(imgId);
		c.path = p == null ? "" : "/" + p;
		c.cur = carsOf(a.id).isEmpty();
		cars.put(c.id, c);
		return c;
	}

	static List<Car> carsOf(String userId) {
		List<Car> l = new ArrayList<>();
		for (Car c : cars.values()) if (c.user.equals(userId)) l.add(c);
		return l;
	}

	static Car carOfDev(String dev) {
		for (Car c : cars.values()) if (c.dev.equals(dev)) return c;
		return null;
	}

	static Dev dev(String no) { return devs.computeIfAbsent(no, k -> new Dev()); }

	static Map<String, Object> vo(Car c) {
		return m("carId", c.id, "chepai", c.chepai, "chePai", c.chepai, "deviceId", c.dev, "deviceNo", c.dev, "imgId", c.imgId,
				"path", c.path, "status", c.cur ? "1" : "0", "isBandObd", c.band);
	}

	// ---- derivations (same for the same device and day) ----
	static long seed(String... s) {
		long h = 1125899906842597L;
		for (String x : s) for (char ch : x.toCharArray()) h = 31 * h + ch;
		h = (h ^ (h >>> 33)) * 0xff51afd7ed558ccdL; // mixed, so near seeds give unrelated series
		return h ^ (h >>> 29);
	}

	static double[] home(String dev) {
		Random r = new Random(seed(dev));
		return new double[]{39.88 + r.nextDouble() * 0.08, 116.32 + r.nextDouble() * 0.14};
	}

	static double km(double[] a, double[] b) {
		double dx = (b[1] - a[1]) * Math.cos(Math.toRadians(a[0])) * 111.32, dy = (b[0] - a[0]) * 110.57;
		return Math.sqrt(dx * dx + dy * dy);
	}

	static int bearing(double[] a, double[] b) {
		double dx = (b[1] - a[1]) * Math.cos(Math.toRadians(a[0])), dy = b[0] - a[0];
		return (int) ((Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360);
	}

	static String f1(double v) { return String.format(java.util.Locale.ROOT, "%.1f", v); }

	/** The device's trips on a day (yyyyMMdd): 0-4 trips from home and back, none for a future day. */
	public static List<Map<String, Object>> trips(String dev, String day) {
		List<Map<String, Object>> l = new ArrayList<>();
		LocalDate d = LocalDate.parse(day, D);
		if (d.isAfter(LocalDate.now())) return l;
		Random r = new Random(seed(dev, day));
		int n = r.nextInt(4), t = 7 * 60 + r.nextInt(90);
		double[] home = home(dev), pos = home;
		if (n > 0) n++; // 0 or 2-4 trips, the last one back home
		for (int i = 0; i < n; i++) {
			double[] to = i == n - 1 ? home : new double[]{home[0] + (r.nextDouble() - .5) * .12, home[1] + (r.nextDouble() - .5) * .16};
			double mile = Math.max(1, km(pos, to) * 1.3);
			int dur = (int) Math.max(5, mile / (25 + r.nextInt(30)) * 60);
			LocalDateTime s = d.atStartOfDay().plusMinutes(t), e = s.plusMinutes(dur);
			l.add(m("startTime", s.format(T), "endTime", e.format(T), "mile", f1(mile), "duration", String.valueOf(dur),
					"avgSpeed", f1(mile * 60 / dur), "maxSpeed", f1(mile * 60 / dur * 1.4), "oil", f1(mile * 0.08),
					"startLat", pos[0], "startLon", pos[1], "endLat", to[0], "endLon", to[1]));
			pos = to;
			t += dur + 20 + r.nextInt(120);
		}
		return l;
	}

	/** Track points of a trip, start to end. */
	static List<double[]> points(String dev, Map<String, Object> trip) {
		Random r = new Random(seed(dev, (String) trip.get("startTime")));
		double[] s = {(Double) trip.get("startLat"), (Double) trip.get("startLon")}, e = {(Double) trip.get("endLat"), (Double) trip.get("endLon")};
		int n = Math.max(8, Integer.parseInt((String) trip.get("duration")));
		double bend = (r.nextDouble() - .5) * .01;
		List<double[]> l = new ArrayList<>();
		for (int k = 0; k <= n; k++) {
			double t = (double) k / n, j = k == 0 || k == n ? 0 : r.nextGaussian() * .0002, b = Math.sin(t * Math.PI) * bend;
			l.add(new double[]{s[0] + (e[0] - s[0]) * t + b + j, s[1] + (e[1] - s[1]) * t - b + j});
		}
		return l;
	}

	static double daySum(String dev, String day) {
		double s = 0;
		for (Map<String, Object> t : trips(dev, day)) s += Double.parseDouble((String) t.get("mile"));
		return s;
	}

	/** Points of a day: 10 per km driven. */
	static List<Map<String, Object>> scores(String dev, LocalDate from) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (LocalDate d = LocalDate.now().minusDays(1); !d.isBefore(from); d = d.minusDays(1)) {
			String day = d.format(D);
			double mile = daySum(dev, day);
			l.add(m("scoreDate", day, "score", String.valueOf(Math.round(mile * 10)), "mile", f1(mile)));
		}
		return l;
	}

	/** Battery %, from the device, the day and the hour. */
	static int battery(String dev) {
		LocalDateTime now = LocalDateTime.now();
		return 40 + (int) Math.floorMod(seed(dev, now.format(D)), 50L) + now.getHour() / 3;
	}

	static double mileage(String dev) {
		Dev d = dev(dev);
		return d.mile != null ? d.mile : 20000 + Math.floorMod(seed(dev), 30000L);
	}

	/** The car's status now (DevicestatusVO's keys), with the road reports. */
	static Map<String, Object> status(Car c) {
		LocalDateTime now = LocalDateTime.now();
		double[] pos = home(c.dev);
		String st = "熄火", time = now.toLocalDate().atStartOfDay().format(T);
		for (int k = 1; k < 8 && time.endsWith(" 00:00:00"); k++) {
			List<Map<String, Object>> ts = trips(c.dev, now.minusDays(k).format(D));
			if (!ts.isEmpty()) time = (String) ts.get(ts.size() - 1).get("endTime");
		}
		double speed = 0;
		int az = 0;
		for (Map<String, Object> t : trips(c.dev, now.format(D))) {
			LocalDateTime s = LocalDateTime.parse((String) t.get("startTime"), T), e = LocalDateTime.parse((String) t.get("endTime"), T);
			if (now.isBefore(s)) break;
			List<double[]> p = points(c.dev, t);
			int i = now.isBefore(e) ? Math.max(1, (int) ((p.size() - 1) * java.time.Duration.between(s, now).getSeconds()
					/ java.time.Duration.between(s, e).getSeconds())) : p.size() - 1;
			pos = p.get(i); az = bearing(p.get(i - 1), pos);
			if (now.isBefore(e)) { st = "启动"; speed = Double.parseDouble((String) t.get("avgSpeed")); time = now.format(T); break; }
			time = (String) t.get("endTime");
		}
		List<Map<String, Object>> rl = new ArrayList<>();
		for (Map<String, Object> rd : roads) {
			Map<String, Object> x = new LinkedHashMap<>(rd);
			x.put("distance", f1(km(pos, new double[]{Double.parseDouble((String) rd.get("lat")), Double.parseDouble((String) rd.get("lon"))})) + "km");
			rl.add(x);
		}
		return m("carId", c.id, "deviceNo", c.dev, "chepai", c.chepai, "lat", pos[0], "lon", pos[1], "speed", (int) speed,
				"mile", f1(mileage(c.dev)), "status", st, "obdtime", time, "azimuth", az, "dstatus", dev(c.dev).lock,
				"dumpEnergy", battery(c.dev), "tele", TELE, "iconurl", "/uploadfile/logo.png", "cflag", c.cur ? "1" : "0", "road", rl);
	}
}
