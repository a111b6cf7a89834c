package com.zalnero.app.costa.gallery;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.zalnero.app.costa.R;

import java.util.Timer;

/**
 * Moves one item per fling and, when enabled, advances on its own every 5 seconds.
 */
public class GalleryFlow extends Gallery {
	private String TAG = "GalleryFlow";
	private ButtonGroupView mGalleryButtonGroup = null;
	private boolean isAutoMode = false;
	private boolean isIgnoreFLing = false;
	private boolean isEnableAutoSlide = true;// used to identifier enable the
												// the AutoSlide function
	private ImageDot mImageDot = null;
	/**
	 * Returned by getHandler(), so GalleryTimerTask messages reach GalleryHandler. It is bound to
	 * the looper of the thread that builds the view.
	 */
	private Handler mHandler = new GalleryHandler(this);
	private Timer mTimer = null;

	private int mSpacing; // distance or every moved

	public GalleryFlow(Context context) {
		super(context);
		init(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private void init(Context context) {
		// define every distance used by moveToLeft or moveToRight
		mSpacing = DisplayMetricsTools.dip2px(context,
				context.getResources().getDimension(R.dimen.galleryflow_spacing)) * 2;
	}

	@Override
	public Handler getHandler() {
		return mHandler;
	}

	public ImageDot getImageDot() {
		return mImageDot;
	}

	public ButtonGroupView getButtonGroupView() {
		return mGalleryButtonGroup;
	}

	public void moveToLeft() {
		Log.i("Costa." + TAG, "moveToLeft ->");
		// A simulated scroll followed by a DPAD key moves exactly one item.
		this.onScroll(null, null, -mSpacing, 0);
		this.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		if (mImageDot != null) {
			// The 250 ms delay lets the selection settle before the dots update.
			// GalleryTouchRunnable uses the ImageDot without a null check, so it is posted only
			// when one is set.
			postDelayed(new GalleryTouchRunnable(this), 250);
		}
	}

	public void moveToRight() {
		Log.i("Costa." + TAG, "moveToRight ->");
		this.onScroll(null, null, mSpacing, 0);
		this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		if (mImageDot != null) {
			postDelayed(new GalleryTouchRunnable(this), 250);
		}
	}

	/**
	 * override for limiting is ignore or not
	 */
	@Override
	// e1 The first down motion event that started the fling. This must not be
	// null.
	// e2 The move motion event that triggered the current onFling. This must
	// not be null.
	// velocityX X velocity of this fling (pixels/second)
	// velocityY velocityY Y velocity of this fling (pixels/second)
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("Costa." + TAG, "onFling -> isIgnoreFLing:"
				+ isIgnoreFLing);
		// Returning true swallows the fling entirely.
		if (isIgnoreFLing) {
			return true;
		}

		boolean handled = true;
		// A finger moving right selects the previous item. Only a forward fling restarts auto
		// slide and returns false.
		if (e2.getX() > e1.getX()) {
			Log.d("Costa." + TAG, "<-");
			this.onScroll(null, null, -mSpacing, 0);
			this.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			postDelayed(new GalleryTouchRunnable(this), 250);
		} else {
			Log.d("Costa." + TAG, "->");
			this.onScroll(null, null, mSpacing, 0);
			this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			postDelayed(new GalleryTouchRunnable(this), 250);

			// reset auto slide
			cancelAutoSlide();
			startAutoSlide();
			handled = false;
		}
		if (mGalleryButtonGroup != null) {
			mGalleryButtonGroup.hide();
		}

		return handled;
	}

	public void setImageDot(ImageDot h) {
		mImageDot = h;
	}

	public void setButtonGroupView(ButtonGroupView h) {
		mGalleryButtonGroup = h;
	}

	public void setEnableAutoSlide(boolean flag) {
		this.isEnableAutoSlide = flag;
	}

	/**
	 * used to limit fling function
	 * 
	 * @param flag
	 *            a flag
	 */
	public void setIsIgnoreFling(boolean flag) {
		isIgnoreFLing = flag;
	}

	/**
	 * used to cancel auto slide
	 */
	public void cancelAutoSlide() {
		// return directly if autoslide function is disable and not running
		if (!isEnableAutoSlide && !isAutoMode) {
			return;
		}

		// 取消定时器自动切换
		if (isAutoMode) {
			isAutoMode = false;
			if (mTimer != null) {
				mTimer.cancel();
				Log.i("Costa." + TAG,
						"cancelAutoSlide -> mTimer is canceled");
				mTimer = null;
			}
		}
	}

	/**
	 * used to enable auto slide scheduler
	 */
	public void startAutoSlide() {
		// 开始一个定时器自动切换
		if (isEnableAutoSlide && !isAutoMode && !this.isIgnoreFLing) {
			isAutoMode = true;
			if (mTimer == null) {
				mTimer = new Timer();
			}
			mTimer.schedule(new GalleryTimerTask(this), 5000L, 5000L);
			Log.i("Costa." + TAG,
					"startAutoSlide -> mTimer is scheduled");
		}
	}

}
