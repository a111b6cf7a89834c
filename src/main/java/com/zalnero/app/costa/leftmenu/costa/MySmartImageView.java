package com.zalnero.app.costa.leftmenu.costa;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.image.SmartImageView;

/**
 * Zoomable image of the gallery pages: the image matrix holds the scale against the picture's own
 * size (imageWidth by imageHeight) and the offset, which GuideGallery changes by pinch, double tap
 * and drag.
 */
public class MySmartImageView extends SmartImageView {
	private final Matrix mMatrix = new Matrix();
	private int imageWidth;
	private int imageHeight;

	public MySmartImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public MySmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	/** The scale at which the whole picture fits the screen. */
	public float getScaleRate() {
		if (imageWidth <= 0 || imageHeight <= 0 || AppGlobal.gScreenWidth <= 0 || AppGlobal.gScreenHeight <= 0) {
			return 1.0f;
		}
		return Math.min(AppGlobal.gScreenWidth / (float) imageWidth, AppGlobal.gScreenHeight / (float) imageHeight);
	}

	public float getScale() {
		float[] v = new float[9];
		mMatrix.getValues(v);
		return v[Matrix.MSCALE_X];
	}

	/** Scales to scale against the picture's own size, keeping the point (centerX, centerY) in place. */
	public void zoomTo(float scale, float centerX, float centerY) {
		float delta = scale / getScale();
		mMatrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(mMatrix);
	}

	public void zoomTo(float scale, final float centerX, final float centerY, float durationMs) {
		ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale);
		animator.setDuration((long) durationMs);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				zoomTo((Float) a.getAnimatedValue(), centerX, centerY);
			}
		});
		animator.start();
	}

	public void postTranslate(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	/** Moves the picture by dy over durationMs. */
	public void postTranslateDur(float dy, float durationMs) {
		ValueAnimator animator = ValueAnimator.ofFloat(0, dy);
		animator.setDuration((long) durationMs);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			float done = 0;

			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				float now = (Float) a.getAnimatedValue();
				postTranslate(0, now - done);
				done = now;
			}
		});
		animator.start();
	}

	/** A new picture starts fitted to the screen and centred in the view. */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private void fit() {
		// Called from the ImageView constructor too, before mMatrix exists.
		if (mMatrix == null) {
			return;
		}
		float scale = getScaleRate();
		int viewWidth = getWidth() > 0 ? getWidth() : AppGlobal.gScreenWidth;
		int viewHeight = getHeight() > 0 ? getHeight() : AppGlobal.gScreenHeight;
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((viewWidth - imageWidth * scale) / 2, (viewHeight - imageHeight * scale) / 2);
		setImageMatrix(mMatrix);
	}
}
