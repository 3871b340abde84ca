package com.google.android.vending.licensing;

/**
 * Stand-in for Google Play's licence response obfuscator; the stand-in stores nothing to hide.
 */
public class AESObfuscator {

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
