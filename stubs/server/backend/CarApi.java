// Stands in for the app server's car endpoints: device check, car photo, add/edit/list/delete/choose car, battery, brands, bind device.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Backend.m;
import static backend.Backend.ok;
import static backend.Backend.res;

class CarApi {
	static final String[] BRANDS = {"奥迪", "宝马", "奔驰", "本田", "比亚迪", "别克", "大众", "东风", "丰田", "福特", "吉利", "江淮",
			"凯迪拉克", "雷克萨斯", "马自达", "奇瑞", "日产", "荣威", "三菱", "斯柯达", "特斯拉", "沃尔沃", "现代", "雪佛兰", "长安", "长城"};

	static void reg(Map<String, Backend.H> api) {
		api.put("deviceValdate.do", r -> {
			String d = r.p("deviceId");
			if (d.isEmpty()) return res("1", "设备序列号为空");
			return Store.carOfDev(d) != null ? res("1", "该设备已被绑定") : res("0", "设备验证通过");
		});
		api.put("importCarInfo.do", r -> {
			if (r.files.isEmpty()) return res("1", "没有上传图片");
			String id = Store.next();
			Store.imgs.put(id, Backend.save("car", id, r.files.get(0)));
			return ok(m("ID", Integer.parseInt(id), "result", "上传成功"));
		});
		api.put("appAddCarS.do", r -> {
			Store.Acct a = Store.user(r.p("userId"));
			if (a == null) return res("1", "添加失败，用户不存在");
			if (Store.carOfDev(r.p("deviceId")) != null) return res("1", "添加失败，该设备已被绑定");
			Store.addCar(a, r.p("deviceId"), r.p("chePai"), r.p("imgId"));
			return res("添加成功");
		});
		api.put("appEditCarS.do", r -> {
			Store.Car c = Store.cars.get(r.p("carId"));
			if (c == null || !c.user.equals(r.p("userId"))) return res("1", "修改失败，车辆不存在");
			c.chepai = r.p("chePai");
			String p = Store.imgs.get(r.p("imgId"));
			if (p != null) { c.imgId = r.p("imgId"); c.path = "/" + p; }
			return res("修改成功");
		});
		api.put("appCarListS.do", r -> {
			List<Object> l = new ArrayList<>();
			for (Store.Car c : Store.carsOf(r.p("userId"))) l.add(Store.vo(c));
			return ok(m("results", l));
		});
		api.put("appDelCar.do", r -> {
			Store.Car c = Store.cars.remove(r.p("carId"));
			if (c == null) return res("1", "删除失败，车辆不存在");
			List<Store.Car> rest = Store.carsOf(c.user);
			if (c.cur && !rest.isEmpty()) rest.get(0).cur = true;
			return res("删除成功");
		});
		api.put("appChooseCar.do", r -> {
			Store.Car c = Store.cars.get(r.p("carId"));
			if (c == null || !c.user.equals(r.p("userId"))) return res("1", "设置失败，车辆不存在");
			for (Store.Car o : Store.carsOf(c.user)) o.cur = o == c;
			return res("设置成功");
		});
		api.put("getDumpEnergy.do", r -> {
			Store.Car c = Store.cars.get(r.p("carId"));
			if (c == null) return res("1", "车辆不存在");
			int b = Store.battery(c.dev);
			return ok(m("dumpEnergy", b, "mil", b * 3.6));
		});
		api.put("carBSMList.do", r -> {
			List<Object> l = new ArrayList<>();
			l.add(m("id", "-1", "text", "请选择"));
			for (int i = 0; i < BRANDS.length; i++) l.add(m("id", String.valueOf(i + 1), "text", BRANDS[i]));
			return l;
		});
		api.put("touristsBindObd.do", r -> {
			Store.Car c = Store.cars.get(r.p("carId")), o = Store.carOfDev(r.p("deviceno"));
			if (r.p("deviceno").isEmpty()) return ok("绑定失败，设备号为空");
			if (c == null || !c.user.equals(r.p("userId"))) return ok("绑定失败，请先添加车辆");
			if (o != null && o != c) return ok("绑定失败，该设备已被其他车辆绑定");
			c.dev = r.p("deviceno");
			c.band = "1";
			return ok("绑定成功");
		});
	}
}
