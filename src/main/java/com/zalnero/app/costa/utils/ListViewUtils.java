package com.zalnero.app.costa.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sets a ListView's height to the sum of its rows, so a list inside a ScrollView shows all rows
 * instead of scrolling on its own.
 */
public class ListViewUtils {

	/**
	 * Rows measured at their own size; addDividers adds the dividers between them.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, boolean addDividers) {
		setHeight(listView, addDividers, 0, false);
	}

	/**
	 * Every row counts at least rowHeightDip (density-independent pixels), its measured height
	 * when taller; dividers are added.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int rowHeightDip) {
		float density = listView.getResources().getDisplayMetrics().density;
		setHeight(listView, true, (int) (rowHeightDip * density + 0.5f), false);
	}

	/**
	 * Rows measured at the list's width, so wrapping route text counts all its lines.
	 */
	public static void setListViewHeightBasedOnChildren_RouteList(ListView listView, boolean addDividers) {
		setHeight(listView, addDividers, 0, true);
	}

	/**
	 * Rows measured at the list's width, each at least the height of its picture.
	 */
	public static void setListViewHeightBasedOnChildren_SailList(ListView listView, boolean addDividers,
			int imageHeight) {
		setHeight(listView, addDividers, imageHeight, true);
	}

	private static void setHeight(ListView listView, boolean addDividers, int minRowHeight, boolean atWidth) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = listView.getWidth();
		if (width <= 0) {
			width = listView.getResources().getDisplayMetrics().widthPixels;
		}
		int widthSpec = atWidth ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int total = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			total += Math.max(item.getMeasuredHeight(), minRowHeight);
		}
		if (addDividers && count > 1) {
			total += listView.getDividerHeight() * (count - 1);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, total);
		}
		params.height = total + listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
