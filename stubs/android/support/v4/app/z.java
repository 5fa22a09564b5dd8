// Stand-in for the support library's FragmentTransaction under its shrunk name (android.support.v4.app.z).
package android.support.v4.app;

public abstract class z {

	/** add(containerViewId, fragment) */
	public abstract z a(int containerViewId, Fragment fragment);

	/** replace(containerViewId, fragment) */
	public abstract z b(int containerViewId, Fragment fragment);

	/** addToBackStack(name) */
	public abstract z a(String name);

	/** commit() */
	public abstract int a();
}
