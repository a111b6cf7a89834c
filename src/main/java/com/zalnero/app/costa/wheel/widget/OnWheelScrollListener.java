package com.zalnero.app.costa.wheel.widget;

/**
 * Told when a finger starts and stops scrolling a WheelView.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
