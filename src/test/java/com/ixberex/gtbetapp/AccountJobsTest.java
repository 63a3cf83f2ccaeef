/*
 * Drives MainActivity under Robolectric through the account flows. These are login by button and
 * by the keyboard's done action, registration in a browser, the account screen's balance and
 * wagers, logout, login expiry after the app has been stopped, and adding and removing favorite
 * horses. Each test starts the app and moves between tabs through screen(), which selects a tab
 * and waits until its current fragment has the expected type and is resumed. This lets
 * asynchronous responses and fragment transactions settle before anything is asserted. The
 * accounts demo/demo123 and anna/secret log in successfully, and their names, horses and amounts
 * are what the assertions expect.
 */
package com.ixberex.gtbetapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberex.gtbetapp.gui.LoginFragment;
import com.ixberex.gtbetapp.gui.account.AccountInfoFragment;
import com.ixberex.gtbetapp.gui.account.FavoritesFragment;
import com.ixberex.gtbetapp.gui.racedata.CalendarFragment;
import com.ixberex.gtbetapp.gui.racedata.HorseFragment;
import com.ixberex.gtbetapp.gui.racedata.MeetingDetailsFragment;
import com.ixberex.gtbetapp.gui.racedata.MeetingListFragment;
import com.ixberex.gtbetapp.gui.racedata.RaceDetailsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountJobsTest extends AppTestCase {

    /**
     * Tab positions in the TabLayout, also used as the tab index for getCurrentFragment.
     */
    private static final int RACES = 0, FAVORITES = 1, ACCOUNT = 2;

    @Test
    public void loginWithTheButtonOrTheDoneKeyOpensEveryTab() {
        MainActivity activity = startApp();
        View login = screen(activity, ACCOUNT, LoginFragment.class).getView();
        EditText password = login.findViewById(R.id.login_dialog_password);
        // On a fresh start no user name has been remembered, so the field is empty.
        assertEquals("", text(login, R.id.login_dialog_username));

        // With an empty password the click produces no dialog and the button stays enabled, so no
        // login request is made.
        fill(login, "demo", "");
        login.findViewById(R.id.login_button).performClick();
        // Runs pending main-thread tasks first, so a dialog posted by the click would already
        // exist when assertNull checks.
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(login.findViewById(R.id.login_button).isEnabled());

        // A wrong password does reach the server, and the failure dialog arrives asynchronously,
        // hence the waitFor.
        fill(login, "demo", "wrong");
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(alert.getWindow().getDecorView()).containsAll(List.of("Login failed", "Wrong user name or password.")));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the failed attempt no login is stored, and the favorites tab still shows a login
        // screen too.
        assertNull(GTBetApp.getApplication().getCurrentLogin());
        assertTrue(activity.getCurrentFragment(FAVORITES) instanceof LoginFragment);

        password.setText("demo123");
        // The done action on the password field logs in just as the button does. Afterwards the
        // account and favorites tabs switch to their logged-in screens, and the races tab shows
        // the calendar.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        screen(activity, ACCOUNT, AccountInfoFragment.class);
        screen(activity, FAVORITES, FavoritesFragment.class);
        assertTrue(activity.getCurrentFragment(RACES) instanceof CalendarFragment);
        assertEquals("demo", GTBetApp.getApplication().getCurrentLogin().getLoginname());
    }

    @Test
    public void registerOpensTheRegistrationPageInABrowser() {
        MainActivity activity = startApp();
        screen(activity, ACCOUNT, LoginFragment.class).getView().findViewById(R.id.register_button).performClick();

        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The URL is passed as the assertion message so a failure shows what was opened.
        assertTrue(intent.getDataString(), intent.getDataString().startsWith("https://"));
    }

    @Test
    public void accountShowsTheBalanceAndWagersAndOpensAWagersRace() {
        MainActivity activity = startApp();
        logIn(activity, ACCOUNT, "anna", "secret");
        View account = screen(activity, ACCOUNT, AccountInfoFragment.class).getView();
        ListView wagers = account.findViewById(R.id.account_info_listView);
        // Both wager rows must be laid out before getChildAt(0) and getChildAt(1) can be read.
        waitFor(() -> wagers.getChildCount() == 2);

        assertEquals("anna", text(account, R.id.account_info_account));
        // The balance is shown with two decimals and a euro sign, so 40 becomes "40.00 €".
        assertEquals("40.00 €", text(account, R.id.account_info_balance));
        View lost = wagers.getChildAt(0);
        assertTrue(visibleTexts(lost).toString(), visibleTexts(lost).containsAll(List.of(
                "KEMPTON | 1. Race", "ID: 700004", "Bet lost", "3", "-11.70 €")));
        // Bet type, date as dd.MM.yyyy and time as HH:mm:ss, separated by three spaces each. The
        // pattern checks only the shape, so the test does not depend on the wager's actual time.
        assertTrue(text(lost, R.id.account_info_item_type).matches("Win   \\d\\d\\.\\d\\d\\.\\d{4}   \\d\\d:\\d\\d:\\d\\d"));
        // A lost wager colours both its status text and its amount background dark red, and a won
        // wager uses green for both.
        assertEquals(activity.getColor(R.color.darkred), ((TextView) lost.findViewById(R.id.account_info_item_status)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.darkred), background(lost.findViewById(R.id.account_info_item_amount)));
        assertTrue(lost.findViewById(R.id.account_info_item_flag).isShown());
        View won = wagers.getChildAt(1);
        assertTrue(visibleTexts(won).toString(), visibleTexts(won).containsAll(List.of("SOLVALLA | 1. Race", "Bet won", "2.40 €")));
        assertEquals(activity.getColor(R.color.green), ((TextView) won.findViewById(R.id.account_info_item_status)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.green), background(won.findViewById(R.id.account_info_item_amount)));

        // Clicking a wager opens its race in the races tab and selects that tab. The race name
        // appears once the race data has loaded.
        wagers.performItemClick(lost, 0, 0);
        View race = screen(activity, RACES, RaceDetailsFragment.class).getView();
        assertEquals(RACES, tabs(activity).getSelectedTabPosition());
        waitFor(() -> visibleTexts(race).contains("Sunbury Maiden"));
    }

    @Test
    public void logoutAsksAndThenShowsTheLoginScreensWithTheLastUserName() {
        MainActivity activity = startApp();
        logIn(activity, ACCOUNT, "demo", "demo123");
        screen(activity, ACCOUNT, AccountInfoFragment.class).getView().findViewById(R.id.account_info_logout).performClick();
        // Logout first asks for confirmation in an AlertDialog.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(ask.getWindow().getDecorView()).contains("Do you really want to log out?"));

        // The negative button cancels, so the account screen stays in place and logout can be
        // pressed again.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getCurrentFragment(ACCOUNT) instanceof AccountInfoFragment);
        screen(activity, ACCOUNT, AccountInfoFragment.class).getView().findViewById(R.id.account_info_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button logs out. The login is cleared asynchronously, hence the waitFor
        // before the tabs are checked.
        waitFor(() -> GTBetApp.getApplication().getCurrentLogin() == null);
        screen(activity, FAVORITES, LoginFragment.class);
        View login = screen(activity, ACCOUNT, LoginFragment.class).getView();
        // The login screen keeps the last user name filled in after logout.
        assertEquals("demo", text(login, R.id.login_dialog_username));
    }

    @Test
    public void loginExpiresAfterFifteenMinutesStopped() throws Exception {
        // Built directly rather than through startApp, because the test needs the controller to
        // drive pause, stop, start and resume.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = app.get();
        logIn(activity, FAVORITES, "demo", "demo123");

        app.pause().stop();
        // 14 minutes is below the 15-minute limit, so the login and the account screen survive the
        // restart.
        stoppedMinutesAgo(14);
        app.start().resume();
        ShadowLooper.idleMainLooper();
        assertNotNull(GTBetApp.getApplication().getCurrentLogin());
        assertTrue(activity.getCurrentFragment(ACCOUNT) instanceof AccountInfoFragment);

        app.pause().stop();
        // 16 minutes is past the limit. The following assertNull runs without idling the looper,
        // so the login must already be cleared during start and resume.
        stoppedMinutesAgo(16);
        app.start().resume();
        assertNull(GTBetApp.getApplication().getCurrentLogin());
        screen(activity, FAVORITES, LoginFragment.class);
        screen(activity, ACCOUNT, LoginFragment.class);
    }

    @Test
    public void favoritesListTheAccountsHorsesAndOpenOne() {
        MainActivity activity = startApp();
        logIn(activity, FAVORITES, "demo", "demo123");
        View favorites = screen(activity, FAVORITES, FavoritesFragment.class).getView();
        ListView list = favorites.findViewById(R.id.favorites_listView);
        waitFor(() -> list.getChildCount() == 2);

        // Exact row texts: name, the age computed at run time from the birth date with "y (S)",
        // and the trainer line. Computing the age keeps the test valid as years pass.
        assertEquals(List.of("Etoile du Nord", ages("2018-04-12") + "y (S)", "Trainer: J. Martin"), visibleTexts(list.getChildAt(0)));
        assertEquals("Morning Glory", text(list.getChildAt(1), R.id.favorites_item_name));

        // Position 1 and id 1 select the second favorite, whose horse screen shows the remove
        // button because it is already a favorite.
        list.performItemClick(list.getChildAt(1), 1, 1);
        View horse = screen(activity, FAVORITES, HorseFragment.class).getView();
        waitFor(() -> visibleTexts(horse).containsAll(List.of("Morning Glory", "R. Moorland", "Remove from favorites")));
    }

    @Test
    public void aHorseIsAddedToAndRemovedFromTheFavoritesAfterALogin() {
        MainActivity activity = startApp();
        // Walks from today's calendar through a meeting and a race to a horse while no one is
        // logged in.
        screen(activity, RACES, CalendarFragment.class).getView().findViewById(R.id.calendar_today_button).performClick();
        clickRow(screen(activity, RACES, MeetingListFragment.class).getView().findViewById(R.id.meeting_list_listView), "Enghien");
        clickRow(screen(activity, RACES, MeetingDetailsFragment.class).getView().findViewById(R.id.meeting_details_listView), "Prix de Soisy");
        clickRow(screen(activity, RACES, RaceDetailsFragment.class).getView().findViewById(R.id.race_details_listView), "Etoile du Nord");
        HorseFragment horse = screen(activity, RACES, HorseFragment.class);
        // Without a login the horse screen offers to add the horse to the favorites.
        waitFor(() -> visibleTexts(horse.getView()).contains("Add to favorites"));

        // Touching the button while logged out leads to the login screen in the races tab, which
        // logIn then fills. Afterwards the same HorseFragment instance is back and shows the horse
        // as a favorite, so the add is carried out after the login.
        touchFavoriteButton(horse);
        logIn(activity, RACES, "anna", "secret");
        assertEquals(horse, screen(activity, RACES, HorseFragment.class));
        waitFor(() -> visibleTexts(horse.getView()).contains("Remove from favorites"));
        ListView favorites = screen(activity, FAVORITES, FavoritesFragment.class).getView().findViewById(R.id.favorites_listView);
        // The horse just added appears next to the account's existing favorite.
        waitFor(() -> visibleTexts(favorites).containsAll(List.of("Etoile du Nord", "Lucky Penny")));

        // A second touch on the button removes the horse from the favorites again.
        touchFavoriteButton(screen(activity, RACES, HorseFragment.class));
        waitFor(() -> visibleTexts(horse.getView()).contains("Add to favorites"));
        screen(activity, FAVORITES, FavoritesFragment.class);
        // The removed horse disappears from the list while the other favorite stays.
        waitFor(() -> !visibleTexts(favorites).contains("Etoile du Nord"));
        assertTrue(visibleTexts(favorites).contains("Lucky Penny"));
    }

    private static TabLayout tabs(MainActivity activity) {
        return activity.findViewById(R.id.tab_layout);
    }

    /** Selects the tab and waits until it shows a screen of the given type. */
    private static <T extends Fragment> T screen(MainActivity activity, int tab, Class<T> type) {
        // Selecting the tab lets its fragment become the tab's current fragment.
        tabs(activity).getTabAt(tab).select();
        // isResumed is also required, so the fragment's view exists and its start and resume
        // callbacks have run before callers use getView().
        waitFor(() -> type.isInstance(activity.getCurrentFragment(tab)) && activity.getCurrentFragment(tab).isResumed());
        return type.cast(activity.getCurrentFragment(tab));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int background(View view) {
        // Casts to ColorDrawable, so it throws ClassCastException if the background is not a plain
        // colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static void fill(View login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_dialog_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_dialog_password)).setText(password);
    }

    /** Logs in on the login screen of the tab and waits until no tab shows a login screen. */
    private static void logIn(MainActivity activity, int tab, String user, String password) {
        // screen() only returns once this tab shows a LoginFragment, so the caller must be logged
        // out on that tab.
        View login = screen(activity, tab, LoginFragment.class).getView();
        fill(login, user, password);
        login.findViewById(R.id.login_button).performClick();
        // Waits for all three tabs, because a login changes every tab's screen and not only the
        // one used.
        waitFor(() -> !(activity.getCurrentFragment(RACES) instanceof LoginFragment)
                && !(activity.getCurrentFragment(FAVORITES) instanceof LoginFragment)
                && !(activity.getCurrentFragment(ACCOUNT) instanceof LoginFragment));
    }

    /** Clicks the shown row of the list that has the text. */
    private static void clickRow(ListView list, String text) {
        // Only rows currently laid out are searched, so the row must be on screen.
        waitFor(() -> row(list, text) >= 0);
        int i = row(list, text);
        // Child indexes count from the first visible row. For example, a first visible position of
        // 3 and child 2 give adapter position 5.
        int position = list.getFirstVisiblePosition() + i;
        list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
    }

    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return i;
            }
        }
        // Returns -1 when no shown row contains the text.
        return -1;
    }

    private static void touchFavoriteButton(HorseFragment horse) {
        Button button = horse.getView().findViewById(R.id.horse_meta_favorite);
        // Sends a raw touch down and up instead of performClick, so handlers that listen for touch
        // events receive them.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Moves the app's record of its last stop the given minutes into the past. */
    private static void stoppedMinutesAgo(int minutes) throws Exception {
        Calendar stopped = Calendar.getInstance();
        stopped.add(Calendar.MINUTE, -minutes);
        // Reaches the private lastActive field of GTBetApp by reflection, so the test breaks if
        // that field is renamed or changes type.
        Field lastActive = GTBetApp.class.getDeclaredField("lastActive");
        lastActive.setAccessible(true);
        // Replaces the stored Calendar with one the given minutes in the past, so the next start
        // sees that much time stopped.
        lastActive.set(GTBetApp.getApplication(), stopped);
    }

    /** Full years since the birth date. */
    private static int ages(String birthDate) {
        // Period.between counts only completed years, so on the day before a birthday the result
        // is still one less.
        return java.time.Period.between(java.time.LocalDate.parse(birthDate), java.time.LocalDate.now()).getYears();
    }
}
