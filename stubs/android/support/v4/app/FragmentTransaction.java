// Stand-in for the support library's FragmentTransaction: hands on to android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {

	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment) {
		// The framework manager is given the fragment's Host rather than the fragment, unlike the
		// library, which manages support fragments itself.
		transaction.add(containerViewId, fragment.host());
		return this;
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment) {
		transaction.replace(containerViewId, fragment.host());
		return this;
	}

	public FragmentTransaction addToBackStack(String name) {
		transaction.addToBackStack(name);
		return this;
	}

	public int commit() {
		return transaction.commit();
	}
}
