/*
 * Lists road-condition options, pairing each text with the bitmap at the same index. The count
 * comes from options, so images needs at least as many entries or binding throws
 * IndexOutOfBoundsException.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.emma.R;

import java.util.List;

/** 路况选项：图标、文字，选中时显示 tick */
public class AdapterCarTraceRoad_Options extends BaseAdapter {
	private Context context;
	private List<String> options;
	private List<Bitmap> images;

	public AdapterCarTraceRoad_Options(Context context, List<String> options, List<Bitmap> images) {
		this.context = context;
		this.options = options;
		this.images = images;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Both lists are read by position, so reordering one without the other mismatches icons and
	 * labels.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_road_option, parent, false);
		((ImageView) convertView.findViewById(R.id.icon)).setImageBitmap(images.get(position));
		((TextView) convertView.findViewById(R.id.textview)).setText(options.get(position));
		return convertView;
	}
}
