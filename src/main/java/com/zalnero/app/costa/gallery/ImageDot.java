/*
 * Lights the one dot matching a gallery position and darkens all the others, so a row of dot
 * images tracks the selection.
 */
package com.zalnero.app.costa.gallery;

import android.app.Activity;
import android.widget.ImageView;

import com.zalnero.app.costa.R;

public final class ImageDot
{
  final Activity activity;
  final ImageView[] dotViews;

  public ImageDot(Activity activity, ImageView[] dotViews)
  {
    this.activity = activity;
    this.dotViews = dotViews;
  }

  public final void update(int position)
  {
    if (this.dotViews.length <= 0)
      return;
    // Wraps by dot count: position 7 with 3 dots lights dot 1.
    int i = position % this.dotViews.length;
    for (int j = 0; ; ++j)
    {
      if (j >= this.dotViews.length)
        return;
      if (j == i)
        this.dotViews[j].setImageResource(R.drawable.ic_light);
      else
        this.dotViews[j].setImageResource(R.drawable.ic_dark);
    }
  }
}
