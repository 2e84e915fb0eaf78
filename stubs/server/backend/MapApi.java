// Stands in for the app server's car-map endpoints: positions, lock state, device commands, trips, track points, road reports.
package backend;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static backend.Backend.m;
import static backend.Backend.ok;
import static backend.Backend.res;

class MapApi {
	static void reg(Map<String, Backend.H> api) {
		api.put("appOutInRoad.do", r -> ok(m("result", Store.user(r.p("userId")) != null ? 1 : 0)));
		api.put("appQDstatus.do", r -> Store.carOfDev(r.p("deviceNo")) == null ? res("1", "设备不存在")
				: ok(m("dstatus", Store.dev(r.p("deviceNo")).lock)));
		api.put("appSendCommand.do", MapApi::command);
		api.put("appGPSCarInfo.do", r -> {
			Store.Car c = Store.cars.get(r.p("carId"));
			return c == null ? res("1", "没有找到车辆定位信息") : ok(Store.status(c));
		});
		api.put("appGPSCar.do", r -> {
			List<Object> l = new ArrayList<>();
			for (Store.Car c : Store.carsOf(r.p("userId"))) l.add(Store.status(c));
			return l.isEmpty() ? res("1", "没有找到车辆定位信息") : ok(m("results", l));
		});
		api.put("appDriverRecord.do", r -> {
			Store.Car c = Store.cars.get(r.p("carId"));
			if (c == null) return res("1", "车辆不存在");
			List<Map<String, Object>> ts = Store.trips(c.dev, r.p("rq"));
			double mile = 0;
			for (Map<String, Object> t : ts) mile += Double.parseDouble((String) t.get("mile"));
			return ok(m("results", ts, "chepai", c.chepai, "driverMile", Store.f1(mile), "avgoil", mile > 0 ? "8.0" : "0.0",
					"haoyou", Store.f1(mile * 0.08), "oilfee", Store.f1(mile * 0.08 * 7.5)));
		});
		api.put("appLonAndLat.do", r -> {
			String dev = r.p("deviceNo"), st = r.p("startTime");
			if (st.length() >= 10)
				for (Map<String, Object> t : Store.trips(dev, st.substring(0, 10).replace("-", "")))
					if (st.equals(t.get("startTime"))) {
						List<Object> l = new ArrayList<>();
						for (double[] p : Store.points(dev, t)) l.add(m("lat", p[0], "lon", p[1]));
						return ok(m("results", l));
					}
			return res("1", "没有轨迹数据");
		});
		api.put("appUploadRoadImg.do", r -> {
			Store.Acct a = Store.user(r.p("userId"));
			if (a == null) return res("1", "发布失败，用户不存在");
			if (r.p("lat").isEmpty() || r.p("lng").isEmpty()) return res("1", "发布失败，没有位置信息");
			if (r.files.isEmpty()) return res("1", "发布失败，请拍摄路况照片");
			String id = Store.next();
			List<String> paths = new ArrayList<>();
			for (int i = 0; i < r.files.size(); i++) paths.add("/uploadfile/" + Backend.save("road", id + "_" + i, r.files.get(i)));
			Store.Car c = Store.carOfDev(r.p("deviceId"));
			Store.roads.add(m("id", id, "lat", r.p("lat"), "lon", r.p("lng"), "azimuth", c == null ? "-1" : String.valueOf(Store.status(c).get("azimuth")),
					"flag", "1", "author", a.nick, "time", LocalDateTime.now().format(Store.T).substring(0, 16), "addr", r.p("addr"),
					"path", String.join(",", paths), "desc", r.p("desc"), "fchannelId", a.phone, "friendId", a.id, "deviceId", r.p("deviceId")));
			return res("路况发布成功");
		});
	}

	static Object command(Backend.Req r) {
		String dev = r.p("deviceNo"), t = r.p("commandtype"), reply;
		if (Store.carOfDev(dev) == null) reply = "设备不存在，命令发送失败";
		else if (t.equals("arm")) { Store.dev(dev).lock = "1"; reply = "设防成功"; }
		else if (t.equals("disarm")) { Store.dev(dev).lock = "0"; reply = "撤防成功"; }
		else if (t.equals("sm")) {
			if (r.p("parameter").matches("\\d+(\\.\\d+)?")) { Store.dev(dev).mile = Double.valueOf(r.p("parameter")); reply = "里程校正成功"; }
			else reply = "里程校正失败，里程数有误";
		} else if (t.equals("ca")) reply = "清除告警成功";
		else if (t.equals("scop")) reply = "设置成功";
		else reply = "不支持的命令";
		return Arrays.asList(m("reply", reply));
	}
}
