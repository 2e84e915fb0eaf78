/*
 * Shows contacts as rows with a name and a phone number, plus a letter header above the first row
 * of each group. A row's section is the char code of the first character of its sort letters, or
 * '#' when those letters are null or empty. getView asks getPositionForSection which row comes
 * first for that code and shows the header only on that row, and never when isFilter is set. Rows
 * with the same letter form one visible group only if the list is ordered by letter.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.model.SortModel;

import java.util.List;

/** 联系人：按首字母分组（搜索结果不显示字母标题） */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	private List<SortModel> list;
	private boolean isFilter;

	public SortAdapter(Context context, List<SortModel> list, boolean isFilter) {
		this.context = context;
		this.list = list;
		this.isFilter = isFilter;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sort, parent, false);
		SortModel model = list.get(position);
		TextView letter = (TextView) convertView.findViewById(R.id.tv_letter);
		int section = getSectionForPosition(position);
		letter.setText(String.valueOf((char) section));
		// With letters A, A, B the header shows on rows 0 and 2, and row 1 gets GONE because the
		// first A is row 0. Visibility is set on every call, so a recycled view does not keep a
		// stale header.
		letter.setVisibility(!isFilter && getPositionForSection(section) == position ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(model.getName());
		((TextView) convertView.findViewById(R.id.tv_phone)).setText(model.getPhone());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// This is a linear scan, so checking one row's header costs a pass over the list. It
		// returns -1 if no row has that section.
		for (int i = 0; i < list.size(); i++)
			if (getSectionForPosition(i) == section)
				return i;
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		String letters = list.get(position).getSortLetters();
		// The char is returned as its code, so 'A' gives 65 and getView casts it back to a char
		// for display.
		return letters == null || letters.length() == 0 ? '#' : letters.charAt(0);
	}
}
