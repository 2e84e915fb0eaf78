/*
 * Draws 27 index labels top to bottom in rows of equal height. A touch maps the finger's y to a
 * row, highlights that row and reports its label to the listener. The label also appears in an
 * optional dialog TextView. Lifting or cancelling the touch clears the highlight and hides the
 * dialog. The chosen index is the only state shared between drawing and touch handling.
 */
package cn.velnorex.mobile.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** A-Z and # index bar; reports the touched letter and shows it in a dialog TextView while touched. */
public class SideBar2 extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener listener;
	private TextView mTextDialog;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index of the highlighted label, or -1 while no touch is active.
	 */
	private int choose = -1;

	public SideBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setmTextDialog(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
		listener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = (float) getHeight() / LETTERS.length;
		// Text size is 80% of the smaller of the row height and the view width, so each label fits
		// both ways.
		paint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
			// Each baseline sits 20% of a row above that row's bottom. Example: a view height of
			// 540 gives h = 20, so label 0 is drawn at y = 16.
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * (i + 1) - h * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		// Example: height 540 and y = 250 give 250/540 × 27 = 12.5, truncated to 12, which is "M".
		// A y past the bottom yields 27 or more and is ignored below.
		int i = (int) (event.getY() / getHeight() * LETTERS.length);
		// The listener fires only when the index changes, not on every move event.
		if (i != choose && i >= 0 && i < LETTERS.length) {
			choose = i;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[i]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[i]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		// Returns true for every event so the view keeps receiving the rest of the gesture,
		// including its move and up events.
		return true;
	}
}
