// Small replacement for the fragmentviewpager library, which no registry serves; written from its callers.
package com.sbrukhanda.fragmentviewpager;

/**
 * Implemented by page fragments of a {@link FragmentViewPager} that want to know when they are shown.
 */
public interface FragmentVisibilityListener {

    void onFragmentVisible();

    void onFragmentInvisible();
}
