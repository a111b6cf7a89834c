/*
 * Checks WebviewActivity in two modes. Given a url, title and thumb, it loads the url, shortens
 * the title and hides the spinner at full progress. Its share button then sends the url with an
 * image file taken from the cached thumb, and back finishes the page. Given only an event id, it
 * builds an https event URL whose auth parameter carries the logged-in user's credentials.
 */
package com.zalnero.app.costa.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.Idle;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.image.WebImageCache;
import com.zalnero.app.costa.protocol.role.User;
import com.zalnero.app.costa.utils.Base64;

import apistub.ApiServer;

import java.io.File;
import java.net.URL;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void thePageLoadsItsUrlAndIsSharedWithItsThumb() throws Exception {
		ApiServer.ensureStarted();
		// The stub's base URL comes from a system property, so the page and the image both resolve
		// against the running stub.
		String host = System.getProperty("costa.server.url");
		String url = host + "/page/event-1", thumb = host + "/img/event-1.png";
		// the event list has already cached the thumb
		new WebImageCache(context).put(thumb, new URL(thumb).openStream());

		// cityLaunch plus explicit url, title and thumb extras select the mode that loads the
		// given url.
		Intent it = new Intent(context, WebviewActivity.class).putExtra("cityLaunch", true)
				.putExtra("title", "船上音乐节与海上摄影大赛").putExtra("url", url).putExtra("thumb", thumb);
		WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, it).setup().get();
		// The 12-character title is cut to its first six characters followed by "...".
		assertEquals("船上音乐节与...", ((TextView) page.findViewById(R.id.app_title)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.webview);
		// The load happens after setup, so the test waits until the WebView shadow reports the
		// url.
		Idle.until(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
		View loading = page.findViewById(R.id.pbLoading), share = page.findViewById(R.id.app_btn_rightslide);
		assertEquals(View.VISIBLE, loading.getVisibility());

		// Progress 100 passed to the chrome client, followed by an idle loop, hides the spinner;
		// before that it stays visible.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, loading.getVisibility());
		share.performClick();
		assertEquals(url, OnekeyShare.lastShared.get("url"));
		// The shared imagePath must point at an existing file, which comes from the thumb cached
		// above.
		assertTrue(new File((String) OnekeyShare.lastShared.get("imagePath")).exists());

		page.findViewById(R.id.app_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void anEventPageTakesTheLoggedInUsersNameOverHttps() {
		User user = new User();
		user.Username = "u";
		user.Password = "pw";
		((AppGlobal) context).setUser(user);
		// eventid is put as a long, 7L, and the loaded URL is expected to end its path with 7.
		Intent it = new Intent(context, WebviewActivity.class).putExtra("eventid", 7L);
		WebView web = (WebView) Robolectric.buildActivity(WebviewActivity.class, it).setup().get().findViewById(R.id.webview);
		Idle.until(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://www.myto.cc/event/7?"));
		// The auth parameter is last and carries Base64 of "username:password", here "u:pw".
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&auth=" + Base64.encode("u:pw")));
	}
}
