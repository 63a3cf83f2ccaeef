/*
 * A fragment base that reloads data while it is started: refreshData runs once in onStart and then
 * every 10 seconds through a Handler, until onStop cancels the loop. refreshData is an empty hook
 * that subclasses fill in. Server results come back through serverCallSucceeded and
 * serverCallFailed, which hide the optional progressBar and forward the outcome to the callback.
 * Only success also refreshes the view.
 */
package com.ixberex.gtbetapp.gui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.ixberex.gtbetapp.logic.IServerListener;

import java.lang.ref.WeakReference;

/**
 * Base Fragment that periodically refreshes its data from the server.
 */
public class BaseQueryFragment<T extends BaseQueryFragment.BaseQueryFragmentCallback> extends BaseFragment<T> implements IServerListener {

	protected RefreshHandler<T> refreshHandler = null;
	protected ProgressBar progressBar = null;

	@Override
	public void onStart() {
		super.onStart();
		this.refreshData();
		// A new handler is made on each start. refresh() only schedules a tick, so the second load
		// follows 10 seconds after the direct one.
		refreshHandler = new RefreshHandler<T>(this);
		refreshHandler.refresh();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (refreshHandler != null) {
			// Removing pending message 0 ends the loop, because only a delivered message schedules
			// the next one.
			refreshHandler.removeMessages(0);
			refreshHandler = null;
		}
	}

	/**
	 * Refresh data from server call.
	 */
	public void refreshData() {

	}
	
	@Override
	public void serverCallSucceeded() {
		Log.i(LOG_TAG, "serverCallSucceeded");
		if(progressBar != null) {
			progressBar.setVisibility(View.INVISIBLE);
		}
		this.refreshView();
		callback.onNetworkSuccess();
	}
	
	@Override
	public void serverCallFailed() {
		Log.i(LOG_TAG, "serverCallFailed");
		if(progressBar != null) {
			progressBar.setVisibility(View.INVISIBLE);
		}
		callback.onNetworkError();
	}
	
	/**
	 * Callback that has to be implemented by all callers.
	 */
	public interface BaseQueryFragmentCallback extends BaseFragment.BaseFragmentCallback {

		/**
		 * Called on error while querying the gtbet server.
		 */
		void onNetworkError();

		/**
		 * Called on success querying the gtbet server.
		 */
		void onNetworkSuccess();
	}

	private static class RefreshHandler<T extends BaseQueryFragmentCallback> extends Handler {

		private static long REFRESH_DATA_DELAY_MILLIS = 10 * 1000; //10 seconds

		/**
		 * A weak reference keeps a queued message from holding a stopped fragment in memory.
		 */
		private WeakReference<BaseQueryFragment<T>> baseQueryFragment = null;

		public RefreshHandler(BaseQueryFragment<T> baseQueryFragment) {
			this.baseQueryFragment = new WeakReference<BaseQueryFragment<T>>(baseQueryFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the fragment has been collected, the loop ends without rescheduling.
			if (baseQueryFragment.get() != null) {
				baseQueryFragment.get().refreshData();
				refresh();
			}
		}

		public void refresh() {
			// Clearing first keeps at most one tick queued, even when refresh is called
			// repeatedly.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), REFRESH_DATA_DELAY_MILLIS);
		}
	}

}
