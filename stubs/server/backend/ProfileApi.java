// Stands in for the app server's profile endpoints: points, messages and alarms, feedback, person info, ads.
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Backend.m;
import static backend.Backend.ok;
import static backend.Backend.res;

class ProfileApi {
	static final int DAYS = 90;

	static void reg(Map<String, Backend.H> api) {
		api.put("getScore.do", r -> {
			Store.Car c = Store.cars.get(r.p("carId"));
			if (c == null) return res("1", "车辆不存在");
			long sum = 0;
			for (Map<String, Object> s : Store.scores(c.dev, LocalDate.now().minusDays(DAYS))) sum += Long.parseLong((String) s.get("score"));
			return ok(m("totalScore", String.valueOf(sum), "money", 5.0f, "hisScore", String.valueOf(sum)));
		});
		api.put("getScoreHistory.do", r -> scores(r, true));
		api.put("getScoreHistoryDetail.do", r -> scores(r, false));
		api.put("appMsgSend.do", r -> msgs(r.p("userId"), false));
		api.put("appMaintenWarnList.do", r -> {
			Store.Car c = Store.cars.get(r.p("carId"));
			return c == null ? res("1", "车辆不存在") : msgs(c.user, true);
		});
		api.put("appCarWarn.do", r -> res("暂无告警信息"));
		api.put("appDeleteMsg.do", r -> Store.msgs.removeIf(x -> x.get("msgId").equals(r.p("msgId"))) ? res("删除成功") : res("1", "删除失败，消息不存在"));
		api.put("appDeleteAllMsg.do", r -> {
			Store.msgs.removeIf(x -> x.get("userId").equals(r.p("userId")));
			return res("清除成功");
		});
		api.put("appOtherSet.do", MapApi::command);
		api.put("appFeedBack.do", r -> {
			if (r.p("message").isEmpty()) return res("1", "反馈内容不能为空");
			Store.feedback.add(m("userId", r.p("userId"), "message", r.p("message"), "phone_email", r.p("phone_email"),
					"time", LocalDateTime.now().format(Store.T)));
			return res("反馈成功，感谢您的宝贵意见");
		});
		api.put("appFCLoadPersonInfo.do", r -> {
			Store.Acct a = Store.user(r.p("userId"));
			return a == null ? res("1", "用户不存在") : ok(m("nick_name", a.nick, "tele", a.tele, "head_path", a.head, "cust_name", a.phone));
		});
		api.put("appFCChangePersonInfo.do", r -> {
			Store.Acct a = Store.user(r.p("userId"));
			if (a == null || r.p("nick_name").isEmpty()) return ok("0");
			a.nick = r.p("nick_name");
			if (!r.p("tele").isEmpty()) a.tele = r.p("tele");
			if (!r.files.isEmpty()) a.head = "/uploadfile/" + Backend.save("head", a.id + "_" + Store.next(), r.files.get(0));
			return ok("1");
		});
		api.put("appQAd.do", r -> m("results", List.of(ad(1), ad(2))));
		api.put("appReadAd.do", r -> r.p("gId").matches("[12]") ? m("results", List.of(ad(Integer.parseInt(r.p("gId"))))) : m("result", "广告不存在"));
	}

	static Object ad(int i) {
		return m("id", String.valueOf(i), "title", Store.adTitle(i), "path", "/ad/ad" + i + ".png", "content", "http://app.example/uploadfile/ad/ad" + i + ".html");
	}

	/** scoreDate given: that day only (history) or from that day to yesterday (detail); none: the last DAYS days. Newest first. */
	static Object scores(Backend.Req r, boolean oneDay) {
		Store.Car c = Store.cars.get(r.p("carId"));
		if (c == null) return ok(new ArrayList<>());
		String d = r.p("scoreDate");
		if (d.isEmpty()) return ok(Store.scores(c.dev, LocalDate.now().minusDays(DAYS)));
		LocalDate from = LocalDate.parse(d, Store.D);
		List<Map<String, Object>> l = Store.scores(c.dev, from);
		if (oneDay) l.removeIf(x -> !d.equals(x.get("scoreDate")));
		return ok(l);
	}

	static Object msgs(String userId, boolean maintain) {
		List<Object> l = new ArrayList<>();
		for (int i = Store.msgs.size() - 1; i >= 0; i--) {
			Map<String, Object> x = Store.msgs.get(i);
			if (x.get("userId").equals(userId) && maintain == "maintainTips".equals(x.get("tipType"))) l.add(x);
		}
		return ok(m("results", l));
	}
}
