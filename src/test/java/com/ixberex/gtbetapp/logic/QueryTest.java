/*
 * Tests QueryMeetings against a hand-built calendar reply and checks its refresh timing. The first
 * test passes a reply dated five days ahead to processResponse, then reads the stored data back
 * through the shared DataProvider singleton. The second test compares refreshInterval for today
 * with yesterday. The meeting helper builds one meeting element per call, in the element layout
 * the parser reads.
 */
package com.ixberex.gtbetapp.logic;

import com.ixberex.gtbetapp.AppTestCase;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.entity.Country;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * What the queries' processResponse stores from a reply, and their refresh rules.
 */
public class QueryTest extends AppTestCase {

    @Test
    public void aCalendarReplyGivesTheActiveMeetingsByCountryInTheCountriesOrder() {
        Calendar day = Utility.getToday();
        day.add(Calendar.DAY_OF_MONTH, 5);
        Date date = day.getTime();
        String ymd = Utility.formatDateYMD(date);
        String reply = "<XTC_WaRS><meetings>"
                + meeting(1, ymd, "FRA", "Y", "Vincennes")
                + meeting(2, ymd, "DEU", "Y", "Hamburg")
                + meeting(3, ymd, "SWE", "N", "Solvalla")
                + meeting(4, ymd, "XXX", "Y", "Nowhere")
                + "</meetings></XTC_WaRS>";

        // processResponse reports success with true, and the assertions below read its effect from
        // the database, not from the return value.
        assertEquals(true, new QueryMeetings().processResponse(date, reply));

        DataProvider data = DataProvider.getInstance();
        List<String> countries = new ArrayList<>();
        for (Country country : data.getCountriesForDate(date)) {
            countries.add(country.getCodelong());
        }
        // SWE, sent with active N, and XXX are absent. DEU comes before FRA although the reply
        // lists FRA first, so the order comes from the countries and not from the reply.
        assertEquals(List.of("DEU", "FRA"), countries);
        assertEquals("Vincennes", data.getMeetings(date, data.getCountryForCodelong("FRA")).get(0).getTrack());
        // Meeting 4, sent as active but with the country code XXX, is not stored at all.
        assertNull(data.getMeetingById(4));
        // Right after a successful processResponse, another refresh for the same date is refused.
        assertFalse(new QueryMeetings().isRefreshPossible(date));
    }

    private static String meeting(int id, String date, String country, String active, String track) {
        return "<meeting><id>" + id + "</id><date>" + date + "</date><active>" + active + "</active><track>"
                + track + "</track><country>" + country + "</country><currency>EUR</currency></meeting>";
    }

    @Test
    public void meetingsOfTodayAndLaterAreRefreshedMoreOftenThanPastOnes() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // A date of today gets 600, while a past date gets 3600, six times as long between
        // refreshes.
        assertEquals(600, new QueryMeetings().refreshInterval(new Date()));
        assertEquals(3600, new QueryMeetings().refreshInterval(yesterday.getTime()));
    }
}
