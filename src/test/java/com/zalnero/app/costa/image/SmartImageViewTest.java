package com.zalnero.app.costa.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.sun.net.httpserver.HttpServer;
import com.zalnero.app.costa.Idle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartImageViewTest {
	private HttpServer server;
	private String base;
	private final Drawable loading = new ColorDrawable(Color.GRAY);
	private final Drawable fallback = new ColorDrawable(Color.RED);

	@Before
	public void startServer() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/ship.png");
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (found) {
					out.write(body);
				}
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static Drawable awaitOtherThan(SmartImageView view, Drawable shown) {
		Idle.until(() -> view.getDrawable() != shown);
		return view.getDrawable();
	}

	@Test
	public void showsLoadingThenThePictureFittedToTheWidth() {
		SmartImageView view = new SmartImageView(RuntimeEnvironment.getApplication());
		view.setImageUrl_new(base + "/ship.png", fallback, loading, 80);
		assertSame(loading, view.getDrawable());

		Bitmap shown = ((BitmapDrawable) awaitOtherThan(view, loading)).getBitmap();
		assertEquals(80, shown.getWidth());
		assertEquals(40, shown.getHeight());
	}

	@Test
	public void showsTheFallbackWhenThePictureCannotBeHad() {
		SmartImageView view = new SmartImageView(RuntimeEnvironment.getApplication());
		view.setImageUrl_new(base + "/missing.png", fallback, loading, 80);
		assertSame(fallback, awaitOtherThan(view, loading));
	}
}
