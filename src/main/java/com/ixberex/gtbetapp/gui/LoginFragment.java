/*
 * A login form: it prefills the last used login name, then on submit hashes the password with
 * Utility.md5 and asks ServerQuery to refresh the account asynchronously. The calledServer flag,
 * the progress bar and the disabled button stay set until the callback clears them, so repeated
 * submits are dropped. On success the app's current login is set and the listener is told. On
 * failure an alert is shown. When the fragment becomes visible while a login already exists, it
 * tells the listener straight away.
 */
package com.ixberex.gtbetapp.gui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixberex.gtbetapp.GTBetApp;
import com.ixberex.gtbetapp.R;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.entity.Login;
import com.ixberex.gtbetapp.logic.IServerListener;
import com.ixberex.gtbetapp.logic.ServerQuery;
import com.ixberex.gtbetapp.logic.Utility;
import com.sbrukhanda.fragmentviewpager.FragmentVisibilityListener;

public class LoginFragment extends BaseFragment<LoginFragment.LoginListener> implements FragmentVisibilityListener {

	/**
	 * Set while a request is in flight, login() ignores every call. Both server callbacks clear
	 * it, and so does onCreateView.
	 */
	private boolean calledServer = false;
	private ProgressBar progressBar;
	private Button loginButton;
	
	/**
	 * May be null, and every use checks it first.
	 */
	private LoginListener loginListener;

	public LoginListener getLoginListener() {
		return loginListener;
	}

	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A recreated view must accept submissions again, even if an earlier request left the flag
		// set.
		calledServer = false;
		// The stored last login is used only to prefill the username field.
		Login lastLogin = DataProvider.getInstance().getLastLogin();
		View view = inflater.inflate(R.layout.fragment_login, null);
		final EditText inputUsername = (EditText) view.findViewById(R.id.login_dialog_username);
		final EditText inputPassword = (EditText) view.findViewById(R.id.login_dialog_password);
		if (lastLogin != null) {
			inputUsername.setText(lastLogin.getLoginname());
			inputPassword.setSelection(0);
		}
		loginButton = (Button) view.findViewById(R.id.login_button);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both inputs are trimmed, so a value of only spaces becomes empty and login()
				// rejects it.
				String login = inputUsername.getText().toString().trim();
				String pw = inputPassword.getText().toString().trim();
				login(login, pw);
			}
		});
		Button registerButton = (Button) view.findViewById(R.id.register_button);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://registration.example/startregister"));
				startActivity(i);
			}
		});
		progressBar = (ProgressBar) view.findViewById(R.id.login_progressBar);
		inputPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Submits on the Search or Done IME action, or on an Enter key-down. The event may
				// be null for IME actions, hence the null check. Returning true consumes the
				// action, and other actions fall through with false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					String login = inputUsername.getText().toString().trim();
					String pw = inputPassword.getText().toString().trim();
					login(login, pw);
					return true;
				} 
				return false;
			}
		});
		return view;
	}
	
	@Override
	public void onFragmentVisible() {
		Login currentLogin = GTBetApp.getApplication().getCurrentLogin();
		if(currentLogin != null) {
			if(loginListener != null) {
				loginListener.loginSuccessful();
			}
			hideSoftKeyboard();
		}
	}
	
	@Override
	public void onFragmentInvisible() {
		hideSoftKeyboard();
	}

	private void login(String loginname, String password) {
		// Drops the call while a request is pending or when either value is null or empty.
		if (calledServer || loginname == null || loginname.isEmpty() || password == null || password.isEmpty()) {
			return;
		}
		// Reusing the stored Login for this name means its existing entity is sent. A new Login is
		// built only for an unknown name.
		Login login = DataProvider.getInstance().getLoginByLoginname(loginname);
		if(login == null) {
			login = new Login(loginname);
		}
		login.setRefreshed(null);
		// Only the md5 hash of the trimmed password is put on the Login.
		login.setPassword(Utility.md5(password));
		// The flag, the progress bar and the disabled button are all set before the async call
		// starts, so a second click cannot send another request.
		calledServer = true;
		progressBar.setVisibility(View.VISIBLE);
		loginButton.setEnabled(false);
		
		ServerQuery.getInstance().refreshAccountInfoAsync(login, new IServerListener() {
			
			@Override
			public void serverCallSucceeded() {
				calledServer = false;
				progressBar.setVisibility(View.INVISIBLE);
				loginButton.setEnabled(true);
				// The current login comes from DataProvider's last stored login, not from the
				// local login object.
				Login loggedInLogin = DataProvider.getInstance().getLastLogin();
				GTBetApp.getApplication().setCurrentLogin(loggedInLogin);
				if(loginListener != null) {
					loginListener.loginSuccessful();
				}
				hideSoftKeyboard();
			}
			
			@Override
			public void serverCallFailed() {
				alert(getString(R.string.login_failed), getString(R.string.login_failed_wrong_credentials), getString(android.R.string.ok));
				calledServer = false;
				progressBar.setVisibility(View.INVISIBLE);
				loginButton.setEnabled(true);
			}
		});
	}
	
	private void hideSoftKeyboard() {
		 // Needs an attached activity. The keyboard is hidden only when some view has focus, and
		 // focus then moves to the login button, which onCreateView must already have set.
		 View view = getActivity().getCurrentFocus();
		 if (view != null) {  
		     InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		     imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		 }
		 loginButton.requestFocus();
	}

	public interface LoginListener extends BaseFragment.BaseFragmentCallback {
		
		void loginSuccessful();
		void loginFailed();
	}
	
}
