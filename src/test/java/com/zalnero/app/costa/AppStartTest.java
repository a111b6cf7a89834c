/*
 * Robolectric tests of the splash screen and the home screen. Each test builds an activity through
 * setup, which runs it up to resumed, then clicks views or presses back and checks the intent
 * recorded by shadowOf(...).getNextStartedActivity(). The @Before method starts the stub API
 * server for the screens that load data. find walks the view tree to reach the drawer lists, which
 * the tests do not look up by id.
 */
package com.zalnero.app.costa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnero.app.costa.gallery.GalleryFlow;
import com.zalnero.app.costa.leftmenu.search.AppSearchActivity;
import com.zalnero.app.costa.rightmenu.my.TourActivity;
import com.zalnero.app.costa.slidingmenu.LeftSlidingMenuList;
import com.zalnero.app.costa.slidingmenu.RightSlidingMenuList;

import apistub.ApiServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void server() {
		// Runs before every test, so screens that load from the API reach the stub server.
		ApiServer.ensureStarted();
	}

	@Test
	public void theSplashShowsTheVersionThenOpensTheHomeScreen() {
		AppWelcomeActivity splash = Robolectric.buildActivity(AppWelcomeActivity.class).setup().get();
		assertEquals("版本号：2.1", ((TextView) splash.findViewById(R.id.welcome_version_textview)).getText().toString());
		// The main looper is paused, so the splash's delayed switch runs only once its clock is
		// moved on; 3 s must cover that delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AppNewMainActivity.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself, so pressing back on the home screen does not return to it.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void leavingTheSplashBeforeItEndsOpensNoHomeScreen() {
		AppWelcomeActivity splash = Robolectric.buildActivity(AppWelcomeActivity.class).setup().get();
		// Back is pressed before the delay ends; idling the same 3 s must then record no started
		// activity.
		splash.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void theBannerShowsTheHomeSectionsWithTheirTitles() {
		AppNewMainActivity home = Robolectric.buildActivity(AppNewMainActivity.class).setup().get();
		final View loading = home.findViewById(R.id.pbLoading);
		// The loading indicator hides when the background load ends, and the checks below depend
		// on that data.
		Idle.until(() -> loading.getVisibility() == View.GONE);
		GalleryFlow banner = (GalleryFlow) home.findViewById(R.id.Gallery01);
		assertEquals(3, banner.getAdapter().getCount());
		// One dot per banner picture, so both counts have to agree.
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.dot_linearlayout)).getChildCount());
		TextView title = (TextView) home.findViewById(R.id.textView_gallery_image_title);
		// The title is filled later, so the test waits for it rather than asserting at once.
		Idle.until(() -> title.getText().length() > 0);
	}

	@Test
	public void eachDrawerOpensAndClosesAndBackClosesItBeforeExiting() {
		AppNewMainActivity home = Robolectric.buildActivity(AppNewMainActivity.class).setup().get();
		View left = find(home.getWindow().getDecorView(), LeftSlidingMenuList.class);
		View right = find(home.getWindow().getDecorView(), RightSlidingMenuList.class);
		// The same button opens the left drawer and then closes it again.
		home.findViewById(R.id.app_btn_leftslide).performClick();
		assertTrue(left.isShown());
		home.findViewById(R.id.app_btn_leftslide).performClick();
		assertFalse(left.isShown());
		home.findViewById(R.id.app_btn_rightslide).performClick();
		assertTrue(right.isShown());
		// The first back closes the open drawer and leaves the screen running. After that, two
		// more presses are needed before the activity finishes.
		home.onBackPressed();
		assertFalse(right.isShown());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void aMenuRowAndTheTilesOpenTheirScreens() {
		AppNewMainActivity home = Robolectric.buildActivity(AppNewMainActivity.class).setup().get();
		ListView left = (ListView) find(home.getWindow().getDecorView(), LeftSlidingMenuList.class);
		home.findViewById(R.id.app_btn_leftslide).performClick();
		// Taps the search row by its position with no row view; the tapped row must open the
		// search screen.
		left.performItemClick(null, LeftSlidingMenuList.LEFT_MENU_SEARCH_POSITION, 0);
		assertEquals(AppSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.btn_group012_1).performClick();
		Intent trips = shadowOf(home).getNextStartedActivity();
		assertEquals(TourActivity.class.getName(), trips.getComponent().getClassName());
		// getBooleanExtra defaults to false here, so this check fails if the tile leaves out the
		// extra.
		assertTrue(trips.getBooleanExtra("mainuilaunch", false));
		home.findViewById(R.id.app_img_group04).performClick();
		// This tile starts an intent whose data is a tel: number.
		assertEquals("tel:4000000000", shadowOf(home).getNextStartedActivity().getDataString());
	}

	/**
	 * A depth-first search in pre-order that can return v itself. It returns the first view that
	 * is an instance of the type, or null when none is.
	 */
	private static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
