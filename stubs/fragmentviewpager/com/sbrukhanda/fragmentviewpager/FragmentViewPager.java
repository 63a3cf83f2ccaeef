// Small replacement for the fragmentviewpager library, which no registry serves; written from its callers.
package com.sbrukhanda.fragmentviewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sbrukhanda.fragmentviewpager.adapters.FragmentPagerAdapter;

/**
 * ViewPager whose swiping can be turned off and which tells the selected page fragment, if it is a
 * {@link FragmentVisibilityListener}, when it becomes visible or invisible.
 */
public class FragmentViewPager extends ViewPager {

    private boolean pagingEnabled = true;
    private boolean pagerVisible = false;
    /** The page fragment that got onFragmentVisible and not yet onFragmentInvisible. */
    private Fragment visibleFragment;

    public FragmentViewPager(Context context) {
        super(context);
        init();
    }

    public FragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateVisibleFragment();
            }
        });
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    /** Call when the host is resumed. */
    public void notifyPagerVisible() {
        pagerVisible = true;
        updateVisibleFragment();
    }

    /** Call when the host is paused. */
    public void notifyPagerInvisible() {
        pagerVisible = false;
        updateVisibleFragment();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The pages are first added while measuring, after the host was resumed.
        updateVisibleFragment();
    }

    private void updateVisibleFragment() {
        Fragment current = null;
        if (pagerVisible && getAdapter() instanceof FragmentPagerAdapter) {
            current = ((FragmentPagerAdapter) getAdapter()).getPrimaryItem();
            if (!(current instanceof FragmentVisibilityListener) || !current.isAdded()) {
                current = null;
            }
        }
        if (current == visibleFragment) {
            return;
        }
        Fragment previous = visibleFragment;
        visibleFragment = current;
        if (previous != null && previous.isAdded()) {
            ((FragmentVisibilityListener) previous).onFragmentInvisible();
        }
        if (current != null) {
            ((FragmentVisibilityListener) current).onFragmentVisible();
        }
    }
}
