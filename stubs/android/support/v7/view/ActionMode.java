// Stand-in for appcompat's ActionMode (android.support.v7.view.ActionMode) and its Callback: the plain names over android.view.ActionMode.
package android.support.v7.view;

import android.view.Menu;
import android.view.MenuItem;

public class ActionMode extends android.support.v7.c.a {

	public ActionMode(android.view.ActionMode mode) {
		super(mode);
	}

	public interface Callback {

		boolean onCreateActionMode(ActionMode mode, Menu menu);

		boolean onPrepareActionMode(ActionMode mode, Menu menu);

		boolean onActionItemClicked(ActionMode mode, MenuItem item);

		void onDestroyActionMode(ActionMode mode);
	}
}
