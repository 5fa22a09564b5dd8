/*
 * Keeps the minimum battery picker strictly below the maximum: any new value at or above it is
 * reverted, e.g. with max 50, min 50 is undone.
 */
package com.zennolin.ProfileScheduler;

import net.simonvt.numberpicker.NumberPicker;

// The minimum picker of the battery condition dialog.
class LowerBoundPickerListener implements NumberPicker.OnValueChangeListener {
    final RuleSettings settings;
    LowerBoundPickerListener(RuleSettings s){ settings = s; }

    @Override
    public void onValueChange(NumberPicker view, int oldValue, int newValue) {
        if (newValue >= settings.batteryMaxPicker.getValue()) {
            view.setValue(oldValue);
        }
    }
}
