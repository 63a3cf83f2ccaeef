/*
 * Base class for server queries keyed by QueryKey. refreshAsync first checks for a request already
 * pending for the key, then the refresh interval, then issues a GET built from getFunctionCall.
 * The reply goes to processResponse off the main thread, and the outcome is sent to every listener
 * gathered for that key. The serverListeners map holds the pending state: an entry exists from
 * sending until processServerListeners removes it.
 */
package com.ixberex.gtbetapp.logic;

import android.os.AsyncTask;

import com.ixberex.gtbetapp.data.entity.IRefreshable;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class QueryHelper<QueryKey> {

	/**
	 * Resolved at runtime, so each subclass logs under its own simple class name.
	 */
	protected String LOG_TAG = this.getClass().getSimpleName();

	protected Map<QueryKey, List<IServerListener>> serverListeners = new HashMap<QueryKey, List<IServerListener>>();

	protected WebServer webServer = new WebServer();

	protected void processServerListeners(QueryKey queryKey, boolean success) {
		// Removing the entry first ends the pending state, so a listener may remove itself or send
		// the next refreshAsync for the key from its callback.
		List<IServerListener> listeners = serverListeners.remove(queryKey);
		if (listeners != null) {
			for (IServerListener serverListener : listeners) {
				if (success) {
					serverListener.serverCallSucceeded();
				}
				else {
					serverListener.serverCallFailed();
				}
			}
		}
	}
	
	/**
	 * The key's list stays in the map even when emptied, so the request still counts as pending
	 * and its result is still processed.
	 */
	public void removeServerListener(QueryKey queryKey, IServerListener serverListener) {
		List<IServerListener> listeners = serverListeners.get(queryKey);
		if (listeners != null && listeners.contains(serverListener)) {
			listeners.remove(serverListener);
		}
	}
	
	/**
	 * Joins a pending request for the key, adding the listener at most once.
	 */
	protected boolean isRequestPending(QueryKey queryKey, IServerListener serverListener) {
		List<IServerListener> listeners = serverListeners.get(queryKey);
		if (listeners != null) {
			if (!listeners.contains(serverListener)) {
				listeners.add(serverListener);
			}
			return true;
		}
		else {
			return false;
		}
	}

	protected boolean isRefreshPossible(QueryKey queryKey) {
		// Keys that are null or not IRefreshable, and those never refreshed, can always be
		// fetched.
		if (queryKey != null && queryKey instanceof IRefreshable) {
			IRefreshable refreshable = (IRefreshable) queryKey;
			if (refreshable.getRefreshed() == null) {
				return true;
			} else {
				Date now = new Date();
				// Strictly greater: with a 600-second interval a refresh is allowed only after
				// more than 600000 ms.
				return now.getTime() - refreshable.getRefreshed().getTime() > refreshInterval(queryKey) * 1000;

			}
		}
		else {
			return true;
		}
	}

	public boolean refreshAsync(final QueryKey queryKey, final IServerListener serverListener) {
		if (isRequestPending(queryKey, serverListener)) {
			return true;
		}
		if (!isRefreshPossible(queryKey)) {
			return false;
		}

		webServer.get(getFunctionCall(queryKey), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(final String response) {
				new AsyncTask<String, Integer, Boolean>() {
					@Override
					protected Boolean doInBackground(String... params) {
						return processResponse(queryKey, response);
					}

					@Override
					protected void onPostExecute(Boolean result) {
						processServerListeners(queryKey, result);
					}

				}.execute(response);

			}

			@Override
			public void onFailure(Throwable error, String content) {
				processServerListeners(queryKey, false);
			}

		});

		List<IServerListener> list = new ArrayList<IServerListener>(1);
		list.add(serverListener);
		serverListeners.put(queryKey, list);

		return true;
	}

	protected abstract String getFunctionCall(QueryKey queryKey);

	protected abstract boolean processResponse(QueryKey queryKey,
			String response);

	protected abstract int refreshInterval(QueryKey queryKey);

}
