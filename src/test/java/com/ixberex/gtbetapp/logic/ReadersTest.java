/*
 * Gives each XML reader singleton a reply shaped like the server's, wrapped by the reply helper in
 * the XTC_WaRS root, and checks the POJOs it builds. The checks cover nested lists, decimal-comma
 * numbers, Y/N and 1 flags, attributes and the time zone of timestamps. The tests run under the
 * Robolectric runner. The last test gives every reader both the ERROR reply and an HTML page with
 * another root element, and expects null each time. ErrorReader is the one reader that is expected
 * to return the error text.
 */
package com.ixberex.gtbetapp.logic;

import com.ixberex.gtbetapp.logic.xmlpojo.accountinfo.AccountPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.accountinfo.WagerPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.calendar.MeetingPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.checkbetresponse.CheckBetResponseWagerPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.horse.HorseRootPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.meeting.MeetingRootPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.RaceMeetingRootPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.RaceRacePOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.RunnerPOJO;
import com.ixberex.gtbetapp.logic.xmlreader.AccountInfoReader;
import com.ixberex.gtbetapp.logic.xmlreader.BetResponseReader;
import com.ixberex.gtbetapp.logic.xmlreader.CalendarReader;
import com.ixberex.gtbetapp.logic.xmlreader.CheckBetResponseReader;
import com.ixberex.gtbetapp.logic.xmlreader.ErrorReader;
import com.ixberex.gtbetapp.logic.xmlreader.FavoritesReader;
import com.ixberex.gtbetapp.logic.xmlreader.HorseReader;
import com.ixberex.gtbetapp.logic.xmlreader.MeetingReader;
import com.ixberex.gtbetapp.logic.xmlreader.NextPoolsReader;
import com.ixberex.gtbetapp.logic.xmlreader.NextRacesReader;
import com.ixberex.gtbetapp.logic.xmlreader.RaceReader;
import com.ixberex.gtbetapp.logic.xmlreader.StreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Each reader family against a reply in the server's form, and against an error reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadersTest {

    /**
     * Used only by the error test, where ErrorReader must return the text inside the error
     * element.
     */
    private static final String ERROR = "<XTC_WaRS><error>DataNotFoundException</error></XTC_WaRS>";

    private static String reply(String body) {
        // Adds an XML declaration and newlines around the body, so the readers also meet
        // whitespace text between the root and its first child.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<XTC_WaRS>\n" + body + "\n</XTC_WaRS>";
    }

    @Test
    public void calendarGivesTheMeetingsWithTheirCountsAndBerlinTimes() {
        // The second meeting has only four elements and an empty currency element, and it must
        // still parse into a POJO alongside the first.
        List<MeetingPOJO> meetings = CalendarReader.getInstance().parseXML(reply("<meetings>"
                + "<meeting><id>11</id><date>2026-12-17</date><firstpost>2026-12-17 13:05:00</firstpost>"
                + "<active>Y</active><races>8</races><track>Vincennes</track><track_id>4</track_id>"
                + "<country>FRA</country><currency>EUR</currency><type>T</type></meeting>"
                + "<meeting><id>12</id><active>N</active><track>Ascot</track><currency/></meeting>"
                + "</meetings>"));

        assertEquals(2, meetings.size());
        MeetingPOJO first = meetings.get(0);
        assertEquals(11, first.getId());
        assertEquals(8, first.getRaces());
        assertEquals("Vincennes", first.getTrack());
        assertEquals("FRA", first.getCountry());
        // active is sent as Y or N and read as true and false.
        assertTrue(first.isActive());
        assertFalse(meetings.get(1).isActive());
        Calendar firstpost = first.getFirstpost();
        // firstpost is read as Berlin local time: moving the calendar to Europe/Berlin shows the
        // sent 13:05 again, whatever the JVM's default zone is.
        firstpost.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        assertEquals(13, firstpost.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, firstpost.get(Calendar.MINUTE));
    }

    @Test
    public void meetingAndRaceRepliesKeepTheirRacesApartFromTheCount() {
        MeetingRootPOJO meeting = MeetingReader.getInstance().parseXML(reply("<meeting><id>11</id>"
                + "<track>Vincennes</track><stream>Y</stream><races>"
                + "<race><id>101</id><number>1</number><status>OPEN</status><date>2026-12-17 13:05:00</date>"
                + "<class>A</class><distance>2700</distance></race>"
                + "<race><id>102</id><number>2</number><date>2026-12-17 13:40:00</date></race>"
                + "</races></meeting>"));
        // In a meeting reply, races holds race elements, while in the calendar reply the same tag
        // is a count. Here the list has two entries.
        assertEquals(2, meeting.getRacesPOJO().size());
        // The class tag comes back through getRaceClass.
        assertEquals("A", meeting.getRacesPOJO().get(0).getRaceClass());
        assertEquals(2700, meeting.getRacesPOJO().get(0).getDistance());

        RaceMeetingRootPOJO race = RaceReader.getInstance().parseXML(reply("<meeting><id>11</id><races><race>"
                + "<id>101</id><date>2026-12-17 13:05:00</date><runners><runner><id>7</id><startnr>3</startnr>"
                + "<winodd>450</winodd><ml>4,5</ml><deu>1</deu><rider><id>9</id><name>J. Smith</name></rider>"
                + "<horse><id>201</id><name>Comet</name><birthdate>2020-04-01</birthdate><age>6</age></horse>"
                + "</runner></runners><pools><pool><name>P02</name><displayname>Pick 2</displayname>"
                + "<minstake>200</minstake><pickraceset>101,102</pickraceset></pool></pools>"
                + "<payouts><payout><pool>Couple Ordre</pool><combination>3-5</combination><odd>1250</odd></payout>"
                + "</payouts></race></races></meeting>"));
        // A race reply nests runners, pools and payouts inside each race element of the meeting.
        RaceRacePOJO racePOJO = race.getRaceRacesPOJO().get(0);
        RunnerPOJO runner = racePOJO.getRunnersPOJO().get(0);
        assertEquals(3, runner.getStartnr());
        // ml is sent with a decimal comma, so 4,5 must read as 4.5.
        assertEquals(4.5, runner.getMl(), 0.001);
        // deu is sent as 1 and reads as true.
        assertTrue(runner.isDeu());
        // Rider and horse are nested objects of the runner, each with its own POJO.
        assertEquals("J. Smith", runner.getRiderPOJO().getName());
        assertEquals("Comet", runner.getHorsePOJO().getName());
        assertEquals(6, runner.getHorsePOJO().getAge());
        // pickraceset stays the raw comma-separated text. Splitting it into race ids happens in
        // Utility, which UtilityTest covers.
        assertEquals("101,102", racePOJO.getPoolsPOJO().get(0).getPickraceset());
        assertEquals(200, racePOJO.getPoolsPOJO().get(0).getMinstake());
        assertEquals("Couple Ordre", racePOJO.getPayoutsPOJO().get(0).getPool());
        // The payout odd keeps the integer 1250 exactly as sent.
        assertEquals(1250, racePOJO.getPayoutsPOJO().get(0).getOdd());
    }

    @Test
    public void horseGivesItsPerformances() {
        HorseRootPOJO horse = HorseReader.getInstance().parseXML(reply("<horse><id>201</id><name>Comet</name>"
                + "<sire>Star</sire><performances><performance><id>1</id><date>2026-11-02</date>"
                + "<place>2</place><odd>330</odd><weight>58,5</weight></performance></performances></horse>"));
        assertEquals("Star", horse.getSire());
        assertEquals(1, horse.getHorsePerformancesPOJO().size());
        // weight 58,5 also uses a decimal comma and reads as 58.5.
        assertEquals(58.5, horse.getHorsePerformancesPOJO().get(0).getWeight(), 0.001);
    }

    @Test
    public void accountGivesTheBalanceAndTheWagersWithTheirRaces() {
        AccountPOJO account = AccountInfoReader.getInstance().parseXML(reply("<account><id>1</id>"
                + "<username>demo</username><balance>250,5</balance><wagers><wager><id>5</id><ticket>9001</ticket>"
                + "<date>2026-12-16 15:00:00</date><status>80</status><type>WIN</type><amount>500</amount>"
                + "<legs>3</legs><race><id>101</id><meeting_id>11</meeting_id><number>1</number>"
                + "<country>FR</country><name>Prix</name></race></wager></wagers></account>"));
        // balance 250,5 reads as 250.5.
        assertEquals(250.5, account.getBalance(), 0.001);
        // The wagers element becomes its own POJO that holds the wager list, so two getters lead
        // to a wager.
        WagerPOJO wager = account.getWagersPOJO().getWagerPOJOs().get(0);
        assertEquals(9001, wager.getTicket());
        assertEquals(500, wager.getAmount());
        assertEquals("FR", wager.getWagerRacePOJO().getCountry());
        // The getter keeps the underscore of the meeting_id tag.
        assertEquals(11, wager.getWagerRacePOJO().getMeeting_id());
    }

    @Test
    public void favoritesNextRacesNextPoolsAndStream() {
        assertEquals("Comet", FavoritesReader.getInstance().parseXML(reply("<favorites><horse><id>201</id>"
                + "<name>Comet</name><age>6</age></horse></favorites>")).getFavoriteHorsePOJOs().get(0).getName());

        assertEquals(2, NextRacesReader.getInstance().parseXML(reply("<races>"
                + "<race><id>101</id><meeting_id>11</meeting_id><date>2026-12-17 13:05:00</date></race>"
                + "<race><id>102</id><meeting_id>11</meeting_id><date>2026-12-17 13:40:00</date></race>"
                + "</races>")).getNextRacePOJOs().size());

        // The id is that of the race nested inside the pool, read into its own POJO.
        assertEquals(103, NextPoolsReader.getInstance().parseXML(reply("<pools><pool><name>Quinte+</name>"
                + "<race><id>103</id><meeting_id>11</meeting_id><date>2026-12-17 15:00:00</date></race>"
                + "</pool></pools>")).getNextPoolPOJO().getNextPoolRacePOJO().getId());

        // The url element's text is returned unchanged.
        assertEquals("http://127.0.0.1/stream/1.mp4", StreamReader.getInstance().parseXML(
                reply("<stream><url>http://127.0.0.1/stream/1.mp4</url></stream>")).getUrl());
    }

    @Test
    public void betRepliesGiveTheStatusAndTheCombinations() {
        // The combinations start tag here sits on its own line with only a count attribute. The
        // next case puts everything on one line, with a second attribute after count.
        CheckBetResponseWagerPOJO check = CheckBetResponseReader.getInstance().parseXML(reply("<wager>"
                + "<status>0</status><amount>600</amount>\n<combinations count=\"3\">\n"
                + "<combination>1 2</combination><combination>1 3</combination><combination>2 3</combination>"
                + "</combinations></wager>"));
        assertEquals(0, check.getStatus());
        // The count attribute gives 3, matching the three combination elements.
        assertEquals(3, check.getCombinationsCount());
        // Combination texts keep their inner space and their order.
        assertEquals(Arrays.asList("1 2", "1 3", "2 3"), check.getCombinationsPOJO().getCombinations());
        // On one line, the count ends at its own closing quote.
        assertEquals(2, CheckBetResponseReader.getInstance().parseXML(reply("<wager><status>0</status>"
                + "<combinations count=\"2\" boxed=\"0\"><combination>1 2</combination><combination>2 1</combination>"
                + "</combinations></wager>")).getCombinationsCount());

        // BetResponseReader reads the status of a placed wager. Its leg1 element is present but
        // not checked.
        assertEquals(80, BetResponseReader.getInstance().parseXML(reply("<wager><id>6</id><ticket>9002</ticket>"
                + "<status>80</status><leg1>3</leg1></wager>")).getStatus());
    }

    @Test
    public void everyReaderAnswersAnErrorReplyWithNull() {
        // Each reader is wrapped as a function to Object, so one loop can give the same two inputs
        // to all eleven readers.
        List<Function<String, Object>> readers = Arrays.asList(
                xml -> CalendarReader.getInstance().parseXML(xml),
                xml -> MeetingReader.getInstance().parseXML(xml),
                xml -> RaceReader.getInstance().parseXML(xml),
                xml -> HorseReader.getInstance().parseXML(xml),
                xml -> AccountInfoReader.getInstance().parseXML(xml),
                xml -> FavoritesReader.getInstance().parseXML(xml),
                xml -> NextRacesReader.getInstance().parseXML(xml),
                xml -> NextPoolsReader.getInstance().parseXML(xml),
                xml -> StreamReader.getInstance().parseXML(xml),
                xml -> CheckBetResponseReader.getInstance().parseXML(xml),
                xml -> BetResponseReader.getInstance().parseXML(xml));
        for (Function<String, Object> reader : readers) {
            // Both an error reply and a page with another root element must give null rather than
            // throw.
            assertNull(reader.apply(ERROR));
            assertNull(reader.apply("<html>Bad gateway</html>"));
        }
        // ErrorReader, unlike the eleven above, returns the error element's text for the same
        // reply.
        assertEquals("DataNotFoundException", ErrorReader.getInstance().parseXML(ERROR));
    }
}
