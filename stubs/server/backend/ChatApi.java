// Stands in for the chat server's endpoints (dp.server.example): location sharing and friends' ticks, purchase requests.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static backend.Backend.m;
import static backend.Backend.ok;
import static backend.Backend.res;

class ChatApi {
	static void reg(Map<String, Backend.H> api) {
		api.put("appFCLoadLoactionContorlStatus.do", r -> {
			Store.Acct a = Store.user(r.p("userId"));
			return ok(a != null && a.share ? 1 : 0);
		});
		api.put("appFCChangeLoactionContorl.do", r -> {
			Store.Acct a = Store.user(r.p("userId"));
			if (a == null || !r.p("loaction_contorl").matches("[01]")) return ok(0);
			a.share = r.p("loaction_contorl").equals("1");
			return ok(1);
		});
		api.put("appFCLoadPersonLocationSetList.do", r -> { // friends: every other account
			Store.Acct me = Store.user(r.p("userId"));
			List<Object> rows = new ArrayList<>();
			if (me != null)
				for (Store.Acct a : Store.accts.values())
					if (a != me) rows.add(m("ID", a.id, "NICK_NAME", a.nick, "TELE", a.phone, "HEAD_PATH", a.head, "STATUS", me.ticks.contains(a.id) ? "1" : "0"));
			return m("total", rows.size(), "rows", rows);
		});
		api.put("appFCChangePersonLocationStatus.do", r -> {
			Store.Acct me = Store.user(r.p("userId"));
			if (me == null) return ok(m("note", "设置失败，用户不存在"));
			me.ticks.clear();
			if (r.p("_type").equals("1")) { for (Store.Acct a : Store.accts.values()) if (a != me) me.ticks.add(a.id); }
			else me.ticks.addAll(Arrays.asList(r.p("friendIs").split(",")));
			me.ticks.remove("0");
			return ok(m("note", "位置共享设置成功"));
		});
		api.put("appLoadCustPurOrdersList.do", r -> {
			List<Object> rows = new ArrayList<>();
			for (int i = Store.purchases.size() - 1; i >= 0; i--)
				if (Store.purchases.get(i).get("USER_ID").equals(r.p("userId"))) rows.add(Store.purchases.get(i));
			return m("total", rows.size(), "rows", rows);
		});
		api.put("appChangePruOrderStatus.do", r -> {
			for (Map<String, Object> x : Store.purchases)
				if (x.get("PUR_ID").equals(r.p("purId")) && r.p("statusId").matches("[012]")) { x.put("STATUS", r.p("statusId")); return res("1"); }
			return res("1", "0");
		});
		api.put("appAddCustPurchaseOrders.do", r -> {
			Store.Acct a = Store.user(r.p("userId"));
			if (a == null) return res("1", "发布失败，用户不存在");
			if (r.p("purName").isEmpty() || r.p("purNum").isEmpty()) return res("1", "请填写求购商品和数量");
			Store.addPurchase(a.phone, r.p("purName"), r.p("purNum"));
			return res("1");
		});
	}
}
