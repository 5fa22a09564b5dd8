/*
 * Wraps one PopupWindow per holder. The constructor creates the window and installs a
 * DialogTouchListener that is given this holder. setContentView keeps the root view in rootView
 * and hands it to the window. preShow sets a transparent background, wrap-content size, and the
 * touchable, focusable and outside-touchable flags.
 */
package com.zennolin.ProfileScheduler;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Holds the PopupWindow of a popup: outside touches dismiss it.
 */
public class DialogHolder {
	protected final PopupWindow popupWindow;
	protected View rootView;
	protected final WindowManager windowManager;

	public DialogHolder(Context context) {
		popupWindow = new PopupWindow(context);
		popupWindow.setTouchInterceptor(new DialogTouchListener(this));
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	protected void preShow() {
		// ColorDrawable(0) is fully transparent. preShow only configures the window and never
		// shows it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * rootView always points at the view last handed to the window.
	 */
	public void setContentView(View root) {
		rootView = root;
		popupWindow.setContentView(root);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
