/*
 * Turns XML replies from the betting server into the app's entity objects. Each parse method
 * passes the string to a singleton reader and returns the resulting POJO tree. The fill methods
 * copy fields from those POJOs onto entities the caller already holds. Meeting and Race can be
 * filled from several feeds (calendar, next races, wager history), each supplying only its own
 * subset of fields. parseBetResponse goes further: it builds a Wager from the request and the
 * server reply, lowers the current login's balance and stores the wager through DataProvider.
 */
package com.ixberex.gtbetapp.logic;

import android.util.Log;

import com.ixberex.gtbetapp.GTBetApp;
import com.ixberex.gtbetapp.data.BetResponse;
import com.ixberex.gtbetapp.data.BetTypes;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.entity.Country;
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
import com.ixberex.gtbetapp.logic.xmlpojo.accountinfo.AccountPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.accountinfo.WagerPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.betresponse.BetResponseWagerPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.calendar.MeetingPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.checkbetresponse.CheckBetResponseWagerPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.favorites.FavoriteHorsePOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.favorites.FavoritesPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.horse.HorsePerformancePOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.horse.HorseRootPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.meeting.MeetingRootPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.meeting.RacePOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.nextpools.NextPoolRacePOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.nextpools.NextPoolsPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.nextraces.NextRacePOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.nextraces.NextRacesRootPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.HorsePOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.PayoutPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.PoolPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.RaceMeetingRootPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.RunnerPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.stream.StreamPOJO;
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

import java.io.StringReader;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

public class DataParser {
    private static final String LOG_TAG = DataParser.class.getSimpleName();
    /**
     * Built once and reused by every parseMobileCheck call, so each check does not have to create
     * a new factory and evaluator.
     */
    private static final XPath xpath = XPathFactory.newInstance().newXPath();

    /**
     * Reads the text of the status element under the XTC_WaRS root. An absent element gives the
     * empty string, because XPath string conversion of an empty node set is empty. Evaluation
     * failures are logged and also yield the initial empty string, so callers cannot tell a
     * failure from a missing status.
     */
    public static String parseMobileCheck(String xml) {
        InputSource inputSource = new InputSource(new StringReader(xml));
        String status = "";
        try {
            status = (String) xpath.evaluate("/XTC_WaRS/status", inputSource, XPathConstants.STRING);
        } catch (XPathExpressionException e) {
            Log.e(LOG_TAG, "parseMobileCheck: " + e.getClass().getSimpleName() + " - " + e.getMessage());
        }
        return status;
    }

    /**
     * Any non-null result from ErrorReader counts as an error reply. The content of the error is
     * not examined here.
     */
    public static boolean isError(String xml) {
        return ErrorReader.getInstance().parseXML(xml) != null;
    }

    /**
     * Returns the reader's list of calendar meetings as is; building Meeting entities is left to
     * fillMeetingWithPOJO.
     */
    public static List<MeetingPOJO> parseMeetings(String xml) {
        return CalendarReader.getInstance().parseXML(xml);
    }

    /**
     * Copies one calendar entry onto a Meeting. The optional first and last post times are
     * unwrapped with getTime() only when present, so earlier values survive when they are missing.
     * Country is looked up from the long country code.
     */
    public static void fillMeetingWithPOJO(Meeting meeting, MeetingPOJO meetingPOJO) {
        meeting.setMeetingId(meetingPOJO.getId());
        meeting.setDate(meetingPOJO.getDate());
        if (meetingPOJO.getFirstpost() != null) {
            meeting.setFirstpost(meetingPOJO.getFirstpost().getTime());
        }
        if (meetingPOJO.getLastpost() != null) {
            meeting.setLastpost(meetingPOJO.getLastpost().getTime());
        }
        meeting.setActive(meetingPOJO.isActive());
        meeting.setMeetnr(meetingPOJO.getMeetnr());
        meeting.setPerfnr(meetingPOJO.getPerfnr());
        meeting.setCardnr(meetingPOJO.getCardnr());
        // A race count of zero or less leaves the meeting's existing count untouched rather than
        // overwriting it.
        if (meetingPOJO.getRaces() > 0) {
            meeting.setRacecount(meetingPOJO.getRaces());
        }
        meeting.setTrack(meetingPOJO.getTrack());
        meeting.setTrack_id(meetingPOJO.getTrack_id());
        meeting.setTrack_code(meetingPOJO.getTrack_code());
        meeting.setCountry(DataProvider.getInstance().getCountryForCodelong(meetingPOJO.getCountry()));
        // EUR is used when the POJO currency is the empty string, or when both it and the
        // meeting's current currency are null. Every other case copies the POJO value. For
        // example, a meeting with no currency and a POJO currency of "" becomes EUR, while a POJO
        // currency of "GBP" is copied. Both paths then set the stream flag and set the type only
        // when the POJO has one.
        if (!(meeting.getCurrency() == null && meetingPOJO.getCurrency() == null)) {
            if (meetingPOJO.getCurrency() == null || meetingPOJO.getCurrency().length() != 0) {
                meeting.setCurrency(meetingPOJO.getCurrency());
                meeting.setStream(meetingPOJO.isStream());
                if (meetingPOJO.getType() != null) {
                    meeting.setType(meetingPOJO.getType());
                    return;
                }
                return;
            }
        }
        meeting.setCurrency("EUR");
        meeting.setStream(meetingPOJO.isStream());
        if (meetingPOJO.getType() != null) {
            meeting.setType(meetingPOJO.getType());
        }
    }

