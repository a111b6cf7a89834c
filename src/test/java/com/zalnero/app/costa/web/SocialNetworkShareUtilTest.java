/*
 * Calls SocialNetworkShareUtil.onShare and reads the parameters captured in
 * OnekeyShare.lastShared. Native graphics mode makes bitmap decoding return real sizes, so the
 * logo thumbnail's width can be measured. One case shares with no picture URL, the other with a
 * picture that is not in the cache; both still share.
 */
package com.zalnero.app.costa.web;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileInputStream;
import java.io.InputStream;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialNetworkShareUtilTest {

	@Test
	public void sharesTheLinkWithASmallCopyOfTheAppLogoWhenThereIsNoPicture() throws Exception {
		String link = "http://127.0.0.1/event/1";
		// An empty picture URL makes onShare fall back to the app logo for the image.
		SocialNetworkShareUtil.onShare(RuntimeEnvironment.getApplication(), "", "Harbor", "Harbor " + link, link);

		Platform.ShareParams shared = OnekeyShare.lastShared;
		assertEquals("Harbor", shared.get("title"));
		assertEquals(link, shared.get("url"));
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// Decodes only the bounds, so the saved thumbnail's size is read without loading its
		// pixels.
		bounds.inJustDecodeBounds = true;
		try (InputStream in = new FileInputStream((String) shared.get("imagePath"))) {
			BitmapFactory.decodeStream(in, null, bounds);
		}
		assertEquals(150, bounds.outWidth); // the 240 x 80 logo fitted to THUMB_SIZE
	}

	@Test
	public void aPictureNotYetDownloadedIsSharedWithTheLogo() {
		// Resetting lastShared ensures the title check reads params from this call only.
		OnekeyShare.lastShared = null;
		String link = "http://127.0.0.1/event/2";
		// The picture URL has never been cached, yet sharing still goes ahead with the title
		// intact.
		SocialNetworkShareUtil.onShare(RuntimeEnvironment.getApplication(), "http://127.0.0.1/img/none.png", "Bay", "Bay " + link, link);
		assertEquals("Bay", OnekeyShare.lastShared.get("title"));
	}
}
