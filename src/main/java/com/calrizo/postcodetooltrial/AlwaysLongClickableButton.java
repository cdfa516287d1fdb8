/*
 * A keypad button that sizes its text to the screen width and swaps between an enabled and a
 * grayed-out drawable and text colour. While grayed out it ignores taps but still fires its click
 * on a long press. Both constructors finish through init, which sets the starting look.
 */
package com.calrizo.postcodetooltrial;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

public class AlwaysLongClickableButton extends Button {

	private int enabled_background_;
	private int enabled_color_;
	private int grayed_out_background_;
	private int grayed_out_color_;
	
	// Init function called by constructors.
	private void init(Context context) {

		this.setLongClickable(true);
		grayed_out_ = false;
		
		this.setPadding(0, 0, 0, 0);
		int width = this.getContext().getResources().getDisplayMetrics().widthPixels; 
		// Five buttons span the screen, and text takes 55% of a button's width. For example, a
		// 1080 px wide display gives 1080 / 5 * 0.55 = 118.8 px text.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 5.0F * 0.55F);
		
		// The drawable and colour fields are set only for one-character labels. For any other
		// label all four stay 0.
		if (this.getText().length() == 1) {
			if (Character.isDigit(this.getText().charAt(0))) {
				enabled_background_ = R.drawable.button_ninepatch;
				grayed_out_background_ = R.drawable.button_disabled_patch;

				enabled_color_ = Color.BLACK;
				grayed_out_color_ = Color.rgb(220, 220, 220);
			} else {
				enabled_background_ = R.drawable.button_ninepatch;
				grayed_out_background_ = R.drawable.button_disabled_patch;
				
				enabled_color_ = Color.BLACK;
				grayed_out_color_ = Color.rgb(220, 220, 220);
			}
		}

		setBackgroundResource(enabled_background_);
		setTextColor(enabled_color_);
	}
	
	public AlwaysLongClickableButton(Context context) {
		super(context);
		init(context);
	}
	
	public AlwaysLongClickableButton(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}
	
	public boolean performClick() {
		// Do not perform click if grayed out
		if (grayed_out_)
			return true;
		else
			return super.performClick();
	}

	public boolean performLongClick() {
		// This calls the superclass click directly and skips the grayed-out check, so a long press
		// still reaches the click handler while the button is grayed out.
		return super.performClick();
	}
	
	public void setGrayedOut(boolean grayed_out) {
		// Returns early when the state is unchanged, so updateButtons can call this on every key
		// without resetting backgrounds it did not change.
		if (grayed_out != grayed_out_) {
			grayed_out_ = grayed_out;
			if (grayed_out) {
				setBackgroundResource(grayed_out_background_);
				setTextColor(grayed_out_color_);
			} else {
				setBackgroundResource(enabled_background_);
				setTextColor(enabled_color_);
			}
		}
	}
	
	public boolean grayed_out_;
}
