/*
 * Plain holder pairing a drawable with its width and height, both zero by default.
 */
package com.zalnero.app.costa.data;

import android.graphics.drawable.Drawable;

public class AppImage {
	public Drawable drawable = null;
	public int width = 0;
	public int height = 0;

	public AppImage() {
		
	}
}
