/*
 * Shows call records with avatar, name, number and call start time, in two modes. setData(list)
 * shows the given list unchanged. setData(list, keyword) keeps only records whose number contains
 * the keyword, and getView colours the first match red. Each setData call replaces the shown list
 * and refreshes the view.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.model.PhoneRecord;

import java.util.ArrayList;
import java.util.List;

/** 通话记录；按号码筛选时高亮输入的号码 */
public class PhoneRecordAdapter extends BaseAdapter {
	private Context context;
	private List<PhoneRecord> list;
	private String keyword;

	public PhoneRecordAdapter(Context context, List<PhoneRecord> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Also clears the keyword, so rows from an earlier filter lose their highlight.
	 */
	public void setData(List<PhoneRecord> list) {
		this.list = list;
		keyword = null;
		notifyDataSetChanged();
	}

	public void setData(List<PhoneRecord> list, String keyword) {
		// Builds a fresh list, leaving the caller's list unchanged.
		this.list = new ArrayList<PhoneRecord>();
		// Records with a null number are dropped. An empty keyword matches every non-null number.
		for (PhoneRecord record : list)
			if (record.getRecordPhone() != null && record.getRecordPhone().contains(keyword))
				this.list.add(record);
		this.keyword = keyword;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_phone_record, parent, false);
		PhoneRecord record = list.get(position);
		Bitmap bitmap = record.getRecordBitmap();
		ImageView head = (ImageView) convertView.findViewById(R.id.iv_head);
		// One branch or the other always runs, so a recycled row never keeps the previous record's
		// avatar.
		if (bitmap != null)
			head.setImageBitmap(bitmap);
		else
			head.setImageResource(android.R.drawable.sym_action_call);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(record.getRecordName());
		// A null number becomes empty text so the search and span below always have a string.
		String phone = record.getRecordPhone() == null ? "" : record.getRecordPhone();
		SpannableString text = new SpannableString(phone);
		// Example: number "13800001234" with keyword "0001" gives start 4, so characters 4 through
		// 7 turn red. Only the first occurrence is coloured.
		int start = keyword == null || keyword.length() == 0 ? -1 : phone.indexOf(keyword);
		// A new SpannableString is built on each bind, so a recycled row drops the spans from its
		// previous record.
		if (start >= 0)
			text.setSpan(new ForegroundColorSpan(Color.RED), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) convertView.findViewById(R.id.tv_phone)).setText(text);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(record.getBillStart());
		return convertView;
	}
}
