package com.zalnero.app.costa.sortlistview;

import java.util.Comparator;

/**
 * Orders rows by sort letter, A to Z, with "#" after all letters.
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		boolean hash1 = "#".equals(o1.getSortLetters());
		boolean hash2 = "#".equals(o2.getSortLetters());
		if (hash1 != hash2) {
			return hash1 ? 1 : -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
