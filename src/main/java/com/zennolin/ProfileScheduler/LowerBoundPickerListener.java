package com.zennolin.ProfileScheduler;

import net.simonvt.numberpicker.NumberPicker;

// RuleSettings -> 배터리 하한값 피커
class LowerBoundPickerListener implements NumberPicker.OnValueChangeListener {
    final RuleSettings settings;
    LowerBoundPickerListener(RuleSettings s){ settings = s; }

    @Override
    public void onValueChange(NumberPicker view, int oldValue, int newValue) {
        // 하한값(Min)이 상한값(Max)보다 높아지지 않도록 방어 로직
        if (newValue >= settings.batteryMaxPicker.getValue()) {
            // Reverts the min picker so it stays strictly below the max picker; an equal value is
            // rejected too.
            view.setValue(oldValue);
        }
    }
}
