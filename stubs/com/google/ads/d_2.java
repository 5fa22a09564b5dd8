// Stand-in for the AdMob AdRequest under its shrunk name (com.google.ads.d_2).
package com.google.ads;

public class d_2 {

	public d_2() {
	}
}
