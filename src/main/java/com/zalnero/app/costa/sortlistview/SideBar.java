/*
 * Draws the 27 entries of LETTERS in equal horizontal bands and maps a touch's y to a band index.
 * On every action except up or cancel it sets a background. Each time the band changes it stores
 * the index in choose, notifies the listener, shows the letter in the optional TextView and
 * redraws that letter in blue. Up or cancel resets choose, hides the TextView and redraws.
 */
package com.zalnero.app.costa.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalnero.app.costa.R;

/**
 * Vertical bar of the letters A to Z and "#". Touching it tells the listener the letter under the
 * finger and shows that letter in the given TextView until the finger lifts.
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted letter, or -1 while no finger is down.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division, so a 540 px view gives 20 px bands; any leftover pixels stay blank at
		// the bottom.
		int singleHeight = getHeight() / LETTERS.length;
		paint.setTextSize(singleHeight * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits a fifth of a band above the band's bottom. With 20 px bands, "A"
			// is drawn at y 16 in 16 px text.
			canvas.drawText(LETTERS[i], x, singleHeight * (i + 1) - singleHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no height there are no bands to map the touch onto.
		if (!isEnabled() || getHeight() <= 0) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		setBackgroundResource(R.drawable.sidebar_background);
		// y scaled to a band: height 540 and y 100 give 100 / 540 * 27 = 5, which is "F". A y at
		// or past the bottom gives 27 or more, and the range check below drops it.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		// Comparing with choose fires the listener once per band entered, not on every move within
		// a band.
		if (c != choose && c >= 0 && c < LETTERS.length) {
			choose = c;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		return true;
	}
}
