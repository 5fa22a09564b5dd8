// Stand-in for mColorPicker's ColorPanelView (afzkl.development.mColorPicker.views.ColorPanelView): a panel filled with its colour inside a 1 dp border.
package afzkl.development.mColorPicker.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class ColorPanelView extends View {

	private final GradientDrawable panel = new GradientDrawable();
	private final int strokeWidth;

	public ColorPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeWidth = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
		panel.setStroke(strokeWidth, 0xff6e6e6e);
		setBackground(panel);
	}

	public void setColor(int color) {
		// Only the colour is painted here, so a translucent colour shows whatever lies beneath;
		// mColorPicker's panel draws a checkered pattern behind it.
		panel.setColor(color);
	}

	public void setBorderColor(int borderColor) {
		panel.setStroke(strokeWidth, borderColor);
	}
}
