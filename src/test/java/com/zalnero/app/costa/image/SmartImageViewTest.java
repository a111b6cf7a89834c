/*
 * Checks SmartImageView loading a picture from a URL. The loading drawable shows at once; later
 * the view shows either the decoded picture fitted to the width asked for, or the fallback
 * drawable. awaitOtherThan polls through Idle until the shown drawable is no longer the given one.
 * NATIVE graphics mode makes bitmaps decode with their real sizes.
 */
package com.zalnero.app.costa.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.zalnero.app.costa.Idle;

import apistub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartImageViewTest {
	private String base;
	private final Drawable loading = new ColorDrawable(Color.GRAY);
	private final Drawable fallback = new ColorDrawable(Color.RED);

	@Before
	public void server() {
		ApiServer.ensureStarted();
		// Picture URLs are built from the stub server address held in the costa.server.url2 system
		// property.
		base = System.getProperty("costa.server.url2") + "/img/";
	}

	private static Drawable awaitOtherThan(SmartImageView view, Drawable shown) {
		Idle.until(() -> view.getDrawable() != shown);
		return view.getDrawable();
	}

	@Test
	public void showsLoadingThenThePictureFittedToTheWidth() {
		SmartImageView view = new SmartImageView(RuntimeEnvironment.getApplication());
		view.setImageUrl_new(base + "gallery-1.png", fallback, loading, 80);
		// Right after the call the loading drawable itself is shown, before any download ends.
		assertSame(loading, view.getDrawable());

		Bitmap shown = ((BitmapDrawable) awaitOtherThan(view, loading)).getBitmap();
		// The last argument, 80, is the width asked for; the shown bitmap must come out 80 by 50.
		assertEquals(80, shown.getWidth());
		assertEquals(50, shown.getHeight());
	}

	@Test
	public void showsTheFallbackWhenThePictureCannotBeHad() {
		SmartImageView view = new SmartImageView(RuntimeEnvironment.getApplication());
		view.setImageUrl_new(base + "missing-x.png", fallback, loading, 80);
		// assertSame proves the view shows the very fallback drawable it was given, not a copy.
		assertSame(fallback, awaitOtherThan(view, loading));
	}
}
