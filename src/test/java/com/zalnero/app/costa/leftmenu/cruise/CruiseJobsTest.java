/*
 * Robolectric tests of the cruise section: its home screen, the left menu, the ship screen with
 * its gallery, feature and deck tabs, the older ship screen, the deck plan's drag and pinch, and
 * the photo galleries with saving. The @Before method starts the stub API server and sets the
 * screen size that the screens read. The helpers read text, build list rows through the adapter,
 * find views by type, and make single- and multi-pointer MotionEvents for the touch tests. NATIVE
 * graphics mode gives the downloaded bitmaps their real sizes.
 */
package com.zalnero.app.costa.leftmenu.cruise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.Idle;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.leftmenu.costa.GuideGallery;
import com.zalnero.app.costa.leftmenu.movement.AppMovementActivity;
import com.zalnero.app.costa.leftmenu.navigator.AppNavigatorActivity;
import com.zalnero.app.costa.leftmenu.sale.AppSaleActivity;
import com.zalnero.app.costa.slidingmenu.LeftSlidingMenuList;
import com.zalnero.app.costa.web.WebviewActivity;

import apistub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CruiseJobsTest {

	@Before
	public void startApi() {
		// Runs before every test, so each screen can load from the stub server.
		ApiServer.ensureStarted();
		AppGlobal.gScreenWidth = 480; // as the splash sets them
		// The screens size their pictures from these two static fields.
		AppGlobal.gScreenHeight = 800;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String rowText(ListView list, int position) {
		// The row is made fresh by the adapter with no view to reuse, so its text does not depend
		// on what the list has laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.app_title)).getText().toString();
	}

	static boolean loaded(ImageView v) {
		// A check on the height alone: waiting on this passes only once a downloaded picture
		// replaces the 240-high one. A download exactly 240 px high would also never count as
		// loaded.
		return v.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) v.getDrawable()).getBitmap().getHeight() != 240; // not promote_default
	}

	@Test
	public void cruiseHomeShowsSectionsAndShipsAndOpensThem() {
		AppCruiseActivity a = Robolectric.buildActivity(AppCruiseActivity.class).setup().get();
		// The list is filled when the background load ends, which hides the indicator.
		Idle.until(() -> a.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
		ListView ships = (ListView) a.findViewById(R.id.lv_promotion);
		assertEquals(2, ships.getAdapter().getCount());
		// A ship row shows its name and its second name on two lines.
		assertEquals("海澜号\nHailan", rowText(ships, 0));

		// The row at position 1 is tapped with row id 2, and the ship screen it starts must get id
		// 2 as a long.
		ships.performItemClick(null, 1, 2);
		Intent ship = shadowOf(a).getNextStartedActivity();
		assertEquals(CruiseShipActivity.class.getName(), ship.getComponent().getClassName());
		assertEquals(2, ship.getLongExtra("id", 0));

		a.findViewById(R.id.btn_group011_1).performClick(); // order 1: gallery 1
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertEquals(CruiseGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		// The gallery id is passed as a string, not a number.
		assertEquals("1", gallery.getStringExtra("galleryid"));
		a.findViewById(R.id.btn_group012_1).performClick(); // order 2: a web page
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		// The web screen gets a URL ending in the section's page path.
		assertTrue(web.getStringExtra("url").endsWith("/page/cruise-5"));
		// This picture tile loads in the background; the wait passes once its picture replaces the
		// default.
		Idle.until(() -> loaded((ImageView) a.findViewById(R.id.btn_group032_1)));
	}

	@Test
	public void leavingThroughTheLeftMenuFinishesTheScreenAndItsOwnRowClosesTheMenu() {
		AppCruiseActivity a = Robolectric.buildActivity(AppCruiseActivity.class).setup().get();
		LeftSlidingMenuList menu = find(a.getWindow().getDecorView(), LeftSlidingMenuList.class);
		a.findViewById(R.id.app_btn_leftslide).performClick();
		// The drawer's state is read once the button has opened it.
		assertEquals(8, menu.getMenuDrawer().getDrawerState());

		menu.performItemClick(null, LeftSlidingMenuList.LEFT_MENU_COSTA_POSITION, 0);
		// Tapping the row of the screen already shown closes the drawer and starts nothing.
		assertEquals(0, menu.getMenuDrawer().getDrawerState());
		assertNull(shadowOf(a).getNextStartedActivity());

		menu.performItemClick(null, LeftSlidingMenuList.LEFT_MENU_ACTIVITIES_POSITION, 0);
		assertEquals(AppMovementActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Tapping another section's row starts that screen and finishes this one.
		assertTrue(a.isFinishing());

		// the navigator has no row of its own: every row opens its screen
		AppNavigatorActivity nav = Robolectric.buildActivity(AppNavigatorActivity.class).setup().get();
		// On the navigator screen, the sale row must start the sale screen.
		find(nav.getWindow().getDecorView(), LeftSlidingMenuList.class)
				.performItemClick(null, LeftSlidingMenuList.LEFT_MENU_SALE_POSITION, 0);
		assertEquals(AppSaleActivity.class.getName(),
				shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Like a plain view search, but it casts the match to the type asked for. It returns the first
	 * instance found depth-first, or null.
	 */
	static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}

	@Test
	public void aShipShowsItsGalleriesFeaturesAndDecksAndOpensThem() {
		// The id is put as a long, which getLongExtra needs; an int extra would be read back as
		// the default.
		Intent it = new Intent().putExtra("id", 1L).putExtra("name", "海澜号");
		CruiseShipActivity a = Robolectric.buildActivity(CruiseShipActivity.class, it).setup().get();
		ListView galleries = (ListView) a.findViewById(R.id.lv_gallery);
		Idle.until(() -> galleries.getVisibility() == View.VISIBLE);
		// The header with the tab buttons is read from the activity's field, since it sits inside
		// the list.
		View header = a.mHeaderView;
		assertEquals("海澜号", ((TextView) header.findViewById(R.id.app_title)).getText().toString());
		assertEquals(3, galleries.getAdapter().getCount()); // the header and two galleries
		// Position 0 is the header, so position 1 is the first gallery row. Its text begins with
		// the gallery name and a newline.
		View row = galleries.getAdapter().getView(1, null, galleries);
		assertTrue(((TextView) row.findViewById(R.id.app_title)).getText().toString().startsWith("海澜号风采\n"));
		row.findViewById(R.id.app_img2).performClick();
		Intent photo = shadowOf(a).getNextStartedActivity();
		assertEquals(CruiseShipGalleryActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("2", photo.getStringExtra("galleryid"));
		// The viewer gets the gallery id as a string and a list of three photo URLs.
		assertEquals(3, photo.getStringArrayListExtra("photos").size());

		header.findViewById(R.id.btn2).performClick();
		ListView features = (ListView) a.findViewById(R.id.lv_feature);
		assertEquals(View.VISIBLE, features.getVisibility());
		// Each feature row lists its group name and then its features, one to a line.
		assertEquals("餐饮\n自助餐厅\n咖啡吧", rowText(features, 1));

		header.findViewById(R.id.btn3).performClick();
		ListView decks = (ListView) a.findViewById(R.id.lv_deck);
		// Opening the deck tab hides the feature list.
		assertEquals(View.GONE, features.getVisibility());
		// A deck row shows the deck name and its own name, with two spaces between them.
		assertEquals("甲板2  星光", rowText(decks, 2));
		decks.getAdapter().getView(2, null, decks).findViewById(R.id.app_btn_more).performClick();
		Intent deck = shadowOf(a).getNextStartedActivity();
		assertEquals(CruiseDeckImageActivity.class.getName(), deck.getComponent().getClassName());
		// The deck's more button hands the deck image screen the URL of that deck's plan.
		assertTrue(deck.getStringArrayListExtra("photos").get(0).endsWith("/img/deck-12.png"));
	}

	@Test
	public void aShipScreenBackFromAnotherShipShowsItsOwnGalleries() {
		ActivityController<CruiseShipActivity> first = Robolectric.buildActivity(CruiseShipActivity.class,
				new Intent().putExtra("id", 1L).putExtra("name", "海澜号")).setup();
		ListView galleries = (ListView) first.get().findViewById(R.id.lv_gallery);
		Idle.until(() -> galleries.getVisibility() == View.VISIBLE);
		// The first screen is stopped, not destroyed, while a screen for another ship opens.
		first.pause().stop();
		CruiseShipActivity second = Robolectric.buildActivity(CruiseShipActivity.class,
				new Intent().putExtra("id", 2L).putExtra("name", "云帆号")).setup().get();
		ListView others = (ListView) second.findViewById(R.id.lv_gallery);
		Idle.until(() -> others.getVisibility() == View.VISIBLE);
		// The other ship shows the header and a single gallery.
		assertEquals(2, others.getAdapter().getCount());
		second.finish();
		first.start().resume();
		// After the other screen is gone, the first list must still count its own three rows.
		assertEquals(3, galleries.getAdapter().getCount());
	}

	@Test
	public void theOlderShipScreenShowsAShipTheSameWay() {
		Intent it = new Intent().putExtra("id", 2L).putExtra("name", "云帆号");
		CruiseShipActivity1 a = Robolectric.buildActivity(CruiseShipActivity1.class, it).setup().get();
		ListView galleries = (ListView) a.findViewById(R.id.lv_gallery);
		Idle.until(() -> galleries.getVisibility() == View.VISIBLE);
		assertEquals("云帆号", text(a, R.id.app_title));
		// The older screen shows the ship's name in its own title and lists one row for ship 2.
		assertEquals(1, galleries.getAdapter().getCount());
		a.findViewById(R.id.btn3).performClick();
		// Here the deck tab is found on the activity itself, and deck row 0 names the first deck.
		assertEquals("甲板1  珊瑚", rowText((ListView) a.findViewById(R.id.lv_deck), 0));
	}

	@Test
	public void aDeckPlanLoadsAndDrags() {
		// A single plan URL on the stub server.
		ArrayList<String> url = new ArrayList<String>(Arrays.asList(System.getProperty("costa.server.url2") + "/img/deck-11.png"));
		Intent it = new Intent().putExtra("title", "甲板1  海风").putStringArrayListExtra("photos", url);
		CruiseDeckImageActivity a = Robolectric.buildActivity(CruiseDeckImageActivity.class, it).setup().get();
		assertEquals("甲板1  海风", text(a, R.id.app_title));
		ImageView map = (ImageView) a.findViewById(R.id.iv_map);
		Idle.until(() -> loaded(map));
		// a plain tap is no long press: the title bar stays
		map.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
		map.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100));
		// 600 ms lets any delayed long-press callback run before the bar is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.VISIBLE, a.findViewById(R.id.app_ship_bar).getVisibility());

		// The expected matrix is the current image matrix moved 50 px to the right, the same
		// distance as the drag from 100 to 150 below.
		Matrix moved = new Matrix(map.getImageMatrix());
		moved.postTranslate(50, 0);
		map.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
		map.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150));
		assertEquals(moved, map.getImageMatrix());

		// A second pointer, index 1, comes down at 200 while the first is at 100, so the fingers
		// start 100 px apart.
		map.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200));
		map.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 250)); // twice as far apart
		float[] v = new float[9];
		map.getImageMatrix().getValues(v);
		// The fingers end 200 px apart, so the expected horizontal scale is 200 / 100 = 2.
		assertEquals(2f, v[Matrix.MSCALE_X], 0.001);
	}

	@Test
	public void aGalleryShowsItsPhotosWithTextAndSavesTheShownOne() {
		// Saving a photo needs external storage to report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent it = new Intent().putExtra("title", "海澜号相册").putExtra("galleryid", "1");
		CruiseGalleryActivity a = Robolectric.buildActivity(CruiseGalleryActivity.class, it).setup().get();
		GuideGallery gallery = (GuideGallery) a.findViewById(R.id.gallery);
		Idle.until(() -> gallery.getAdapter().getCount() == 3);
		gallery.setSelection(1);
		// Selecting index 1 must show the count as 2/3, numbered from one.
		Idle.until(() -> text(a, R.id.app_number_title).equals("2/3"));
		// The subtitle shows the text of the selected photo.
		assertEquals("大堂", text(a, R.id.app_sub_title));
		assertTrue(pinchedWidth(gallery) > 480);

		// Saving uses the selected photo, so its cached bitmap must exist before the click.
		Idle.until(() -> CruiseGalleryActivity.mAdapter.dataCache.get(1) != null);
		a.findViewById(R.id.app_download).performClick();
		// Takes the first path the media scanner shadow recorded as saved.
		File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
		assertTrue(saved.getName().matches("iCosta_\\d+\\.jpg") && saved.length() > 0);

		// the ship's gallery viewer gets the photos' urls and starts at the tapped one
		ArrayList<String> urls = new ArrayList<String>();
		for (String n : new String[] { "photo-11", "photo-12", "photo-13" })
			urls.add(System.getProperty("costa.server.url2") + "/img/" + n + ".png");
		Intent ship = new Intent().putExtra("title", "海澜号风采").putExtra("galleryid", "3").putStringArrayListExtra("photos", urls);
		CruiseShipGalleryActivity b = Robolectric.buildActivity(CruiseShipGalleryActivity.class, ship).setup().get();
		// The viewer must come to show the third of the three photos.
		Idle.until(() -> text(b, R.id.app_number_title).equals("3/3"));
		assertTrue(pinchedWidth((GuideGallery) b.findViewById(R.id.gallery)) > 480);
	}

	/** Spreads two fingers from 100 to 200 px apart over the gallery; the shown photo's new width. */
	public static int pinchedWidth(GuideGallery g) {
		// The fingers are placed at 100 and then 100 and 200, then moved to 50 and 250, so their
		// distance doubles from 100 to 200. No up event follows.
		g.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
		g.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200));
		g.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 250));
		// The gallery shows the zoom through the selected view's layout width, so the method
		// returns that width.
		return g.getSelectedView().getLayoutParams().width;
	}

	/**
	 * Makes an event with one pointer for each x given, using pointer ids 0, 1 and so on in order.
	 * Down time and event time are both 0, and the x and y precision are 1.
	 */
	static MotionEvent touch(int action, float... xs) {
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xs[i];
			// Every pointer sits at the same y, so the distance between two fingers is just the
			// gap between their x values.
			pc[i].y = 300;
		}
		return MotionEvent.obtain(0, 0, action, xs.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
