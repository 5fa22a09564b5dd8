// Stand-in for appcompat's ActionMode (android.support.v7.view.ActionMode) and its Callback: hands on to android.view.ActionMode.
package android.support.v7.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class ActionMode {

	private final android.view.ActionMode mode;

	/**
	 * Unlike appcompat's ActionMode, which is abstract, this one is concrete and passes each call
	 * on to the framework action mode given here.
	 */
	public ActionMode(android.view.ActionMode mode) {
		this.mode = mode;
	}

	public void finish() {
		mode.finish();
	}

	public MenuInflater getMenuInflater() {
		return mode.getMenuInflater();
	}

	public interface Callback {

		boolean onCreateActionMode(ActionMode mode, Menu menu);

		boolean onPrepareActionMode(ActionMode mode, Menu menu);

		boolean onActionItemClicked(ActionMode mode, MenuItem item);

		void onDestroyActionMode(ActionMode mode);
	}
}
