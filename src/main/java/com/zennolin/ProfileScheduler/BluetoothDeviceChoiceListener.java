/*
 * Stores the paired device picked from the list as the bluetooth rule's condition, then refreshes
 * the summary for rule type 6.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class BluetoothDeviceChoiceListener implements DialogInterface.OnClickListener {
    final RuleSettings settings;
    /**
     * Device names shown in the dialog, held as the array passed in.
     */
    private final String[] bluetoothDevices;
    BluetoothDeviceChoiceListener(RuleSettings s, String[] list){
        settings = s;
        bluetoothDevices = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes bluetoothDevices directly, so the array must follow the dialog item order.
        // The device name becomes the condition.
        settings.condition1 = bluetoothDevices[which];
        settings.updateConditionSummary(6);
    }
}
