/*
 * Runs a three-tab betting screen: races, favorites and account pages in a pager that cannot be
 * swiped, each page a TabRootFragment that keeps its own stack of fragments. The activity is the
 * one listener for every fragment callback it implements; each navigation callback puts the chosen
 * object's ID into a Bundle and pushes a new fragment onto one tab's stack through
 * replaceFragment, which switches to that tab first when animated. Betting, race video and
 * favorite changes need a login, so when none exists they first show a LoginFragment on the races
 * tab and resume the action from its success callback. Server work goes through the ServerQuery
 * singleton, whose handlers hide progress bars, show dialogs through alert and then push the next
 * fragment. Every tab lookup goes through ViewPagerAdapter.getItem, which reads the roots the
 * adapter recorded as it instantiated them.
 */
package com.ixberex.gtbetapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixberex.gtbetapp.data.BetResponse;
import com.ixberex.gtbetapp.data.BetTypes;
import com.ixberex.gtbetapp.data.StaticData;
import com.ixberex.gtbetapp.data.entity.Horse;
import com.ixberex.gtbetapp.data.entity.Meeting;
import com.ixberex.gtbetapp.data.entity.NextRace;
import com.ixberex.gtbetapp.data.entity.Pool;
import com.ixberex.gtbetapp.data.entity.Race;
import com.ixberex.gtbetapp.data.entity.Runner;
import com.ixberex.gtbetapp.data.entity.Wager;
import com.ixberex.gtbetapp.gui.BackStackFragment;
import com.ixberex.gtbetapp.gui.BaseFragment;
import com.ixberex.gtbetapp.gui.BaseQueryFragment;
import com.ixberex.gtbetapp.gui.LoginFragment;
import com.ixberex.gtbetapp.gui.TabRootFragment;
import com.ixberex.gtbetapp.gui.VideoPlayer;
import com.ixberex.gtbetapp.gui.account.AccountInfoFragment;
import com.ixberex.gtbetapp.gui.account.FavoritesFragment;
import com.ixberex.gtbetapp.gui.account.IFavoritesChanged;
import com.ixberex.gtbetapp.gui.bet.BaseBetFragment;
import com.ixberex.gtbetapp.gui.bet.BaseBetSelectionFragment;
import com.ixberex.gtbetapp.gui.bet.BetConfirmationFragment;
import com.ixberex.gtbetapp.gui.bet.BetSelectionFragment;
import com.ixberex.gtbetapp.gui.bet.BetTypeFragment;
import com.ixberex.gtbetapp.gui.bet.FrenchBetSelectionFragment;
import com.ixberex.gtbetapp.gui.bet.SpotBetFragment;
import com.ixberex.gtbetapp.gui.racedata.CalendarFragment;
import com.ixberex.gtbetapp.gui.racedata.HorseFragment;
import com.ixberex.gtbetapp.gui.racedata.MeetingDetailsFragment;
import com.ixberex.gtbetapp.gui.racedata.MeetingListFragment;
import com.ixberex.gtbetapp.gui.racedata.NextRacesFragment;
import com.ixberex.gtbetapp.gui.racedata.RaceCommentsFragment;
import com.ixberex.gtbetapp.gui.racedata.RaceDetailsFragment;
import com.ixberex.gtbetapp.gui.racedata.RaceResultsFragment;
import com.ixberex.gtbetapp.logic.IServerListener;
import com.ixberex.gtbetapp.logic.MovieProvider;
import com.ixberex.gtbetapp.logic.ServerQuery;
import com.ixberex.gtbetapp.logic.ServerResponseHandler;
import com.sbrukhanda.fragmentviewpager.FragmentViewPager;
import com.sbrukhanda.fragmentviewpager.adapters.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Each listener interface is implemented here so that all navigation decisions sit in one class;
 * the callbacks get full domain objects but pass only their IDs on to the fragments they open.
 */
