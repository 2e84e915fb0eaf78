/*
 * View that draws three concentric 120-degree arcs, red outermost, whose start angles all come
 * from one shared counter. start posts a repeating tick that steps the counter and redraws. The
 * loop ends on stop or when the view is detached.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Three concentric arcs that turn at different speeds while started. */
public class WhorlView extends View {

	private static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE };
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private boolean circling;
	private int angle;

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Each tick adds 6 degrees about every 16 ms. Arc i starts at angle*(i+1), so the
			// second and third arcs turn twice and three times as fast.
			angle = (angle + 6) % 360;
			invalidate();
			if (circling) {
				// The tick re-posts itself only while circling, so stop ends the loop.
				postDelayed(this, 16);
			}
		}
	};

	public WhorlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);
	}

	public void start() {
		// The guard keeps a second start from launching a second tick loop.
		if (!circling) {
			circling = true;
			post(tick);
		}
	}

	public void stop() {
		circling = false;
		removeCallbacks(tick);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The outer radius leaves 8 px for the stroke, and each inner ring is 20 px smaller.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 8;
		for (int i = 0; i < COLORS.length; i++, r -= 20) {
			paint.setColor(COLORS[i]);
			oval.set(cx - r, cy - r, cx + r, cy + r);
			canvas.drawArc(oval, angle * (i + 1), 120, false, paint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping here leaves no tick pending once the view is detached.
		stop();
		super.onDetachedFromWindow();
	}
}
