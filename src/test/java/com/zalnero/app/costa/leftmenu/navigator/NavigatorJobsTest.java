/*
 * Robolectric test that walks the navigator from the ship list, through one ship's facility list,
 * to a facility's deck map. Each screen is built from the intent the previous one queued, so the
 * steps must run in this order. Native graphics mode gives the map a real decoded bitmap whose
 * height can be checked. The @Before method starts the stub API and sets the screen width the map
 * is fitted to.
 */
package com.zalnero.app.costa.leftmenu.navigator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.Idle;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.v2.protocol.role.Facility;

import apistub.ApiServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigatorJobsTest {

	@Before
	public void startApi() {
		ApiServer.ensureStarted();
		AppGlobal.gScreenWidth = 480; // as the splash sets it
	}

	/**
	 * Builds a fresh row with a null convert view, so the text comes from the adapter's binding
	 * for that position, not from a row the list has already laid out.
	 */
	static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theNavigatorListsAShipsFacilitiesAndOpensOnesDeckMap() {
		AppNavigatorActivity nav = Robolectric.buildActivity(AppNavigatorActivity.class).setup().get();
		ListView ships = (ListView) nav.findViewById(R.id.lv_promotion);
		Idle.until(() -> ships.getVisibility() == View.VISIBLE);
		assertEquals(2, ships.getAdapter().getCount());
		assertEquals("云帆号\nYunfan", rowText(ships, 1, R.id.app_title));
		// Position 0 is the ship whose facility list is titled next; row 1 was read only for its
		// text.
		ships.performItemClick(null, 0, 1);
		Intent list = shadowOf(nav).getNextStartedActivity();
		assertEquals(FacilityListActivity.class.getName(), list.getComponent().getClassName());

		FacilityListActivity fl = Robolectric.buildActivity(FacilityListActivity.class, list).setup().get();
		assertEquals("海澜号", ((TextView) fl.findViewById(R.id.app_title)).getText().toString());
		ListView facilities = (ListView) fl.findViewById(R.id.country_lvcountry);
		Idle.until(() -> facilities.getAdapter() != null);
		// sorted by pinyin: da-, yong-, zi-
		assertEquals("大剧院", rowText(facilities, 0, R.id.title));
		assertEquals("自助餐厅", rowText(facilities, 2, R.id.title));
		facilities.performItemClick(null, 0, 0);
		Intent image = shadowOf(fl).getNextStartedActivity();
		// The facility is read straight from the Parcelable extra of the intent the next screen is
		// built from.
		Facility theatre = image.getParcelableExtra("facility");
		assertEquals("船头", theatre.getLocation());

		FacilityImageActivity fi = Robolectric.buildActivity(FacilityImageActivity.class, image).setup().get();
		assertEquals("大剧院", ((TextView) fi.findViewById(R.id.app_title)).getText().toString());
		assertEquals("乘电梯到达星光甲板，向船头方向步行，可以到达大剧院。",
				((TextView) fi.findViewById(R.id.image_title)).getText().toString());
		ImageView map = (ImageView) fi.findViewById(R.id.iv_map);
		// The bitmap is scaled by 480 / 160 = 3 to the screen width, so its height becomes 100 * 3
		// = 300.
		Idle.until(() -> map.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) map.getDrawable()).getBitmap().getHeight() == 300); // 160x100 fitted to 480
		// a plain tap is no long press: the title bar stays
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 300, 0));
		// Down and up carry the same zero event time; idling the main looper 600 ms afterwards
		// lets any callback the touch posted with a delay run before the bar is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.VISIBLE, fi.findViewById(R.id.app_ship_bar).getVisibility());
	}
}
