package com.zennolin.ProfileScheduler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * Button which controls the increment / decrement of the number for a NumberPicker.
 * A button can be accessed using the trackball, d-pad center, enter key or the touch screen.
 * 
 * @see android.widget.ImageButton
 *
 */
public class NumberPickerButton extends ImageButton {
	/**
	 * This must be set through setPicker before any release event. Otherwise applyStep throws a
	 * NullPointerException.
	 */
	private NumberPicker picker;

	public NumberPickerButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public NumberPickerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumberPickerButton(Context context) {
		super(context);
	}

	public final void setPicker(NumberPicker picker) {
		this.picker = picker;
	}

	/**
	 * The step direction comes from this view's id. A button with any other id does nothing.
	 */
	private void applyStep() {
		if (R.id.button_increment == this.getId()) picker.increment();
		else if (R.id.button_decrement == this.getId()) picker.decrement();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// If d-pad center or enter is used, "release" the button.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			applyStep();
		}
		return super.onKeyUp(keyCode, event);
	}

	private void handleReleaseEvent(MotionEvent event) {
		// CANCEL counts as a release, so a cancelled touch still steps the picker. Each release
		// steps exactly once, and holding the button does not repeat.
		if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) applyStep();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleReleaseEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		handleReleaseEvent(event);
		return super.onTrackballEvent(event);
	}

}
