/*
 * Wraps the app's ORMLite database helper behind one shared object, with typed create, update,
 * delete and query calls for countries, meetings, races, runners, pools, payouts, horses, upcoming
 * races, logins, wagers and per-date refresh logs. Every method reaches its DAO through getHelper,
 * which gets the helper from OpenHelperManager on first use and keeps it for later calls. Methods
 * that build a statement catch SQLException and log it under LOG_TAG, and those returning data
 * then return null rather than an empty list, so callers must check for null as well as for zero
 * rows. Several lookups return only the first matching row, or null when nothing matches.
 */
package com.ixberex.gtbetapp.data;

import android.util.Log;

import com.ixberex.gtbetapp.GTBetApp;
import com.ixberex.gtbetapp.data.entity.Country;
import com.ixberex.gtbetapp.data.entity.DateRefreshLog;
import com.ixberex.gtbetapp.data.entity.Horse;
import com.ixberex.gtbetapp.data.entity.HorsePerformance;
import com.ixberex.gtbetapp.data.entity.Login;
import com.ixberex.gtbetapp.data.entity.Meeting;
import com.ixberex.gtbetapp.data.entity.NextRace;
import com.ixberex.gtbetapp.data.entity.Payout;
import com.ixberex.gtbetapp.data.entity.Pool;
import com.ixberex.gtbetapp.data.entity.Race;
import com.ixberex.gtbetapp.data.entity.Runner;
import com.ixberex.gtbetapp.data.entity.Wager;
import com.ixberex.gtbetapp.logic.Utility;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The data access providing data from the db.
 */
public class DataProvider {
    /**
     * Built from getClass(), so a subclass logs under its own simple name rather than this
     * class's.
     */
    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * Filled lazily by getHelper and then reused by every DAO call, so all methods of one instance
     * share a single helper.
     */
    private DatabaseHelper databaseHelper = null;

    /**
     * Protected, so outside code goes through getInstance and shares one object; a subclass can
     * still be constructed directly.
     */
    protected DataProvider() {}


    /**
     * singleton design patten.
     */
    private static DataProvider instance;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DataProvider getInstance() {
        if(instance==null) {
            instance = new DataProvider();
        }
        return instance;
    }