    public static MeetingRootPOJO parseRaces(String xml) {
        return MeetingReader.getInstance().parseXML(xml);
    }

    /**
     * The race date is unwrapped without a null check, so the race POJO must carry a date. The
     * running, official and last-odds dates are optional and keep their earlier values when
     * absent.
     */
    public static void fillRaceWithPOJO(Race race, RacePOJO racePOJO) {
        race.setRaceId(racePOJO.getId());
        race.setTitle(racePOJO.getTitle());
        race.setNumber(racePOJO.getNumber());
        race.setType(racePOJO.getType());
        race.setRacetype(racePOJO.getRacetype());
        race.setStatus(racePOJO.getStatus());
        race.setDate(racePOJO.getDate().getTime());
        if (racePOJO.getRunningdate() != null) {
            race.setRunningdate(racePOJO.getRunningdate().getTime());
        }
        if (racePOJO.getOfficialdate() != null) {
            race.setOfficialdate(racePOJO.getOfficialdate().getTime());
        }
        if (racePOJO.getLastoddsupdate() != null) {
            race.setLastoddsupdate(racePOJO.getLastoddsupdate().getTime());
        }
        race.setPurse(racePOJO.getPurse());
        race.setPrizesplit(racePOJO.getPrizesplit());
        race.setPursecurrency(racePOJO.getPursecurrency());
        race.setDistance(racePOJO.getDistance());
        race.setTracktype(racePOJO.getTracktype());
        race.setTrackcondition(racePOJO.getTrackcondition());
        race.setStarttype(racePOJO.getStarttype());
        race.setRaceclass(racePOJO.getRaceClass());
        race.setAllowance(racePOJO.getAllowance());
        race.setComment(racePOJO.getComment());
        race.setRunnercount(racePOJO.getRunnercount());
    }

    public static RaceMeetingRootPOJO parseRaceDetails(String xml) {
        return RaceReader.getInstance().parseXML(xml);
    }

    /**
     * Copies runner fields. Rider id and name are set only when the runner has a rider element;
     * otherwise any previous rider data on the entity stays.
     */
    public static void fillRunnerWithPOJO(Runner runner, RunnerPOJO runnerPOJO) {
        runner.setRunnerId(runnerPOJO.getId());
        runner.setStarter(runnerPOJO.isStarter());
        runner.setStartnr(runnerPOJO.getStartnr());
        runner.setPrognr(runnerPOJO.getPrognr());
        runner.setStartbox(runnerPOJO.getStartbox());
        runner.setFinishorder(runnerPOJO.getFinishorder());
        runner.setWinodd(runnerPOJO.getWinodd());
        runner.setMl(runnerPOJO.getMl());
        runner.setWeight(runnerPOJO.getWeight());
        runner.setWeightallowed(runnerPOJO.getWeightallowed());
        runner.setJockeycolour(runnerPOJO.getJockeycolour());
        runner.setJockeycolorfile(runnerPOJO.getJockeycolorfile());
        runner.setDistance(runnerPOJO.getDistance());
        runner.setShortperformance(runnerPOJO.getShortperformance());
        runner.setDeu(runnerPOJO.isDeu());
        if (runnerPOJO.getRiderPOJO() != null) {
            runner.setRider_id(runnerPOJO.getRiderPOJO().getId());
            runner.setRider_name(runnerPOJO.getRiderPOJO().getName());
        }
    }

