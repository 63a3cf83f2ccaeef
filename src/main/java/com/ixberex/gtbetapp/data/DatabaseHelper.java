/*
 * Manages the app's local SQLite database through ORMLite: it creates the twelve entity tables,
 * seeds the country list when the database is first created, and rebuilds everything from scratch
 * on a version change. The platform calls onCreate or onUpgrade when the helper first opens the
 * database; onUpgrade drops every table and then calls onCreate, so both paths end in
 * setupCountries. The twelve DAO getters create their DAOs lazily and keep them in fields. Eleven
 * of them enable ORMLite's object cache; the Payout DAO does not. close() clears those fields, so
 * getters called afterwards build new DAOs.
 */
package com.ixberex.gtbetapp.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixberex.gtbetapp.GTBetApp;
import com.ixberex.gtbetapp.R;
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
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Built from the runtime class, so the tag in the onCreate and onUpgrade log lines follows the
     * concrete class name.
     */
    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * Database name for the application.
     */
    private static final String DATABASE_NAME = "gtbetapp.db";

    /**
     * Database version for the application.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Each DAO field starts null, is filled on the first call to its getter and is set back to
     * null by close(), so it holds at most one DAO per entity for each time the helper is open.
     */
    private RuntimeExceptionDao<DateRefreshLog, Integer> dateRefreshLogRuntimeDao = null;
    private RuntimeExceptionDao<Country, Integer> countryRuntimeDao = null;
    private RuntimeExceptionDao<Meeting, Integer> meetingRuntimeDao = null;
    private RuntimeExceptionDao<Race, Integer> raceRuntimeDao = null;
    private RuntimeExceptionDao<Runner, Integer> runnerRuntimeDao = null;
    private RuntimeExceptionDao<Pool, Integer> poolRuntimeDao = null;
    private RuntimeExceptionDao<Payout, Integer> payoutRuntimeDao = null;
    private RuntimeExceptionDao<Horse, Integer> horseRuntimeDao = null;
    private RuntimeExceptionDao<HorsePerformance, Integer> horsePerformanceRuntimeDao = null;
    private RuntimeExceptionDao<NextRace, Integer> nextRaceRuntimeDao = null;
    private RuntimeExceptionDao<Login, Integer> loginRuntimeDao = null;
    private RuntimeExceptionDao<Wager, Integer> wagerRuntimeDao = null;

    /**
     * Instantiates a new database helper.
     *
     * @param context the context of the application
     */
    public DatabaseHelper(Context context) {
        // The null argument selects the default cursor factory. R.raw.ormlite_config supplies
        // ORMLite's prebuilt table configuration, so DAOs can be built without scanning
        // annotations at runtime. Raising DATABASE_VERSION makes the platform call onUpgrade on
        // existing installs, and that wipes all stored data.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    /**
     * Helper method to create all tables.
     *
     * @see OrmLiteSqliteOpenHelper#onCreate(SQLiteDatabase, ConnectionSource)
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // Runs when the platform finds no database file. It is also re-entered from onUpgrade
        // after every table has been dropped.
        try {
            //---------- creating database --------------------------------------------------------

            TableUtils.createTable(connectionSource, DateRefreshLog.class);
            TableUtils.createTable(connectionSource, Country.class);
            TableUtils.createTable(connectionSource, Meeting.class);
            TableUtils.createTable(connectionSource, Race.class);
            TableUtils.createTable(connectionSource, Runner.class);
            TableUtils.createTable(connectionSource, Pool.class);
            TableUtils.createTable(connectionSource, Payout.class);
            TableUtils.createTable(connectionSource, Horse.class);
            TableUtils.createTable(connectionSource, HorsePerformance.class);
            TableUtils.createTable(connectionSource, NextRace.class);
            TableUtils.createTable(connectionSource, Login.class);
            TableUtils.createTable(connectionSource, Wager.class);

            // Seeding needs the Country table created just above. It goes through getCountryDao,
            // so this call also fills and caches countryRuntimeDao. On a fresh database the query
            // inside finds no rows, so all 15 countries are inserted.
            setupCountries();
        } catch (SQLException e) {
            Log.e(LOG_TAG, "onCreate: SQLException - " + e.getMessage());
            // The overridden signature cannot throw the checked SQLException, so it is logged and
            // rethrown unchecked, and the database open that triggered creation fails with it.
            throw new RuntimeException(e);
        }
    }

    /**
     * Helper method to upgrade the database to a new version.
     *
     * @see OrmLiteSqliteOpenHelper#onUpgrade(SQLiteDatabase, ConnectionSource, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The final true tells TableUtils to ignore errors, so a table missing from the old
            // schema does not stop the remaining drops. All twelve tables are dropped on every
            // upgrade, so meetings, logins, wagers and every other stored row are lost before
            // onCreate rebuilds the schema.
            TableUtils.dropTable(connectionSource, DateRefreshLog.class, true);
            TableUtils.dropTable(connectionSource, Country.class, true);
            TableUtils.dropTable(connectionSource, Meeting.class, true);
            TableUtils.dropTable(connectionSource, Race.class, true);
            TableUtils.dropTable(connectionSource, Runner.class, true);
            TableUtils.dropTable(connectionSource, Pool.class, true);
            TableUtils.dropTable(connectionSource, Payout.class, true);
            TableUtils.dropTable(connectionSource, Horse.class, true);
            TableUtils.dropTable(connectionSource, HorsePerformance.class, true);
            TableUtils.dropTable(connectionSource, NextRace.class, true);
            TableUtils.dropTable(connectionSource, Login.class, true);
            TableUtils.dropTable(connectionSource, Wager.class, true);

            // create a new one
            onCreate(db, connectionSource);

        } catch (SQLException e) {
            // Only SQLExceptions from the drops land here. A failure inside the nested onCreate
            // already arrives as a RuntimeException and passes straight through without this log
            // line.
            Log.e(LOG_TAG, "onUpgrade: SQLException - " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the DateRefreshLog runtime data access object
     */
    public RuntimeExceptionDao<DateRefreshLog, Integer> getDateRefreshLogDao() {
        // On the first call the DAO is obtained from the helper and its object cache is switched
        // on. Later queries for the same id then return the same Java instance, so a change made
        // to it is seen by every holder. Later calls return the stored DAO until close() clears
        // it, and the getters below follow the same pattern.
        if (dateRefreshLogRuntimeDao == null) {
            dateRefreshLogRuntimeDao = getRuntimeExceptionDao(DateRefreshLog.class);
            dateRefreshLogRuntimeDao.setObjectCache(true);
        }
        return dateRefreshLogRuntimeDao;
    }

    /**
     * Returns the Country runtime data access object
     */
    public RuntimeExceptionDao<Country, Integer> getCountryDao() {
        if (countryRuntimeDao == null) {
            countryRuntimeDao = getRuntimeExceptionDao(Country.class);
            countryRuntimeDao.setObjectCache(true);
        }
        return countryRuntimeDao;
    }

    /**
     * Returns the Meeting runtime data access object
     */
    public RuntimeExceptionDao<Meeting, Integer> getMeetingDao() {
        if (meetingRuntimeDao == null) {
            meetingRuntimeDao = getRuntimeExceptionDao(Meeting.class);
            meetingRuntimeDao.setObjectCache(true);
        }
        return meetingRuntimeDao;
    }

    /**
     * Returns the Race runtime data access object
     */
    public RuntimeExceptionDao<Race, Integer> getRaceDao() {
        if (raceRuntimeDao == null) {
            raceRuntimeDao = getRuntimeExceptionDao(Race.class);
            raceRuntimeDao.setObjectCache(true);
        }

        return raceRuntimeDao;
    }

    /**
     * Returns the Runner runtime data access object
     */
    public RuntimeExceptionDao<Runner, Integer> getRunnerDao() {
        if (runnerRuntimeDao == null) {
            runnerRuntimeDao = getRuntimeExceptionDao(Runner.class);
            runnerRuntimeDao.setObjectCache(true);
        }
        return runnerRuntimeDao;
    }

    /**
     * Returns the Pool runtime data access object
     */
    public RuntimeExceptionDao<Pool, Integer> getPoolDao() {
        if (poolRuntimeDao == null) {
            poolRuntimeDao = getRuntimeExceptionDao(Pool.class);
            poolRuntimeDao.setObjectCache(true);
        }
        return poolRuntimeDao;
    }

    /**
     * Returns the Payout runtime data access object (without object cache)
     */
    public RuntimeExceptionDao<Payout, Integer> getPayoutDao() {
        if (payoutRuntimeDao == null) {
            // Payout is the only entity here without an object cache, so every query builds new
            // Payout objects and instances read earlier are not shared with later reads.
            payoutRuntimeDao = getRuntimeExceptionDao(Payout.class);
        }
        return payoutRuntimeDao;
    }

    /**
     * Returns the Horse runtime data access object
     */
    public RuntimeExceptionDao<Horse, Integer> getHorseDao() {
        if (horseRuntimeDao == null) {
            horseRuntimeDao = getRuntimeExceptionDao(Horse.class);
            horseRuntimeDao.setObjectCache(true);
        }
        return horseRuntimeDao;
    }

    /**
     * Returns the HorsePerformance runtime data access object
     */
    public RuntimeExceptionDao<HorsePerformance, Integer> getHorsePerformanceDao() {
        if (horsePerformanceRuntimeDao == null) {
            horsePerformanceRuntimeDao = getRuntimeExceptionDao(HorsePerformance.class);
            horsePerformanceRuntimeDao.setObjectCache(true);
        }
        return horsePerformanceRuntimeDao;
    }

    /**
     * Returns the NextRace runtime data access object
     */
    public RuntimeExceptionDao<NextRace, Integer> getNextRaceDao() {
        if (nextRaceRuntimeDao == null) {
            nextRaceRuntimeDao = getRuntimeExceptionDao(NextRace.class);
            nextRaceRuntimeDao.setObjectCache(true);
        }
        return nextRaceRuntimeDao;
    }

    /**
     * Returns the Login runtime data access object
     */
    public RuntimeExceptionDao<Login, Integer> getLoginDao() {
        if (loginRuntimeDao == null) {
            loginRuntimeDao = getRuntimeExceptionDao(Login.class);
            loginRuntimeDao.setObjectCache(true);
        }
        return loginRuntimeDao;
    }

    /**
     * Returns the Wager runtime data access object
     */
    public RuntimeExceptionDao<Wager, Integer> getWagerDao() {
        if (wagerRuntimeDao == null) {
            wagerRuntimeDao = getRuntimeExceptionDao(Wager.class);
            wagerRuntimeDao.setObjectCache(true);
        }
        return wagerRuntimeDao;
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        // The connection is closed first and then every DAO field is cleared. Getters called after
        // a reopen therefore build fresh DAOs with empty object caches instead of returning ones
        // bound to the closed connection source.
        super.close();
        dateRefreshLogRuntimeDao = null;

        countryRuntimeDao = null;
        meetingRuntimeDao = null;
        raceRuntimeDao = null;
        runnerRuntimeDao = null;
        poolRuntimeDao = null;
        payoutRuntimeDao = null;
        horseRuntimeDao = null;
        horsePerformanceRuntimeDao = null;
        nextRaceRuntimeDao = null;
        loginRuntimeDao = null;
        wagerRuntimeDao = null;
    }

    /**
     * Fills the country table unless all 15 countries are already present.
     */
    private void setupCountries() {

        // Uses the shared getter rather than a separate DAO, so the seeded rows go through the
        // same object-cached instance the rest of the app gets.
        RuntimeExceptionDao<Country, Integer> countryDao = getCountryDao();

        List<Country> countries = countryDao.queryForAll();
        // Exactly 15 rows counts as complete, and nothing is written. Any other count, for example
        // 3 leftover rows or 16, causes every existing row to be deleted and all 15 to be inserted
        // again, so a partial list is replaced rather than topped up.
        if (countries.size() == 15)
            return;

        countryDao.delete(countries);

        // Each Country is built from a two-letter code, a three-letter code, a name looked up
        // through GTBetApp.getApplication(), and a number rising by 10 from 10 to 150. The
        // application object must therefore exist when the database is created. These codes are
        // the keys StaticData's flag lookups accept, for example "UK" and "GBR" both lead to
        // flag_gbr.
        countryDao.create(new Country("DE", "DEU", GTBetApp.getApplication().getString(R.string.deu), 10));
        countryDao.create(new Country("FR", "FRA", GTBetApp.getApplication().getString(R.string.fra), 20));
        countryDao.create(new Country("UK", "GBR", GTBetApp.getApplication().getString(R.string.gbr), 30));
        countryDao.create(new Country("IE", "IRL", GTBetApp.getApplication().getString(R.string.irl), 40));
        countryDao.create(new Country("SA", "ZAF", GTBetApp.getApplication().getString(R.string.zaf), 50));
        countryDao.create(new Country("SE", "SWE", GTBetApp.getApplication().getString(R.string.swe), 60));
        countryDao.create(new Country("US", "USA", GTBetApp.getApplication().getString(R.string.usa), 70));
        countryDao.create(new Country("CA", "CAN", GTBetApp.getApplication().getString(R.string.can), 80));
        countryDao.create(new Country("AT", "AUT", GTBetApp.getApplication().getString(R.string.aut), 90));
        countryDao.create(new Country("SG", "SGP", GTBetApp.getApplication().getString(R.string.sgp), 100));
        countryDao.create(new Country("AE", "ARE", GTBetApp.getApplication().getString(R.string.are), 110));
        countryDao.create(new Country("ZW", "ZWE", GTBetApp.getApplication().getString(R.string.zwe), 120));
        countryDao.create(new Country("MU", "MUS", GTBetApp.getApplication().getString(R.string.mus), 130));
        countryDao.create(new Country("AU", "AUS", GTBetApp.getApplication().getString(R.string.aus), 140));
        countryDao.create(new Country("NZ", "NZL", GTBetApp.getApplication().getString(R.string.nzl), 150));
    }

}
