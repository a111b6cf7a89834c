/*
 * A vertical picker built from a FrameLayout that holds one vertical LinearLayout of rows.
 * buildItems fills VISIBLE_ITEMS rows from the adapter, centred on currentItem, and dispatchDraw
 * paints centerDrawable over the middle band, one row high. onTouchEvent adds up the drag in
 * scrollOffset and turns each half row crossed into a setCurrentItem step; that call rebuilds the
 * rows and tells the change listeners. setViewAdapter has to come first: without an adapter, or
 * before the rows have a height, touches are refused.
 */
package com.zalnero.app.costa.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalnero.app.costa.R;
import com.zalnero.app.costa.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker showing VISIBLE_ITEMS items with the current one in the middle band. Dragging
 * moves the items; each time the middle one changes the current item changes.
 */
public class WheelView extends FrameLayout {
	/**
	 * buildItems uses the integer division VISIBLE_ITEMS / 2 = 2 to fill rows currentItem-2
	 * through currentItem+2. An odd count is what puts the current item in the exact middle row.
	 */
	private static final int VISIBLE_ITEMS = 5;

	/**
	 * The rows live here; the first child's height is taken as every row's height, and the
	 * translation of this layout shows the part of the drag not yet used.
	 */
	private final LinearLayout itemsLayout;
	private final Drawable centerDrawable;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	/**
	 * Stays null until setViewAdapter; setCurrentItem, buildItems and onTouchEvent each stop early
	 * while it is null.
	 */
	private ArrayWheelAdapter<?> viewAdapter;
	/**
	 * Starts at 0, so on a new wheel setCurrentItem(0) counts as already current and notifies no
	 * one.
	 */
	private int currentItem = 0;

	private float lastTouchY;
	/**
	 * The drag distance not yet turned into item steps; after each move it is held within plus or
	 * minus half a row.
	 */
	private float scrollOffset;
	/**
	 * Set on the first move of a gesture so that onScrollingStarted goes out once, and reset on up
	 * or cancel.
	 */
	private boolean isScrollingPerformed;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setBackgroundResource(R.drawable.wheel_bg);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		setWillNotDraw(false);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** Shows the items of adapter, keeping the current index. */
	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		buildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes index current and tells the listeners; an index out of range or already current is ignored. */
	public void setCurrentItem(int index) {
		// Both an out-of-range index (for example 3 with three items) and the current index return
		// before any rebuild or listener call.
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// The rows are rebuilt before the listeners run, so a listener that reads the wheel
		// already sees the new item in the middle row.
		buildItems();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	/** Fills the rows around the current item; rows beyond either end keep their height but stay blank. */
	private void buildItems() {
		// The old rows are collected before removeAllViews so that the adapter can refill the row
		// at the same position rather than create a new TextView.
		List<View> cached = new ArrayList<View>();
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			cached.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		// An empty adapter leaves no rows, so getItemHeight gives 0 and onTouchEvent then ignores
		// touches.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			// With currentItem 0 this gives indices -2, -1, 0, 1, 2, so the first two rows fall
			// before the start.
			int index = currentItem - VISIBLE_ITEMS / 2 + i;
			boolean exists = index >= 0 && index < viewAdapter.getItemsCount();
			// A row outside the range still gets item 0's view, so it has the same height as a
			// real row.
			View view = viewAdapter.getItem(exists ? index : 0, i < cached.size() ? cached.get(i) : null, itemsLayout);
			// INVISIBLE keeps the row's space, which GONE would not, so the current item stays
			// centred near either end.
			view.setVisibility(exists ? View.VISIBLE : View.INVISIBLE);
			itemsLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private int getItemHeight() {
		// 0 before the first layout or when there are no rows.
		return itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getHeight() : 0;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int h = getItemHeight();
		// Centres a band one row high: with a height of 300 and rows 60 high, it runs from 120 to
		// 180. It is drawn after the children, so it lies over them.
		centerDrawable.setBounds(0, (getHeight() - h) / 2, getWidth(), (getHeight() + h) / 2);
		centerDrawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int itemHeight = getItemHeight();
		if (!isEnabled() || viewAdapter == null || itemHeight == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag once it has started
				// here.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrollingPerformed) {
				isScrollingPerformed = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			scrollOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			// Moving down brings earlier items to the middle, moving up later ones.
			while (scrollOffset > itemHeight / 2f && currentItem > 0) {
				// Each row crossed costs one row height of offset: with rows 60 high, an offset of
				// 70 becomes 10 and the item goes up by one. A fast move across several rows calls
				// the listeners once for each row.
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2f && currentItem < viewAdapter.getItemsCount() - 1) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// At either end the loops stop stepping, so the offset could keep growing. With rows
			// 60 high at item 0, a drag of 100 is cut to 30.
			scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
			itemsLayout.setTranslationY(scrollOffset);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the rows jump back to their resting place, with no animation.
			scrollOffset = 0;
			itemsLayout.setTranslationY(0);
			// A tap with no move never set the flag, so it sends neither scroll callback.
			if (isScrollingPerformed) {
				isScrollingPerformed = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		// Every action is reported as handled, so the view keeps getting the rest of the gesture
		// after ACTION_DOWN.
		return true;
	}
}
