/*
 * Robolectric tests for the movement screens. The event list starts a web page screen from one row
 * and nothing from another, and the web page screen loads either a given URL or one it builds from
 * an event id. The QR capture screen hands decoded text to a result screen. The list and URL tests
 * start the stub ApiServer first, while the event-id test instead puts a User on the AppGlobal
 * application before its screen is built. The scan helper drives the capture screen from start to
 * finish, so each scan builds a fresh CaptureActivity and ResultActivity.
 */
package com.zalnero.app.costa.leftmenu.movement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.Idle;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.protocol.role.User;

import apistub.ApiServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class MovementJobsTest {
	@Test
	public void theEventsOpenTheirWebPagesAndTheScanner() {
		ApiServer.ensureStarted();
		AppMovementActivity a = Robolectric.buildActivity(AppMovementActivity.class, new Intent().putExtra("mainuilaunch", true)).setup().get();
		ListView list = a.findViewById(R.id.lv_movement);
		// The row count is handed to Idle.until as a condition rather than read at once, and the
		// clicks below assume all three rows are there.
		Idle.until(() -> list.getAdapter().getCount() == 3);
		// Position 1 is a row that starts no activity, so the shadow's queue of started intents
		// stays empty and the next take returns null.
		list.performItemClick(null, 1, 1);
		assertNull(shadowOf(a).getNextStartedActivity());
		list.performItemClick(null, 0, 0);
		// getNextStartedActivity takes the intent off the shadow's queue, so each started intent
		// can be checked only once, and the scan button's intent further down is the next one
		// after this.
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(com.zalnero.app.costa.web.WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("船上音乐节", web.getStringExtra("title"));
		assertTrue(web.getStringExtra("url").endsWith("/page/event-1"));
		a.findViewById(R.id.app_shot_code).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theWebPageScreenLoadsItsUrl() {
		ApiServer.ensureStarted();
		String url = System.getProperty("costa.server.url2") + "/page/event-1";
		Intent in = new Intent().putExtra("cityLaunch", true).putExtra("url", url).putExtra("title", "船上音乐节");
		// WebviewActivity has no import here, so it resolves to the class in this test's own
		// package, not the web package class that the event list starts.
		WebviewActivity a = Robolectric.buildActivity(WebviewActivity.class, in).setup().get();
		assertEquals("船上音乐节", ((TextView) a.findViewById(R.id.app_title)).getText().toString());
		WebView web = a.findViewById(R.id.webview);
		Idle.until(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
	}

	@Test
	public void anEventPageTakesTheLoggedInUsersNameOverHttps() {
		User user = new User();
		user.Username = "u";
		user.Password = "pw";
		((AppGlobal) RuntimeEnvironment.getApplication()).setUser(user);
		// Only an event id is passed and the screen builds the URL itself; the assertion checks
		// just the https scheme, the host and path, and the start of a query.
		WebView web = Robolectric.buildActivity(WebviewActivity.class, new Intent().putExtra("eventid", 7L)).setup().get().findViewById(R.id.webview);
		Idle.until(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://www.events.example/event/7?"));
	}

	/** Scans text from a QR picture fed as the camera's preview frame; returns the result screen's start. */
	private ResultActivity scan(String text) throws Exception {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		SurfaceView preview = capture.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Each callback the capture screen registered on the fake holder is driven by hand, so its
		// surfaceCreated work has run before mCamera's preview size is read.
		for (SurfaceHolder.Callback c : holder.getCallbacks())
			c.surfaceCreated(holder);
		Camera.Size size = capture.mCamera.getParameters().getPreviewSize();
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// The buffer is sized like a 12-bit-per-pixel YUV preview frame: a full-size luminance
		// plane plus half as many chroma bytes, e.g. 640x480 gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Every byte starts at the middle value, so the chroma bytes after the luminance plane,
		// which the loop never writes, stay neutral.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
		// Feeding the frame through the camera's preview callback lets the capture screen decode
		// it and queue the result screen's intent, which is read right after.
		shadowOf(capture.mCamera).invokePreviewCallback(frame);
		Intent next = shadowOf(capture).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ResultActivity.class, next).setup().get();
	}

	@Test
	public void aScannedLinkOpensTheBrowserAndPlainTextDoesNot() throws Exception {
		ResultActivity result = scan("http://example.com/a");
		assertEquals("http://example.com/a", Comm.result);
		assertTrue(((TextView) result.findViewById(R.id.decode_result_str)).getText().toString().endsWith("http://example.com/a"));
		result.findViewById(R.id.app_btn_openweb).performClick();
		Intent web = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://example.com/a", web.getDataString());

		// The second scan rebuilds both screens. Plain text leaves the open-web button disabled
		// and shows the text on its own, whereas the URL result's text only ends with the URL.
		result = scan("plain words");
		assertFalse(result.findViewById(R.id.app_btn_openweb).isEnabled());
		assertEquals("plain words", ((TextView) result.findViewById(R.id.decode_result_str)).getText().toString());
		result.findViewById(R.id.app_btn_recapture).performClick();
		// Recapture ends the result screen, which is observed through isFinishing.
		assertTrue(result.isFinishing());
	}
}
