package com.ixberex.gtbetapp.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixberex.gtbetapp.GTBetApp;
import com.ixberex.gtbetapp.R;
import com.sbrukhanda.fragmentviewpager.FragmentVisibilityListener;

/**
 * Represents the root Fragment of a ViewPager.
 */
public class TabRootFragment<T extends BaseFragment> extends BackStackFragment implements FragmentVisibilityListener {

	private static final String TAG = "TabRootFragment";
	
	protected T baseFragment;
	protected BaseFragment currentFragment;
	protected boolean needsLogin;
	protected LoginFragment.LoginListener loginListener;
	
	/**
	 * Needs to be called prior to onCreate().
	 * @param classType The class type of the base Fragment to be created.
	 * @param needsLogin indicates whether a login is required before showing the base Fragment.
	 * @param loginListener Listener that is notified about the login result.
	 */
	public void makeBaseFragment(Class<T> classType, boolean needsLogin, LoginFragment.LoginListener loginListener) {
		try {
			baseFragment = classType.newInstance();
			currentFragment = baseFragment;
			this.needsLogin = needsLogin;
			this.loginListener = loginListener;
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_tabroot, container, false);
		setupBaseFragment();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Initially create the base Fragment.
	 */
	public void setupBaseFragment() {
		if (baseFragment != null) {
			if(needsLogin && GTBetApp.getApplication().getCurrentLogin() == null) {
				//create login fragment
				LoginFragment loginFragment = new LoginFragment();
				loginFragment.setLoginListener(new LoginFragment.LoginListener() {

					@Override
					public void loginSuccessful() {
						loginListener.loginSuccessful();
					}

					@Override
					public void loginFailed() {
						loginListener.loginFailed();
					}
				});
				replaceFragment(loginFragment, false, false);
			} else {
				replaceFragment(baseFragment, false, false);
			}
		}
	}
	
	/**
	 * Replaces the visible Fragment.
	 * @param fragment The Fragment to replace with.
	 * @param addToBackstack indicates whether to add the replacement to the backstack or not.
	 * @param animated indicates whether the transition should be animated or not
	 */
	public void replaceFragment(BaseFragment fragment, boolean addToBackstack, boolean animated) {
		
		fragment.setTabRootFragment(this);
		
		if (addToBackstack) {
			if (animated) {
				getChildFragmentManager()
						.beginTransaction()
						.replace(R.id.tab_root, fragment)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.addToBackStack(null)
						.commit();
			} else {
				getChildFragmentManager()
						.beginTransaction()
						.replace(R.id.tab_root, fragment)
						.addToBackStack(null)
						.commit();
			}
		} else {
			if (animated) {
				getChildFragmentManager()
						.beginTransaction()
						.replace(R.id.tab_root, fragment)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.commit();
			} else {
				getChildFragmentManager()
						.beginTransaction()
						.replace(R.id.tab_root, fragment)
						.commit();
			}
		}
	}
	
	/**
	 * Sets the fragment that is currently displayed
	 * @param fragment The fragment that is currently displayed
	 */
	public void setCurrentFragment(BaseFragment fragment) {
		if(!(fragment instanceof LoginFragment)) {
			this.currentFragment = fragment;
		}
	}

	public Fragment getVisibleFragment() {
		return getChildFragmentManager().findFragmentById(R.id.tab_root);
	}
	
	public void closeLoginFragment() {
		Fragment fragment = getVisibleFragment();
		if(currentFragment != fragment) {
			replaceFragment(currentFragment, false, false);
		}
	}

	@Override
	public void onFragmentVisible() {
		Fragment visibleFragment = getVisibleFragment(); 
		if( visibleFragment instanceof FragmentVisibilityListener) {
			((FragmentVisibilityListener) visibleFragment).onFragmentVisible();
		}
	}

	@Override
	public void onFragmentInvisible() {
		Fragment visibleFragment = getVisibleFragment(); 
		if( visibleFragment instanceof FragmentVisibilityListener) {
			((FragmentVisibilityListener) visibleFragment).onFragmentInvisible();
		}
	}
}
