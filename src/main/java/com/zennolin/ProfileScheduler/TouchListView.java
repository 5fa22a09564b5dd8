/*
 * Drag state lives in dragRow, dragBitmap and the position fields. startDrag fills them on a down
 * touch over the grabber, onTouchEvent updates them while dragRow is set, and dispatchDraw paints
 * the snapshot above the rows. Other touches go to ListView unchanged. Both listeners must be set
 * before the first grab, because startDrag and the end of a drag call them.
 */
package com.zennolin.ProfileScheduler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * A ListView whose rows are dragged by their grabber (R.id.imgGrabber). While a row is dragged
 * its picture follows the finger. The drag listener hears onStartDrag(row) when the drag starts
 * and onStopDrag(row) when it ends; the drop listener hears onDrop(from, to), "to" being
 * the row the finger was last over.
 */
public class TouchListView extends ListView {
	private DropListener dropListener;
	private DragListener dragListener;
	/**
	 * Set only while a drag runs; when it is null, onTouchEvent hands every event to ListView.
	 */
	private View dragRow;
	private Bitmap dragBitmap;
	private int fromPos;
	private int toPos;
	private int touchY;
	/**
	 * Distance of the touch below the row's top, so the picture keeps its spot under the finger: a
	 * top of 100 and a touch at 130 give 30, and a finger at 200 then draws the picture at 170.
	 */
	private int grabOffsetY;

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setDragListener(DragListener listener) {
		dragListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int pos = pointToPosition(x, y);
			if (pos != INVALID_POSITION) {
				View row = getChildAt(pos - getFirstVisiblePosition());
				View grabber = row.findViewById(R.id.imgGrabber);
				if (x >= row.getLeft() + grabber.getLeft()) {
					startDrag(row, pos, y);
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragRow == null) {
			return super.onTouchEvent(ev);
		}
		touchY = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int pos = pointToPosition((int) ev.getX(), touchY);
			if (pos != INVALID_POSITION) {
				toPos = pos;
			}
			// Near the top or bottom edge the list scrolls, so rows off screen can be reached.
			if (touchY < getHeight() / 4) {
				// For an 800 px list the scroll zones are y below 200 and y above 600; an 80 px
				// row scrolls 20 px per move event.
				scrollListBy(-dragRow.getHeight() / 4);
			} else if (touchY > getHeight() * 3 / 4) {
				scrollListBy(dragRow.getHeight() / 4);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			View row = dragRow;
			dragRow = null;
			dragBitmap = null;
			dragListener.onStopDrag(row);
			// A cancel, or a release over the starting row, ends the drag with no drop.
			if (ev.getAction() == MotionEvent.ACTION_UP && toPos != fromPos) {
				dropListener.onDrop(fromPos, toPos);
			}
			invalidate();
			break;
		}
		return true;
	}

	private void startDrag(View row, int pos, int y) {
		// Bitmap.createBitmap rejects zero sizes, so a row that has not been measured still gets a
		// 1x1 bitmap.
		dragBitmap = Bitmap.createBitmap(Math.max(row.getWidth(), 1), Math.max(row.getHeight(), 1), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(dragBitmap));
		dragRow = row;
		fromPos = pos;
		toPos = pos;
		touchY = y;
		grabOffsetY = y - row.getTop();
		dragListener.onStartDrag(row);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, 0, touchY - grabOffsetY, null);
		}
	}
}
