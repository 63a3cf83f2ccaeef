/*
 * Drives ServerQuery's asynchronous calls end to end and checks what they store through
 * DataProvider. The refresh helper wraps an IServerListener and the answer helper a
 * ServerResponseHandler. Each stores the callback's outcome in a holder and waits with waitFor
 * until it is set. Each test chains calls, and each step uses entities stored by the one before:
 * meetings, then a meeting's races, then race details, then a horse; or account info, then a bet
 * check, a bet, and account info again.
 */
package com.ixberex.gtbetapp.logic;

import com.ixberex.gtbetapp.AppTestCase;
import com.ixberex.gtbetapp.GTBetApp;
import com.ixberex.gtbetapp.data.BetResponse;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.entity.Country;
import com.ixberex.gtbetapp.data.entity.Horse;
import com.ixberex.gtbetapp.data.entity.Login;
import com.ixberex.gtbetapp.data.entity.Meeting;
import com.ixberex.gtbetapp.data.entity.Pool;
import com.ixberex.gtbetapp.data.entity.Race;
import com.ixberex.gtbetapp.data.entity.Runner;
import com.ixberex.gtbetapp.data.entity.Wager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's own queries against the stand-in racing server, down to the app's database.
 */
public class ServerQueryTest extends AppTestCase {

    /**
     * The same singleton the queries write to, so reads here see what the async calls stored.
     */
    private final DataProvider data = DataProvider.getInstance();

    /**
     * Runs a refresh and returns whether the server call succeeded.
     */
    private static boolean refresh(Consumer<IServerListener> call) {
        // An array, so the anonymous listener can set it. Null means no callback has arrived yet,
        // and either callback ends the wait.
        Boolean[] result = new Boolean[1];
        call.accept(new IServerListener() {
            @Override
            public void serverCallSucceeded() {
                result[0] = true;
            }

            @Override
            public void serverCallFailed() {
                result[0] = false;
            }
        });
        waitFor(() -> result[0] != null);
        // Reached only once the condition holds, so unboxing finds true or false.
        return result[0];
    }

    private static <T> T answer(Consumer<ServerResponseHandler<T>> call) {
        List<T> result = new ArrayList<>();
        call.accept(new ServerResponseHandler<T>() {
            @Override
            public void onSuccess(T response) {
                result.add(response);
            }
        });
        waitFor(() -> !result.isEmpty());
        // Only onSuccess adds to the list, so the first response is returned. A call that never
        // succeeds leaves the condition false.
        return result.get(0);
    }

    @Test
    public void calendarMeetingRaceAndHorseArriveInTheDatabase() {
        Date today = new Date();
        // This stores today's countries and meetings. The next steps read them back from the
        // database, not from the callback.
        assertTrue(refresh(l -> ServerQuery.getInstance().refreshMeetingsAsync(today, l)));
        Country france = data.getCountryForCodelong("FRA");
        assertTrue(data.getCountriesForDate(today).contains(france));
        Meeting enghien = data.getMeetings(today, france).get(0);
        assertEquals("Enghien", enghien.getTrack());

        assertTrue(refresh(l -> ServerQuery.getInstance().refreshRacesAsync(enghien, l)));
        List<Race> races = data.getRacesForMeeting(enghien);
        // Four races are expected for the first meeting, with a finished one listed first.
        assertEquals(4, races.size());
        Race finished = races.get(0);
        assertEquals("FINISHED", finished.getStatus());

        assertTrue(refresh(l -> ServerQuery.getInstance().refreshRaceDetailsAsync(finished, l)));
        // Runners come sorted by finish order, so the first one is the winner.
        List<Runner> order = data.getRunnersByFinishorderForRace(finished);
        assertEquals("Joli Coeur", order.get(0).getHorse().getName());
        // Race details also store pools and their payouts. The pool is looked up by its display
        // name.
        assertFalse(data.getPayoutsForPool(data.getPoolByRaceAndName(finished, "Simple Gagnant")).isEmpty());

        // The horse is loaded again by id from the database before its own refresh.
        Horse horse = data.getHorseById(order.get(0).getHorse().getHorseId());
        assertTrue(refresh(l -> ServerQuery.getInstance().refreshHorseAsync(horse, l)));
        assertEquals("Haras de la Lande", data.getHorseById(horse.getHorseId()).getOwner());
        assertFalse(data.getHorsePerformanceForHorse(horse).isEmpty());
    }

    @Test
    public void aListenerMayRemoveItselfInItsCallback() {
        Date today = new Date();
        boolean[] called = {false};
        ServerQuery.getInstance().refreshMeetingsAsync(today, new IServerListener() {
            @Override
            public void serverCallSucceeded() {
                // The listener removes itself while being notified. Idling the main looper
                // afterwards runs any work still queued, so an error from that removal shows up in
                // this test.
                ServerQuery.getInstance().removeMeetingsListener(today, this);
                called[0] = true;
            }

            @Override
            public void serverCallFailed() {
            }
        });
        waitFor(() -> called[0]);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aWrongPasswordIsRefused() {
        Login login = new Login("demo");
        // The password is set as an MD5 hash, as UtilityTest computes for "demo123".
        login.setPassword(Utility.md5("wrong"));
        assertFalse(refresh(l -> ServerQuery.getInstance().refreshAccountInfoAsync(login, l)));
        // A refused login is not stored as the last login.
        assertNull(data.getLastLogin());
    }

    @Test
    public void aValidBetIsAcceptedAndListedAmongTheWagers() {
        Login login = new Login("demo");
        login.setPassword(Utility.md5("demo123"));
        assertTrue(refresh(l -> ServerQuery.getInstance().refreshAccountInfoAsync(login, l)));
        Login stored = data.getLastLogin();
        // The stored login, now carrying a balance, is made the application's current login before
        // the bet calls.
        GTBetApp.getApplication().setCurrentLogin(stored);
        int wagersBefore = data.getWagersForLogin(stored).size();
        double balanceBefore = stored.getBalance();

        // A Race holding only an id is enough for the detail refresh, and the full race is then
        // read from the database.
        Race race = new Race(1052);
        assertTrue(refresh(l -> ServerQuery.getInstance().refreshRaceDetailsAsync(race, l)));
        Race open = data.getRaceById(1052);
        Pool win = data.getPoolByRaceAndName(open, "Simple Gagnant");
        List<String> legs = Arrays.asList("1");

        // A stake of 500 on runner 1 in the win pool checks out with status 0 and one combination.
        BetResponse check = answer(h -> ServerQuery.getInstance().checkBetForRace(open, win, 500, legs, false, h));
        assertEquals(0, check.getStatus());
        assertEquals(1, check.getCombinationsCount());

        // The amount is passed twice, and status 80 marks the accepted wager, matching the status
        // ReadersTest reads from a bet reply.
        Wager wager = answer(h -> ServerQuery.getInstance().betForRace(open, win, 500, 500, legs, false, h));
        assertEquals(80, wager.getStatus());

        // Clears the stored refresh time before the account is fetched again.
        stored.setRefreshed(null);
        assertTrue(refresh(l -> ServerQuery.getInstance().refreshAccountInfoAsync(stored, l)));
        // The stake of 500 shows as a drop of 5.0 in the balance, a factor of 100 between the two
        // units.
        assertEquals(balanceBefore - 5.0, data.getLastLogin().getBalance(), 0.001);
        assertEquals(wagersBefore + 1, data.getWagersForLogin(stored).size());
    }
}
