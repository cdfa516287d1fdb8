package com.calrizo.postcodetooltrial;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The postcode display: one line whose text size shrinks from the size the layout gives until the
 * whole code fits the width.
 */
public class AutoFitTextView extends TextView {

	private final float max_size_;

	public AutoFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		max_size_ = getTextSize();
		setSingleLine(true);
	}

	private void fitText(CharSequence text, int view_width) {
		int width = view_width - getPaddingLeft() - getPaddingRight();
		if (width <= 0)
			return;
		Paint paint = new Paint(getPaint());
		float size = max_size_;
		paint.setTextSize(size);
		// Shrinks in steps of 10% until the text fits or the size gets too small to read.
		while (size > 8 && paint.measureText(text.toString()) > width) {
			size *= 0.9F;
			paint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		fitText(text, getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw)
			fitText(getText(), w);
	}

	public void mySetColor(int color) {
		setTextColor(color);
	}
}
