// Stand-in for an obfuscated ad SDK's banner factory (com.a.a.a.a): hands back an empty banner.
package com.a.a.a;

import android.app.Activity;
import java.util.Hashtable;

public final class a {

	private a() {
	}

	public static c a(Activity activity, String appId, Hashtable<String, String> extras) {
		return new c(activity);
	}
}
