/*
 * Car brand list. Each row shows a name, plus a letter header only where its header differs from
 * the previous row's. The SectionIndexer methods use the header's first character code as the
 * section, so a letter sidebar can jump to the first row for that letter. Rows must already be
 * sorted by header for both the grouping and the jump to work.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.mobile.owner.widget.LetterSidebar;

import java.util.List;

/** 车品牌列表：按首字母分组，字母变化处显示字母标题 */
public class AdapterCarBrand extends ArrayAdapter<CarModelSeriesVO> implements SectionIndexer {
	private int resource;

	public AdapterCarBrand(Context context, int resource, List<CarModelSeriesVO> list, LetterSidebar sidebar) {
		super(context, resource, list);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		CarModelSeriesVO vo = getItem(position);
		TextView header = (TextView) convertView.findViewById(R.id.tv_letter);
		header.setText(vo.getHeader());
		// Example: headers A, A, B show a letter header at rows 0 and 2 only.
		boolean first = position == 0 || !vo.getHeader().equals(getItem(position - 1).getHeader());
		header.setVisibility(first ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.getText());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Linear scan that returns the first matching row. Returns -1 when no row has that letter, for
	 * example asking for 'Q' when there are no Q brands.
	 */
	@Override
	public int getPositionForSection(int letter) {
		for (int i = 0; i < getCount(); i++)
			if (getSectionForPosition(i) == letter)
				return i;
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is a char code, so 'B' gives 66. An empty header throws
		// StringIndexOutOfBoundsException.
		return getItem(position).getHeader().charAt(0);
	}
}
