/*
 * Lists daily point records, showing the date and the raw score with a plus sign and points unit.
 * It shares the item_score layout with AdapterInCome, which shows the same records in yuan.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.model.ScoreHistoryVO;

import java.util.List;

/** 每日积分明细 */
public class AdapterScore extends BaseAdapter {
	private Context context;
	private List<ScoreHistoryVO> list;

	public AdapterScore(Context context, List<ScoreHistoryVO> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_score, parent, false);
		// The score string is appended unchanged: "30" shows as "+30积分", and null shows as
		// "+null积分".
		ScoreHistoryVO vo = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_date)).setText(vo.getScoreDate());
		((TextView) convertView.findViewById(R.id.tv_value)).setText("+" + vo.getScore() + "积分");
		return convertView;
	}
}
