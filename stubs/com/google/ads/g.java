// Stand-in for the AdMob AdSize under its shrunk name (com.google.ads.g).
package com.google.ads;

public final class g {

	/** BANNER */
	public static final g a = new g();

	private g() {
	}
}
