package com.ixberex.gtbetapp.gui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment with its own back stack of child fragments, e.g. the root of a tab.
 */
public class BackStackFragment extends Fragment {

    /**
     * Pops one entry from the back stack of the selected page in the given FragmentManager.
     * @return false when there was nothing to pop.
     */
    public static boolean handleBackPressed(FragmentManager fm) {
        for (Fragment fragment : fm.getFragments()) {
            // The pager adapter marks only the selected page as user visible.
            if (fragment instanceof BackStackFragment && fragment.getUserVisibleHint()) {
                return ((BackStackFragment) fragment).onBackPressed();
            }
        }
        return false;
    }

    protected boolean onBackPressed() {
        FragmentManager fm = getChildFragmentManager();
        if (handleBackPressed(fm)) {
            return true;
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Pops the whole back stack back to its root. The pop runs asynchronously, before any
     * transaction committed after this call.
     */
    public void popBackstack() {
        if (!isAdded() || isStateSaved()) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
