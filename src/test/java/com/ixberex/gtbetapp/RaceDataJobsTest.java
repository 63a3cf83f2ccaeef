/*
 * Drives the app through its race-data screens under Robolectric: the calendar, meeting lists,
 * meeting and race details, comments, results, horses, next races and the Quinte+ button. It
 * checks the texts, images and colours that each screen shows. Every test calls startApp from
 * AppTestCase and then moves through the races tab, whose current fragment is index 0. Helpers
 * wait until that fragment has the expected type and texts before the test reads them. The server
 * address comes from a system property, which versionAlert and withClosedServer replace for the
 * duration of their steps and then restore. Expected dates and clock times are computed from the
 * current day, so the assertions hold on any run date.
 */
package com.ixberex.gtbetapp;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberex.gtbetapp.gui.racedata.CalendarFragment;
import com.ixberex.gtbetapp.gui.racedata.HorseFragment;
import com.ixberex.gtbetapp.gui.racedata.MeetingDetailsFragment;
import com.ixberex.gtbetapp.gui.racedata.MeetingListFragment;
import com.ixberex.gtbetapp.gui.racedata.NextRacesFragment;
import com.ixberex.gtbetapp.gui.racedata.RaceCommentsFragment;
import com.ixberex.gtbetapp.gui.racedata.RaceDetailsFragment;
import com.ixberex.gtbetapp.gui.racedata.RaceResultsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import racingserver.RacingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The race-data jobs, from the app's start against the stand-in racing server. The screen is tall,
 * so that the lists show all their rows.
 */
@Config(qualifiers = "h2400dp")
public class RaceDataJobsTest extends AppTestCase {

    /**
     * System property holding the base URL that the app calls. Code that redirects the app saves
     * the old value first and restores it in a finally block.
     */
    private static final String URL = "gtbetapp.server.url";

    @Test
    public void versionCheckAlertsOnlyWhenTheVersionIsNoLongerCurrent() throws Exception {
        startApp();
        // Waiting for MainActivity's success log ensures the check has finished, so the
        // null-dialog assertion cannot pass only because the check is still running.
        waitFor(() -> ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.equals("checkVersion: ok")));
        assertNull(ShadowDialog.getLatestDialog());

