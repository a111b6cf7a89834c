/*
 * Posted after a swipe or move to sync the dot indicator and, if set, the button row with the
 * gallery's current selection; requires the gallery to have an image dot.
 */
package com.zalnero.app.costa.gallery;

import android.util.Log;

public final class GalleryTouchRunnable implements Runnable {
	private String TAG = "GalleryTouchRunnable";

	final GalleryFlow m_galleryFlow;

	GalleryTouchRunnable(GalleryFlow galleryFlow) {
		m_galleryFlow = galleryFlow;
	}

	@Override
	public void run() {
		int nPostion = m_galleryFlow.getSelectedItemPosition();
		Log.d("Costa." + TAG, "run -> nPostion:" + nPostion);
		m_galleryFlow.getImageDot().update(nPostion);
		ButtonGroupView buttonGroupView = m_galleryFlow.getButtonGroupView();
		if (buttonGroupView != null) {
			buttonGroupView.update(nPostion);
		}
	}
}