    public static void fillPoolWithPOJO(Pool pool, PoolPOJO poolPOJO) {
        pool.setName(poolPOJO.getName());
        // The display name goes through getCleanPoolName, so it must be non-null. The technical
        // name is copied unchanged.
        pool.setDisplayname(getCleanPoolName(poolPOJO.getDisplayname()));
        pool.setMinstake(poolPOJO.getMinstake());
        pool.setMaxstake(poolPOJO.getMaxstake());
        pool.setPickraceset(poolPOJO.getPickraceset());
    }

    /**
     * Normalises the spacing of two known display names, for example "V2/ DD" becomes "V2 / DD".
     * Any other name is returned unchanged.
     */
    private static String getCleanPoolName(String poolname) {
        if (poolname.equals("Platz- Zwilling")) {
            return "Platz-Zwilling";
        }
        if (poolname.equals("V2/ DD")) {
            return "V2 / DD";
        }
        return poolname;
    }

    public static void fillPayoutWithPOJO(Payout payout, PayoutPOJO payoutPOJO) {
        payout.setCombination(payoutPOJO.getCombination());
        payout.setOdd(payoutPOJO.getOdd());
        payout.setType(payoutPOJO.getType());
    }

    public static HorseRootPOJO parseHorse(String xml) {
        return HorseReader.getInstance().parseXML(xml);
    }

    /**
     * Copies every horse detail field. fillHorseWithFavoriteHorsePOJO sets only a subset of these
     * fields.
     */
    public static void fillHorseWithPOJO(Horse horse, HorsePOJO horsePOJO) {
        horse.setHorseId(horsePOJO.getId());
        horse.setName(horsePOJO.getName());
        horse.setOwner(horsePOJO.getOwner());
        horse.setTrainer(horsePOJO.getTrainer());
        horse.setSire(horsePOJO.getSire());
        horse.setDam(horsePOJO.getDam());
        horse.setGender(horsePOJO.getGender());
        horse.setBirthdate(horsePOJO.getBirthdate());
        horse.setAge(horsePOJO.getAge());
        horse.setColour(horsePOJO.getColour());
    }

    /**
     * Copies one past-performance row straight across with no conversion or null handling.
     */
    public static void fillHorsePerformanceWithPOJO(HorsePerformance horsePerformance, HorsePerformancePOJO horsePerformancePOJO) {
        horsePerformance.setHorsePerformanceId(horsePerformancePOJO.getId());
        horsePerformance.setDate(horsePerformancePOJO.getDate());
        horsePerformance.setTrack(horsePerformancePOJO.getTrack());
        horsePerformance.setDistance(horsePerformancePOJO.getDistance());
        horsePerformance.setPlace(horsePerformancePOJO.getPlace());
        horsePerformance.setWinners(horsePerformancePOJO.getWinners());
        horsePerformance.setOdd(horsePerformancePOJO.getOdd());
        horsePerformance.setJockey(horsePerformancePOJO.getJockey());
        horsePerformance.setRace(horsePerformancePOJO.getRace());
        horsePerformance.setRacetype(horsePerformancePOJO.getRacetype());
        horsePerformance.setStarttype(horsePerformancePOJO.getStarttype());
        horsePerformance.setWeight(horsePerformancePOJO.getWeight());
        horsePerformance.setRaceprizemoney(horsePerformancePOJO.getRaceprizemoney());
        horsePerformance.setTime(horsePerformancePOJO.getTime());
    }

    public static NextRacesRootPOJO parseNextRaces(String xml) {
        return NextRacesReader.getInstance().parseXML(xml);
    }

    /**
     * The next-race date is unwrapped unconditionally, so it must be present in the feed.
     */
    public static void fillNextRaceWithNextRacePOJO(NextRace nextRace, NextRacePOJO nextRacePOJO) {
        nextRace.setRaceId(nextRacePOJO.getId());
        nextRace.setMeetingId(nextRacePOJO.getMeeting_id());
        nextRace.setNumber(nextRacePOJO.getNumber());
        nextRace.setType(nextRacePOJO.getType());
        nextRace.setDate(nextRacePOJO.getDate().getTime());
        nextRace.setCountry(nextRacePOJO.getCountry());
        nextRace.setTrack(nextRacePOJO.getTrack());
    }

