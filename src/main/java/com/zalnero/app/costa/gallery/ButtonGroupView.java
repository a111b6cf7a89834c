/*
 * Shows a button row only while the last gallery picture is selected; with the main-UI flag set or
 * no view, every call does nothing.
 */
package com.zalnero.app.costa.gallery;

import android.view.View;
import android.widget.LinearLayout;

public class ButtonGroupView {
	
	LinearLayout mView = null;
	boolean mMainUILaunch = false;
	int mPictureCount = 0;

	public ButtonGroupView(int pictureCount, LinearLayout gbuttonsv, boolean bMainUILaunch){
		mView = gbuttonsv;
		mMainUILaunch = bMainUILaunch;
		mPictureCount = pictureCount;
	}
	public final void update(int position)
	{
		if(mMainUILaunch || mView == null){
			return;
		}
		// With 4 pictures, only position 3 shows the row.
		if(position == mPictureCount - 1){
			mView.setVisibility(View.VISIBLE);
		}else{
			mView.setVisibility(View.GONE);
		}
	}
	
	public final void hide()
	{
		if(mMainUILaunch || mView == null){
			return;
		}
		mView.setVisibility(View.GONE);
	}
}
