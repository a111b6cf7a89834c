/*
 * Stand-in for net.simonvt.widget.MenuDrawer of the MenuDrawer library (not served by Maven
 * Central): only the members the app calls. It is the menu's panel on one side of the window,
 * menuWidth wide, shown when open and hidden when closed (no drag or animation).
 */
package net.simonvt.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class MenuDrawer extends FrameLayout {
	public static final int STATE_CLOSED = 0;
	public static final int STATE_OPENING = 4;
	public static final int STATE_OPEN = 8;

	private final int position;
	private int drawerState = STATE_CLOSED;

	/** position 0 puts the menu on the left, 1 on the right. */
	MenuDrawer(Context context, int position) {
		super(context);
		this.position = position;
		setBackgroundColor(0xFF2B2B2B);
		setVisibility(View.GONE);
		setMenuWidth(context.getResources().getDisplayMetrics().widthPixels * 2 / 3);
	}

	public void setMenuWidth(int width) {
		setLayoutParams(new FrameLayout.LayoutParams(width, LayoutParams.MATCH_PARENT,
				position == 0 ? Gravity.LEFT : Gravity.RIGHT));
	}

	/** The stand-in opens by openMenu alone, never by dragging, so every mode acts the same. */
	public void setTouchMode(int mode) {
	}

	public int getDrawerState() {
		return drawerState;
	}

	public void openMenu() {
		setVisibility(View.VISIBLE);
		bringToFront();
		drawerState = STATE_OPEN;
	}

	public void closeMenu() {
		setVisibility(View.GONE);
		drawerState = STATE_CLOSED;
	}

	/** The real drawer marks the menu row of the current screen; the stand-in marks nothing. */
	public void setActiveView(View view, int position) {
	}
}
