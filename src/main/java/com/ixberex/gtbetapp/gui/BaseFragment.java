package com.ixberex.gtbetapp.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.ixberex.gtbetapp.MainActivity;

/**
 * Base of every screen: holds the activity callback and the tab root the screen is shown in.
 */
public class BaseFragment<T extends BaseFragment.BaseFragmentCallback> extends Fragment {

    /**
     * Marker for the callback interfaces that the activity implements.
     */
    public interface BaseFragmentCallback {
    }

    protected final String LOG_TAG = getClass().getSimpleName();

    /**
     * The hosting activity, set in onAttach so that it is available in onCreate.
     */
    protected T callback;

    protected TabRootFragment<?> tabRootFragment;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (T) context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the stored data at once; a throttled refresh does not notify the fragment.
        refreshView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fragments re-created by the FragmentManager never got setTabRootFragment.
        if (tabRootFragment == null && getParentFragment() instanceof TabRootFragment) {
            tabRootFragment = (TabRootFragment<?>) getParentFragment();
        }
        if (tabRootFragment != null) {
            tabRootFragment.setCurrentFragment(this);
        }
    }

    public void setTabRootFragment(TabRootFragment<?> tabRootFragment) {
        this.tabRootFragment = tabRootFragment;
    }

    /**
     * DataProvider id of the data rendered by this fragment, or -1.
     */
    public int getFragmentId() {
        return -1;
    }

    /**
     * Renders the fragment GUI with the data available in the DataProvider.
     */
    public void refreshView() {
    }

    /**
     * The alerts are MainActivity's. They are not shown once the fragment is no longer added
     * (network callbacks may arrive late).
     */
    public void alert(String title, String message, String buttonCaption) {
        if (isAdded()) {
            ((MainActivity) getActivity()).alert(title, message, buttonCaption);
        }
    }

    public void alert(String title, String message, String buttonCaption, DialogInterface.OnClickListener buttonListener) {
        alert(title, message, buttonCaption, buttonListener, null, null);
    }

    public void alert(String title, String message, String firstButton, DialogInterface.OnClickListener firstButtonListener, String secondButton, DialogInterface.OnClickListener secondButtonListener) {
        if (isAdded()) {
            ((MainActivity) getActivity()).alert(title, message, firstButton, firstButtonListener, secondButton, secondButtonListener);
        }
    }
}
