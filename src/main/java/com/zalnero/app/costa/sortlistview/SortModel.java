package com.zalnero.app.costa.sortlistview;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the sorted list: a name and the letter it is filed under ("#" for no letter). Two rows
 * with the same name are equal.
 */
public class SortModel {
	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SortModel && (name == null ? ((SortModel) o).name == null : name.equals(((SortModel) o).name));
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	/**
	 * One row per distinct name, filed under the uppercased first letter of the name's pinyin
	 * ("beijing" gives "B"), or "#" when that is not a letter A to Z.
	 */
	public static List<SortModel> fromNames(List<String> names) {
		List<SortModel> rows = new ArrayList<SortModel>();
		for (String name : names) {
			SortModel row = new SortModel();
			row.setName(name);
			String selling = CharacterParser.getInstance().getSelling(name);
			String letter = selling.length() > 0 ? selling.substring(0, 1).toUpperCase() : "#";
			row.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
			// equals compares names, so a name already listed is skipped
			if (!rows.contains(row)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * The rows whose name contains text or whose pinyin starts with it, case-sensitive: "bei"
	 * matches pinyin "beijing". An empty text gives rows itself, not a copy.
	 */
	public static List<SortModel> filter(List<SortModel> rows, String text) {
		if (text == null || text.length() == 0) {
			return rows;
		}
		List<SortModel> matches = new ArrayList<SortModel>();
		for (SortModel row : rows) {
			if (row.name.indexOf(text) != -1 || CharacterParser.getInstance().getSelling(row.name).startsWith(text)) {
				matches.add(row);
			}
		}
		return matches;
	}
}
