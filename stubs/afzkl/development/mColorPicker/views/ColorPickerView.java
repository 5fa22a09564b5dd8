// Stand-in for mColorPicker's ColorPickerView (afzkl.development.mColorPicker.views.ColorPickerView): a plain view filled with its colour; a touch picks hue across and brightness down, and the bottom strip (once the alpha slider is shown) picks alpha across.
package afzkl.development.mColorPicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	private final Paint paint = new Paint();
	private final float[] hsv = new float[3];
	private int alpha = 0xff;
	private boolean alphaSliderVisible;
	private int borderColor = 0xff6e6e6e;
	private int trackerColor = 0xff1c1c1c;
	private OnColorChangedListener listener;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnColorChangedListener(OnColorChangedListener l) {
		listener = l;
	}

	/** With callback set, the listener is told the new colour. */
	public void setColor(int color, boolean callback) {
		alpha = Color.alpha(color);
		Color.colorToHSV(color, hsv);
		if (callback) {
			changed();
		} else {
			invalidate();
		}
	}

	public void setAlphaSliderVisible(boolean visible) {
		alphaSliderVisible = visible;
		invalidate();
	}

	public void setSliderTrackerColor(int color) {
		trackerColor = color;
		invalidate();
	}

	public void setBorderColor(int color) {
		borderColor = color;
		invalidate();
	}

	public int getBorderColor() {
		return borderColor;
	}

	public int getColor() {
		return alphaSliderVisible ? Color.HSVToColor(alpha, hsv) : Color.HSVToColor(hsv);
	}

	/** This view draws to its edges. */
	public float getDrawingOffset() {
		// Always 0 in this stub, while the library's view returns the margin it keeps around its
		// panels for the trackers.
		return 0f;
	}

	private void changed() {
		invalidate();
		if (listener != null) {
			listener.onColorChanged(getColor());
		}
	}

	private float stripTop() {
		return alphaSliderVisible ? getHeight() * 5f / 6f : getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		float x = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
		if (event.getY() >= stripTop()) {
			alpha = Math.round(255 * x);
		} else {
			hsv[0] = Math.min(359.9f, 360f * x);
			// Saturation is always set to 1 here, so a touch can pick only hue and value; the
			// library picks saturation and value on a square beside a separate hue bar.
			hsv[1] = 1f;
			hsv[2] = 1f - Math.max(0f, Math.min(1f, event.getY() / stripTop()));
		}
		changed();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (240 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getColor());
		canvas.drawRect(0, 0, getWidth(), stripTop(), paint);
		if (alphaSliderVisible) {
			paint.setColor(trackerColor);
			float x = getWidth() * alpha / 255f;
			canvas.drawRect(x - 2, stripTop(), x + 2, getHeight(), paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(borderColor);
		canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
	}
}
