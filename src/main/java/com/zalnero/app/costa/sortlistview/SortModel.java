package com.zalnero.app.costa.sortlistview;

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
}
