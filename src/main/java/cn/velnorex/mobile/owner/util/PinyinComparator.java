/*
 * Orders SortModel items by sort letters: "@" first, "#" or null last, and all other values
 * between them in String order.
 */
package cn.velnorex.mobile.owner.util;

import cn.velnorex.mobile.owner.model.SortModel;

import java.util.Comparator;

/**
 * 按首字母排序，"@"在最前，"#"在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = letters(o1), l2 = letters(o2);
		// Rank decides first, e.g. "@" against "B" gives 0-1 = -1. Equal ranks fall back to
		// compareTo.
		int r = rank(l1) - rank(l2);
		return r != 0 ? r : l1.compareTo(l2);
	}

	private static String letters(SortModel m) {
		return m.getSortLetters() == null ? "#" : m.getSortLetters();
	}

	private static int rank(String letters) {
		return "@".equals(letters) ? 0 : "#".equals(letters) ? 2 : 1;
	}
}
