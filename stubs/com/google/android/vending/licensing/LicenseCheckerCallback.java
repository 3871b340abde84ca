package com.google.android.vending.licensing;

/**
 * Stand-in for Google Play's licence checker callback.
 */
public interface LicenseCheckerCallback {
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
