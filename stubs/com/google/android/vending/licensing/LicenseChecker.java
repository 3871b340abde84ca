package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play's licence checker, whose server can't be reached here: every check is
 * refused. It answers on the main looper with dontAllow and the "not licensed" reason; no key,
 * setting or call makes it allow.
 */
public class LicenseChecker {
	private static final int NOT_LICENSED = 0x0231;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	public void checkAccess(final LicenseCheckerCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.dontAllow(NOT_LICENSED);
			}
		});
	}

	public void onDestroy() {
	}
}
