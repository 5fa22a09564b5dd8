/*
 * Receives each colour the picker view reports as a packed int and passes it unchanged to the
 * activity's newColorPanel. Nothing else is updated.
 */
package com.zennolin.ProfileScheduler;

import afzkl.development.mColorPicker.views.ColorPickerView;

/**
 * Shows the colour being picked in the widget-colour screen's new-colour panel.
 */
class ColorChangeListener implements ColorPickerView.OnColorChangedListener {
	final WidgetBgConfiguration activity;

	ColorChangeListener(WidgetBgConfiguration activity) {
		this.activity = activity;
	}

	@Override
	public void onColorChanged(int color) {
		activity.newColorPanel.setColor(color);
	}
}
