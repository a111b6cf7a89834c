/*
 * Applies slide positions sent from the timer thread on the handler's own looper. A what of 1
 * carries the target index in arg1, which is selected in the gallery and then passed to the dot
 * indicator and button row when they are set; other codes are ignored.
 */
package com.zalnero.app.costa.gallery;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class GalleryHandler extends Handler {
	private String TAG = "GalleryHandler";

	final GalleryFlow m_gallery_flow;

	GalleryHandler(GalleryFlow galleryFlow) {
		this.m_gallery_flow = galleryFlow;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			int postion = msg.arg1;
			Log.d("Costa." + TAG, "handleMessage -> postion:"
					+ postion);
			this.m_gallery_flow.setSelection(postion);
			ImageDot imageDot = this.m_gallery_flow.getImageDot();
			if (imageDot != null) {
				imageDot.update(postion);
			}
			ButtonGroupView buttonGroupView = this.m_gallery_flow
					.getButtonGroupView();
			if (buttonGroupView != null) {
				buttonGroupView.update(postion);
			}
			break;
		}
	}
}
