// Stand-in for appcompat's ActionMode under its shrunk name (android.support.v7.c.a): hands on to android.view.ActionMode.
package android.support.v7.c;

import android.view.MenuInflater;

public class a {

	protected final android.view.ActionMode mode;

	protected a(android.view.ActionMode mode) {
		this.mode = mode;
	}

	/** getMenuInflater() */
	public MenuInflater a() {
		return mode.getMenuInflater();
	}

	/** finish() */
	public void c() {
		mode.finish();
	}

	public void finish() {
		mode.finish();
	}

	public MenuInflater getMenuInflater() {
		return mode.getMenuInflater();
	}
}
