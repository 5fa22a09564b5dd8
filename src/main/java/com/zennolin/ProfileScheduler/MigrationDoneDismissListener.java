/*
 * Button handler built with a ProfileUpdater for the migration-done dialog. The updater is not
 * called on click.
 */
package com.zennolin.ProfileScheduler;

import android.content.DialogInterface;

class MigrationDoneDismissListener implements DialogInterface.OnClickListener {

	final ProfileUpdater updater;

	MigrationDoneDismissListener(ProfileUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes the dialog only, whichever button was pressed.
		dialog.dismiss();
	}

}
