/*
 * Countdown that disables a view while it runs and shows the remaining seconds if the view is a
 * TextView. When it ends, it enables the view and restores the text captured at construction.
 */
package cn.velnorex.mobile.owner.widget;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * 验证码倒计时：计时中按钮不可用并显示剩余秒数，结束后恢复
 */
public class MyCountDownTimer extends CountDownTimer {

	private View view;
	private CharSequence text;

	public MyCountDownTimer(long millisInFuture, long countDownInterval, View view) {
		super(millisInFuture, countDownInterval);
		this.view = view;
		if (view instanceof TextView) {
			text = ((TextView) view).getText();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		view.setEnabled(false);
		// Whole seconds are shown, e.g. 59,400 ms left shows 59.
		if (view instanceof TextView) {
			((TextView) view).setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}

	@Override
	public void onFinish() {
		view.setEnabled(true);
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}
}
