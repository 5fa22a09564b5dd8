// Stand-in for appcompat's ActionBar.LayoutParams under its shrunk name (android.support.v7.a.c).
package android.support.v7.a;

public class c extends android.app.ActionBar.LayoutParams {

	public c(int width, int height) {
		super(width, height);
	}
}
