/*
 * Lists nearby shops with name, address and phone in item_shop rows. The list is kept by
 * reference, so the caller refreshes it by changing the list and calling notifyDataSetChanged.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.model.ShopVo;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/** 附近商家：名称、地址、电话 */
public class AdapterShopList extends BaseAdapter {
	private List<ShopVo> list;
	private Context context;

	public AdapterShopList(List<ShopVo> list, Context context, PullToRefreshListView listView) {
		this.list = list;
		this.context = context;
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
	 * All three fields are set on every bind, so recycled rows carry no stale text.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shop, parent, false);
		ShopVo vo = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.getName());
		((TextView) convertView.findViewById(R.id.tv_addr)).setText(vo.getAddr());
		((TextView) convertView.findViewById(R.id.tv_phone)).setText(vo.getTele());
		return convertView;
	}
}
