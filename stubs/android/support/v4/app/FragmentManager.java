// Stand-in for the support library's FragmentManager: hands on to the framework fragment manager of its activity.
package android.support.v4.app;

public class FragmentManager {

	private final FragmentActivity activity;

	FragmentManager(FragmentActivity activity) {
		this.activity = activity;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(activity.getFragmentManager().beginTransaction());
	}
}