    //setup the database helper object
    private DatabaseHelper getHelper() {
        // The helper is requested once, with the application context from GTBetApp, and cached in
        // databaseHelper for all later DAO access.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(GTBetApp.getApplication(),
                    DatabaseHelper.class);
        }
        return databaseHelper;
    }


    ////////////////////
    //      DAO's     //
    ////////////////////

    public DateRefreshLog getDateRefreshLogForDate(Date date) {
        // Matches rows whose date column equals the given Date; only the first match is used, and
        // an empty result yields null.
        List<DateRefreshLog> drl = getHelper().getDateRefreshLogDao().queryForEq("date", date);
        if (drl != null && drl.size() > 0) {
            return drl.get(0);
        } else {
            return null;
        }
    }

    public void updateRefreshLogForDate(Date date) {
        // Acts as an upsert: reuses the existing log row for this date when there is one,
        // otherwise creates a new one, so each call leaves the date's refreshed time set to now.
        DateRefreshLog drl = getDateRefreshLogForDate(date);
        if (drl == null) {
            // A new row gets the date being logged plus the current time as its refresh stamp.
            drl = new DateRefreshLog(date, new Date());
            getHelper().getDateRefreshLogDao().create(drl);
        } else {
            drl.setRefreshed(new Date());
            getHelper().getDateRefreshLogDao().update(drl);
        }
    }

    public Country getCountryById(int id) {
        return getHelper().getCountryDao().queryForId(id);
    }

    public Country getCountryForCodelong(String codelong) {
        // Several rows with the same codelong are not rejected; the first one returned wins, and a
        // miss is logged as an error before returning null.
        List<Country> countries = getHelper().getCountryDao().queryForEq("codelong", codelong);
        if (countries != null && countries.size() > 0) {
            return countries.get(0);
        } else {
            Log.e(LOG_TAG, "getCountryForCodelong: Country was not found - "+codelong);
            return null;
        }
    }

    public Country getCountryForCodeshort(String codeshort) {
        List<Country> countries = getHelper().getCountryDao().queryForEq("codeshort", codeshort);
        if (countries != null && countries.size() > 0) {
            return countries.get(0);
        } else {
            Log.e(LOG_TAG, "getCountryForCodeshort: Country was not found - "+codeshort);
            return null;
        }
    }

    public List<Country> getCountriesOrdered() {
        try {
            QueryBuilder<Country, Integer> qb = getHelper().getCountryDao().queryBuilder();
            // Ascending by position, the same order getCountriesForDate builds by hand for a
            // single day.
            qb.orderBy("position", true);
            return getHelper().getCountryDao().query(qb.prepare());
        } catch (SQLException e) {
            Log.e(LOG_TAG, "getCountriesForDate: "+e.getClass().getSimpleName() + " - " + e.getMessage());
            // A failed query gives null, not an empty list.
            return null;
        }
    }

    public List<Country> getCountriesForDate(Date date) {
        // Built up as a list sorted by position while meetings are read, with one entry per
        // country.
        List<Country> countries = new ArrayList<Country>();

        try {
            QueryBuilder<Meeting, Integer> qb = getHelper().getMeetingDao().queryBuilder();
            // Only active meetings on exactly this date contribute countries.
            qb.where().eq("date", date).and().eq("active", true);

            List<Meeting> meetings = getHelper().getMeetingDao().query(qb.prepare());
            for (Meeting m : meetings) {
                // Skips a country already collected, so a country with several meetings that day
                // appears once; this check depends on Country's equals.
                if (!countries.contains(m.getCountry())) {
                    // Reloads the Country by id and takes its position from that row.
                    Country c = getCountryById(m.getCountry().getId());
                    // Insertion sort: the country goes before the first entry with a larger
                    // position. With positions [1, 4] a country at 3 lands at index 1, giving [1,
                    // 3, 4]; an equal position goes after the existing one because the test is
                    // strict.
                    for (int i=0; i<countries.size(); i++) {
                        if (c.getPosition() < countries.get(i).getPosition()) {
                            countries.add(i, c);
                            // Clearing c marks the country as placed, so the append below is
                            // skipped.
                            c = null;
                            break;
                        }
                    }
                    // Reached when no collected country has a larger position, e.g. a 5 after [1,
                    // 4], so it goes to the end.
                    if (c != null) countries.add(c);
                }
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, "getCountriesForDate: "+e.getClass().getSimpleName() + " - " + e.getMessage());
            return null;
        }

        return countries;
    }

    public Meeting getMeetingById(int meetingId) {
        return getHelper().getMeetingDao().queryForId(meetingId);
    }

    public void createMeeting(Meeting meeting) {
        getHelper().getMeetingDao().create(meeting);
    }

    public void updateMeeting(Meeting meeting) {
        getHelper().getMeetingDao().update(meeting);
    }

    public void deleteMeeting(Meeting meeting) {
        getHelper().getMeetingDao().delete(meeting);
    }

    public List<Meeting> getMeetings(Date date, Country country) {
        try {
            QueryBuilder<Meeting, Integer> qb = getHelper().getMeetingDao().queryBuilder();
            // The Country object itself is passed as the value for the foreign column; the results
            // come back ordered by firstpost ascending.
            qb.where().eq("date", date).and().eq("active", true).and().eq("country_id", country);
            qb.orderBy("firstpost", true);

            return getHelper().getMeetingDao().query(qb.prepare());
        } catch (SQLException e) {
            Log.e(LOG_TAG, "getMeetings: "+e.getClass().getSimpleName() + " - " + e.getMessage());
            return null;
        }
    }

    public Race getRaceById(int raceId) {
        return getHelper().getRaceDao().queryForId(raceId);
    }

    public void createRace(Race race) {
        getHelper().getRaceDao().create(race);
    }

    public void updateRace(Race race) {
        getHelper().getRaceDao().update(race);
    }

    public void deleteRace(Race race) {
        getHelper().getRaceDao().delete(race);
    }

    public List<Race> getRacesForMeeting(Meeting meeting) {
        try {
            QueryBuilder<Race, Integer> qb = getHelper().getRaceDao().queryBuilder();
            // Races are matched by the meeting's id and listed in race-number order.
            qb.where().eq("meeting_id", meeting.getMeetingId());
            qb.orderBy("number", true);

            return getHelper().getRaceDao().query(qb.prepare());
        } catch (SQLException e) {
            Log.e(LOG_TAG, "getRacesForMeeting: "+e.getClass().getSimpleName() + " - " + e.getMessage());
            return null;
        }
    }

    public List<Race> getPickRaceSet(Pool pool) {
        // A pool with no pick-race-set value has no race set to resolve.
        if (pool==null || pool.getPickraceset()==null) {
            return null;
        }

        // Utility turns the pool's pickraceset into race ids; an empty or missing list gives null
        // below.
        List<Integer> raceIds = Utility.getPickRaceSetFromPool(pool);

        if (raceIds == null || raceIds.size() == 0) {
            return null;
        }

        try {
            QueryBuilder<Race, Integer> qb = getHelper().getRaceDao().queryBuilder();
            Where<Race, Integer> where = qb.where();
            where.eq("raceId", raceIds.get(0));
            for (int i=1; i<raceIds.size(); i++) {
                where.or().eq("raceId", raceIds.get(i));
            }
            where.and(where, where.isNotNull("refreshed"));

            qb.orderBy("date", true);

            List<Race> races = getHelper().getRaceDao().query(qb.prepare());
            // All or nothing: the set is returned only when one row came back per id. If 4 ids are
            // asked for and only 3 races exist and are refreshed, the result is null; a repeated
            // id also gives fewer rows than ids and so null.
            if (races == null || races.size() == 0 || races.size() != raceIds.size()) {
                return null;
            } else {
                // Races come back ordered by date ascending, not in the order of the ids.
                return races;
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, "getPickRaceSet: "+e.getClass().getSimpleName() + " - " + e.getMessage());
            return null;
        }
    }

    public Runner getRunnerById(int runnerId) {
        return getHelper().getRunnerDao().queryForId(runnerId);
    }

    public void createRunner(Runner runner) {
        getHelper().getRunnerDao().create(runner);
    }

    public void updateRunner(Runner runner) {
        getHelper().getRunnerDao().update(runner);
    }

    public void deleteRunner(Runner runner) {
        getHelper().getRunnerDao().delete(runner);
    }

    public List<Runner> getRunnersForRace(Race race) {
        try {
            QueryBuilder<Runner, Integer> qb = getHelper().getRunnerDao().queryBuilder();
            qb.where().eq("race_id", race.getRaceId());
            // Sorted by startnr first, with prognr breaking ties.
            qb.orderBy("startnr", true).orderBy("prognr", true);

            return getHelper().getRunnerDao().query(qb.prepare());
        } catch (SQLException e) {
            Log.e(LOG_TAG, "getRunnersForRace: "+e.getClass().getSimpleName() + " - " + e.getMessage());
            return null;
        }
    }

    public List<Runner> getStartersForRace(Race race) {
        try {
            QueryBuilder<Runner, Integer> qb = getHelper().getRunnerDao().queryBuilder();
            // Same as getRunnersForRace but drops every runner whose startnr is 100 or more.
            qb.where().eq("race_id", race.getRaceId()).and().lt("startnr", 100);
            qb.orderBy("startnr", true).orderBy("prognr", true);

            return getHelper().getRunnerDao().query(qb.prepare());
        } catch (SQLException e) {
            Log.e(LOG_TAG, "getRunnersForRace: "+e.getClass().getSimpleName() + " - " + e.getMessage());
            return null;
        }
    }

    public List<Runner> getRunnersByFinishorderForRace(Race race) {
        try {
            QueryBuilder<Runner, Integer> qb = getHelper().getRunnerDao().queryBuilder();
            // A finishorder of 0 is left out, so only runners with a placing are returned, first
            // place first.
            qb.where().eq("race_id", race.getRaceId()).and().ne("finishorder", 0);
            qb.orderBy("finishorder", true);

            return getHelper().getRunnerDao().query(qb.prepare());
        } catch (SQLException e) {
            Log.e(LOG_TAG, "getRunnersForRace: "+e.getClass().getSimpleName() + " - " + e.getMessage());
            return null;
        }
    }

    public Runner getRunnerWithBestOdd(Race race) {
        try {
            QueryBuilder<Runner, Integer> qb = getHelper().getRunnerDao().queryBuilder();
            // Candidates are runners with startnr below 100 and a winodd strictly between 0 and
            // 9990; the lowest winodd sorts first and is returned, or null if none qualify.
            qb.where().eq("race_id", race.getRaceId())
                    .and().lt("startnr", 100)
                    .and().gt("winodd", 0)
                    .and().lt("winodd", 9990);
            qb.orderBy("winodd", true);

            List<Runner> runners = getHelper().getRunnerDao().query(qb.prepare());
            if (runners == null || runners.isEmpty()) {
                return null;
            }
            return runners.get(0);

        } catch (SQLException e) {
            Log.e(LOG_TAG, "getRunnerWithBestOdd: "+e.getClass().getSimpleName() + " - " + e.getMessage());
            return null;
        }
    }

    public String getShortResultsForRace(Race race) {
        // Also returns "" when the finisher query failed, since that gives null.
        List<Runner> finishers = getRunnersByFinishorderForRace(race);
        if (finishers == null || finishers.size() == 0) {
            return "";
        }

        // Joins the finishers' prognr in finish order, e.g. "3", "7", "1" become "3 - 7 - 1".
        String resultString = finishers.get(0).getPrognr();

        for (int i=1; i<finishers.size(); i++) {
            resultString += " - " + finishers.get(i).getPrognr();
        }

        return resultString;
    }

    public Pool getPoolById(int poolId) {
        return getHelper().getPoolDao().queryForId(poolId);
    }

    public Pool getPoolByRaceAndName(Race race, String poolname) {
        try {
            QueryBuilder<Pool, Integer> qb = getHelper().getPoolDao().queryBuilder();
            // Matches by the race's id and the exact pool name; the first match is returned, or
            // null.
            qb.where().eq("race_id", race.getRaceId()).and().eq("name", poolname);

            List<Pool> pools = getHelper().getPoolDao().query(qb.prepare());
            if (pools!=null && pools.size()!=0) {
                return pools.get(0);
            } else {
                return null;
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, "getPoolByRaceAndName: "+e.getClass().getSimpleName() + " - " + e.getMessage());
            return null;
        }
    }

    public void createPool(Pool pool) {
        getHelper().getPoolDao().create(pool);
    }

    public void updatePool(Pool pool) {
        getHelper().getPoolDao().update(pool);
    }

    public void deletePool(Pool pool) {
        getHelper().getPoolDao().delete(pool);
    }

    public List<Pool> getPoolsForRace(Race race) {
        // A null race gives null without touching the database.
        if (race==null) {
            return null;
        }
        try {
            QueryBuilder<Pool, Integer> qb = getHelper().getPoolDao().queryBuilder();
            qb.where().eq("race_id", race.getRaceId());
            // Pools are listed by their sortorder column, ascending.
            qb.orderBy("sortorder", true);

            return getHelper().getPoolDao().query(qb.prepare());
        } catch (SQLException e) {
            Log.e(LOG_TAG, "getPoolsForRace: "+e.getClass().getSimpleName() + " - " + e.getMessage());
            return null;
        }
    }

    public void createPayout(Payout payout) {
        getHelper().getPayoutDao().create(payout);
    }

    public void updatePayout(Payout payout) {
        getHelper().getPayoutDao().update(payout);
    }

    public void deletePayout(Payout payout) {
        getHelper().getPayoutDao().delete(payout);
    }

    /**
     * Clears payouts pool by pool. A null race, or pools that can't be read, do nothing.
     */
    public void clearPayoutsForRace(Race race) {
        if (race == null) {
            return;
        }
        List<Pool> pools = getPoolsForRace(race);
        if (pools == null) {
            return;
        }
        // clearPayoutsForPool catches and logs its own SQLException, so a failure on one pool does
        // not stop the rest from being cleared.
        for (Pool pool : pools) {
            clearPayoutsForPool(pool);
        }
    }

    public void clearPayoutsForPool(Pool pool) {
        try {
            DeleteBuilder<Payout, Integer> qb = getHelper().getPayoutDao().deleteBuilder();
            // One DELETE removes every payout whose pool_id is this pool's id.
            qb.where().eq("pool_id", pool.getPoolId());
            qb.delete();
        } catch (SQLException e) {
            Log.e(LOG_TAG, "clearPayoutsForPool: "+e.getClass().getSimpleName() + " - " + e.getMessage());
        }
    }

    public List<Payout> getPayoutsForPool(Pool pool) {
        try {
            QueryBuilder<Payout, Integer> qb = getHelper().getPayoutDao().queryBuilder();
            qb.where().eq("pool_id", pool.getPoolId());
            // Payouts come back ordered by position ascending.
            qb.orderBy("position", true);

            return getHelper().getPayoutDao().query(qb.prepare());
        } catch (SQLException e) {
            Log.e(LOG_TAG, "getPayoutsForPool: "+e.getClass().getSimpleName() + " - " + e.getMessage());
            return null;
        }
    }

    public Horse getHorseById(int horseId) {
        return getHelper().getHorseDao().queryForId(horseId);
    }

    public void createHorse(Horse horse) {
        getHelper().getHorseDao().create(horse);
    }

    public void updateHorse(Horse horse) {
        getHelper().getHorseDao().update(horse);
    }

    public void deleteHorse(Horse horse) {
        getHelper().getHorseDao().delete(horse);
    }

    public List<Horse> getFavorites() {
        try {
            QueryBuilder<Horse, Integer> qb = getHelper().getHorseDao().queryBuilder();
            // Favorites are horses with the favorite flag set, sorted by name.
            qb.where().eq("favorite", true);
            qb.orderBy("name", true);

            return getHelper().getHorseDao().query(qb.prepare());
        } catch (SQLException e) {
            Log.e(LOG_TAG, "getFavorites: "+e.getClass().getSimpleName() + " - " + e.getMessage());
            return null;
        }
    }
    public void clearFavorites() {
        try {
            // One UPDATE statement sets favorite to false on every row where it is currently true.
            UpdateBuilder<Horse, Integer> ub = getHelper().getHorseDao().updateBuilder();
            ub.updateColumnValue("favorite", false);
            ub.where().eq("favorite", true);
            ub.update();
        } catch (SQLException e) {
            Log.e(LOG_TAG, "clearFavorites: "+e.getClass().getSimpleName() + " - " + e.getMessage());
        }
    }


    public HorsePerformance getHorsePerformanceById(int horsePerformanceId) {
        return getHelper().getHorsePerformanceDao().queryForId(horsePerformanceId);
    }

    public void createHorsePerformance(HorsePerformance horsePerformance) {
        getHelper().getHorsePerformanceDao().create(horsePerformance);
    }

    public void updateHorsePerformance(HorsePerformance horsePerformance) {
        getHelper().getHorsePerformanceDao().update(horsePerformance);
    }

    public void deleteHorsePerformance(HorsePerformance horsePerformance) {
        getHelper().getHorsePerformanceDao().delete(horsePerformance);
    }

    public List<HorsePerformance> getHorsePerformanceForHorse(Horse horse) {
        try {
            QueryBuilder<HorsePerformance, Integer> qb = getHelper().getHorsePerformanceDao().queryBuilder();
            qb.where().eq("horse_id", horse.getHorseId());
            // Newest performance first, by date descending.
            qb.orderBy("date", false);

            return getHelper().getHorsePerformanceDao().query(qb.prepare());
        } catch (SQLException e) {
            Log.e(LOG_TAG, "getHorsePerformanceForHorse: "+e.getClass().getSimpleName() + " - " + e.getMessage());
            return null;
        }
    }


    public NextRace getNextRaceById(int raceId) {
        return getHelper().getNextRaceDao().queryForId(raceId);
    }

    public void createNextRace(NextRace nextRace) {
        getHelper().getNextRaceDao().create(nextRace);
    }

    public void updateNextRace(NextRace nextRace) {
        getHelper().getNextRaceDao().update(nextRace);
    }

    public void deleteNextRace(NextRace nextRace) {
        getHelper().getNextRaceDao().delete(nextRace);
    }

    public void clearNextRaces() {
        try {
            // A delete builder with no where clause, so every NextRace row is removed.
            getHelper().getNextRaceDao().delete(getHelper().getNextRaceDao().deleteBuilder().prepare());
        } catch (SQLException e) {
            Log.e(LOG_TAG, "clearNextRaces: "+e.getClass().getSimpleName() + " - " + e.getMessage());
        }
    }
    public void clearOldNextRaces() {
        try {
            // The cutoff is ten minutes before now: at 14:30 a race dated 14:19 is deleted and one
            // dated 14:21 is kept.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MINUTE, -10);
            DeleteBuilder<NextRace, Integer> db = getHelper().getNextRaceDao().deleteBuilder();
            db.where().lt("date", cal.getTime());
            db.delete();
        } catch (SQLException e) {
            Log.e(LOG_TAG, "clearNextRaces: "+e.getClass().getSimpleName() + " - " + e.getMessage());
        }
    }

    public List<NextRace> getNextRaces() {
        // Runs the cleanup first, so the list returned below no longer holds races more than ten
        // minutes past their date; a failed cleanup is only logged and the query still runs.
        clearOldNextRaces();
        try {
            QueryBuilder<NextRace, Integer> qb = getHelper().getNextRaceDao().queryBuilder();
            // Soonest race first, by date ascending.
            qb.orderBy("date", true);

            return getHelper().getNextRaceDao().query(qb.prepare());
        } catch (SQLException e) {
            Log.e(LOG_TAG, "getNextRaces: "+e.getClass().getSimpleName() + " - " + e.getMessage());
            return null;
        }
    }


    public Login getLoginById(int loginId) {
        return getHelper().getLoginDao().queryForId(loginId);
    }

    public void createLogin(Login login) {
        getHelper().getLoginDao().create(login);
    }

    public void updateLogin(Login login) {
        getHelper().getLoginDao().update(login);
    }

    public void deleteLogin(Login login) {
        getHelper().getLoginDao().delete(login);
    }

    public Login getLoginByLoginname(String loginname) {
        try {
            QueryBuilder<Login, Integer> qb = getHelper().getLoginDao().queryBuilder();
            // At most one row is fetched, so a duplicate login name yields whichever row the
            // database returns first.
            qb.limit(1l);
            qb.where().eq("loginname", loginname);
            List<Login> logins = getHelper().getLoginDao().query(qb.prepare());
            if (logins!=null && logins.size()!=0) {
                return logins.get(0);
            } else {
                return null;
            }

        } catch (SQLException e) {
            Log.e(LOG_TAG, "getLoginByLoginname: "+e.getClass().getSimpleName() + " - " + e.getMessage());
            return null;
        }
    }

    public Login getLastLogin() {
        try {
            QueryBuilder<Login, Integer> qb = getHelper().getLoginDao().queryBuilder();
            qb.limit(1l);
            // The login with the latest refreshed value comes first, and the limit keeps only that
            // one.
            qb.orderBy("refreshed", false);
            List<Login> logins = getHelper().getLoginDao().query(qb.prepare());
            if (logins!=null && logins.size()!=0) {
                return logins.get(0);
            } else {
                return null;
            }

        } catch (SQLException e) {
            Log.e(LOG_TAG, "getLastLogin: "+e.getClass().getSimpleName() + " - " + e.getMessage());
            return null;
        }
    }

    public Wager getWagerById(int wagerId) {
        return getHelper().getWagerDao().queryForId(wagerId);
    }

    public void createWager(Wager wager) {
        getHelper().getWagerDao().create(wager);
    }

    public void updateWager(Wager wager) {
        getHelper().getWagerDao().update(wager);
    }

    public void deleteWager(Wager wager) {
        getHelper().getWagerDao().delete(wager);
    }

    public List<Wager> getWagersForLogin(Login login) {
        try {
            QueryBuilder<Wager, Integer> qb = getHelper().getWagerDao().queryBuilder();
            // At most the 25 newest wagers by date are returned.
            qb.limit(25l);
            // The login_id column is matched against the login's account id.
            qb.where().eq("login_id", login.getAccountId());
            qb.orderBy("date", false);

            return getHelper().getWagerDao().query(qb.prepare());
        } catch (SQLException e) {
            Log.e(LOG_TAG, "getWagersForLogin: "+e.getClass().getSimpleName() + " - " + e.getMessage());
            return null;
        }
    }


}
