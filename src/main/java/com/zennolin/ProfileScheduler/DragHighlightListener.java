package com.zennolin.ProfileScheduler;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * onStartDrag hides and highlights a card, and onStopDrag undoes it. It must run first,
 * otherwise savedBackground is 0 and onStopDrag sets a transparent background. List selection is
 * ignored.
 */
class DragHighlightListener implements DragListener {
	@Override
	public void onListItemSelected(int a, int b, ListView list) {}

	@Override
	public void onStartDrag(View card) {
		// Hide the card to be moved.
		card.setVisibility(View.INVISIBLE);

		// Remember the current background colour, then highlight.
		savedBackground = card.getDrawingCacheBackgroundColor();
		// The colour is read from the drawing cache before it is overwritten here.
		card.setBackgroundColor(highlightColor);

		// Hide the grabber.
		final ImageView grabber = (ImageView) card.findViewById(R.id.imgGrabber);
		if (grabber != null) {
			grabber.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onStopDrag(View card) {
		// Bring back the card.
		card.setVisibility(View.VISIBLE);

		// Restore the saved background colour.
		card.setBackgroundColor(savedBackground);

		// Restore the grabber.
		final ImageView grabber = (ImageView) card.findViewById(R.id.imgGrabber);
		if (grabber != null) {
			grabber.setVisibility(View.VISIBLE);
		}
	}

	DragHighlightListener(RearrangeActivity ra) {
		instance = ra;
		// ARGB grey with alpha 0x44, about 27% opaque.
		highlightColor = 0x44888888;
	}

	final RearrangeActivity instance;

	int highlightColor;
	int savedBackground;
}
