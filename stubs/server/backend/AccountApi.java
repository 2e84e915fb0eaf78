// Stands in for the app server's account endpoints: check, sms code, register, login, forgot/reset/change password.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static backend.Backend.m;
import static backend.Backend.ok;
import static backend.Backend.res;

class AccountApi {
	static final Random rnd = new Random();

	static String code() { return String.valueOf(100000 + rnd.nextInt(900000)); }

	static void reg(Map<String, Backend.H> api) {
		api.put("checkUser.do", r -> Store.acct(r.p("account")) != null ? res("1", "该手机号已注册") : res("0", "该手机号可以注册"));
		api.put("smsValdate.do", r -> {
			String c = code(), t = r.p("tele");
			Store.Acct a = Store.acct(t);
			if (a != null) a.sms = c; else Store.smsFree.put(t, c);
			return res(c);
		});
		api.put("registerUser.do", r -> {
			String phone = r.p("account");
			if (phone.isEmpty() || r.p("password").isEmpty()) return res("1", "注册失败，账号或密码为空");
			if (Store.acct(phone) != null) return res("1", "注册失败，该手机号已注册");
			Store.addAccount(phone, r.p("password"));
			return ok(m("result", "注册成功", "account", phone));
		});
		api.put("appLogin.do", r -> {
			Store.Acct a = Store.acct(r.p("userName"));
			if (a == null) return res("1", "用户不存在");
			if (!a.pwd.equals(r.p("password"))) return res("1", "用户名或密码错误");
			List<Object> ci = new ArrayList<>();
			for (Store.Car c : Store.carsOf(a.id))
				ci.add(c.cur ? 0 : ci.size(), m("carId", c.id, "chePai", c.chepai, "deviceNo", c.dev, "isBandObd", c.band));
			return ok(m("isLoginFlag", "1", "typeId", "3", "userId", a.id, "custId", "c" + a.id, "agentId", "1",
					"channelId", a.phone, "nickName", a.nick, "head_path", a.head, "carInfo", ci));
		});
		api.put("appForgetPwd.do", r -> {
			Store.Acct a = Store.acct(r.p("phone"));
			if (a == null) return res("1", "该手机号未注册");
			a.sms = code();
			return res(a.sms);
		});
		api.put("appResetPwd.do", r -> {
			Store.Acct a = Store.acct(r.p("phone"));
			if (a == null) return res("1", "重置失败，该手机号未注册");
			if (r.p("pwd").length() < 6) return res("1", "重置失败，密码不能少于6位");
			a.pwd = r.p("pwd");
			return res("密码重置成功");
		});
		api.put("appEditPwd.do", r -> {
			Store.Acct a = Store.user(r.p("userId"));
			if (a == null) return res("1", "用户不存在");
			if (!a.pwd.equals(r.p("oldPwd"))) return res("1", "原密码错误");
			a.pwd = r.p("newPwd");
			return res("密码修改成功");
		});
	}
}
