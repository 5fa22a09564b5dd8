// Stand-in for HoloColorPicker's ColorPicker (com.larswerkman.colorpicker.ColorPicker): a plain view showing the old colour (left) and the current one (right); a touch picks the hue across its width.
package com.larswerkman.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {

	private final Paint paint = new Paint();
	private final float[] hsv = new float[3];
	private int alpha = 0xff;
	private int oldCenterColor;
	private int newCenterColor;
	private SVBar svBar;
	private OpacityBar opacityBar;

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColor(Color.RED);
	}

	public void addSVBar(SVBar bar) {
		svBar = bar;
		bar.picker = this;
		bar.show(hsv);
	}

	public void addOpacityBar(OpacityBar bar) {
		opacityBar = bar;
		bar.picker = this;
		bar.setProgress(alpha);
	}

	/** The colour shown as the old centre colour; it also becomes the current colour. */
	public void setOldCenterColor(int color) {
		oldCenterColor = color;
		// HoloColorPicker's setOldCenterColor only changes the old colour shown; making it the
		// current colour too is this stub's own.
		setColor(color);
	}

	public void setNewCenterColor(int color) {
		newCenterColor = color;
		invalidate();
	}

	public int getColor() {
		return Color.HSVToColor(alpha, hsv);
	}

	private void setColor(int color) {
		Color.colorToHSV(color, hsv);
		alpha = Color.alpha(color);
		newCenterColor = color;
		if (svBar != null) {
			svBar.show(hsv);
		}
		if (opacityBar != null) {
			opacityBar.setProgress(alpha);
		}
		invalidate();
	}

	void setSaturationValue(float saturation, float value) {
		hsv[1] = saturation;
		hsv[2] = value;
		changed();
	}

	void setOpacity(int opacity) {
		alpha = opacity;
		changed();
	}

	private void changed() {
		newCenterColor = getColor();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getWidth() == 0) {
			return false;
		}
		// Hue comes from the x position across the width, where the library's wheel takes it from
		// the touch angle around its centre.
		hsv[0] = Math.max(0f, Math.min(359.9f, 360f * event.getX() / getWidth()));
		changed();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (200 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size / 2, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(oldCenterColor);
		canvas.drawRect(0, 0, getWidth() / 2f, getHeight(), paint);
		paint.setColor(newCenterColor);
		canvas.drawRect(getWidth() / 2f, 0, getWidth(), getHeight(), paint);
	}
}
