// Stand-in for an obfuscated ad SDK's banner view (com.a.a.a.c): an empty, hidden view that shows no ad.
package com.a.a.a;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class c extends FrameLayout {

	public c(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	public void destroy() {
	}
}
