package com.zennolin.ProfileScheduler;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * Popup listing action items, with an arrow pointing at the anchor view. It opens above the
 * anchor, or below it when there is no room above.
 */
public class QuickActionPopup extends DialogHolder {
	private ImageView arrowUp;
	private ImageView arrowDown;
	private LayoutInflater inflater;
	private ViewGroup tracks;
	private Context context;

	private int popupMode;
	private boolean animateOnShow;

	private Animation animation;
	private int itemCount;

	OnActionSelectedListener listener;

	public QuickActionPopup(Context context) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		animation = AnimationUtils.loadAnimation(context, R.anim.rail);
		// getInterpolation(v) works out to 1 - v², so the value falls from 1 to 0; for example, v
		// = 0.5 gives 0.75.
		animation.setInterpolator(new Interpolator() {
			double curve(double x) {
				return 1 - (x - 1) * (x - 1);
			}

			public float getInterpolation(float v) {
				return (float) curve(v + 1);
			}
		});

		// This must run after the inflater is assigned, because setLayout uses it.
		setLayout(R.layout.quickaction);

		// Defaults.
		popupMode = 4;
		animateOnShow = true;
		itemCount = 0;
	}

	/**
	 * Position the arrow icons above or below the popup.
	 * 
	 * @param id - arrow resource ID
	 * @param offset - horizontal offset to position the arrow relative to the popup
	 */
	private void positionArrow(int id, int offset) {
		// Any id other than arrow_up selects the down arrow.
		final View arrow = (id == R.id.arrow_up) ? arrowUp : arrowDown;
		final View otherArrow = (id == R.id.arrow_up) ? arrowDown : arrowUp;
		arrow.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
		param.leftMargin = offset;
		// INVISIBLE, unlike GONE, keeps the arrow's space in the layout.
		otherArrow.setVisibility(View.INVISIBLE);
	}

	/**
	 * Choose the animation style for the popup depending on the anchor's position and on whether the popup is above or below it.
	 * 
	 * @param screenWidth - used to decide if the menu is at the left/center/right of the screen
	 * @param anchorOffset - distance in pixels to the anchor's left side
	 * @param onTop - if true, the popup is above the anchor point, else it is below
	 */
	private void applyAnimationStyle(int screenWidth, int anchorOffset, boolean onTop) {
		// Values outside 1 to 4 leave the current animation style unchanged.
		switch (popupMode) {
		case 1: // 1=topLeftOnly
			popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
			break;
		case 2: // 2=topRightOnly
			popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
			break;
		case 3: // 3=topCenterOnly
			popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
			break;
		case 4: // 4=topAuto
			// The screen is split into a left quarter, a middle half and a right quarter. With
			// width 480: up to 120 is left, 121 to 359 is centre, and 360 or more is right.
			if (anchorOffset <= screenWidth / 4) {
				popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
			} else if (anchorOffset > screenWidth / 4 && anchorOffset < screenWidth / 4 * 3) {
				popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
			} else {
				popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
			}
			break;
		}
	}

	/**
	 * Set the main layout of the popup window.
	 * 
	 * @param layoutResId the resource id of the layout
	 */
	public void setLayout(int layoutResId) {
		// Inflating with a null parent drops the root's XML layout params, so show() sets
		// WRAP_CONTENT explicitly.
		rootView = inflater.inflate(layoutResId, null);
		tracks = (ViewGroup) rootView.findViewById(R.id.tracks);

		arrowDown = (ImageView) rootView.findViewById(R.id.arrow_down);
		arrowUp = (ImageView) rootView.findViewById(R.id.arrow_up);

		setContentView(rootView);
	}

	/**
	 * Add action item
	 * 
	 * @param action Action item
	 */
	public void addItem(AppEntry action) {
		String title = action.getName();
		Drawable icon = action.getIcon();

		View container = inflater.inflate(R.layout.action_item, null);

		ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		TextView text = (TextView) container.findViewById(R.id.tv_title);

		if (icon != null) {
			img.setImageDrawable(icon);
		} else {
			img.setVisibility(View.GONE);
		}

		if (title != null) {
			text.setText(title);
		} else {
			text.setVisibility(View.GONE);
		}

		// Items are numbered from 0 in the order they are added, and this index is what the
		// listener receives.
		final int pos = itemCount;

		container.setOnClickListener(new ActionItemClickListener(this, pos));

		container.setFocusable(true);
		container.setClickable(true);

		// Inserting at itemCount keeps items in the order they were added.
		tracks.addView(container, itemCount);
		itemCount++;
	}

	/**
	 * Set listener on when item is clicked
	 * 
	 * @param listener Listener
	 */
	public void setOnActionSelectedListener(OnActionSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * Show quickaction popup. Popup is automatically positioned, on top or bottom of anchor view.
	 */
	public void show(View anchor) {
		preShow();

		int xPos, yPos, arrowPos;

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int menuWidth = rootView.getMeasuredWidth();
		int menuHeight = rootView.getMeasuredHeight();
		int arrowHeight = arrowUp.getMeasuredHeight();
		int arrowWidth = arrowUp.getMeasuredWidth();
		int screenWidth = windowManager.getDefaultDisplay().getWidth();

		xPos = anchorRect.centerX();
		// Shifts left in 10 px steps until the right edge fits. With screen 480, menu 200 and
		// anchor centre 400, xPos ends at 280. A menu wider than the screen drives xPos negative.
		while (xPos + menuWidth > screenWidth) {
			xPos -= 10;
		}
		// Only shifts by the arrow width when xPos stays positive.
		if (xPos > arrowWidth) {
			xPos -= arrowWidth;
		}

		boolean onTop = true;
		// Above the anchor, the gap is twice the arrow height.
		yPos = anchorRect.top - (menuHeight + arrowHeight * 2);

		// Display on bottom.
		if (menuHeight > anchor.getTop()) {
			// This compares menuHeight with anchor.getTop(), which is measured within the parent,
			// not on the screen.
			yPos = anchorRect.bottom - arrowHeight * 2;
			onTop = false;
		}

		// This is the arrow's left margin inside the popup, chosen so its centre sits over the
		// anchor's centre. With centre 400, xPos 280 and arrow width 20, it is 110.
		arrowPos = anchorRect.centerX() - xPos - arrowWidth / 2;
		// Above the anchor the down arrow shows; below it the up arrow shows.
		positionArrow(onTop ? R.id.arrow_down : R.id.arrow_up, arrowPos);
		// The side of the screen comes from the anchor's own position, not the arrow's offset.
		applyAnimationStyle(screenWidth, anchorRect.left, onTop);
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
		if (animateOnShow) {
			tracks.startAnimation(animation);
		}
	}
}
