// Stand-in for the madvertise view's callback listener under its shrunk name (de.madvertise.android.sdk.af).
package de.madvertise.android.sdk;

public interface af {

	/** onLoaded(success) */
	void a(boolean success);

	/** onAdClicked */
	void a();
}
