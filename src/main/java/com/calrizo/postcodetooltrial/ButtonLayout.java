package com.calrizo.postcodetooltrial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

// Custom class to layout our 35 button keyboard optimally.
// Basically just use even division of the area.
public class ButtonLayout extends ViewGroup {

	public ButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Lays children out in a grid 5 wide and 7 high. Child 0 goes top-left and the rest fill rows
	 * left to right, top to bottom. Children past the 35th are not laid out.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Layout is recomputed only when this view's bounds changed.
		if (changed) {
			int child_count = getChildCount();
			int child_idx = 0;
			for (int y = 6; y >= 0; --y) {
				for (int x = 0; x < 5; ++x) {
					if (child_idx < child_count) {
						View child = getChildAt(child_idx++);
						child.layout(
								(r - l)*x/5+l, (t - b)*(y+1)/7+b, 
								(r - l)*(x+1)/5+l, (t - b)*y/7+b);
					} else break;
				}
			}
		}

	}
}
