/*
 * Binds BuyListVO rows to item_buy_list views, showing content, creation time and a status label.
 * Taps on the agree and cancel buttons go to an OnBuyListItemClick callback with the row's PUR_ID.
 * The list is held by reference, so the caller changes it and calls notifyDataSetChanged to
 * refresh.
 */
package cn.velnorex.mobile.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.chat.R;
import cn.velnorex.mobile.chat.model.BuyListVO;

import java.util.List;

/** 求购列表：内容、时间、状态，同意（状态 1）/取消（状态 2） */
public class AdapterBuyList extends BaseAdapter {
	private Context context;
	private List<BuyListVO> list;
	private OnBuyListItemClick listener;

	/**
	 * Supplied by the host screen. The status argument is the target status the button asks for:
	 * "1" for agree, "2" for cancel.
	 */
	public interface OnBuyListItemClick {
		void onCancel(String purId, String status);

		void onAgree(String purId, String status);
	}

	public AdapterBuyList(Context context, List<BuyListVO> list, OnBuyListItemClick listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_buy_list, parent, false);
		// Declared final so both click listeners capture this row's item. The listeners are
		// reattached on every bind, so a recycled view never acts on its previous row.
		final BuyListVO vo = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(vo.getCONTENT());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(vo.getCREATE_TIME());
		// Any status other than "1" or "2", including null, shows the pending label.
		String status = vo.getSTATUS();
		((TextView) convertView.findViewById(R.id.tv_status)).setText(
				"1".equals(status) ? "已同意" : "2".equals(status) ? "已取消" : "待处理");
		convertView.findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAgree(vo.getPUR_ID(), "1");
			}
		});
		convertView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancel(vo.getPUR_ID(), "2");
			}
		});
		return convertView;
	}
}
