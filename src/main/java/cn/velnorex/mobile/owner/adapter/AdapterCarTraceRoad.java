/*
 * Grid of road-condition bitmaps. When flag is true, the bitmap at index 0 is remembered as the
 * add marker. Only the cell showing that exact bitmap opens the camera, through Camera.take, which
 * receives the list and this adapter.
 */
package cn.velnorex.mobile.owner.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.util.Camera;

import java.util.List;

/** 路况照片；可拍照时最后一张为“添加”图标，点击拍照 */
public class AdapterCarTraceRoad extends BaseAdapter {
	private Context context;
	private List<Bitmap> list;
	private Bitmap add;

	public AdapterCarTraceRoad(Context context, List<Bitmap> list, boolean flag) {
		this.context = context;
		this.list = list;
		// An empty list, or a false flag, leaves add null, so no cell is clickable.
		if (flag && !list.isEmpty())
			add = list.get(0);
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
		// The item_road_picture layout's root must be an ImageView for this cast to succeed.
		ImageView iv = (ImageView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_road_picture, parent, false));
		Bitmap bitmap = list.get(position);
		iv.setImageBitmap(bitmap);
		// The check compares by reference, not content. Setting null matters because cells are
		// recycled: a reused cell would otherwise keep the camera action.
		iv.setOnClickListener(add == null || bitmap != add ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Camera.take((Activity) context, list, AdapterCarTraceRoad.this);
			}
		});
		return iv;
	}
}
