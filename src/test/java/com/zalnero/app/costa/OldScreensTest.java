/*
 * Robolectric tests of the AppMainActivity home screen, and of HelpActivity filling the database
 * and stepping through its pictures. Each test starts the stub API server itself, because neither
 * test has a @Before method.
 */
package com.zalnero.app.costa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.gallery.GalleryFlow;
import com.zalnero.app.costa.leftmenu.costa.ShipDetailActivity;

import apistub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The other version's old home screen and its guide. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

	@Test
	public void theOldHomeOpensAndItsShipTileOpensTheShipPage() {
		ApiServer.ensureStarted();
		AppMainActivity home = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		home.findViewById(R.id.btn_group041_1).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ShipDetailActivity.class.getName(), next.getComponent().getClassName());
		// The extra names which ship the ship page shows.
		assertEquals(AppGlobal.SHIP_ATLANTICA, next.getIntExtra("ship", 0));
	}

	@Test
	public void theGuideSeedsAndSyncsTheDatabaseAndItsLastPictureShowsRegisterAndEnter() {
		ApiServer.ensureStarted();
		// the splash measures the screen before it opens the guide
		AppGlobal.gScreenWidth = 320;
		AppGlobal.gScreenHeight = 470;
		HelpActivity guide = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// Waits until both the seeding, with at least eight rows in costa_ship_imgs, and the sync,
		// with agents readable, have finished, so the gallery checks run on a full database.
		Idle.until(() -> DataHelper.getCount(guide, "costa_ship_imgs") >= 8 && DataHelper.getAllAgent(guide) != null);
		GalleryFlow gallery = (GalleryFlow) guide.findViewById(R.id.Gallery01);
		View buttons = guide.findViewById(R.id.linearlayout_btn_group);
		assertEquals(5, gallery.getAdapter().getCount());
		// each step is what the gallery's timer sends its handler: select the next picture
		for (int i = 1; i < 5; i++) {
			// The message's arg1 is the index to show. The idle that follows runs the handler
			// before the check: the button group is GONE at indices 1 to 3 and VISIBLE only at the
			// last, 4.
			gallery.getHandler().obtainMessage(1, i, 0).sendToTarget();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(i == 4 ? View.VISIBLE : View.GONE, buttons.getVisibility());
		}
		// From the last picture, the enter link opens the new home screen.
		guide.findViewById(R.id.tv_gallery_enter).performClick();
		assertEquals(AppNewMainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}
}
