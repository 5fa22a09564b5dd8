// Stand-in for the AdMob AdRequest (com.google.ads.AdRequest).
package com.google.ads;

public class AdRequest {

	public AdRequest() {
	}
}
