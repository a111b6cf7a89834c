/*
 * Checks how WheelView moves its current item, both through setCurrentItem and through a touch
 * drag, and the order in which its listeners are told. A four-item adapter is attached, a changing
 * listener logs "old>new", and a scrolling listener logs start and finish. The drag is measured in
 * rows, taken from the wheel's own measured height.
 */
package com.zalnero.app.costa.wheel;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.zalnero.app.costa.wheel.widget.OnWheelChangedListener;
import com.zalnero.app.costa.wheel.widget.OnWheelScrollListener;
import com.zalnero.app.costa.wheel.widget.WheelView;
import com.zalnero.app.costa.wheel.widget.adapters.ArrayWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	private static void touch(WheelView wheel, int action, float y) {
		// Every event uses x 50 and time 0; only the action and y differ between calls.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, y, 0));
	}

	@Test
	public void currentItemChangesBySetCurrentItemAndByDraggingAndListenersAreTold() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(RuntimeEnvironment.getApplication(),
				new String[] { "", "Harbor", "Marina", "Shanghai" }));
		final List<String> events = new ArrayList<String>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				events.add(oldValue + ">" + newValue);
			}
		});
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView w) {
				events.add("start");
			}

			public void onScrollingFinished(WheelView w) {
				events.add("finish");
			}
		});

		wheel.setCurrentItem(1);
		wheel.setCurrentItem(4); // out of range: ignored
		// Index 4 lies past the last item, 3, so the wheel stays on 1 and the listener is not
		// told.
		assertEquals(1, wheel.getCurrentItem());

		// Width is fixed at 300 while height is unspecified, so the wheel chooses its own height;
		// layout then uses that height so the touch coordinates land inside it.
		wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
		// The drag distances assume five rows share the measured height.
		int itemHeight = wheel.getMeasuredHeight() / 5;
		// two items up brings item 3 to the middle; further up stops at the last item
		touch(wheel, MotionEvent.ACTION_DOWN, 200);
		// Dragging up two rows from 200 moves item 1 to 3; the next move, four rows in total,
		// would reach item 5 but stops at the last index, 3.
		touch(wheel, MotionEvent.ACTION_MOVE, 200 - 2 * itemHeight);
		touch(wheel, MotionEvent.ACTION_MOVE, 200 - 4 * itemHeight);
		touch(wheel, MotionEvent.ACTION_UP, 200 - 4 * itemHeight);

		assertEquals(3, wheel.getCurrentItem());
		// setCurrentItem(1) logs only "0>1", with no scroll events; the drag logs start, one
		// change for each item passed, and finish on release.
		assertEquals(List.of("0>1", "start", "1>2", "2>3", "finish"), events);
	}
}
