/*
 * Vertical index bar that draws "#" and A–Z in equal slots. While it is touched, it maps the touch
 * height to a letter and scrolls the linked ListView to that letter's section through the
 * adapter's SectionIndexer. setListView must be called first; until then touches are consumed and
 * ignored.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/** A-Z index bar: touching a letter scrolls the list to that letter's section. */
public class LetterSidebar extends View {

	private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private ListView listView;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LetterSidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// All 27 letters share the height equally. Text size is 80% of a slot or of the width,
		// whichever is smaller.
		float h = (float) getHeight() / LETTERS.length();
		paint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length(); i++) {
			// Each baseline sits 20% of a slot above that slot's bottom.
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, h * (i + 1) - h * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || listView == null) {
			return true;
		}
		// A height of 540 gives 20 px slots, so y=45 maps to index 2, which is 'B'.
		int i = (int) (event.getY() / getHeight() * LETTERS.length());
		// A touch dragged above or below the view gives an index out of range and is ignored.
		if (i < 0 || i >= LETTERS.length()) {
			return true;
		}
		ListAdapter adapter = listView.getAdapter();
		int offset = 0;
		// The header wrapper hides the indexer, so the inner adapter is used and positions are
		// shifted by the header count.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			offset = listView.getHeaderViewsCount();
		}
		if (adapter instanceof SectionIndexer) {
			// The letter's char code is passed as the section number, e.g. 'B' as 66.
			int pos = ((SectionIndexer) adapter).getPositionForSection(LETTERS.charAt(i));
			if (pos >= 0) {
				listView.setSelection(pos + offset);
			}
		}
		return true;
	}
}
