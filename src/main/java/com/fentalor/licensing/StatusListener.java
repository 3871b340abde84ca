/*
 * Receives license outcomes; both verifiers cast their Activity to it.
 */
package com.fentalor.licensing;

public interface StatusListener {
	public void notifyStatus(int code);
}
