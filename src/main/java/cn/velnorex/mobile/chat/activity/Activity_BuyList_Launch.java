/*
 * Publishes a purchase request. submit reads the item name and quantity, then posts them with the
 * stored userId to ConfigApp.HC_BUYLAUNCH through HttpUtil. A progress dialog stays up until one
 * of the two callbacks runs. A body.result of "1" toasts success and closes the screen; any other
 * result text is shown to the user as the message.
 */
package cn.velnorex.mobile.chat.activity;

import android.os.Bundle;
import android.view.View;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.chat.config.ConfigApp;
import cn.velnorex.mobile.owner.activity.Container;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布求购
 */
public class Activity_BuyList_Launch extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buylist_launch);
		initTitle("发布求购");
	}

	/**
	 * Bound as a click handler, hence the View parameter. A blank name or quantity stops here,
	 * before any request is sent.
	 */
	public void submit(View v) {
		String name = editText(R.id.et_buy_name).getText().toString().trim();
		String num = editText(R.id.et_buy_num).getText().toString().trim();
		if (StringUtil.isBlank(name) || StringUtil.isBlank(num)) {
			showErrorMsg("请填写求购商品和数量");
			return;
		}
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		params.add("purName", name);
		params.add("purNum", num);
		showProgress("正在提交...");
		HttpUtil.post(ConfigApp.HC_BUYLAUNCH, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					// Expects a response shaped like {"body":{"result":...}}. Invalid JSON or a
					// missing key lands in the catch and shows the generic failure toast.
					String result = new JSONObject(response).getJSONObject("body").getString("result");
					if ("1".equals(result)) {
						showErrorMsg("求购发布成功！");
						finish();
					} else {
						showErrorMsg(result);
					}
				} catch (JSONException e) {
					showErrorMsg("求购发布失败！");
				}
			}

			@Override
			public void failed(Throwable error) {
				// The progress dialog is dismissed first on both the success and failure paths, so
				// it never stays on screen after a reply.
				disShowProgress();
				showErrorMsg(error.getMessage());
			}
		});
	}
}
