/*
 * Binds message notices to item_message_notice rows, showing each MessageVO's content and time.
 * The list is held by reference, so the caller changes it and calls notifyDataSetChanged.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.model.MessageVO;

import java.util.List;

/** 消息通知：内容与时间 */
public class AdapterMessageNotice extends BaseAdapter {
	private Context context;
	private List<MessageVO> list;

	public AdapterMessageNotice(Context context, List<MessageVO> list) {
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

	/**
	 * Both texts are overwritten on every bind, so a recycled row never shows the previous notice.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message_notice, parent, false);
		MessageVO vo = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(vo.getContent());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(vo.getTime());
		return convertView;
	}
}
