package com.zennolin.ProfileScheduler;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Mirrors the minimum check: a new maximum at or below the current minimum is reverted, e.g. with
 * min 30, max 30 is undone.
 */
class UpperBoundPickerListener implements NumberPicker.OnValueChangeListener {
    final RuleSettings settings;
    UpperBoundPickerListener(RuleSettings s){ settings = s; }

    @Override
    public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
        if (newValue <= settings.batteryMinPicker.getValue()) {
            picker.setValue(oldValue);
        }
    }
}
