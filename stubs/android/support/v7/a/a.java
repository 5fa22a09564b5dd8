// Stand-in for appcompat's ActionBar under its shrunk name (android.support.v7.a.a): hands on to android.app.ActionBar, doing nothing when the window has none.
package android.support.v7.a;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class a {

	protected final Activity activity;
	protected final android.app.ActionBar bar;

	protected a(Activity activity, android.app.ActionBar bar) {
		this.activity = activity;
		this.bar = bar;
	}

	/** setTitle(int) */
	public void a(int resId) {
		if (bar != null) {
			bar.setTitle(resId);
		}
	}

	/** setDisplayShowHomeEnabled(boolean) */
	public void a(boolean showHome) {
		if (bar != null) {
			bar.setDisplayShowHomeEnabled(showHome);
		}
	}

	/** setDisplayHomeAsUpEnabled(boolean) */
	public void b(boolean showHomeAsUp) {
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
		}
	}

	/** setDisplayShowTitleEnabled(boolean) */
	public void c(boolean showTitle) {
		if (bar != null) {
			bar.setDisplayShowTitleEnabled(showTitle);
		}
	}

	/** hide() */
	public void b() {
		if (bar != null) {
			bar.hide();
		}
	}

	/** getThemedContext() */
	public Context c() {
		return bar != null ? bar.getThemedContext() : activity;
	}

	/** setDisplayOptions(int, int) */
	public void a(int options, int mask) {
		if (bar != null) {
			bar.setDisplayOptions(options, mask);
		}
	}

	/** setCustomView(View, LayoutParams) */
	public void a(View view, c layoutParams) {
		if (bar != null) {
			bar.setCustomView(view, layoutParams);
		}
	}
}
