// Stand-in for the support library's FragmentActivity: an Activity whose fragment manager hands on to the framework's.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

	private FragmentManager supportFragmentManager;

	public FragmentManager getSupportFragmentManager() {
		if (supportFragmentManager == null) {
			// Made on the first call and kept; it drives the framework's fragment manager, where
			// the library runs its own.
			supportFragmentManager = new FragmentManager(this);
		}
		return supportFragmentManager;
	}
}
