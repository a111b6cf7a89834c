/*
 * Robolectric tests of the ship pages, the ship map, the introduction and parameter pages, and the
 * photo galleries with saving. Several tests hold AsyncTask background work in a
 * PausedExecutorService until runAll, so a screen can be left, or a view asked for again, while
 * its loads are still pending. Each of these tests puts the default executor back at its end. The
 * gallery test starts the stub server and the welcome screen first, so the data and screen size
 * are in place.
 */
package com.zalnero.app.costa.leftmenu.costa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnero.app.costa.AppWelcomeActivity;
import com.zalnero.app.costa.Idle;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.leftmenu.cruise.CruiseJobsTest;

import apistub.ApiServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The ship pages and the photo galleries of the company section. */
@RunWith(RobolectricTestRunner.class)
public class CostaJobsTest {

	@Test
	public void aShipPageShowsItsSectionsAndItsMapTabOpensTheShipsMap() {
		// The ship page reads which ship to show from the ship extra.
		Intent it = new Intent().putExtra("ship", 2);
		ShipDetailActivity page = Robolectric.buildActivity(ShipDetailActivity.class, it).setup().get();
		ViewGroup body = (ViewGroup) page.findViewById(R.id.ll_ship_body);
		// The page body holds five sections, and the second one's title is checked.
		assertEquals(5, body.getChildCount());
		assertEquals("客房", ((TextView) body.getChildAt(1).findViewById(R.id.app_title)).getText().toString());
		// This tab starts the map screen, which is then built from the intent it started.
		page.findViewById(R.id.btn_ship3).performClick();
		Intent map = shadowOf(page).getNextStartedActivity();
		assertEquals(OverviewMapActivity.class.getName(), map.getComponent().getClassName());
		OverviewMapActivity overview = Robolectric.buildActivity(OverviewMapActivity.class, map).setup().get();
		assertEquals("维多利亚号", ((TextView) overview.findViewById(R.id.app_title)).getText().toString());
		ViewGroup mapBody = (ViewGroup) overview.findViewById(R.id.ll_ship_body);
		// The first view of the map body must hold a drawable.
		assertNotNull(((ImageView) mapBody.getChildAt(0)).getDrawable());
	}

	@Test
	public void aShipPageLeftWhileItsPicturesLoadLetsTheLoaderEnd() {
		PausedExecutorService worker = new PausedExecutorService();
		// From here on, AsyncTask background work waits in this queue until runAll is called.
		ShadowPausedAsyncTask.overrideExecutor(worker);
		ActivityController<ShipDetailActivity> page = Robolectric.buildActivity(ShipDetailActivity.class,
				new Intent().putExtra("ship", 2)).setup();
		// The page is destroyed before any of its picture tasks has run.
		page.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle(); // the pictures are recycled
		// The queued loads now run after the page is gone; the test passes if none of them throws.
		worker.runAll();
		// Puts the default executor back, so later tests are not held.
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	@Test
	public void theIntroductionAndTheShipParamsShowOnceAfterComingBack() {
		ActivityController<IntroduceActivity> intro = Robolectric.buildActivity(IntroduceActivity.class).setup();
		// A pause, stop, start and resume cycle must still leave three children, so nothing is
		// added again on coming back.
		intro.pause().stop().start().resume();
		assertEquals(3, ((ViewGroup) intro.get().findViewById(R.id.ll_introduce_body)).getChildCount());
		ActivityController<ParamsActivity> params = Robolectric.buildActivity(ParamsActivity.class,
				new Intent().putExtra("ship", 2)).setup();
		params.pause().stop().start().resume();
		// The same cycle on the parameter page must leave one child.
		assertEquals(1, ((ViewGroup) params.get().findViewById(R.id.ll_ship_body)).getChildCount());
	}

	@Test
	public void theGalleriesLoadFromTheServerAndOneOpensWithItsPhotosZoomedAndSaved() {
		ApiServer.ensureStarted();
		// the app starts at its welcome screen, which measures the screen
		Robolectric.buildActivity(AppWelcomeActivity.class).setup();
		// Saving a photo needs external storage to report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BrilliantActivity list = Robolectric.buildActivity(BrilliantActivity.class).setup().get();
		GuideGallery gallery = (GuideGallery) list.findViewById(R.id.gallery);
		// Waits for all five galleries and a selected view, so the click below has a target.
		Idle.until(() -> gallery.getAdapter().getCount() == 5 && gallery.getSelectedView() != null);
		assertEquals(5, DataHelper.getAllGallery(list, false).size());
		gallery.performItemClick(gallery.getSelectedView(), 0, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		// The first gallery is opened by its id, passed as a long.
		assertEquals(1L, open.getLongExtra("galleryid", 0));
		PausedExecutorService worker = new PausedExecutorService();
		// Photo downloads are held from here on, until runAll is called.
		ShadowPausedAsyncTask.overrideExecutor(worker);
		BrilliantChildrenActivity photos = Robolectric.buildActivity(BrilliantChildrenActivity.class, open).setup().get();
		GuideGallery pictures = (GuideGallery) photos.findViewById(R.id.gallery);
		// runAll returns how many tasks it ran, which is not below 0, so this part is always
		// false. It runs the queued downloads on every poll until the adapter holds three photos.
		Idle.until(() -> pictures.getAdapter().getCount() == 3 || worker.runAll() < 0);
		assertTrue(CruiseJobsTest.pinchedWidth(pictures) > 480);
		// the first photo's download ends, and the gallery asks for its view again before the task reports:
		// the shown photo still leaves its placeholder for the downloaded bitmap
		worker.runAll();
		// The view for position 0 is asked for again while the finished download has not yet been
		// handed back to the main thread.
		pictures.getAdapter().getView(0, null, pictures);
		// Puts the default executor back before the wait, so any tasks started later run on their
		// own.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The shown image must end up with the very bitmap object held in the adapter's cache at
		// index 0.
		Idle.until(() -> ((BitmapDrawable) ((ImageView) pictures.getSelectedView().findViewById(R.id.gallery_image))
				.getDrawable()).getBitmap() == BrilliantChildrenActivity.mAdapter.dataCache.get(0));
		photos.findViewById(R.id.app_download).performClick();
		// The saved file's path is read from what the media scanner shadow recorded.
		File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
		assertTrue(saved.getName().matches("iCosta_\\d+\\.jpg") && saved.length() > 0);
	}
}
