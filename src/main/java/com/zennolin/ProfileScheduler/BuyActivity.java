/*
 * Has no layout. onCreate sends a view intent for a store URI and finishes at once, so this
 * activity stays on the back stack no longer than that.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the Plus edition's store page and closes. Every "Buy" / "Get now" control of the free
 * edition ends here.
 */
public class BuyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.zennolin.ProfileSchedulerPlus")));
		finish();
	}
}
