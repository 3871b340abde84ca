package com.samsung.zirconia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the checker of Samsung's licence library, whose server can't be reached here: a
 * check always ends refused. It posts a() on the main looper, and b() then gives 11, the code for
 * a user who has not bought the app.
 */
public class d {
	private static final int NOT_PURCHASED = 11;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private b callback;
	private int result;

	public d(Context context) {
	}

	/** Registers the callback. */
	public void a(b callback) {
		this.callback = callback;
	}

	/** Starts a check. */
	public void a(boolean first, boolean second) {
		result = NOT_PURCHASED;
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.a();
			}
		});
	}

	/** The last check's result code. */
	public int b() {
		return result;
	}
}
