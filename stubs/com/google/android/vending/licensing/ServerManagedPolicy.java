package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for Google Play's licence policy; the stand-in checker keeps no licence responses.
 */
public class ServerManagedPolicy {

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
