/*
 * Stand-in for com.android.volley.manager.LoadController of the android-volley-manager library, which is not served.
 * Only the member this app calls.
 */
package com.android.volley.manager;

public interface LoadController {

	/**
	 * Stops the request; its listener is then not called any more.
	 */
	void cancel();
}
