/*
 * Lists friends for location sharing, each with a checkbox icon. Tapping a row flips that friend's
 * STATUS between "1" and "0" directly on the model object, then redraws. The caller reads the
 * edited list afterwards to learn who is selected.
 */
package cn.velnorex.mobile.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.R;
import cn.velnorex.mobile.chat.model.GoodFriendMenuVO;

import java.util.List;

/** 位置共享好友：点击一行勾选/取消（STATUS 1/0） */
public class AdapterGoodFriendMenu extends BaseAdapter {
	private Context context;
	private List<GoodFriendMenuVO> list;

	public AdapterGoodFriendMenu(Context context, List<GoodFriendMenuVO> list) {
		this.context = context;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_good_friend, parent, false);
		final GoodFriendMenuVO vo = list.get(position);
		// Only exactly "1" counts as checked. Null or any other value shows unchecked, and a tap
		// then sets it to "1".
		final boolean checked = "1".equals(vo.getSTATUS());
		((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.getNICK_NAME());
		((ImageView) convertView.findViewById(R.id.iv_tick)).setImageResource(checked
				? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the state captured at bind time. notifyDataSetChanged rebinds the visible
				// rows, so the next tap sees the new value.
				vo.setSTATUS(checked ? "0" : "1");
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