public class MainActivity extends AppCompatActivity  implements GTBetApp.LoginListener,
    BaseQueryFragment.BaseQueryFragmentCallback, NextRacesFragment.OnNextRaceSelectedListener,
    CalendarFragment.OnCalendarButtonClickedListener, MeetingListFragment.OnMeetingSelectedListener,
    MeetingDetailsFragment.OnRaceSelectedListener, RaceDetailsFragment.OnRaceDetailsSelectedListener,
    HorseFragment.OnFavoriteChangedListener, FavoritesFragment.OnFavoriteSelectedListener,
    AccountInfoFragment.OnWagerSelectedListener, BetTypeFragment.OnBetTypeSelectedListener,
    BaseBetSelectionFragment.OnBetSelectionButtonClickedListener,
    BetConfirmationFragment.OnBetConfirmButtonClickedListener,
    SpotBetFragment.OnBetFinishedListener, LoginFragment.LoginListener {

    /**
     * Sent to the server by checkVersion; a reply of "ok", in any case, means no dialog is shown.
     */
    public final static String APP_VERSION = "android2.3";

    /**
     * Built from the runtime class, so a subclass logs under its own simple name rather than this
     * one.
     */
    protected final String LOG_TAG = getClass().getSimpleName();

    /**
     * Paging is disabled in onCreate, so the page changes only through tab touches, switchToTab or
     * setCurrentItem calls.
     */
    private FragmentViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Kept in a field because nearly every method reaches the tab roots through its getItem.
     */
    private ViewPagerAdapter viewPagerAdapter;

    /**
     * Holds back repeated connection dialogs from onNetworkError until onNetworkSuccess clears it;
     * failures handled inside individual server handlers alert on their own and ignore this flag.
     */
    private boolean networkErrorDisplayed = false;

    /**
     * Tab indices double as adapter positions; notifyFavoritesFragments walks TAB_RACES through
     * TAB_ACCOUNT and logout starts at TAB_FAVORITES, so these values must stay in this order.
     */
    private static final int TAB_RACES = 0;
    private static final int TAB_FAVORITES = 1;
    private static final int TAB_ACCOUNT = 2;
    private static final int TAB_CARD = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be inflated before the findViewById calls below can find the pager and
        // the tab bar.
        setContentView(R.layout.activity_tabbar);

        viewPager = (FragmentViewPager) findViewById(R.id.viewpager);
        // With swiping off, tab changes come only from tab touches or code, so each tab root keeps
        // its stack until it is popped on purpose.
        viewPager.setPagingEnabled(false);
        viewPager.setOffscreenPageLimit(3);

        // Create an adapter that knows which fragment should be shown on each page
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Set the adapter onto the view pager
        viewPager.setAdapter(viewPagerAdapter);
        // This later call replaces the limit of 3 set above, so the effective limit is 2.
        // With three pages and a limit of 2, every tab root stays alive, which getItem and its
        // callers rely on.
        viewPager.setOffscreenPageLimit(2);

        // The tab bar is looked up after the adapter is set so that setupWithViewPager can build
        // one tab per adapter page.
        tabLayout = (TabLayout)findViewById(R.id.tab_layout);
        // Creates tabs from getCount and getPageTitle and keeps the selected tab and the pager's
        // current page in step both ways.
        tabLayout.setupWithViewPager(viewPager);

        // Create tab views
        for (int i = 0; i < tabLayout.getTabCount(); i++)
        {
            // The default tab view is replaced with the layout from getTabView, which also adds
            // the touch handling that pops a tab's stack.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(viewPagerAdapter.getTabView(i));
        }

        // Set selected state of first tab
        tabLayout.getTabAt(TAB_RACES).getCustomView().setSelected(true);

        // Runs asynchronously; the dialog, if there is one, appears after onCreate has returned.
        checkVersion();
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        // Paired with notifyPagerInvisible in onPause, so the pager is told each time the activity
        // shows or hides its pages.
        viewPager.notifyPagerVisible();
    }

    @Override
    public void onPause() {
        super.onPause();

        viewPager.notifyPagerInvisible();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its font handling to every
        // view this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // The helper walks the fragment manager's nested back stacks and returns true when it
        // handled the press; only otherwise does the default behaviour run, which can close the
        // activity.
        if (!BackStackFragment.handleBackPressed(getSupportFragmentManager())) {
            super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registers this activity with the application object while it is visible; onStop undoes
        // it.
        GTBetApp.getApplication().activityStarted(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        GTBetApp.getApplication().activityStopped();
    }

    @Override
    public void onLoginExpired() {
        // An expired login is handled exactly like a user logout: the login is cleared and the
        // favorites and account tabs are reset.
        logout();
    }

    @Override
    public void onNetworkSuccess() {
        networkErrorDisplayed = false;
    }

    @Override
    public void onNetworkError() {
        // Only the first error after a success shows a dialog, so a run of failed calls produces a
        // single alert.
        if (!networkErrorDisplayed) {
            alert(getString(R.string.connection_error), getString(R.string.connection_error_failed), getString(android.R.string.ok));

            networkErrorDisplayed = true;
        }
    }

    @Override
    public void openMeetingList(Date date) {
        MeetingListFragment meetingListFragment = new MeetingListFragment();
        Bundle args = new Bundle();
        args.putLong(MeetingListFragment.EXTRA_DATE, date.getTime());
        meetingListFragment.setArguments(args);

        // Pushed onto the races stack with a back-stack entry, so the back button returns to the
        // previous race screen.
        replaceFragment(meetingListFragment, TAB_RACES, true, true);
    }

    @Override
    public void openNextRaces() {
        replaceFragment(new NextRacesFragment(), TAB_RACES, true, true);
    }

    @Override
    public void openQuinte(final Button quinteButton, final ProgressBar progressBar) {
        if (quinteButton != null) {
            // The button stays disabled until a reply arrives, so a second tap cannot start a
            // second query; every exit path below turns it back on and hides the progress bar.
            quinteButton.setEnabled(false);
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        ServerQuery.getInstance().queryNextPools("Quinte+", new ServerResponseHandler<Race>() {
            @Override
            public void onSuccess(final Race response) {
                super.onSuccess(response);

                // A successful call that returns no race counts as a connection failure, with the
                // same dialog as onFailure.
                if (response == null) {
                    if (quinteButton != null) {
                        quinteButton.setEnabled(true);
                    }

                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    alert(getString(R.string.connection_error), getString(R.string.connection_error_failed), getString(android.R.string.ok));
                } else {
                    // The details are refreshed before the fragment is created, so
                    // RaceDetailsFragment, which gets only the race ID, opens once the refresh has
                    // finished.
                    ServerQuery.getInstance().refreshRaceDetailsAsync(response, new IServerListener() {
                        @Override
                        public void serverCallSucceeded() {
                            if (quinteButton != null) {
                                quinteButton.setEnabled(true);
                            }

                            if (progressBar != null) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }

                            RaceDetailsFragment raceDetailsFragment = new RaceDetailsFragment();
                            Bundle args = new Bundle();
                            args.putInt(RaceDetailsFragment.EXTRA_RACE_ID, response.getRaceId());
                            raceDetailsFragment.setArguments(args);

                            replaceFragment(raceDetailsFragment, TAB_RACES, true, true);
                        }

                        @Override
                        public void serverCallFailed() {
                            if (quinteButton != null) {
                                quinteButton.setEnabled(true);
                            }

                            if (progressBar != null) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }

                            alert(getString(R.string.connection_error), getString(R.string.connection_error_failed), getString(android.R.string.ok));
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                if (quinteButton != null) {
                    quinteButton.setEnabled(true);
                }

                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }

                alert(getString(R.string.connection_error), getString(R.string.connection_error_failed), getString(android.R.string.ok));
            }

        });
    }

    @Override
    public void onNextRaceSelected(NextRace nextRace) {
        RaceDetailsFragment raceDetailsFragment = new RaceDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(RaceDetailsFragment.EXTRA_RACE_ID, nextRace.getRaceId());
        raceDetailsFragment.setArguments(args);

        replaceFragment(raceDetailsFragment, TAB_RACES, true, true);
    }

    @Override
    public void onMeetingSelected(Meeting meeting) {
        MeetingDetailsFragment meetingDetailsFragment = new MeetingDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(MeetingDetailsFragment.EXTRA_MEETING_ID, meeting.getMeetingId());
        meetingDetailsFragment.setArguments(args);

        replaceFragment(meetingDetailsFragment, TAB_RACES, true, true);
    }

    @Override
    public void onRaceSelected(Race race) {
        RaceDetailsFragment raceDetailsFragment = new RaceDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(RaceDetailsFragment.EXTRA_RACE_ID, race.getRaceId());
        raceDetailsFragment.setArguments(args);

        replaceFragment(raceDetailsFragment, TAB_RACES, true, true);
    }

    @Override
    public void onRunnerSelected(Runner runner) {
        HorseFragment horseFragment = new HorseFragment();
        Bundle args = new Bundle();
        // The ID comes from the runner's horse, so the runner must have a horse attached or this
        // line throws.
        args.putInt(HorseFragment.EXTRA_HORSE_ID, runner.getHorse().getHorseId());
        horseFragment.setArguments(args);

        replaceFragment(horseFragment, TAB_RACES, true, true);
    }

    @Override
    public void onRaceCommentsSelected(Race race) {
        RaceCommentsFragment raceCommentsFragment = new RaceCommentsFragment();
        Bundle args = new Bundle();
        // The argument key comes from RaceDetailsFragment, so RaceCommentsFragment must read its
        // race ID under that same key.
        args.putInt(RaceDetailsFragment.EXTRA_RACE_ID, race.getRaceId());
        raceCommentsFragment.setArguments(args);

        replaceFragment(raceCommentsFragment, TAB_RACES, true, true);
    }

    @Override
    public void onRaceResultsSelected(Race race) {
        RaceResultsFragment raceResultsFragment = new RaceResultsFragment();
        Bundle args = new Bundle();
        args.putInt(RaceResultsFragment.EXTRA_RACE_ID, race.getRaceId());
        raceResultsFragment.setArguments(args);

        replaceFragment(raceResultsFragment, TAB_RACES, true, true);
    }

    @Override
    public void onRaceBetSelected(final Race race, Runner runner) {
        if (GTBetApp.getApplication().getCurrentLogin() == null) {
            LoginFragment loginFragment = new LoginFragment();
            loginFragment.setLoginListener(new LoginFragment.LoginListener() {
                @Override
                public void loginSuccessful() {
                    // Closes the login fragment on every tab before the bet flow starts.
                    MainActivity.this.loginSuccessful();

                    TabRootFragment tabRootFragment = (TabRootFragment) viewPagerAdapter.getItem(TAB_ACCOUNT);
                    // Popping and then rebuilding the account base removes any bet screens left
                    // from an earlier flow, so the new BetTypeFragment sits directly on the
                    // account base.
                    tabRootFragment.popBackstack();
                    tabRootFragment.setupBaseFragment();

                    BetTypeFragment betTypeFragment = new BetTypeFragment();
                    Bundle args = new Bundle();
                    args.putInt(BaseBetFragment.EXTRA_RACE_ID, race.getRaceId());
                    betTypeFragment.setArguments(args);

                    replaceFragment(betTypeFragment, TAB_ACCOUNT, true, true);

                }

                @Override
                public void loginFailed() {
                }
            });

            // The login screen gets no back-stack entry, so the back button does not return to it
            // once closeLoginFragment has removed it.
            replaceFragment(loginFragment, TAB_RACES, false, true);
        } else {
            TabRootFragment tabRootFragment = (TabRootFragment) viewPagerAdapter.getItem(TAB_ACCOUNT);
            tabRootFragment.popBackstack();
            tabRootFragment.setupBaseFragment();

            BetTypeFragment betTypeFragment = new BetTypeFragment();
            Bundle args = new Bundle();
            args.putInt(BaseBetFragment.EXTRA_RACE_ID, race.getRaceId());
            betTypeFragment.setArguments(args);

            replaceFragment(betTypeFragment, TAB_ACCOUNT, true, true);
        }
    }

    @Override
    public void onRaceVideoSelected(final Race race) {
        // Nothing happens, not even a message, when MovieProvider reports no video ready for the
        // race.
        if (MovieProvider.isMovieReadyforRace(race)) {
            if (GTBetApp.getApplication().getCurrentLogin() == null) {
                LoginFragment loginFragment = new LoginFragment();
                loginFragment.setLoginListener(new LoginFragment.LoginListener() {
                    @Override
                    public void loginSuccessful() {
                        MainActivity.this.loginSuccessful();

                        // The stream URL is requested only after login succeeds, because the
                        // stream is queried and played for a logged-in user.
                        openRaceStream(race);
                    }

                    @Override
                    public void loginFailed() {
                    }
                });

                replaceFragment(loginFragment, TAB_RACES, false, true);
            } else {
                openRaceStream(race);
            }
        }
    }

    /**
     * Asks the server for the race's stream URL and hands it to VideoPlayer as an Intent extra;
     * VideoPlayer runs as a separate activity on top of this one.
     */
    private void openRaceStream(Race race) {
        ServerQuery.getInstance().queryStreamURL(race, new ServerResponseHandler<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                Intent intent = new Intent(MainActivity.this, VideoPlayer.class);
                intent.putExtra(VideoPlayer.EXTRA_URL, response);
                startActivity(intent);
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);

                alert(getString(R.string.connection_error), getString(R.string.connection_error_failed), getString(android.R.string.ok));
            }
        });
    }

    @Override
    public void onFavoriteAdded(final Horse horse) {
        if (GTBetApp.getApplication().getCurrentLogin() == null) {
            LoginFragment loginFragment = new LoginFragment();
            loginFragment.setLoginListener(new LoginFragment.LoginListener() {
                @Override
                public void loginSuccessful() {
                    MainActivity.this.loginSuccessful();

                    ServerQuery.getInstance().addFavorite(horse, new IServerListener() {
                        @Override
                        public void serverCallSucceeded() {
                            // Refreshing after both success and failure lets fragments re-read the
                            // current favorites rather than assume the change took effect.
                            notifyFavoritesFragments();
                        }

                        @Override
                        public void serverCallFailed() {
                            notifyFavoritesFragments();

                            loginFailed();
                        }
                    });
                }

                @Override
                public void loginFailed() {
                }
            });

            replaceFragment(loginFragment, TAB_RACES, false, true);
        } else {
            ServerQuery.getInstance().addFavorite(horse, new IServerListener() {
                @Override
                public void serverCallSucceeded() {
                    notifyFavoritesFragments();
                }

                @Override
                public void serverCallFailed() {
                    notifyFavoritesFragments();
                }
            });
        }
    }

    @Override
    public void onFavoriteRemoved(final Horse horse) {
        if (GTBetApp.getApplication().getCurrentLogin() == null) {
            LoginFragment loginFragment = new LoginFragment();
            loginFragment.setLoginListener(new LoginFragment.LoginListener() {
                @Override
                public void loginSuccessful() {
                    MainActivity.this.loginSuccessful();

                    ServerQuery.getInstance().removeFavorite(horse, new IServerListener() {
                        @Override
                        public void serverCallSucceeded() {
                            notifyFavoritesFragments();
                        }

                        @Override
                        public void serverCallFailed() {
                            notifyFavoritesFragments();

                            loginFailed();
                        }
                    });
                }

                @Override
                public void loginFailed() {
                }
            });

            replaceFragment(loginFragment, TAB_RACES, false, true);
        } else {
            ServerQuery.getInstance().removeFavorite(horse, new IServerListener() {
                @Override
                public void serverCallSucceeded() {
                    notifyFavoritesFragments();
                }

                @Override
                public void serverCallFailed() {
                    notifyFavoritesFragments();
                }
            });
        }
    }

    /**
     * Only the fragment on top of each of the three stacks is notified; fragments further down a
     * stack miss the change until they run their own refresh.
     */
    protected void notifyFavoritesFragments() {
        for (int i = TAB_RACES; i <= TAB_ACCOUNT; i++) {
            Fragment fragment = getCurrentFragment(i);
            if (fragment != null) {
                // Fragments that do not implement IFavoritesChanged are skipped, so adding the
                // interface is enough to take part.
                if (fragment instanceof IFavoritesChanged) {
                    ((IFavoritesChanged)fragment).favoritesChanged();
                }
            }
        }
    }

    @Override
    public void onFavoriteSelected(Horse horse) {
        HorseFragment horseFragment = new HorseFragment();
        Bundle args = new Bundle();
        args.putInt(HorseFragment.EXTRA_HORSE_ID, horse.getHorseId());
        horseFragment.setArguments(args);

        replaceFragment(horseFragment, TAB_FAVORITES, true, true);
    }

    @Override
    public void onWagerSelected(Wager wager) {
        RaceDetailsFragment raceDetailsFragment = new RaceDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(RaceDetailsFragment.EXTRA_RACE_ID, wager.getRaceId());
        raceDetailsFragment.setArguments(args);

        // The wager's race opens on the races tab rather than the account tab where the wager was
        // tapped.
        replaceFragment(raceDetailsFragment, TAB_RACES, true, true);
        viewPager.setCurrentItem(TAB_RACES);
    }

    @Override
    public void onBetTypeSelected(Race race, Pool pool, int multiNumber) {
        BaseBetSelectionFragment betSelectionFragment;
        if (BetTypes.getInstance().poolIsFrench(pool.getName())) {
            betSelectionFragment = new FrenchBetSelectionFragment();
        } else {
            betSelectionFragment = new BetSelectionFragment();
        }
        Bundle args = new Bundle();
        args.putInt(BaseBetFragment.EXTRA_RACE_ID, race.getRaceId());
        args.putString(BaseBetSelectionFragment.POOL_NAME, pool.getName());
        // The multi number is passed through unchanged for the selection fragment to read.
        args.putInt(BaseBetSelectionFragment.MULTI_NUMBER, multiNumber);
        betSelectionFragment.setArguments(args);

        replaceFragment(betSelectionFragment, TAB_ACCOUNT, true, true);
    }

    @Override
    public void onBetSelected(final Race race, final Pool pool, final List<String> legsData, final boolean boxed, final ProgressBar progressBar) {
        ServerQuery.getInstance().checkBetForRace(race, pool, pool.getMinstake(), legsData, boxed, new ServerResponseHandler<BetResponse>() {
            @Override
            public void onSuccess(BetResponse status) {
                // The progress bar is hidden on every reply, success or failure, before anything
                // else is shown.
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }

                if (status == null) {
                    Log.e(LOG_TAG, "onBetSelected: BetResponse is null");

                    alert(getString(R.string.connection_error), getString(R.string.connection_error_failed), getString(android.R.string.ok));
                } else {
                    if (status.getStatus() != 0) {
                        String errorstring = String.format(getString(R.string.error_message), StaticData.translateBetStatus(status.getStatus()));
                        alert(getString(R.string.bet_invalid), errorstring, getString(android.R.string.ok));
                    } else {
                        BetConfirmationFragment betConfirmationFragment = new BetConfirmationFragment();
                        Bundle args = new Bundle();
                        args.putInt(BaseBetFragment.EXTRA_RACE_ID, race.getRaceId());
                        args.putInt(BetConfirmationFragment.EXTRA_POOL_ID, pool.getPoolId());
                        // The raw cast requires legsData to really be an ArrayList; any other List
                        // type throws ClassCastException here.
                        args.putStringArrayList(BetConfirmationFragment.EXTRA_LEGS, (ArrayList) legsData);
                        args.putBoolean(BetConfirmationFragment.EXTRA_BOXED, boxed);
                        // The whole check response is passed as a Parcelable, so the confirmation
                        // screen can show what the server returned without asking again.
                        args.putParcelable(BetConfirmationFragment.EXTRA_RESPONSE, status);
                        betConfirmationFragment.setArguments(args);

                        replaceFragment(betConfirmationFragment, TAB_ACCOUNT, true, true);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }

                Log.e(LOG_TAG, "onBetSelected: " + error.getClass().getSimpleName() + " - " + error.getMessage());

                alert(getString(R.string.connection_error), getString(R.string.connection_error_failed), getString(android.R.string.ok));
            }
        });
    }

    @Override
    public void onSpotBetSelected(Race race, Pool pool) {
        SpotBetFragment spotBetFragment = new SpotBetFragment();
        Bundle args = new Bundle();
        args.putInt(BaseBetFragment.EXTRA_RACE_ID, race.getRaceId());
        args.putString(SpotBetFragment.EXTRA_POOL_NAME, pool.getName());
        spotBetFragment.setArguments(args);

        replaceFragment(spotBetFragment, TAB_ACCOUNT, true, true);
    }

    @Override
    public void onBetConfirm(final Race race, final Pool pool, List<String> legsData, final boolean boxed, int minstake, int betAmount, final ProgressBar progressBar) {
        int totalstake = minstake * betAmount;
        // betForRace returns false when it sends nothing; the handler then never runs, so the else
        // branch below has to hide the progress bar itself.
        if (!ServerQuery.getInstance().betForRace(race, pool, minstake, totalstake, legsData, boxed, new ServerResponseHandler<Wager>() {
            @Override
            public void onSuccess(Wager wager) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }

                if (wager == null) {
                    Log.e(LOG_TAG, "onBetConfirm: Wager is null");

                    alert(getString(R.string.connection_error), getString(R.string.connection_error_failed), getString(android.R.string.ok));
                } else {
                    // Only status 80 counts as a placed bet; any other status is translated and
                    // shown as an invalid bet.
                    if (wager.getStatus() != 80) {
                        String errorstring = String.format(getString(R.string.error_message), StaticData.translateBetStatus(wager.getStatus()));
                        alert(getString(R.string.bet_invalid), errorstring, getString(android.R.string.ok));
                    } else {
                        // The success dialog cannot be dismissed by tapping outside it, so the
                        // account stack is popped only when the button is pressed.
                        alert(getString(R.string.placing_bet_success), String.format(getString(R.string.placing_bet_success_text), wager.getLegsummary()), getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finishBetting();
                                dialog.cancel();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }

                Log.e(LOG_TAG, "onBetConfirm: " + error.getClass().getSimpleName() + " - " + error.getMessage());

                alert(getString(R.string.connection_error), getString(R.string.connection_error_failed), getString(android.R.string.ok));
            }
        })) {
            Log.e(LOG_TAG, "onBetConfirm: No user logged in!");
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void finishBetting() {
        // Pops the account stack back down, leaving the bet screens behind it; unlike logout it
        // does not rebuild the base fragment.
        TabRootFragment tabRootFragment = (TabRootFragment) viewPagerAdapter.getItem(TAB_ACCOUNT);
        tabRootFragment.popBackstack();
    }

    @Override
    public void logout() {
        // The login is cleared before the tabs are rebuilt, so their rebuilt base fragments see
        // the logged-out state.
        GTBetApp.getApplication().setCurrentLogin(null);

        // Starts at TAB_FAVORITES, so the races tab and its stack are left untouched by a logout.
        for (int i = TAB_FAVORITES; i < viewPagerAdapter.getCount(); i++) {
            TabRootFragment tabRootFragment = (TabRootFragment) viewPagerAdapter.getItem(i);
            tabRootFragment.popBackstack();
            tabRootFragment.setupBaseFragment();
        }
    }

    @Override
    public void loginSuccessful() {
        // Every root is asked to close its login fragment, not only the races tab where this class
        // puts login screens.
        for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
            TabRootFragment tabRootFragment = (TabRootFragment) viewPagerAdapter.getItem(i);
            tabRootFragment.closeLoginFragment();
        }
    }

    @Override
    public void loginFailed() {
    }

    public void switchToTab(int index) {
        // The true argument makes the switch scroll smoothly rather than jump.
        viewPager.setCurrentItem(index, true);
    }

    public Fragment getCurrentFragment(int pageNumber) {
        // Returns the fragment on top of that tab's stack, not the TabRootFragment itself.
        TabRootFragment tabRootFragment = (TabRootFragment) viewPagerAdapter.getItem(pageNumber);
        return tabRootFragment.getVisibleFragment();
    }

    /**
     * The animated flag does double duty: when true the pager also switches to the target tab;
     * when false the fragment is pushed on that tab's stack without moving there.
     */
    public void replaceFragment(BaseFragment fragment, int pageNumber, boolean addToBackstack, boolean animated) {
        if (animated) {
            switchToTab(pageNumber);
        }

        TabRootFragment tabRootFragment = (TabRootFragment) viewPagerAdapter.getItem(pageNumber);
        tabRootFragment.replaceFragment(fragment, addToBackstack, animated);
    }

    public void alert(String title, String message, String buttonCaption) {
        // The default button just dismisses the dialog.
        alert(title, message, buttonCaption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }, null, null);
    }

    public void alert(String title, String message, String buttonCaption, DialogInterface.OnClickListener buttonListener) {
        alert(title, message, buttonCaption, buttonListener, null, null);
    }

    /**
     * Builds a dialog that cannot be cancelled by back or by touching outside, so one of its
     * buttons must close it; a second button is added only when its caption is non-null.
     */
    public void alert(String title, String message, String firstButton, DialogInterface.OnClickListener firstButtonListener, String secondButton, DialogInterface.OnClickListener secondButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(firstButton, firstButtonListener);
        if (secondButton != null) {
            builder.setNegativeButton(secondButton, secondButtonListener);
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Compares the server's reply to APP_VERSION without regard to case: "ok" shows nothing,
     * "disabled" shows the critical update text, and null or any other reply shows the regular
     * update text; for example "Disabled" gives the critical dialog and "update" the regular one.
     * A failed call is only logged.
     */
    private void checkVersion() {
        ServerQuery.getInstance().checkVersion(APP_VERSION, new ServerResponseHandler<String>() {
            @Override
            public void onSuccess(String status) {
                Log.e(LOG_TAG, "checkVersion: " + status);
                if (status == null || !status.equalsIgnoreCase("ok")) {
                    if ("disabled".equalsIgnoreCase(status)) {
                        alert(getString(R.string.new_app_version), getString(R.string.new_app_version_text_critical), getString(android.R.string.ok));
                    } else {
                        alert(getString(R.string.new_app_version), getString(R.string.new_app_version_text), getString(android.R.string.ok));
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Log.e(LOG_TAG, "checkVersion: " + error.getClass().getSimpleName() + " - " + error.getMessage());
            }
        });
    }

    /**
     * Provides the root fragments of the tabs - races, favorites, account, card
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Keeps each tab root the pager shows by position, created or restored, so that getItem
         * returns that instance. Entries are never removed, not even in destroyItem.
         */
        private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();

        /**
         * Uses the support fragment manager, so the tab roots are kept by this activity's manager
         * across pages.
         */
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment instantiateFragment(int position) {
            TabRootFragment fragment = null;

            switch (position) {
                case TAB_RACES:
                    fragment = new TabRootFragment();
                    fragment.makeBaseFragment(CalendarFragment.class, false, MainActivity.this);
                    break;

                case TAB_FAVORITES:
                    fragment = new TabRootFragment();
                    fragment.makeBaseFragment(FavoritesFragment.class, true, MainActivity.this);
                    break;

                case TAB_ACCOUNT:
                    fragment = new TabRootFragment();
                    fragment.makeBaseFragment(AccountInfoFragment.class, true, MainActivity.this);
                    break;

                case TAB_CARD:
                    fragment = new TabRootFragment();
                    fragment.makeBaseFragment(CalendarFragment.class, true, MainActivity.this);
                    break;
            }

            if (fragment != null) {
                // Recorded here as well as in instantiateItem so getItem sees the root as soon as
                // it is created.
                fragments.put(position, fragment);
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may hand back a fragment the manager already holds instead of calling
            // instantiateFragment, so the map is refreshed here to point at the instance that is
            // actually attached.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        /**
         * Returns null for a position whose root has not been instantiated yet. Callers cast and
         * dereference the result directly, so they depend on all three roots having been
         * instantiated already.
         */
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The tab bar and every loop over the tabs are sized from this value.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case TAB_RACES:
                    title = getString(R.string.races);
                    break;

                case TAB_FAVORITES:
                    title = getString(R.string.favorites);
                    break;

                case TAB_ACCOUNT:
                    title = getString(R.string.account);
                    break;

                case TAB_CARD:
                    title = getString(R.string.card);
                    break;
            }

            // Tab labels are shown in upper case no matter how the string resources are written.
            return title.toUpperCase();
        }

        public int getPageIcon(int position) {
            // Returns 0, no drawable, for a position without a case.
            int res = 0;
            switch (position) {
                case TAB_RACES:
                    res = R.drawable.tab_races_icon;
                    break;

                case TAB_FAVORITES:
                    res = R.drawable.tab_favorites_icon;
                    break;

                case TAB_ACCOUNT:
                    res = R.drawable.tab_account_icon;
                    break;

                case TAB_CARD:
                    res = R.drawable.tab_card_icon;
                    break;
            }
            return res;
        }

        public View getTabView(final int position) {
            // Inflated with no parent, so the tab layout sets the view's layout params when it
            // adds the view.
            View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.tabbar_tab, null);

            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(getPageTitle(position));

            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            icon.setImageResource(getPageIcon(position));

            // Touching the tab that is already showing pops that tab's stack; returning false lets
            // the tab layout still get the touch and handle selection as usual. The handler runs
            // for every touch event the view receives, not only completed taps.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch on any other tab leaves its stack alone, so switching tabs keeps
                    // each tab's place.
                    if (viewPager.getCurrentItem() == position) {
                        TabRootFragment tabRootFragment = (TabRootFragment) viewPagerAdapter.getItem(position);
                        tabRootFragment.popBackstack();
                    }
                    return false;
                }
            });

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
