package com.samsung.zirconia;

/**
 * Stand-in for the callback of Samsung's licence library: a() when a check's result is ready,
 * b() when the app is licensed.
 */
public interface b {
	void a();

	void b();
}
