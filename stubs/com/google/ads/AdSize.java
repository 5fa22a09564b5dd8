// Stand-in for the AdMob AdSize (com.google.ads.AdSize).
package com.google.ads;

public final class AdSize {

	/** BANNER */
	public static final AdSize a = new AdSize();

	private AdSize() {
	}
}
