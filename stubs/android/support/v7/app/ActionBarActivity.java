// Stand-in for appcompat's ActionBarActivity (android.support.v7.app.ActionBarActivity): hands on to the framework Activity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	private ActionBar supportActionBar;

	/** The action bar is fetched on first use, never in onCreate: subclasses still set the theme and window features there. */
	public ActionBar getSupportActionBar() {
		if (supportActionBar == null) {
			// Created even when getActionBar gives null, so this never returns null; appcompat's
			// getSupportActionBar returns null when the window has no action bar.
			supportActionBar = new ActionBar(this, getActionBar());
		}
		return supportActionBar;
	}

	public boolean supportRequestWindowFeature(int featureId) {
		return requestWindowFeature(featureId);
	}

	public void setSupportProgressBarIndeterminateVisibility(boolean visible) {
		setProgressBarIndeterminateVisibility(visible);
	}

	public android.support.v7.view.ActionMode startSupportActionMode(final android.support.v7.view.ActionMode.Callback callback) {
		ModeAdapter adapter = new ModeAdapter() {
			@Override
			public boolean onCreateActionMode(android.view.ActionMode mode, android.view.Menu menu) {
				return callback.onCreateActionMode(wrap(mode), menu);
			}

			@Override
			public boolean onPrepareActionMode(android.view.ActionMode mode, android.view.Menu menu) {
				return callback.onPrepareActionMode(wrap(mode), menu);
			}

			@Override
			public boolean onActionItemClicked(android.view.ActionMode mode, android.view.MenuItem item) {
				return callback.onActionItemClicked(wrap(mode), item);
			}

			@Override
			public void onDestroyActionMode(android.view.ActionMode mode) {
				callback.onDestroyActionMode(wrap(mode));
			}
		};
		return startActionMode(adapter) == null ? null : adapter.wrapper;
	}

	/** A framework callback that hands one support mode object, made from the first framework mode it sees, to every call. */
	private abstract static class ModeAdapter implements android.view.ActionMode.Callback {

		android.support.v7.view.ActionMode wrapper;

		final android.support.v7.view.ActionMode wrap(android.view.ActionMode mode) {
			if (wrapper == null) {
				wrapper = new android.support.v7.view.ActionMode(mode);
			}
			return wrapper;
		}
	}
}
