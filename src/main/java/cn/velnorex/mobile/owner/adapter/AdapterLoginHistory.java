/*
 * Login history dropdown built entirely on ArrayAdapter. Each row shows the item's toString in the
 * given layout, and ArrayAdapter's own filter matches the typed text against that same string.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import cn.velnorex.mobile.owner.model.LoginHistoryVO;

import java.util.List;

/** 登录历史下拉：每行显示帐号（LoginHistoryVO.toString），按帐号前缀过滤 */
public class AdapterLoginHistory extends ArrayAdapter<LoginHistoryVO> {

	public AdapterLoginHistory(Context context, int resource, List<LoginHistoryVO> list) {
		super(context, resource, list);
	}
}
