/*
 * Stand-in for net.simonvt.widget.MenuDrawerManager of the MenuDrawer library (not served by Maven
 * Central): only the members the app calls. The managers of one activity share one root view in
 * its window: the content layout fills it and each manager's MenuDrawer lies on its side above it.
 */
package net.simonvt.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MenuDrawerManager {
	private static final int ROOT_ID = View.generateViewId();

	private final Activity mActivity;
	private final FrameLayout mContent;
	private final MenuDrawer mMenuDrawer;

	/** dragMode is kept by the real library only; position 0 is a left menu, 1 a right one. */
	public MenuDrawerManager(Activity activity, int dragMode, int position) {
		mActivity = activity;
		FrameLayout root = (FrameLayout) activity.findViewById(ROOT_ID);
		if (root == null) {
			root = new FrameLayout(activity);
			root.setId(ROOT_ID);
			root.addView(new FrameLayout(activity), new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			activity.setContentView(root);
		}
		mContent = (FrameLayout) root.getChildAt(0);
		mMenuDrawer = new MenuDrawer(activity, position);
		root.addView(mMenuDrawer);
	}

	public MenuDrawer getMenuDrawer() {
		return mMenuDrawer;
	}

	/** Shows layoutResId as the window's content; the same layout set again by another manager is kept. */
	public void setContentView(int layoutResId) {
		Object shown = mContent.getTag();
		if (shown == null || (Integer) shown != layoutResId) {
			mContent.removeAllViews();
			LayoutInflater.from(mActivity).inflate(layoutResId, mContent, true);
			mContent.setTag(layoutResId);
		}
	}

	public void setMenuView(View view) {
		mMenuDrawer.removeAllViews();
		mMenuDrawer.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public int getDrawerState() {
		return mMenuDrawer.getDrawerState();
	}

	public void openMenu() {
		mMenuDrawer.openMenu();
	}

	public void closeMenu() {
		mMenuDrawer.closeMenu();
	}

	public void setActiveView(View view, int position) {
		mMenuDrawer.setActiveView(view, position);
	}
}
