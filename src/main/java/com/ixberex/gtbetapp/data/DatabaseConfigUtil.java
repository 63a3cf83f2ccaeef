/*
 * Writes the table configuration for the listed entity classes into
 * src/main/res/raw/ormlite_config.txt; it runs as a standalone program through main.
 */
package com.ixberex.gtbetapp.data;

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
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;

/**
 * Writes the ORMLite table configuration file for the entity classes.
 */
public class DatabaseConfigUtil extends OrmLiteConfigUtil {
    /**
     * An entity that is missing from this array gets no entry in the written file.
     */
    private static final Class<?>[] classes = new Class[] {
            Country.class,
            DateRefreshLog.class,
            Horse.class,
            HorsePerformance.class,
            Login.class,
            Meeting.class,
            NextRace.class,
            Payout.class,
            Pool.class,
            Race.class,
            Runner.class,
            Wager.class
    };

    public static void main(String[] args) throws Exception {
        // The path is relative to the working directory, so the program must be started from the
        // module folder that holds src.
        writeConfigFile(new File("src/main/res/raw/ormlite_config.txt"), classes);
    }
}
