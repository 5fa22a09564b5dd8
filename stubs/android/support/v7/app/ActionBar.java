// Stand-in for appcompat's ActionBar (android.support.v7.app.ActionBar): the plain names over the same object as android.support.v7.a.a.
package android.support.v7.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ActionBar extends android.support.v7.a.a {

	public static final int DISPLAY_SHOW_HOME = android.app.ActionBar.DISPLAY_SHOW_HOME;
	public static final int DISPLAY_SHOW_TITLE = android.app.ActionBar.DISPLAY_SHOW_TITLE;
	public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

	public ActionBar(Activity activity, android.app.ActionBar bar) {
		super(activity, bar);
	}

	public Context getThemedContext() {
		return c();
	}

	public void setDisplayOptions(int options, int mask) {
		a(options, mask);
	}

	public void setCustomView(View view, LayoutParams layoutParams) {
		a(view, layoutParams);
	}

	public static class LayoutParams extends android.support.v7.a.c {

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
