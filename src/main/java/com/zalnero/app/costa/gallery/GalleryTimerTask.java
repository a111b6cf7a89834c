/*
 * Timer job that picks the next gallery index and sends it as message 1 to the gallery's handler,
 * which applies it on its looper.
 */
package com.zalnero.app.costa.gallery;

import android.os.Message;

import java.util.TimerTask;

public class GalleryTimerTask extends TimerTask {
	final GalleryFlow m_gallery_flow;

	GalleryTimerTask(GalleryFlow galleryFlow) {
		m_gallery_flow = galleryFlow;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 1;
		int postion = m_gallery_flow.getSelectedItemPosition();
		// With 4 items, index 3 wraps to 0.
		if (postion >= m_gallery_flow.getCount() - 1) {
			postion = 0;
		} else {
			postion++;
		}
		msg.arg1 = postion;
		m_gallery_flow.getHandler().sendMessage(msg);
	}
}
