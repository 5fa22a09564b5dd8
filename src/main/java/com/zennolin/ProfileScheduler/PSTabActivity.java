/*
 * Base list activity whose helpers each start another screen with an explicit Intent.
 * openRearrange passes itemType as an extra and uses its title argument as the request code, and
 * openAppWall uses request code 1005. Results for those two screens come back to onActivityResult
 * under those codes, while the other helpers start screens without asking for a result.
 */
package com.zennolin.ProfileScheduler;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

public class PSTabActivity extends ListActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected final void openAbout() {
		Intent i = new Intent(this, AboutActivity.class);
		startActivity(i);
	}
	
	protected final void openRearrange(int title, int itemType) {
		Intent i = new Intent(getApplicationContext(), RearrangeActivity.class);
		i.putExtra("itemType", itemType);

		startActivityForResult(i, title);
	}

	protected final void openProfilePreferences() {
		Intent i = new Intent(this, ProfilePreferences.class);
		startActivity(i);		
	}

	protected final void openAppWall() {		
		Intent i = new Intent(this, AppWallActivity.class);			
		startActivityForResult(i, 1005);		
	}
	
	protected final void openWhitelist() {
		Intent i = new Intent(this, WhitelistActivity.class);
		startActivity(i);
	}
	
	protected final void openLocation() {
		Intent i = new Intent(getApplicationContext(), LocationActivity.class);
		startActivity(i);
	}

	protected final void openHelp() {
		Intent i = new Intent(this, HelpActivity.class);
		startActivity(i);
	}
}
