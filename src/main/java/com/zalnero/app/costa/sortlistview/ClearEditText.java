/*
 * Puts a clear icon in the right compound-drawable slot while the box holds text and takes it out
 * when it is empty, through a TextWatcher added in the constructor. onTouchEvent empties the box
 * when a finger lifts over that slot, and the same watcher then hides the icon.
 */
package com.zalnero.app.costa.sortlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zalnero.app.costa.R;

/**
 * Text box with a clear button at its right end, shown while it holds text; tapping it empties the
 * box.
 */
public class ClearEditText extends EditText {
	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mClearDrawable = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
		int size = (int) getTextSize();
		// setCompoundDrawables draws a drawable at the bounds it already has, so the icon is sized
		// here as a square of the text size: a 42.7 px text size truncates to a 42 x 42 icon.
		mClearDrawable.setBounds(0, 0, size, size);
		showClear(false);
		addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				showClear(s.length() > 0);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void showClear(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// Only the right slot (index 2) changes; the left, top and bottom drawables are passed
		// back as they were.
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 is non-null only while the icon shows. getTotalPaddingRight includes the icon's
		// width, so an x past width minus that value means the lift landed on the icon.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		// The event still goes to EditText after clearing, so focus and cursor handling go on as
		// usual.
		return super.onTouchEvent(event);
	}
}
