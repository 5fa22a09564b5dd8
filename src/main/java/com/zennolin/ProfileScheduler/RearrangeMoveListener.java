/*
 * Routes a list drop to the activity's adapter when it is an ItemListAdapter, which reorders its
 * list, then redraws the rows, since that move sends no change notice.
 */
package com.zennolin.ProfileScheduler;

import android.widget.ListAdapter;

class RearrangeMoveListener implements DropListener {
	@Override
	public void onDrop(int a, int b) {
		final ListAdapter adapter = instance.getListAdapter();
		if (adapter instanceof ItemListAdapter) {
			((ItemListAdapter) adapter).onDrop(a, b);
			instance.getListView().invalidateViews();
		}
	}

	RearrangeMoveListener(RearrangeActivity ra) {
		this.instance = ra;
	}

	final RearrangeActivity instance;
}
