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

	/** No ad is loaded, so the listener is never called. */
	public void setMadvertiseViewCallbackListener(MadvertiseViewCallbackListener listener) {
	}

	public interface MadvertiseViewCallbackListener {

		void onLoaded(boolean succeed, MadvertiseView madView);

		/** Shrunk name of one of the listener's no-argument callbacks (onAdClicked, onApplicationPause or onApplicationResume). */
		void a();
	}
}