    /**
     * Fills a meeting from a next-races entry. Country comes from the long code, and track and
     * type are always overwritten.
     */
    public static void fillMeetingWithNextRacePOJO(Meeting meeting, NextRacePOJO nextRacePOJO) {
        meeting.setMeetingId(nextRacePOJO.getMeeting_id());
        // The date is set only when the POJO has one and the meeting has none, so a date already
        // set from the calendar wins. The race time is passed through
        // Utility.stripTimeFromCalendar before storing, so the meeting keeps a date derived from
        // the race's day rather than its exact post time.
        if (!(nextRacePOJO.getDate() == null || meeting.getDate() != null)) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(nextRacePOJO.getDate().getTime());
            Utility.stripTimeFromCalendar(cal);
            meeting.setDate(cal.getTime());
        }
        meeting.setCountry(DataProvider.getInstance().getCountryForCodelong(nextRacePOJO.getCountry()));
        meeting.setTrack(nextRacePOJO.getTrack());
        meeting.setType(nextRacePOJO.getType());
    }

    /**
     * Builds a minimal race from a next-races entry. The status is forced to "OPEN" whatever the
     * feed says, and the date must be present.
     */
    public static void fillRaceWithNextRacePOJO(Race race, NextRacePOJO nextRacePOJO) {
        race.setRaceId(nextRacePOJO.getId());
        race.setNumber(nextRacePOJO.getNumber());
        race.setType(nextRacePOJO.getType());
        race.setDate(nextRacePOJO.getDate().getTime());
        race.setStatus("OPEN");
    }

    public static AccountPOJO parseAccountInfo(String xml) {
        return AccountInfoReader.getInstance().parseXML(xml);
    }

    /**
     * Copies only id, user name and balance. Other login fields are left as they were.
     */
    public static void fillLoginWithPOJO(Login login, AccountPOJO accountPOJO) {
        login.setAccountId(accountPOJO.getId());
        login.setLoginname(accountPOJO.getUsername());
        login.setBalance(accountPOJO.getBalance());
    }

    /**
     * Maps one account-history wager onto a Wager. The nested race element is dereferenced without
     * a check, so every wager POJO must have one.
     */
    public static void fillWagerWithPOJO(Wager wager, WagerPOJO wagerPOJO) {
        wager.setWagerId(wagerPOJO.getId());
        if (wagerPOJO.getDate() != null) {
            wager.setDate(wagerPOJO.getDate().getTime());
        }
        wager.setBetType(wagerPOJO.getType());
        wager.setTotalamount(wagerPOJO.getAmount());
        wager.setAmount_eur(wagerPOJO.getAmount_eur());
        wager.setTicket(wagerPOJO.getTicket());
        wager.setStatus(wagerPOJO.getStatus());
        wager.setWinamount(wagerPOJO.getWinamount());
        wager.setCurrency(wagerPOJO.getCurrency());
        wager.setLegsummary(wagerPOJO.getLegs());
        wager.setRaceId(wagerPOJO.getWagerRacePOJO().getId());
        wager.setMeetingId(wagerPOJO.getWagerRacePOJO().getMeeting_id());
        wager.setRaceNumber(wagerPOJO.getWagerRacePOJO().getNumber());
        if (wagerPOJO.getWagerRacePOJO().getDate() != null) {
            wager.setRaceDate(wagerPOJO.getWagerRacePOJO().getDate().getTime());
        }
        wager.setMeetingTrack(wagerPOJO.getWagerRacePOJO().getTrack());
        wager.setMeetingCountry(wagerPOJO.getWagerRacePOJO().getCountry());
        wager.setRaceName(wagerPOJO.getWagerRacePOJO().getName());
        // Falls back to the plain total when no EUR amount was sent. For example, a total of 500
        // with amount_eur 0 stores 500 as the EUR amount.
        if (wager.getAmount_eur() == 0) {
            wager.setAmount_eur(wager.getTotalamount());
        }
    }

    /**
     * Unlike the calendar and next-races paths, the country here is resolved from the short code.
     * The date follows the same only-if-unset, day-only rule as fillMeetingWithNextRacePOJO.
     */
    public static void fillMeetingWithWagerPOJO(Meeting meeting, WagerPOJO wagerPOJO) {
        meeting.setMeetingId(wagerPOJO.getWagerRacePOJO().getMeeting_id());
        if (!(wagerPOJO.getWagerRacePOJO().getDate() == null || meeting.getDate() != null)) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(wagerPOJO.getWagerRacePOJO().getDate().getTime());
            Utility.stripTimeFromCalendar(cal);
            meeting.setDate(cal.getTime());
        }
        meeting.setCountry(DataProvider.getInstance().getCountryForCodeshort(wagerPOJO.getWagerRacePOJO().getCountry()));
        meeting.setTrack(wagerPOJO.getWagerRacePOJO().getTrack());
    }

    /**
     * The race date is copied only when present, and the wager's race name is stored as the race
     * title.
     */
    public static void fillRaceWithWagerPOJO(Race race, WagerPOJO wagerPOJO) {
        race.setRaceId(wagerPOJO.getWagerRacePOJO().getId());
        race.setNumber(wagerPOJO.getWagerRacePOJO().getNumber());
        if (wagerPOJO.getWagerRacePOJO().getDate() != null) {
            race.setDate(wagerPOJO.getWagerRacePOJO().getDate().getTime());
        }
        race.setTitle(wagerPOJO.getWagerRacePOJO().getName());
    }

    public static FavoritesPOJO parseFavorites(String xml) {
        return FavoritesReader.getInstance().parseXML(xml);
    }

    /**
     * Sets only the fields the favourites feed supplies. Sire, dam, birthdate and colour are left
     * unchanged.
     */
    public static void fillHorseWithFavoriteHorsePOJO(Horse horse, FavoriteHorsePOJO favoriteHorsePOJO) {
        horse.setHorseId(favoriteHorsePOJO.getId());
        horse.setName(favoriteHorsePOJO.getName());
        horse.setOwner(favoriteHorsePOJO.getOwner());
        horse.setTrainer(favoriteHorsePOJO.getTrainer());
        horse.setGender(favoriteHorsePOJO.getGender());
        horse.setAge(favoriteHorsePOJO.getAge());
    }

    /**
     * Returns null when the reader finds no wager element. The combinations list is null when the
     * reply has no combinations element, so BetResponse users must accept a null list.
     */
    public static BetResponse parseCheckBetResponse(String response) {
        Log.d(LOG_TAG, "parseCheckBetResponse: " + response);
        CheckBetResponseWagerPOJO checkBetResponseWagerPOJO = CheckBetResponseReader.getInstance().parseXML(response);
        if (checkBetResponseWagerPOJO == null) {
            return null;
        }
        List<String> combinations = null;
        if (checkBetResponseWagerPOJO.getCombinationsPOJO() != null) {
            combinations = checkBetResponseWagerPOJO.getCombinationsPOJO().getCombinations();
        }
        return new BetResponse(checkBetResponseWagerPOJO.getStatus(), checkBetResponseWagerPOJO.getAmount(), checkBetResponseWagerPOJO.getAmount_eur(), checkBetResponseWagerPOJO.getCombinationsCount(), combinations);
    }

    /**
     * Builds, stores and returns the wager that was just placed, or returns null if the reply has
     * no wager element. The race's meeting must already be in DataProvider by id, with a country
     * that resolves by id. Otherwise the lookups below fail before anything is stored.
     */
    public static Wager parseBetResponse(String response, Race race, Pool pool, int stakeamount, int totalamount, List<String> legs, boolean boxed) {
        Log.d(LOG_TAG, "parseBetResponse: " + response);
        BetResponseWagerPOJO betResponseWagerPOJO = BetResponseReader.getInstance().parseXML(response);
        if (betResponseWagerPOJO == null) {
            return null;
        }
        Meeting meeting = DataProvider.getInstance().getMeetingById(race.getMeeting().getMeetingId());
        Country country = DataProvider.getInstance().getCountryById(meeting.getCountry().getId());
        // Created with id 0; the server's wager id replaces it further down.
        Wager wager = new Wager(0);
        wager.setRaceId(race.getRaceId());
        wager.setRaceDate(race.getDate());
        wager.setRaceName(race.getTitle());
        wager.setRaceNumber(race.getNumber());
        wager.setMeetingId(meeting.getMeetingId());
        wager.setMeetingTrack(meeting.getTrack());
        wager.setMeetingCountry(country.getCodeshort());
        wager.setBetType(pool.getName());
        wager.setStakeamount(stakeamount);
        wager.setTotalamount(totalamount);
        wager.setBoxed(boxed);
        int i = 0;
        // Legs are assigned by position to leg1 through leg7, and any position beyond the seventh
        // is dropped. For a pool with a K leg and legs [a, b, c], the result is leg1=a, leg2=b,
        // legk=c. Without a K leg the same input fills leg1 to leg3.
        for (String leg : legs) {
            // for pools with a K leg, the last leg is stored as the K leg
            if (i == legs.size() - 1 && BetTypes.getInstance().poolHasKLeg(pool.getName())) {
                wager.setLegk(leg);
            } else {
                switch (i) {
                    case 0:
                        wager.setLeg1(leg);
                        break;
                    case 1:
                        wager.setLeg2(leg);
                        break;
                    case 2:
                        wager.setLeg3(leg);
                        break;
                    case 3:
                        wager.setLeg4(leg);
                        break;
                    case 4:
                        wager.setLeg5(leg);
                        break;
                    case 5:
                        wager.setLeg6(leg);
                        break;
                    case 6:
                        wager.setLeg7(leg);
                        break;
                    default:
                        break;
                }
            }
            i++;
        }
        wager.setWagerId(betResponseWagerPOJO.getId());
        wager.setTicket(betResponseWagerPOJO.getTicket());
        wager.setStatus(betResponseWagerPOJO.getStatus());
        // Only at status 80 do the server's amounts, currency, plus number and legs replace the
        // values taken from the request. Other statuses keep the request's stake, total and legs.
        if (wager.getStatus() == 80) {
            wager.setExternal(betResponseWagerPOJO.getExternal());
            wager.setTotalamount(betResponseWagerPOJO.getAmount());
            wager.setAmount_eur(betResponseWagerPOJO.getAmount_eur());
            wager.setCurrency(betResponseWagerPOJO.getCurrency());
            wager.setNumberplus(betResponseWagerPOJO.getNumber_plus());
            if (wager.getAmount_eur() == 0) {
                wager.setAmount_eur(wager.getTotalamount());
            }
            // A server leg overrides the request's leg only when it is non-empty, so blank legs in
            // the reply never erase what the user entered.
            if (betResponseWagerPOJO.getLeg1() != null && betResponseWagerPOJO.getLeg1().length() > 0) {
                wager.setLeg1(betResponseWagerPOJO.getLeg1());
            }
            if (betResponseWagerPOJO.getLeg2() != null && betResponseWagerPOJO.getLeg2().length() > 0) {
                wager.setLeg2(betResponseWagerPOJO.getLeg2());
            }
            if (betResponseWagerPOJO.getLeg3() != null && betResponseWagerPOJO.getLeg3().length() > 0) {
                wager.setLeg3(betResponseWagerPOJO.getLeg3());
            }
            if (betResponseWagerPOJO.getLeg4() != null && betResponseWagerPOJO.getLeg4().length() > 0) {
                wager.setLeg4(betResponseWagerPOJO.getLeg4());
            }
            if (betResponseWagerPOJO.getLeg5() != null && betResponseWagerPOJO.getLeg5().length() > 0) {
                wager.setLeg5(betResponseWagerPOJO.getLeg5());
            }
            if (betResponseWagerPOJO.getLeg6() != null && betResponseWagerPOJO.getLeg6().length() > 0) {
                wager.setLeg6(betResponseWagerPOJO.getLeg6());
            }
            if (betResponseWagerPOJO.getLeg7() != null && betResponseWagerPOJO.getLeg7().length() > 0) {
                wager.setLeg7(betResponseWagerPOJO.getLeg7());
            }
            if (betResponseWagerPOJO.getLegk() != null && betResponseWagerPOJO.getLegk().length() > 0) {
                wager.setLegk(betResponseWagerPOJO.getLegk());
            }
        }
        // These bookkeeping fields are set after the status branch, so they apply to every parsed
        // reply, not just status 80.
        wager.setLogin(GTBetApp.getApplication().getCurrentLogin());
        wager.setFromThisDevice(true);
        wager.setDate(new Date());
        wager.setRefreshed(new Date());
        // The summary is built after any server legs were merged, so it reflects the final leg
        // values.
        wager.setLegsummary(makeLegSummary(wager));
        if (GTBetApp.getApplication().getCurrentLogin() != null) {
            // The EUR amount is divided by 100 before it is subtracted, so an amount_eur of 1250
            // lowers the balance by 12.5. This is skipped when no one is logged in.
            GTBetApp.getApplication().getCurrentLogin().setBalance(GTBetApp.getApplication().getCurrentLogin().getBalance() - (wager.getAmount_eur() / 100.0d));
        }
        // The wager is stored only after the summary and balance update, so the stored record
        // already carries its summary.
        DataProvider.getInstance().createWager(wager);
        return wager;
    }

    /**
     * Joins the non-empty legs in order leg1 to leg7, then the K leg, each prefixed with " / ",
     * and appends " + n" when the plus number is positive. For example, leg1 "1,2", legk "5" and
     * plus number 3 give " / 1,2 / 5 + 3", which becomes "1,2 / 5 + 3" after the first three
     * characters are cut.
     */
    private static String makeLegSummary(Wager wager) {
        String summary = "";
        if (wager.getLeg1() != null && wager.getLeg1().length() > 0) {
            summary = summary + " / " + wager.getLeg1();
        }
        if (wager.getLeg2() != null && wager.getLeg2().length() > 0) {
            summary = summary + " / " + wager.getLeg2();
        }
        if (wager.getLeg3() != null && wager.getLeg3().length() > 0) {
            summary = summary + " / " + wager.getLeg3();
        }
        if (wager.getLeg4() != null && wager.getLeg4().length() > 0) {
            summary = summary + " / " + wager.getLeg4();
        }
        if (wager.getLeg5() != null && wager.getLeg5().length() > 0) {
            summary = summary + " / " + wager.getLeg5();
        }
        if (wager.getLeg6() != null && wager.getLeg6().length() > 0) {
            summary = summary + " / " + wager.getLeg6();
        }
        if (wager.getLeg7() != null && wager.getLeg7().length() > 0) {
            summary = summary + " / " + wager.getLeg7();
        }
        if (wager.getLegk() != null && wager.getLegk().length() > 0) {
            summary = summary + " / " + wager.getLegk();
        }
        if (wager.getNumberplus() > 0) {
            summary = summary + " + " + wager.getNumberplus();
        }
        if (summary.length() > 0) {
            // drop the leading separator
            return summary.substring(3);
        }
        return summary;
    }

    /**
     * Returns the stream URL from the reply, or null when the reader yields nothing.
     */
    public static String parseStreamResponse(String response) {
        Log.d(LOG_TAG, "parseStreamResponse: " + response);
        StreamPOJO streamPOJO = StreamReader.getInstance().parseXML(response);
        if (streamPOJO != null) {
            return streamPOJO.getUrl();
        }
        return null;
    }

    /**
     * Returns null when the pools, pool or race element is missing. The Meeting and Race built
     * here are new objects that are not looked up in or saved to DataProvider. They carry only
     * track, country, date, number and type, and the race date must be present.
     */
    public static Race parseNextPoolsResponse(String response) {
        Log.d(LOG_TAG, "parseNextPoolsResponse: " + response);
        NextPoolsPOJO nextPoolsPOJO = NextPoolsReader.getInstance().parseXML(response);
        if (nextPoolsPOJO == null || nextPoolsPOJO.getNextPoolPOJO() == null || nextPoolsPOJO.getNextPoolPOJO().getNextPoolRacePOJO() == null) {
            return null;
        }
        NextPoolRacePOJO racePOJO = nextPoolsPOJO.getNextPoolPOJO().getNextPoolRacePOJO();
        Meeting meeting = new Meeting(racePOJO.getMeeting_id());
        meeting.setTrack(racePOJO.getTrack());
        meeting.setCountry(DataProvider.getInstance().getCountryForCodelong(racePOJO.getCountry()));
        Race race = new Race(racePOJO.getId());
        race.setMeeting(meeting);
        race.setDate(racePOJO.getDate().getTime());
        race.setNumber(racePOJO.getNumber());
        race.setType(racePOJO.getType());
        return race;
    }
}
