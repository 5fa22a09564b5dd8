// Stand-in for the madvertise ad view (de.madvertise.android.sdk.MadvertiseView): an empty, hidden view that shows no ad.
package de.madvertise.android.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class MadvertiseView extends FrameLayout {

	public MadvertiseView(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	/** setMadvertiseViewCallbackListener: no ad is loaded, so it is never called. */
	public void a(af listener) {
	}
}
