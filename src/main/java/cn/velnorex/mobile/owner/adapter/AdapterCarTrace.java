/*
 * Lists one day's trips from TraceVO items, showing start time, end time and mileage with a KM
 * suffix.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.model.TraceVO;

import java.util.List;

/** 当天行程：开始、结束时间与里程 */
public class AdapterCarTrace extends BaseAdapter {
	private Context context;
	private List<TraceVO> list;

	public AdapterCarTrace(Context context, List<TraceVO> list, boolean permission) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_car_trace, parent, false);
		// Null start or end times print as the text "null" after their label. Null mileage is the
		// exception and shows an empty field rather than "nullKM".
		TraceVO vo = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_start)).setText("开始：" + vo.getStartTime());
		((TextView) convertView.findViewById(R.id.tv_end)).setText("结束：" + vo.getEndTime());
		((TextView) convertView.findViewById(R.id.tv_mile)).setText(vo.getMile() == null ? "" : vo.getMile() + "KM");
		return convertView;
	}
}
