/*
 * Keeps a process-wide singleton of the application, sets the default font path at startup and
 * holds the current login in memory with an inactivity timeout. activityStopped records when an
 * activity stopped, and a later activityStarted checks that time: if more than 15 minutes have
 * passed, it drops the login and tells the given listener. getApplication returns null until
 * onCreate has run.
 */
package com.ixberex.gtbetapp;

import android.app.Application;
import android.util.Log;

import com.ixberex.gtbetapp.data.entity.Login;

import java.util.Calendar;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class GTBetApp extends Application {

    protected final String LOG_TAG = getClass().getSimpleName();

    private static GTBetApp instance;

    private Login currentLogin = null;

    private Calendar lastActive = null;

    public static GTBetApp getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/MerriweatherSans-Bold.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    public Login getCurrentLogin() {
        return currentLogin;
    }

    public void setCurrentLogin(Login currentLogin) {
        this.currentLogin = currentLogin;
    }

    public void activityStopped() {
        lastActive = Calendar.getInstance();
    }

    public void activityStarted(LoginListener loginListener) {
        // With no login there is nothing to expire.
        if (currentLogin == null) return;

        Calendar nowminus15 = Calendar.getInstance();
        nowminus15.add(Calendar.MINUTE, -15);

        // For example, if an activity stopped at 10:00 and one starts at 10:20, the cutoff is
        // 10:05, so the login is cleared; a null lastActive means no stop has been recorded, so
        // the login is kept.
        if (lastActive != null && lastActive.before(nowminus15)) {
            // logout
            Log.d(LOG_TAG, "User logged out automatically (timeout)!");
            currentLogin = null;
            loginListener.onLoginExpired();
        }
    }

    public interface LoginListener {

        void onLoginExpired();

    }

}
