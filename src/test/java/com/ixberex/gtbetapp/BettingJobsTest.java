/*
 * Drives the betting flows through the screens against the racing server: opening a race from the
 * Next races list, logging in when asked, choosing a pool, picking runners, and checking the
 * confirmation screen, its alerts and the account afterwards. Tab 0 holds the race data screens
 * and tab 2 the bet and account screens. Server replies arrive on other threads, so every helper
 * waits with waitFor until the expected fragment, list rows or dialog is there. Each test must
 * call startApp first, because the activity field it sets is read by every instance helper.
 */
package com.ixberex.gtbetapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberex.gtbetapp.data.BetTypes;
import com.ixberex.gtbetapp.data.entity.Meeting;
import com.ixberex.gtbetapp.data.entity.NextRace;
import com.ixberex.gtbetapp.data.entity.Race;
import com.ixberex.gtbetapp.gui.LoginFragment;
import com.ixberex.gtbetapp.gui.VideoPlayer;
import com.ixberex.gtbetapp.gui.account.AccountInfoFragment;
import com.ixberex.gtbetapp.gui.bet.BetConfirmationFragment;
import com.ixberex.gtbetapp.gui.bet.BetSelectionFragment;
import com.ixberex.gtbetapp.gui.bet.BetTypeFragment;
import com.ixberex.gtbetapp.gui.bet.FrenchBetSelectionFragment;
import com.ixberex.gtbetapp.gui.bet.SpotBetFragment;
import com.ixberex.gtbetapp.gui.racedata.MeetingDetailsFragment;
import com.ixberex.gtbetapp.gui.racedata.MeetingListFragment;
import com.ixberex.gtbetapp.gui.racedata.NextRacesFragment;
import com.ixberex.gtbetapp.gui.racedata.RaceDetailsFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A phone's screen, with real text sizes: the bet screens' runner grids show whole rows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BettingJobsTest extends AppTestCase {

    /**
     * Set by each test's startApp call; the instance helpers read it to find fragments and tabs.
     */
    private MainActivity activity;

    @Test
    public void betSlipAsksForALoginThenListsTheRacesBetTypes() {
        activity = startApp();
        View details = openRace(1054).getView();
        // Row 1 of the race details list is a runner row here; its quota view opens the bet slip,
        // which asks for a login first.
        View runnerRow = row(details, R.id.race_details_listView, 1);
        runnerRow.findViewById(R.id.race_details_item_quota).performClick();
        // The login screen replaces the race details inside tab 0 rather than switching tabs.
        waitForScreen(0, LoginFragment.class);
        assertEquals(0, selectedTab());
        login(0);

        // Each multi pool numbers its rows from its own horse count.
        assertEquals(List.of("Simple Gagnant", "Simple Placé", "Couplé Gagnant", "Couplé Ordre", "Trio",
                "Mini Multi 4", "Mini Multi 5", "Mini Multi 6", "Multi 4", "Multi 5", "Multi 6", "Multi 7"),
                rowTexts(betTypes()));
        // After the login the app moves to tab 2 with the bet types, and tab 0 is back on the race
        // details that the login screen covered.
        assertEquals(2, selectedTab());
        assertTrue(activity.getCurrentFragment(0) instanceof RaceDetailsFragment);

        // Logged in, the slip opens the bet types straight away.
        selectTab(0);
        // Row 0 of the race details opens the slip; now that a user is logged in, no login screen
        // comes first.
        clickRow(activity.getCurrentFragment(0).getView(), R.id.race_details_listView, 0);
        waitFor(() -> selectedTab() == 2);
        assertEquals(12, betTypes().getCount());
    }

    @Test
    public void pickPoolsAreNamedByTheirNumberOfRaces() {
        // Each code goes through the BetTypes singleton with 0 as the second argument, and the
        // expected name carries the code's number without its leading zero: P08 gives Pick 8.
        assertEquals(List.of("Pick 8", "Pick 9", "Pick 10"), List.of("P08", "P09", "P10").stream()
                .map(code -> BetTypes.getInstance().getPoolDisplayname(code, 0)).collect(Collectors.toList()));
    }

    @Test
    public void internationalPoolsShowARowOfRunnersPerLeg() {
        activity = startApp();
        BetSelectionFragment exacta = choosePool(1063, "Exacta", BetSelectionFragment.class);
        // One view per leg, in screen order; legs drops the layout's last child.
        List<View> legs = legs(exacta);
        assertEquals(3, legs.size());
        for (int i = 0; i < 3; i++) {
            // The legs are numbered 1, 2 and K.
            assertEquals(List.of("1", "2", "K").get(i), text(legs.get(i), R.id.bet_selection_item_number));
            assertEquals(List.of("1", "2", "3", "4", "5", "6"), buttonTexts(legs.get(i)));
            assertEquals("All", text(legs.get(i), R.id.bet_selection_item_button));
        }
        // The runners picked are 1 in the first leg, 2 in the second and 3 in the K leg.
        runner(legs.get(0), "1").performClick();
        runner(legs.get(1), "2").performClick();
        runner(legs.get(2), "3").performClick();
        // A runner of the K leg can't be chosen in the other legs.
        runner(legs.get(0), "3").performClick();
        // Runner 3 is already taken by the K leg, so clicking it in the first leg leaves it
        // unselected.
        assertFalse(runner(legs.get(0), "3").isSelected());
        exacta.getView().findViewById(R.id.bet_selection_button).performClick();
        // The expected rows are 1 2 from the two legs, plus 1 3 and 3 2, each pairing the K leg's
        // runner with a runner of another leg.
        assertEquals(List.of("1 2", "1 3", "3 2"), combinations(waitForScreen(2, BetConfirmationFragment.class)));

        // A pick pool shows one row per race of its race set.
        selectTab(0);
        // Back in tab 0 leaves the race details for the Next races list, so openRace finds the
        // list shown and doesn't go through the calendar again.
        activity.onBackPressed();
        waitForScreen(0, NextRacesFragment.class);
        BetSelectionFragment pick = choosePool(1071, "Daily Double", BetSelectionFragment.class);
        List<View> pickLegs = legs(pick);
        // A pick pool has no K row, only one row per race.
        assertEquals(2, pickLegs.size());
        assertEquals(List.of("1", "2", "3", "4", "5"), buttonTexts(pickLegs.get(1)));
        for (View leg : pickLegs) {
            // Each leg's All button selects every runner of its row.
            leg.findViewById(R.id.bet_selection_item_button).performClick();
        }
        pick.getView().findViewById(R.id.bet_selection_button).performClick();
        // With All chosen in both legs, the 25 expected rows are every pairing across the two
        // legs.
        assertEquals(25, combinations(waitForScreen(2, BetConfirmationFragment.class)).size());
    }

    /** A narrow screen: each runner grid shows one column of four runners, and the rest scroll into view. */
    @Test
    @Config(qualifiers = "w160dp-h640dp-xhdpi")
    public void runnersScrolledOutOfTheirGridStayInTheBet() {
        activity = startApp();
        BetSelectionFragment exacta = choosePool(1063, "Exacta", BetSelectionFragment.class);
        List<View> legs = legs(exacta);
        runner(legs.get(0), "1").performClick();
        // GridView only has child views for the runners that are laid out, so scrolling changes
        // which buttons runner and buttonTexts can find.
        GridView first = grid(legs.get(0));
        // Scrolling by the grid's height moves its first column of four runners out of view.
        first.scrollListBy(first.getHeight());
        // Waits until the scrolled buttons are laid out: 5 is shown and 1 is gone.
        waitFor(() -> buttonTexts(first).contains("5") && !buttonTexts(first).contains("1"));
        runner(legs.get(0), "5").performClick();
        // The selection state of the scrolled-in runner matches its click, even though its button
        // view may have been reused.
        assertTrue(runner(legs.get(0), "5").isSelected());
        runner(legs.get(1), "2").performClick();
        runner(legs.get(2), "3").performClick();
        exacta.getView().findViewById(R.id.bet_selection_button).performClick();
        // Runner 1 was picked before it scrolled out of view and still appears in 1 2 and 1 3,
        // next to 5 2 and 5 3 for runner 5.
        assertEquals(List.of("1 2", "1 3", "5 2", "5 3", "3 2"), combinations(waitForScreen(2, BetConfirmationFragment.class)));
    }

    @Test
    public void frenchPoolBuildsItsBetWithTheOptionButtons() {
        activity = startApp();
        // Couplé Ordre on race 1054 opens the French selection screen instead of the leg rows.
        FrenchBetSelectionFragment french = choosePool(1054, "Couplé Ordre", FrenchBetSelectionFragment.class);
        View view = french.getView();
        GridView grid = view.findViewById(R.id.bet_selection_gridview);
        // Five runner buttons are expected for this race.
        waitFor(() -> grid.getChildCount() == 5);
        assertTrue(shown(view, R.id.bet_selection_button_all, R.id.bet_selection_button_x,
                R.id.bet_selection_button_boxed, R.id.bet_selection_button_spot, R.id.bet_selection_button_spot_bet));
        // The replacement button is hidden while the bet is empty.
        assertFalse(shown(view, R.id.bet_selection_button_replacement));

        // Spot writes S into the bet text and hides the X button.
        view.findViewById(R.id.bet_selection_button_spot).performClick();
        assertEquals("S", text(view, R.id.bet_selection_french_bet));
        assertFalse(shown(view, R.id.bet_selection_button_x));
        // Reset empties the bet text.
        view.findViewById(R.id.bet_selection_button_reset).performClick();
        assertEquals("", text(view, R.id.bet_selection_french_bet));

        // The bet is built in click order: runner 1, then X, then All.
        runner(grid, "1").performClick();
        view.findViewById(R.id.bet_selection_button_x).performClick();
        view.findViewById(R.id.bet_selection_button_all).performClick();
        assertEquals("1 X R 2 3 4 5", text(view, R.id.bet_selection_french_bet));
        runner(grid, "5").performClick();
        // By now the bet holds runners, and the replacement button is clicked before runner 5 is
        // picked again.
        view.findViewById(R.id.bet_selection_button_replacement).performClick();
        runner(grid, "5").performClick();
        view.findViewById(R.id.bet_selection_button_boxed).performClick();
        // Boxed puts the last runner in brackets in the bet text.
        assertEquals("1 X R 2 3 4 (5)", text(view, R.id.bet_selection_french_bet));

        view.findViewById(R.id.bet_selection_button).performClick();
        // The rows pair 1 with 2, 3 and 4 in both orders; the bracketed 5 gives no row of its own.
        assertEquals(List.of("1 2", "2 1", "1 3", "3 1", "1 4", "4 1"),
                combinations(waitForScreen(2, BetConfirmationFragment.class)));
    }

    @Test
    public void confirmationChecksTheStakeAndPlacesTheBet() {
        activity = startApp();
        // This test logs in through the account tab so that the balance can be read before the
        // bet.
        selectTab(2);
        login(2);
        TextView balance = waitForScreen(2, AccountInfoFragment.class).getView().findViewById(R.id.account_info_balance);
        // The balance text arrives from the server after the screen is shown.
        waitFor(() -> balance.getText().length() > 0);
        // The euro sign is stripped so the number can be parsed and compared after the bet.
        double before = Double.parseDouble(balance.getText().toString().replace(" €", ""));
        selectTab(0);
        BetSelectionFragment win = choosePool(1063, "Win", BetSelectionFragment.class);
        runner(legs(win).get(0), "2").performClick();
        win.getView().findViewById(R.id.bet_selection_button).performClick();
        BetConfirmationFragment confirmation = waitForScreen(2, BetConfirmationFragment.class);
        View view = confirmation.getView();
        assertEquals(List.of("2"), combinations(confirmation));
        // Before any edit the stake field holds the minimum stake, 1.00, for one combination, so
        // the total is 1.00 £ as well.
        assertEquals(List.of("Win", "1.00 £", "1.00", "1", "1.00 £"), texts(view, R.id.bet_confirmation_bettype,
                R.id.bet_confirmation_min_amount, R.id.bet_confirmation_edit_amount, R.id.bet_confirmation_combinations,
                R.id.bet_confirmation_totalamount));

        EditText stake = view.findViewById(R.id.bet_confirmation_edit_amount);
        Button confirm = view.findViewById(R.id.bet_confirmation_button);
        // 0.50 is below the minimum stake; the alert offers the minimum and answer clicks that
        // offer.
        stake.setText("0.50");
        confirm.performClick();
        answer("Invalid amount", "The minimum stake is 1.00 £.", "Use 1.00 £", null);
        stake.setText("2000");
        confirm.performClick();
        // 2000 is above the maximum stake of 1000.00 £, and the alert offers that maximum instead.
        answer("Invalid amount", "The maximum stake is 1000.00 £.", "Use 1000.00 £", null);
        stake.setText("1.15");
        // The total follows the text as it is typed; the 0.50 step is checked only when Confirm is
        // clicked.
        assertEquals("1.15 £", text(view, R.id.bet_confirmation_totalamount));
        stake.setText("1.30");
        confirm.performClick();
        // 1.30 is not a multiple of 0.50, so the alert offers the next multiple up, 1.50, and the
        // next one down, 1.00; clicking the first sets 1.50.
        answer("Invalid amount", "The stake must be a multiple of 0.50.", "Use 1.50 £", "Use 1.00 £");
        assertEquals(List.of("1.50", "1.50 £"), texts(view, R.id.bet_confirmation_edit_amount,
                R.id.bet_confirmation_totalamount));

        confirm.performClick();
        // The confirmation shows the pool's £ stake next to its € amount, which is what leaves the
        // account.
        answer("Confirm bet", "Place this bet for 1.50 £ (1.75 €)?", "OK", "Cancel");
        answer("Bet placed", "Your bet 2 has been placed.", "OK", null);
        View account = waitForScreen(2, AccountInfoFragment.class).getView();
        // The balance must drop by the € amount, 1.75; Locale.US gives the dot as decimal sign
        // whatever the default locale is.
        assertEquals(String.format(Locale.US, "%.2f €", before - 1.75), text(account, R.id.account_info_balance));
        // Only the wager list's first row is checked, expected to be the bet just placed.
        List<String> wager = visibleTexts(account.<ListView>findViewById(R.id.account_info_listView).getChildAt(0));
        assertTrue(wager.toString(), wager.containsAll(List.of("KEMPTON | 3. Race", "Bet accepted", "2", "-1.75 €")));
    }

    @Test
    public void aFlexiBetTakesHalfTheMinimumStake() {
        activity = startApp();
        FrenchBetSelectionFragment couple = choosePool(1054, "Couplé Gagnant", FrenchBetSelectionFragment.class);
        GridView grid = couple.getView().findViewById(R.id.bet_selection_gridview);
        waitFor(() -> grid.getChildCount() > 0);
        // Three runners picked in a Couplé Gagnant make three combinations.
        runner(grid, "1").performClick();
        runner(grid, "2").performClick();
        runner(grid, "3").performClick();
        couple.getView().findViewById(R.id.bet_selection_button).performClick();
        View view = waitForScreen(2, BetConfirmationFragment.class).getView();
        EditText stake = view.findViewById(R.id.bet_confirmation_edit_amount);
        // The stake is typed while the field has focus and the focus is then cleared, as when a
        // user leaves the field.
        stake.requestFocus();
        stake.setText("0.75");
        stake.clearFocus();
        // 0.75 is accepted as the stake, and the total is 0.75 × 3 = 2.25 €.
        assertEquals(List.of("0.75", "3", "2.25 €"), texts(view, R.id.bet_confirmation_edit_amount,
                R.id.bet_confirmation_combinations, R.id.bet_confirmation_totalamount));
        view.findViewById(R.id.bet_confirmation_button).performClick();
        // This pool is in €, so both amounts in the question are the same.
        answer("Confirm bet", "Place this bet for 2.25 € (2.25 €)?", "OK", "Cancel");
        answer("Bet placed", "Your bet 1 2 3 has been placed.", "OK", null);
    }

    @Test
    public void aLoginNameWithAnAmpersandPlacesItsBet() {
        activity = startApp();
        selectTab(2);
        // The user name contains an ampersand, and the login and the bet request must both carry
        // it through to the server.
        login(2, "r&d", "lab");
        waitForScreen(2, AccountInfoFragment.class);
        selectTab(0);
        BetSelectionFragment win = choosePool(1063, "Win", BetSelectionFragment.class);
        runner(legs(win).get(0), "2").performClick();
        win.getView().findViewById(R.id.bet_selection_button).performClick();
        waitForScreen(2, BetConfirmationFragment.class).getView().findViewById(R.id.bet_confirmation_button).performClick();
        // The same 1.00 £ stake as in the other tests, here shown as 1.17 €.
        answer("Confirm bet", "Place this bet for 1.00 £ (1.17 €)?", "OK", "Cancel");
        answer("Bet placed", "Your bet 2 has been placed.", "OK", null);
    }

    @Test
    public void aRefusedSelectionShowsTheBetInvalidAlert() {
        activity = startApp();
        FrenchBetSelectionFragment couple = choosePool(1054, "Couplé Gagnant", FrenchBetSelectionFragment.class);
        GridView grid = couple.getView().findViewById(R.id.bet_selection_gridview);
        waitFor(() -> grid.getChildCount() > 0);
        // A single runner is the whole selection for this Couplé Gagnant bet.
        runner(grid, "1").performClick();
        couple.getView().findViewById(R.id.bet_selection_button).performClick();
        // The refusal comes when the selection is submitted, before any confirmation screen.
        answer("Bet invalid", "The bet could not be placed: Invalid selection", "OK", null);
        // After the alert, tab 2 still shows the selection screen, so the bet can be changed.
        assertTrue(activity.getCurrentFragment(2) instanceof FrenchBetSelectionFragment);
    }

    @Test
    public void everyBetThatTheServerRefusesShowsTheBetInvalidAlert() {
        activity = startApp();
        BetSelectionFragment win = choosePool(1063, "Win", BetSelectionFragment.class);
        runner(legs(win).get(0), "2").performClick();
        win.getView().findViewById(R.id.bet_selection_button).performClick();
        View view = waitForScreen(2, BetConfirmationFragment.class).getView();
        ((EditText) view.findViewById(R.id.bet_confirmation_edit_amount)).setText("1000");
        // Confirming twice shows that the screen stays usable after a refusal and that a second
        // refusal brings the same alert again.
        for (int i = 0; i < 2; i++) {
            view.findViewById(R.id.bet_confirmation_button).performClick();
            answer("Confirm bet", "Place this bet for 1000.00 £ (1170.00 €)?", "OK", "Cancel");
            answer("Bet invalid", "The bet could not be placed: Insufficient balance", "OK", null);
        }
    }

    @Test
    public void spotBetPlacesTheChosenNumberOfBets() {
        activity = startApp();
        FrenchBetSelectionFragment trio = choosePool(1054, "Trio", FrenchBetSelectionFragment.class);
        // Spot bet opens its own screen in tab 2.
        trio.getView().findViewById(R.id.bet_selection_button_spot_bet).performClick();
        View view = waitForScreen(2, SpotBetFragment.class).getView();
        GridView counts = view.findViewById(R.id.spotbet_grid);
        // Eight buttons are expected, each a number of bets from 1 to 8.
        waitFor(() -> counts.getChildCount() == 8);
        assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8"), buttonTexts(counts));
        runner(counts, "3").performClick();
        // Three bets at 1.50 € each give 4.50 €.
        assertEquals(List.of("Trio", "1.50 €", "3", "4.50 €"), texts(view, R.id.spotbet_bettype, R.id.spotbet_stake,
                R.id.spotbet_amount, R.id.spotbet_total));
        view.findViewById(R.id.spotbet_button).performClick();
        answer("Confirm bet", "Place this bet for 4.50 € (4.50 €)?", "OK", "Cancel");
        answer("Bet placed", "3 bets have been placed.", "OK", null);
        ListView wagers = waitForScreen(2, AccountInfoFragment.class).getView().findViewById(R.id.account_info_listView);
        // Each of the three placed bets gets its own row in the account's wager list.
        for (int i = 0; i < 3; i++) {
            assertEquals("ENGHIEN | 4. Race", visibleTexts(wagers.getChildAt(i)).get(0));
        }
    }

    @Test
    public void liveVideoAsksForALoginThenPlaysTheRacesStream() {
        activity = startApp();
        // Race 2 of today's Enghien meeting, which streams, starts 10 minutes after the server.
        activity.getCurrentFragment(0).getView().findViewById(R.id.calendar_today_button).performClick();
        // The meeting list may hold items that aren't meetings, so the type is checked before the
        // track is read.
        clickItem(waitForScreen(0, MeetingListFragment.class).getView().findViewById(R.id.meeting_list_listView),
                item -> item instanceof Meeting && ((Meeting) item).getTrack().equals("Enghien"));
        clickItem(waitForScreen(0, MeetingDetailsFragment.class).getView().findViewById(R.id.meeting_details_listView),
                item -> ((Race) item).getNumber() == 2);
        View details = raceDetails().getView();
        // On this race, row 1 of the details is the live video button.
        assertEquals("Show live video", text(row(details, R.id.race_details_listView, 1), R.id.race_details_button));
        clickRow(details, R.id.race_details_listView, 1);
        waitForScreen(0, LoginFragment.class);
        login(0);
        // The video player is started as a new activity once the login succeeds.
        waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off Robolectric's queue, unlike
        // peekNextStartedActivity above.
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), intent.getComponent().getClassName());
        // The stream URL is built from the server base URL and the race id.
        assertEquals(System.getProperty("gtbetapp.server.url") + "stream/1052.mp4", intent.getStringExtra(VideoPlayer.EXTRA_URL));
    }

    /** Opens a race from the Next races list, which the calendar opens. */
    private RaceDetailsFragment openRace(int raceId) {
        // The Next races button is clicked only when tab 0 isn't already showing that list, so a
        // test that went back to the list reuses it.
        if (!(activity.getCurrentFragment(0) instanceof NextRacesFragment)) {
            activity.getCurrentFragment(0).getView().findViewById(R.id.calendar_next_races_button).performClick();
        }
        // clickItem waits until a row for the race id has arrived.
        clickItem(waitForScreen(0, NextRacesFragment.class).getView().findViewById(R.id.next_races_listView),
                item -> ((NextRace) item).getRaceId() == raceId);
        return raceDetails();
    }

    private RaceDetailsFragment raceDetails() {
        View details = waitForScreen(0, RaceDetailsFragment.class).getView();
        // The list must hold more than two rows, so that rows 0 and 1, which the tests click, and
        // the runner rows have arrived.
        waitFor(() -> !details.findViewById(R.id.race_details_progressBar).isShown()
                && details.<ListView>findViewById(R.id.race_details_listView).getCount() > 2);
        return (RaceDetailsFragment) activity.getCurrentFragment(0);
    }

    /** Opens the race's betting slip (logging in when asked) and chooses the pool. */
    private <F extends Fragment> F choosePool(int raceId, String pool, Class<F> screen) {
        // Row 0 of the race details opens the bet slip.
        clickRow(openRace(raceId).getView(), R.id.race_details_listView, 0);
        // Which screen appears depends on the login: the login screen in tab 0 or the bet types in
        // tab 2.
        waitFor(() -> activity.getCurrentFragment(0) instanceof LoginFragment
                || activity.getCurrentFragment(2) instanceof BetTypeFragment);
        if (activity.getCurrentFragment(0) instanceof LoginFragment) {
            login(0);
        }
        ListView types = betTypes();
        // The pool's row is found by its caption.
        clickRow(types, rowTexts(types).indexOf(pool));
        return waitForScreen(2, screen);
    }

    private ListView betTypes() {
        // The view has to exist before its list can be read, and the rows arrive after the screen
        // is shown.
        ListView types = waitForScreen(2, BetTypeFragment.class).getView().findViewById(R.id.listView);
        waitFor(() -> types.getCount() > 0);
        return types;
    }

    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each bet type row is itself a TextView.
            texts.add(((TextView) row(list, i)).getText().toString());
        }
        return texts;
    }

    private List<View> legs(BetSelectionFragment selection) {
        ViewGroup legs = selection.getView().findViewById(R.id.bet_selection_linearLayout);
        // Waits until the layout holds more than one child and the first leg's grid has buttons,
        // so that the runners are laid out.
        waitFor(() -> legs.getChildCount() > 1
                && ((ViewGroup) legs.getChildAt(0).findViewById(R.id.bet_selection_item_gridview)).getChildCount() > 0);
        List<View> list = new ArrayList<>();
        // The layout's last child is left out of the legs.
        for (int i = 0; i < legs.getChildCount() - 1; i++) {
            list.add(legs.getChildAt(i));
        }
        return list;
    }

    private static GridView grid(View view) {
        // Accepts either a grid or a leg view that holds one.
        return view instanceof GridView ? (GridView) view : view.findViewById(R.id.bet_selection_item_gridview);
    }

    private static List<String> buttonTexts(View view) {
        GridView grid = grid(view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Lists only the buttons the grid has laid out, in their child order.
            texts.add(((Button) grid.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static Button runner(View view, String number) {
        GridView grid = grid(view);
        // The index in the laid-out buttons is also the child position.
        return (Button) grid.getChildAt(buttonTexts(grid).indexOf(number));
    }

    /** The combination rows of the confirmation screen, digits joined by spaces. */
    private static List<String> combinations(BetConfirmationFragment confirmation) {
        ViewGroup rows = confirmation.getView().findViewById(R.id.bet_confirmation_combinations_layout);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row's visible texts are joined with spaces, so a pair reads as "1 2".
            list.add(String.join(" ", visibleTexts(rows.getChildAt(i))));
        }
        return list;
    }

    /** Checks the shown alert and clicks its button with the caption. */
    private static void answer(String title, String message, String click, String other) {
        // The dialog opens after a server reply or a click handler, so this waits until the latest
        // one is showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, Shadows.shadowOf(dialog).getTitle().toString());
        assertEquals(message, Shadows.shadowOf(dialog).getMessage().toString());
        Button second = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // A hidden negative button counts as null, so answer's other argument is null for
        // one-button alerts.
        assertEquals(other, second.getVisibility() == View.VISIBLE ? second.getText().toString() : null);
        Button first = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(click, first.getText().toString());
        // Always clicks the positive button, whose caption must match click.
        first.performClick();
        // Waiting for the dismissal keeps the next answer call from seeing this same dialog still
        // showing.
        waitFor(() -> !dialog.isShowing());
    }

    private static boolean shown(View view, int... ids) {
        for (int id : ids) {
            // isShown also needs every ancestor to be visible, and the first view that isn't shown
            // gives false.
            if (!view.findViewById(id).isShown()) {
                return false;
            }
        }
        return true;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View view, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(view, id));
        }
        return texts;
    }

    /** Clicks the list's row of the first item that matches, once it is there. */
    private static void clickItem(ListView list, Predicate<Object> item) {
        // A one-element array lets the lambda store the position it finds.
        int[] position = {-1};
        waitFor(() -> {
            // Each waitFor round scans again from the top and stops at the first match; a
            // non-match keeps the position at -1.
            for (int i = 0; i < list.getCount() && position[0] < 0; i++) {
                position[0] = item.test(list.getItemAtPosition(i)) ? i : -1;
            }
            return position[0] >= 0;
        });
        clickRow(list, position[0]);
    }

    private static View row(View screen, int listId, int position) {
        return row((ListView) screen.findViewById(listId), position);
    }

    private static View row(ListView list, int position) {
        // The adapter builds a fresh row for the position, with no view to reuse, so it reads the
        // adapter's data whether or not the row is laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static void clickRow(View screen, int listId, int position) {
        clickRow((ListView) screen.findViewById(listId), position);
    }

    private static void clickRow(ListView list, int position) {
        // The built row is passed as the clicked view, with 0 as the row id.
        list.performItemClick(row(list, position), position, 0);
    }

    private int selectedTab() {
        return activity.<TabLayout>findViewById(R.id.tab_layout).getSelectedTabPosition();
    }

    private void selectTab(int tab) {
        activity.<TabLayout>findViewById(R.id.tab_layout).getTabAt(tab).select();
        // Selecting a tab takes effect on the main looper, so this waits for it.
        waitFor(() -> selectedTab() == tab);
    }

    /** Logs in as demo on the login screen shown in the tab. */
    private void login(int tab) {
        login(tab, "demo", "demo123");
    }

    private void login(int tab, String username, String password) {
        // Reads the login screen that is currently shown in the given tab.
        View view = activity.getCurrentFragment(tab).getView();
        ((EditText) view.findViewById(R.id.login_dialog_username)).setText(username);
        ((EditText) view.findViewById(R.id.login_dialog_password)).setText(password);
        view.findViewById(R.id.login_button).performClick();
    }

    @SuppressWarnings("unchecked")
    private <F extends Fragment> F waitForScreen(int tab, Class<F> type) {
        // A fragment can be current before its view exists, so both are awaited before the caller
        // uses getView.
        waitFor(() -> type.isInstance(activity.getCurrentFragment(tab))
                && activity.getCurrentFragment(tab).getView() != null);
        return (F) activity.getCurrentFragment(tab);
    }
}
