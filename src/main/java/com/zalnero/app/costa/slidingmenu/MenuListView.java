package com.zalnero.app.costa.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView of a sliding menu that tells its listener whenever it scrolls, so the drawer can redraw.
 */
public class MenuListView extends ListView {

	public interface OnScrollChangedListener {
		void onScrollChanged();
	}

	private OnScrollChangedListener mOnScrollChangedListener;

	public MenuListView(Context context) {
		super(context);
	}

	public MenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	// AbsListView calls this each time its rows move.
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedListener != null) {
			mOnScrollChangedListener.onScrollChanged();
		}
	}
}
