/*
 * Base callback for ServerQuery's one-off requests: onSuccess does nothing unless overridden, and
 * failures are logged by default.
 */
package com.ixberex.gtbetapp.logic;

import android.util.Log;

public abstract class ServerResponseHandler<T> {
	
	private final String LOG_TAG = getClass().getSimpleName(); 
	
	public void onSuccess(T response) {}
	
	public void onFailure(Throwable error) {
		Log.e(LOG_TAG, error.getClass().getSimpleName() + " - " + error.getMessage());
	}
}
