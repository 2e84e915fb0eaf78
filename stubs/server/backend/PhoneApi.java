// Stands in for the app server's internet-call endpoints: VoIP client account, direct call, call-back, contact call.
package backend;

import java.util.Map;

import static backend.Backend.m;
import static backend.Backend.ok;

class PhoneApi {
	static void reg(Map<String, Backend.H> api) {
		api.put("getClientsByMobile.do", r -> {
			Store.Acct a = Store.acct(r.p("caller"));
			if (a == null) return ok(m("resp", m("respCode", "100001", "respDesc", "账户不存在")));
			String[] c = Store.voip.computeIfAbsent(a.phone, k -> new String[]{"6" + k, Long.toHexString(Store.seed("voip", k)).substring(0, 8)});
			return ok(m("resp", m("respCode", "000000", "client", m("clientNumber", c[0], "clientPwd", c[1], "mobile", a.phone))));
		});
		api.put("appValdateCall.do", r -> call(r, "direct"));
		api.put("callsBack.do", r -> call(r, "back"));
		api.put("appCallBack.do", r -> call(r, "contact"));
	}

	static Object call(Backend.Req r, String type) {
		String called = r.p("called").replaceAll("[\\s-]", "");
		if (Store.acct(r.p("caller")) == null) return ok(m("result", 0, "tips", "主叫账户不存在"));
		if (!called.matches("\\+?\\d{3,15}")) return ok(m("result", 0, "tips", "被叫号码有误"));
		String id = Store.next();
		Store.calls.add(m("callId", id, "caller", r.p("caller"), "called", called, "type", type));
		if (type.equals("direct")) return ok(m("result", 1, "user_data", "call" + id));
		if (type.equals("back")) return ok(m("result", 1, "tips", "请等待回拨"));
		return ok(m("result", 1, "url", "http://server.example/uploadfile/logo.png"));
	}
}
