/*
 * EditText that shows a half-size clear icon as its right compound drawable while it has text.
 * Each text change shows or hides the icon. A touch released over the right padding area empties
 * the field.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** EditText with a clear icon on the right while it has text; a tap on the icon empties it. */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// setCompoundDrawables needs bounds set; half the intrinsic size makes the icon smaller.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth() / 2,
				mClearDrawable.getIntrinsicHeight() / 2);
		setClearIconVisible(length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Counts only on release, only while the icon is shown, and only when x falls inside the
		// total right padding, which includes the icon.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			// setText("") triggers onTextChanged, which then hides the icon.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		setClearIconVisible(text.length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// Left, top and bottom drawables are kept; only the right one changes.
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}
}
