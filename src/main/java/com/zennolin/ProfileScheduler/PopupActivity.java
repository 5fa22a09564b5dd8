/*
 * Shows a quick-action popup over the tapped home-screen widget. The widget's screen rectangle
 * arrives as "target_rect", and an empty ImageView of that size is placed at those margins in the
 * parent layout to act as the anchor. Four items are added in order (profile, timer, lock,
 * launch), choices go to PopupChoiceHandler, and dismissing the popup finishes the activity.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zennolin.ProfileSchedulerPlus.R;

public class PopupActivity extends Activity implements PopupWindow.OnDismissListener{
	QuickActionPopup quickAction;
	ImageView anchorImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_popup);
		Bundle extras = getIntent().getExtras();
		Rect rect = (Rect) extras.get("target_rect");
		anchorImage = new ImageView(this);	    
		LinearLayout llParent = (LinearLayout) findViewById(R.id.llParentView);
		
		// setup the image for popup anchor
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rect.right - rect.left, rect.bottom - rect.top);
		params.leftMargin = rect.left;
		params.topMargin = rect.top;
		llParent.addView(anchorImage, params);	    

		// prepare the quick action items
		AppEntry rStateProfile = new AppEntry();
		rStateProfile.setIcon(getResources().getDrawable(R.drawable.ic_quickaction_profile));
		rStateProfile.setName(getString(R.string.profile));

		AppEntry rStateTimer = new AppEntry();
		rStateTimer.setIcon(getResources().getDrawable(R.drawable.ic_quickaction_timer));
		rStateTimer.setName(getString(R.string.timer));

		AppEntry rStateLock = new AppEntry();
		rStateLock.setIcon(getResources().getDrawable(R.drawable.ic_quickaction_lock));
		rStateLock.setName(getString(R.string.lock));
		
		AppEntry rStateLaunch = new AppEntry();
		rStateLaunch.setIcon(getResources().getDrawable(R.drawable.ic_quickaction_launch));
		rStateLaunch.setName(getString(R.string.launch));
		
		quickAction = new QuickActionPopup(this);
		quickAction.addItem(rStateProfile);
		quickAction.addItem(rStateTimer);
		quickAction.addItem(rStateLock);
		quickAction.addItem(rStateLaunch);
		//setup the action item click listener
		quickAction.setOnActionSelectedListener(new PopupChoiceHandler(this));
		quickAction.setOnDismissListener(this);
		// The popup is shown 100 ms later from a posted task, not directly in onCreate, when the
		// anchor has not yet been laid out.
		findViewById(R.id.llParentView).postDelayed(new ShowQuickActionTask(this),100);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDismiss() {
	    finish();
	}
}
