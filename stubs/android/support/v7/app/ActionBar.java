// Stand-in for appcompat's ActionBar (android.support.v7.app.ActionBar): hands on to android.app.ActionBar, doing nothing when the window has none.
package android.support.v7.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ActionBar {

	public static final int DISPLAY_SHOW_HOME = android.app.ActionBar.DISPLAY_SHOW_HOME;
	public static final int DISPLAY_SHOW_TITLE = android.app.ActionBar.DISPLAY_SHOW_TITLE;
	public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

	private final Activity activity;
	private final android.app.ActionBar bar;

	/**
	 * A null bar is kept, and every call then does nothing, with getThemedContext falling back to
	 * the activity.
	 */
	ActionBar(Activity activity, android.app.ActionBar bar) {
		this.activity = activity;
		this.bar = bar;
	}

	public void setTitle(int resId) {
		if (bar != null) {
			bar.setTitle(resId);
		}
	}

	public void setDisplayShowHomeEnabled(boolean showHome) {
		if (bar != null) {
			bar.setDisplayShowHomeEnabled(showHome);
		}
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
		}
	}

	public void setDisplayShowTitleEnabled(boolean showTitle) {
		if (bar != null) {
			bar.setDisplayShowTitleEnabled(showTitle);
		}
	}

	public void hide() {
		if (bar != null) {
			bar.hide();
		}
	}

	public Context getThemedContext() {
		return bar != null ? bar.getThemedContext() : activity;
	}

	public void setDisplayOptions(int options, int mask) {
		if (bar != null) {
			bar.setDisplayOptions(options, mask);
		}
	}

	public void setCustomView(View view, LayoutParams layoutParams) {
		if (bar != null) {
			bar.setCustomView(view, layoutParams);
		}
	}

	public static class LayoutParams extends android.app.ActionBar.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