        // Each call restarts the app against a fresh server whose version line differs. One line
        // must produce the blocking message and the other only the update hint.
        assertAlert(versionAlert("version|android3.0|android2.3"), "New app version",
                "This version of the app is disabled. Please update the app to continue betting.");
        assertAlert(versionAlert("version|android3.0|android2.0"), "New app version",
                "A new version of the app is available. Please update it soon.");
    }

    @Test
    public void calendarOpensTheMeetingsOfTodayOrOfThePickedDate() {
        MainActivity activity = startApp();
        DatePicker picker = activity.findViewById(R.id.calendar_datePicker);
        // The bounds are compared as day strings, so the time of day stored in the picker's
        // millisecond limits does not matter.
        assertEquals(day(-365), dmy(new Date(picker.getMinDate())));
        assertEquals(day(7), dmy(new Date(picker.getMaxDate())));

        activity.findViewById(R.id.calendar_today_button).performClick();
        shows(activity, MeetingListFragment.class, day(0), "Enghien", "Kempton", "Hamburg");

        // Back returns to the calendar. Picking yesterday must then list yesterday's meetings
        // without any of today's.
        activity.onBackPressed();
        List<String> texts = meetingList(activity, -1, "Solvalla");
        assertInOrder(texts, day(-1), "Berlin-Mariendorf", "Solvalla");
        assertFalse(texts.contains("Enghien"));
    }

    @Test
    public void meetingListShowsTheCountriesInTheirOrderEachWithItsMeetings() {
        MainActivity activity = startApp();

        // The whole screen is compared, so any extra or reordered text fails. Each range is the
        // first and last start time, converted from Berlin time to the device zone.
        assertEquals(List.of(day(1), "France", "Chantilly", berlin(1, "13:50") + "-" + berlin(1, "15:15"),
                "Sweden", "Aby", berlin(1, "18:00") + "-" + berlin(1, "18:30")), meetingList(activity, 1, "Aby"));
        // Images appear in layout order, as a country flag followed by one race-type icon per
        // meeting.
        assertEquals(List.of(R.drawable.flag_fra, R.drawable.racetype_g_de, R.drawable.flag_swe, R.drawable.racetype_t_de),
                images(screen(activity)));
    }

    @Test
    public void meetingDetailsShowTheMeetingAndItsRaces() {
        MainActivity activity = startApp();
        meetingList(activity, 1, "Chantilly");
        tapRow(activity, "Chantilly");

        // The meeting header is followed by one block per race: number, name, start, prize,
        // distance, surface, and the runner count.
        assertEquals(List.of("Chantilly", day(1), berlin(1, "13:50") + "-" + berlin(1, "15:15"),
                "1", "Prix de l'Oise", berlin(1, "13:50"), "35,000 €", "1600 m", "Plat", "Runners", "5",
                "2", "Prix de Chantilly", berlin(1, "15:15"), "90,000 €", "2400 m", "Plat", "Runners", "8"),
                shows(activity, MeetingDetailsFragment.class, "Prix de Chantilly"));
        // After the flag, each race row contributes an open-state icon followed by its race-type
        // icon.
        assertEquals(List.of(R.drawable.flag_fra, R.drawable.icon_open, R.drawable.racetype_g_de,
                R.drawable.icon_open, R.drawable.racetype_g_de), images(screen(activity)));
    }

    @Test
    public void raceDetailsShowTheRaceItsRunnersAndTheButtonsThatFit() {
        MainActivity activity = startApp();
        List<String> texts = todaysRace(activity);

        // assertInOrder allows other texts in between, so only the relative order of these entries
        // is checked.
        assertInOrder(texts, "Enghien", "2", "32,000 €", "2150 m", "Runners", "6", "Prix de Soisy", "Info ›",
                "Go to betting slip", "Show live video",
                "1", "Box", "1", "Etoile du Nord", age("2018-04-12") + "y (S)   2150 m", "J. Martin - J. Martin", "2.4",
                "2", "Box", "2", "Bella Rapida", age("2018-06-30") + "y (M)   2150 m", "P. Leroy - K. Schmidt", "3.9",
                "6", "Box", "6", "Iris Bleue", age("2019-04-04") + "y (M)   2150 m", "M. Berg - F. Roux", "18.0");
        // This race is still open, so the results button must not be offered.
        assertFalse(texts.contains("Show results"));
        ListView list = list(activity);
        // background matches the odds cell's colour against the orange and blue resources. It
        // returns the raw ARGB value when neither matches, and that value fails this comparison.
        assertEquals(R.color.orange, background(list.getChildAt(2), "2.4"));
        assertEquals(R.color.blue, background(list.getChildAt(3), "3.9"));
        assertTrue(screen(activity).findViewById(R.id.race_details_comments).isShown());
    }

    @Test
    public void theCommentsStripOpensThePrizeSplitAndTheAnnouncements() {
        MainActivity activity = startApp();
        todaysRace(activity);
        // The comments strip on the race details screen is itself clickable and leads to the
        // comments screen.
        screen(activity).findViewById(R.id.race_details_comments).performClick();

        assertInOrder(shows(activity, RaceCommentsFragment.class, "Prize split"), "Enghien", "2", "32,000 €",
                "2150 m", "6", "Prix de Soisy", "Prize split", "16,000 - 8,960 - 4,480 - 1,920 - 640",
                "Announcements", "Start behind the car. No. 6 starts from the second row.");
    }

    @Test
    public void resultsShowTheFinishingOrderAndEachPoolsPayouts() {
        MainActivity activity = startApp();
        // Two days back is used so that the race has finished and the details screen offers "Show
        // results" as a list row that tapRow can find.
        meetingList(activity, -2, "Ascot");
        tapRow(activity, "Ascot");
        shows(activity, MeetingDetailsFragment.class, "Windsor Stakes");
        tapRow(activity, "Windsor Stakes");
        shows(activity, RaceDetailsFragment.class, "Show results");
        tapRow(activity, "Show results");

        // The whole results screen is checked, including the finishing order with weights and
        // every pool's payout rows.
        assertEquals(List.of("Ascot", "Finish",
                "1.", "2", "Morning Glory", age("2020-04-02") + "y (M)   57.0 kg", "R. Moorland - R. Moorland", "2.5",
                "2.", "1", "Silver Arrow", age("2019-03-15") + "y (G)   58.5 kg", "T. Hale - T. Hale", "3.2",
                "3.", "3", "Highland Queen", age("2019-05-20") + "y (M)   56.0 kg", "S. Hewitt - S. Hewitt", "6.0",
                "4.", "4", "Thunder Road", age("2018-02-11") + "y (S)   55.5 kg", "L. Weber - T. Hale", "9.0",
                "5.", "5", "Lucky Penny", age("2020-03-28") + "y (M)   54.0 kg", "C. Petit - D. Quinn", "14.0",
                "Win", "Payout for 1 €", "2", "2.50 £",
                "Place", "Payout for 1 €", "2", "1.10 £", "1", "1.10 £", "3", "2.00 £",
                "Exacta", "Payout for 1 €", "2", "1", "8.00 £",
                "Quinella", "Payout for 1 €", "2", "1", "8.00 £"),
                shows(activity, RaceResultsFragment.class, "Quinella"));
    }

    @Test
    public void aRunnerOpensItsHorse() {
        MainActivity activity = startApp();
        todaysRace(activity);
        tapRow(activity, "Etoile du Nord");

        // Performances list day and month only (dm), placing, track with distance, jockey, winner
        // and odds.
        assertEquals(List.of("Etoile du Nord", "Add to favorites", "Trainer", "J. Martin", "Owner", "Ecurie Lebrun",
                "Age", age("2018-04-12") + "y (S)", "Sire", "Roi du Nord", "Dam", "Etoile Rose", "Performances",
                dm(-1), "1.", "Berlin-Mariendorf (1900m)", "K. Schmidt", "Etoile du Nord", "2.6",
                dm(-1), "2.", "Solvalla (2640m)", "E. Lind", "Nordlicht", "4.1",
                dm(-2), "2.", "Vincennes (2700m)", "J. Martin", "Joli Coeur", "3.5"),
                shows(activity, HorseFragment.class, "Vincennes (2700m)"));
    }

    @Test
    public void nextRacesShowTheMinutesToTheStartAndOpenTheirRace() {
        MainActivity activity = startApp();
        activity.findViewById(R.id.calendar_next_races_button).performClick();
        shows(activity, NextRacesFragment.class, "2. Aby");

        ListView list = list(activity);
        Map<String, Integer> flags = Map.of("Enghien", R.drawable.flag_fra, "Kempton", R.drawable.flag_gbr,
                "Hamburg", R.drawable.flag_deu);
        // Starting at zero also rejects a negative minutes value in the first row.
        long minutes = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = visibleTexts(list.getChildAt(i));
            // The second text of a row reads like "12 m". Anything else makes parseLong throw,
            // failing the test.
            long toStart = Long.parseLong(row.get(1).replace(" m", ""));
            assertTrue(row.toString(), toStart >= minutes);
            minutes = toStart;
        }
        List<String> first = visibleTexts(list.getChildAt(0));
        // Group 1 is the race number and group 2 the track name; for example, "2. Aby" gives "2"
        // and "Aby".
        Matcher race = Pattern.compile("(\\d+)\\. (\\w+)").matcher(first.get(0));
        assertTrue(first.toString(), race.matches());
        // A track missing from the map gives null, and unboxing it throws before the comparison.
        assertEquals((int) flags.get(race.group(2)), image((ImageView) list.getChildAt(0).findViewById(R.id.next_races_item_flag)));

        // The race details opened from the row must show the track followed by its race number.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertInOrder(shows(activity, RaceDetailsFragment.class, race.group(2)), race.group(2), race.group(1));
    }

    @Test
    public void quinteOpensTheNextQuinteRaceOrAlerts() throws Exception {
        MainActivity activity = startApp();
        Button quinte = activity.findViewById(R.id.calendar_quinte_button);
        quinte.performClick();
        // The button is disabled as soon as it is clicked, while the request is still running.
        assertFalse(quinte.isEnabled());
        List<String> texts = shows(activity, RaceDetailsFragment.class, "Go to betting slip");
        assertTrue(texts.toString(), texts.contains("Prix de la Ville d'Enghien") || texts.contains("Prix de Chantilly"));

        activity.onBackPressed();
        shows(activity, CalendarFragment.class, "Quinte+");
        Button again = activity.findViewById(R.id.calendar_quinte_button);
        // With nothing listening on the port, the request fails. The alert must appear, and
        // afterwards the button must be enabled again.
        withClosedServer(() -> {
            again.performClick();
            assertFalse(again.isEnabled());
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        });
        assertAlert(ShadowAlertDialog.getLatestAlertDialog(), "Connection error",
                "The server could not be reached. Please try again later.");
        assertTrue(again.isEnabled());
    }

    @Test
    public void backPopsTheCurrentTabsScreensAndTappingTheTabReturnsToItsFirst() {
        MainActivity activity = startApp();
        todaysMeeting(activity);
        // Tapping the current tab returns it to its first screen, the calendar.
        tapTab(activity, 0);
        shows(activity, CalendarFragment.class, "Today");

        todaysMeeting(activity);
        // Back from meeting details pops only one screen, and the activity keeps running.
        activity.onBackPressed();
        shows(activity, MeetingListFragment.class, "Enghien");
        assertFalse(activity.isFinishing());

        tapTab(activity, 1);
        waitFor(() -> ((TabLayout) activity.findViewById(R.id.tab_layout)).getSelectedTabPosition() == 1);
        // On the second tab, back has nothing to pop, so it finishes the activity while tab 0
        // keeps its meeting list.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(activity.getCurrentFragment(0) instanceof MeetingListFragment);
    }

    @Test
    public void aRebuiltActivityStillOpensTheRacesTabsScreens() {
        // setup runs the activity through create, start and resume. The wait lets the first
        // instance show content before recreate replaces it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !visibleTexts(controller.get().getWindow().getDecorView()).isEmpty());
        controller.recreate();
        // After recreate, controller.get() returns the new activity, whose races tab must still
        // navigate.
        todaysMeeting(controller.get());
    }

    @Test
    public void aScreenAlertsOnceForARunOfFailures() throws Exception {
        withClosedServer(() -> {
            MainActivity activity = startApp();
            activity.findViewById(R.id.calendar_next_races_button).performClick();
            // Exactly one dialog must appear for the first failure.
            waitFor(() -> ShadowDialog.getShownDialogs().size() == 1);
            // Advancing the main looper's clock by ten seconds lets the fragment issue a second
            // server call, and that call also fails.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            waitFor(() -> ShadowLog.getLogsForTag("NextRacesFragment").stream()
                    .filter(l -> l.msg.equals("serverCallFailed")).count() == 2);
        });
        // Two logged failures must still have produced only the one dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertAlert(ShadowAlertDialog.getLatestAlertDialog(), "Connection error",
                "The server could not be reached. Please try again later.");
    }

    /** The screen that the races tab shows. */
    private static View screen(MainActivity activity) {
        // Null before the races tab holds a fragment; texts then returns an empty list.
        Fragment fragment = activity.getCurrentFragment(0);
        return fragment == null ? null : fragment.getView();
    }

    /** The texts of the races tab's screen, without the icon glyphs. */
    private static List<String> texts(MainActivity activity) {
        List<String> texts = screen(activity) == null ? new ArrayList<>() : visibleTexts(screen(activity));
        // A text counts as a glyph only when it is a single character at or above U+F000. Longer
        // texts are kept even if they contain such characters.
        texts.removeIf(text -> text.length() == 1 && text.charAt(0) >= '\uf000');
        return texts;
    }

    /** Waits until the races tab shows that screen with those texts, and returns its texts. */
    private static List<String> shows(MainActivity activity, Class<? extends Fragment> type, String... expected) {
        try {
            // The check is repeated by waitFor until the fragment type and all expected texts
            // match.
            waitFor(() -> type.isInstance(activity.getCurrentFragment(0))
                    && texts(activity).containsAll(List.of(expected)));
        } catch (AssertionError e) {
            // The timeout error is replaced by one naming the current fragment and its texts, to
            // show what was on screen instead.
            throw new AssertionError(activity.getCurrentFragment(0) + " shows " + texts(activity));
        }
        return texts(activity);
    }

    /** Picks the date that many days from today in the calendar and opens its meetings, which show the track. */
    private static List<String> meetingList(MainActivity activity, int days, String track) {
        // Waiting for the calendar first makes sure the date picker and its button belong to the
        // current screen.
        shows(activity, CalendarFragment.class, "Race data");
        LocalDate date = LocalDate.now().plusDays(days);
        ((DatePicker) activity.findViewById(R.id.calendar_datePicker))
                .updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        activity.findViewById(R.id.calendar_race_data_button).performClick();
        // The list must show the picked date as a header and the given track.
        return shows(activity, MeetingListFragment.class, day(days), track);
    }

    /** Today, then the meeting at Enghien. */
    private static List<String> todaysMeeting(MainActivity activity) {
        activity.findViewById(R.id.calendar_today_button).performClick();
        shows(activity, MeetingListFragment.class, "Enghien");
        tapRow(activity, "Enghien");
        return shows(activity, MeetingDetailsFragment.class, "Prix de Soisy");
    }

    /** Today, Enghien, then its race 2, which is open, streamed and starts soon. */
    private static List<String> todaysRace(MainActivity activity) {
        todaysMeeting(activity);
        tapRow(activity, "Prix de Soisy");
        return shows(activity, RaceDetailsFragment.class, "Prix de Soisy", "Iris Bleue");
    }

    /** Taps the row of the races tab's list that shows the text. */
    private static void tapRow(MainActivity activity, String text) {
        ListView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                // getChildAt counts only the rows present as views, so the adapter position is the
                // first visible position plus the child index.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Reaching here means no row showed the text; the error lists the screen's texts.
        throw new AssertionError("no row " + text + " in " + texts(activity));
    }

    /** A finger down and up on the tab. */
    private static void tapTab(MainActivity activity, int index) {
        // The tab's touch handling sits on the parent of its custom view, so the events go there.
        View tab = (View) ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(index).getCustomView().getParent();
        long now = SystemClock.uptimeMillis();
        float x = tab.getWidth() / 2f, y = tab.getHeight() / 2f;
        // A down and an up event at the centre, 50 ms apart, go through the view's own touch
        // handling, which turns them into a tap.
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first view under the root, in layout order, that passes the test. */
    private static View find(View root, Predicate<View> test) {
        // Depth-first in pre-order: the root is tested before its children, and the first child
        // subtree with a match wins. Returns null when nothing matches.
        if (test.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ListView list(MainActivity activity) {
        // The first ListView on the races screen. Callers fail with a NullPointerException if the
        // screen has none.
        return (ListView) find(screen(activity), view -> view instanceof ListView);
    }

    /** The resource ids of the images shown, in layout order. */
    private static List<Integer> images(View root) {
        List<Integer> images = new ArrayList<>();
        // A view that is not shown is skipped along with its whole subtree. An ImageView without a
        // drawable adds nothing.
        if (root.isShown() && root instanceof ImageView && ((ImageView) root).getDrawable() != null) {
            images.add(image((ImageView) root));
        } else if (root.isShown() && root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                images.addAll(images(((ViewGroup) root).getChildAt(i)));
            }
        }
        return images;
    }

    private static int image(ImageView view) {
        // Robolectric's shadow reports the resource id the drawable was created from, which the
        // tests compare with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The color resource of the background of the row's text. */
    private static int background(View row, String text) {
        View view = find(row, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
        // This assumes the matching text's background is a plain ColorDrawable.
        int color = ((ColorDrawable) view.getBackground()).getColor();
        for (int id : new int[] {R.color.orange, R.color.blue}) {
            if (ContextCompat.getColor(view.getContext(), id) == color) {
                return id;
            }
        }
        return color;
    }

    private static void assertInOrder(List<String> texts, String... expected) {
        int at = 0;
        for (String text : expected) {
            // Searches only after the previous match. For texts [a, b, a, c] and expected (a, c),
            // a is found at index 0 so at becomes 1, and c is found at index 2 of the rest so at
            // becomes 4. If a text is absent, indexOf gives -1, at stays put, and the equality
            // check on the previous entry fails.
            at = texts.subList(at, texts.size()).indexOf(text) + at + 1;
            assertTrue(text + " missing in order in " + texts, at > 0 && texts.get(at - 1).equals(text));
        }
    }

    private static void assertAlert(AlertDialog dialog, String title, String message) {
        // The title and message are read through Robolectric's shadow of the dialog.
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
    }

    /** Starts the app against a second stand-in whose data has that version line; returns its alert. */
    private static AlertDialog versionAlert(String versionLine) throws Exception {
        // The bundled data is copied to a temporary file. In multiline mode, only the first line
        // starting with "version|" is replaced.
        Path data = Files.createTempFile("racing-data", ".txt");
        String text = new String(Files.readAllBytes(Paths.get("stubs/racing-server/racingserver/racing-data.txt")),
                StandardCharsets.UTF_8);
        Files.write(data, text.replaceFirst("(?m)^version\\|.*$", versionLine).getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server choose any free port, which is read back for the URL.
        RacingServer server = RacingServer.start(0, data);
        String url = System.getProperty(URL);
        // Remembering the latest dialog beforehand ensures the wait ignores dialogs from earlier
        // app starts.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        try {
            System.setProperty(URL, "http://127.0.0.1:" + server.getPort() + "/");
            startApp();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            return ShadowAlertDialog.getLatestAlertDialog();
        } finally {
            // The property is restored, the server stopped and the temporary file deleted, whether
            // or not the alert appeared.
            System.setProperty(URL, url);
            server.stop();
            Files.delete(data);
        }
    }

    /**
     * Like Runnable, except that the steps may throw checked exceptions.
     */
    interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps with the app pointed at a closed loopback port. */
    private static void withClosedServer(Steps steps) throws Exception {
        int port;
        // Binding port 0 and closing the socket straight away yields a port number that nothing is
        // listening on.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String url = System.getProperty(URL);
        try {
            System.setProperty(URL, "http://127.0.0.1:" + port + "/");
            steps.run();
        } finally {
            System.setProperty(URL, url);
        }
    }

    /** The date that many days from today as the app writes it. */
    private static String day(int days) {
        // The day starts at midnight in the system zone, formatted as a dot-separated two-digit
        // day, two-digit month and four-digit year.
        return dmy(Date.from(LocalDate.now().plusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    private static String dmy(Date date) {
        return new SimpleDateFormat("dd.MM.yyyy").format(date);
    }

    private static String dm(int days) {
        // The first six characters are the day, the month and the dot after the month.
        return day(days).substring(0, 6);
    }

    /** A Berlin clock time on the day that many days from today, in the device's time. */
    private static String berlin(int days, String time) {
        // The Berlin wall-clock time is fixed on that date and then formatted in the JVM's default
        // zone. In a zone one hour behind Berlin at that moment, "13:50" comes out as "12:50".
        ZonedDateTime at = ZonedDateTime.of(LocalDate.now().plusDays(days), LocalTime.parse(time), ZoneId.of("Europe/Berlin"));
        return new SimpleDateFormat("HH:mm").format(Date.from(at.toInstant()));
    }

    private static int age(String birthdate) {
        // Completed years between the birth date and today, as the app shows before "y".
        return Period.between(LocalDate.parse(birthdate), LocalDate.now()).getYears();
    }
}
