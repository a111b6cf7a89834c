/*
 * Declares a single operation that produces a Bitmap using the supplied Android Context.
 */
package com.zalnero.app.costa.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * SmartImage task interface
 */
public interface SmartImage {
   public Bitmap getBitmap(Context context);
}
