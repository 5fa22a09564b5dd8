// Stand-in for the support library's Fragment: rides inside a framework fragment (Host) that forwards to it.
package android.support.v4.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

	private static final String CLASS_KEY = "android.support.v4.app.Fragment.class";

	private FragmentActivity activity;
	private Host host;

	public Fragment() {
	}

	public final FragmentActivity getActivity() {
		return activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/**
	 * Before the Host's onCreate has set the activity, this throws NullPointerException, where the
	 * library's fragment throws IllegalStateException for not being attached.
	 */
	public void startActivity(Intent intent) {
		activity.startActivity(intent);
	}

	public final String getString(int resId) {
		return activity.getString(resId);
	}

	final Host host() {
		if (host == null) {
			host = new Host();
			Bundle args = new Bundle();
			args.putString(CLASS_KEY, getClass().getName());
			host.setArguments(args);
			host.fragment = this;
		}
		return host;
	}

	/** The framework fragment that carries a support fragment; re-creates it by class name after a restart. */
	public static final class Host extends android.app.Fragment {

		Fragment fragment;

		public Host() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (fragment == null) {
				try {
					fragment = (Fragment) Class.forName(getArguments().getString(CLASS_KEY)).newInstance();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				fragment.host = this;
			}
			fragment.activity = (FragmentActivity) getActivity();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return fragment.onCreateView(inflater, container, savedInstanceState);
		}
	}
}
