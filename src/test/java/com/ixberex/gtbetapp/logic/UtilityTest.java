/*
 * Checks the Utility helpers: the MD5 hex of a password, currency text, stripping the time from a
 * date, and splitting a pool's pick race set into race ids.
 */
package com.ixberex.gtbetapp.logic;

import com.ixberex.gtbetapp.data.entity.Pool;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UtilityTest {

    @Test
    public void md5GivesTheHashTheServerKeeps() {
        // 32 lowercase hex characters, the value ServerQueryTest sends as the demo password.
        assertEquals("62cc2d8b4bf2d8728120d052163a77df", Utility.md5("demo123"));
    }

    @Test
    public void amountsHaveTwoDecimalsAndNoGrouping() {
        assertEquals("2.50", Utility.formatCurrency(2.5));
        // 1234.567 rounds to 1234.57 and gets no thousands separator.
        assertEquals("1234.57", Utility.formatCurrency(1234.567));
        assertEquals("-3.00", Utility.formatCurrency(-3));
    }

    @Test
    public void anyTimeOfADayGivesTheSameDay() {
        Calendar evening = Calendar.getInstance();
        evening.set(2026, Calendar.MARCH, 3, 23, 59, 30);
        Calendar morning = Calendar.getInstance();
        morning.set(2026, Calendar.MARCH, 3, 0, 0, 1);
        // One second after midnight and thirty seconds before the next midnight strip to the same
        // value.
        assertEquals(Utility.stripTimeFromDate(morning.getTime()), Utility.stripTimeFromDate(evening.getTime()));
        // A null date formats as an empty string rather than throwing.
        assertEquals("", Utility.formatDateHM(null));
    }

    @Test
    public void aPickRaceSetKeepsItsOrderAndAnEmptyOneGivesNoRaces() {
        Pool pool = new Pool();
        pool.setPickraceset("1071, 1072,1071");
        // Spaces after commas are trimmed, and a repeated id stays in its place.
        assertEquals(List.of(1071, 1072, 1071), Utility.getPickRaceSetFromPool(pool));
        pool.setPickraceset(null);
        // A null set gives an empty list, not null.
        assertTrue(Utility.getPickRaceSetFromPool(pool).isEmpty());
    }
}
