/*
 * TextView that animates its text from 0.00 up to a given number over one second, with two
 * decimals.
 */
package cn.velnorex.mobile.owner.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** TextView that counts up from 0 to a number, shown with two decimals. */
public class CountView extends TextView {

	public CountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showNumberWithAnimation(float number) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, number);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// For 12.5 the text runs from 0.00 to 12.50. %.2f uses the default locale, so the
				// decimal mark may be a comma.
				setText(String.format("%.2f", (Float) animation.getAnimatedValue()));
			}
		});
		// The text is reset to 0.00 before the first frame.
		setText(String.format("%.2f", 0f));
		animator.start();
	}
}
