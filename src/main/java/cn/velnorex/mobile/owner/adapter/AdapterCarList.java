/*
 * Lists the user's cars with photo, plate text, device id and an action label. The label reads
 * edit or delete, fixed by the isEdit flag given at construction. Photos load asynchronously
 * through Universal Image Loader from the server's upload path. A car with no path shows the
 * default drawable instead.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.model.CarVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.MyListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 我的车辆：车辆照片、昵称、设备号；编辑或删除模式 */
public class AdapterCarList extends BaseAdapter {
	private List<CarVO> list;
	private Context context;
	private boolean isEdit;
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.emma).build();

	public AdapterCarList(List<CarVO> list, Context context, MyListView listView, boolean isEdit) {
		this.list = list;
		this.context = context;
		this.isEdit = isEdit;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_car_list, parent, false);
		CarVO vo = list.get(position);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_car);
		// Cleared first so a recycled row does not briefly show the previous car's photo while the
		// new one loads.
		iv.setImageDrawable(null);
		// A null uri makes the loader show the showImageForEmptyUri drawable. Otherwise the car's
		// path is appended to the upload prefix.
		ImageLoader.getInstance().displayImage(StringUtil.isBlank(vo.getPath()) ? null
				: "http://server.example/uploadfile" + vo.getPath(), iv, options);
		((TextView) convertView.findViewById(R.id.tv_chepai)).setText(vo.getChepai());
		((TextView) convertView.findViewById(R.id.tv_device)).setText("设备号：" + vo.getDeviceId());
		((TextView) convertView.findViewById(R.id.tv_action)).setText(isEdit ? "编辑" : "删除");
		return convertView;
	}
}
