/*
 * Reads one race-card XML string with an XTC_WaRS root into a RaceMeetingRootPOJO. The result is a
 * meeting holding races, and each race holds runners with rider and horse, betting pools, and
 * payouts. The constructor declares that nested element tree and registers five converters.
 * parseXML applies it to a string and returns the meeting object. When reading throws or no
 * meeting element results, it logs and returns null. getInstance returns a newly built reader on
 * every call.
 */
package com.ixberex.gtbetapp.logic.xmlreader;

import android.util.Log;

import com.ixberex.gtbetapp.logic.xmlconverter.XTCBooleanConverter;
import com.ixberex.gtbetapp.logic.xmlconverter.XTCCalendarConverter;
import com.ixberex.gtbetapp.logic.xmlconverter.XTCDateConverter;
import com.ixberex.gtbetapp.logic.xmlconverter.XTCDoubleConverter;
import com.ixberex.gtbetapp.logic.xmlpojo.race.HorsePOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.PayoutPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.PayoutsPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.PoolPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.PoolsPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.RaceMeetingRootPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.RaceRacePOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.RaceRacesPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.RiderPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.RunnerPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.RunnersPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.XTCRootRace;
import com.sjl.dsl4xml.SAXDocumentReader;
import com.sjl.dsl4xml.support.convert.PrimitiveIntConverter;

import java.io.StringReader;

public class RaceReader {
    /**
     * Resolves to RaceReader at runtime and tags both error logs in parseXML.
     */
    private final String LOG_TAG = this.getClass().getSimpleName();
    private static RaceReader instance;
    /**
     * Holds the complete meeting-to-payout tree and the converters. It is built once per object
     * and used by every parseXML call on it.
     */
    private SAXDocumentReader<XTCRootRace> reader;

    /**
     * The mapping must be declared and the converters registered before parseXML runs. Both happen
     * here, so any constructed reader is ready.
     */
    private RaceReader() {
        // Each tag given a class starts a new object, and plain tags inside it fill that object's
        // like-named properties. So id sets a different object at six levels: meeting, race,
        // runner, rider, horse and within-race lookups. The name pool is mapped twice. Inside
        // pools it is an element creating a PoolPOJO. Inside payout it is plain text filling a
        // PayoutPOJO property. Likewise, distance under race fills RaceRacePOJO and distance under
        // runner fills RunnerPOJO.
        reader = SAXDocumentReader.mappingOf("XTC_WaRS" , XTCRootRace.class ).to(
                // Race
                SAXDocumentReader.tag("meeting", RaceMeetingRootPOJO.class).with(
                        SAXDocumentReader.tag("id"),
                        SAXDocumentReader.tag("date"),
                        SAXDocumentReader.tag("active"),
                        SAXDocumentReader.tag("meetnr"),
                        SAXDocumentReader.tag("perfnr"),
                        SAXDocumentReader.tag("cardnr"),
                        SAXDocumentReader.tag("track"),
                        SAXDocumentReader.tag("track_id"),
                        SAXDocumentReader.tag("track_code"),
                        SAXDocumentReader.tag("country"),
                        SAXDocumentReader.tag("currency"),
                        SAXDocumentReader.tag("stream"),
                        // Races
                        SAXDocumentReader.tag("races", RaceRacesPOJO.class).with(
                                SAXDocumentReader.tag("race", RaceRacePOJO.class).with(
                                    SAXDocumentReader.tag("id"),
                                    SAXDocumentReader.tag("title"),
                                    SAXDocumentReader.tag("number"),
                                    SAXDocumentReader.tag("type"),
                                    SAXDocumentReader.tag("racetype"),
                                    SAXDocumentReader.tag("status"),
                                    SAXDocumentReader.tag("date"),
                                    SAXDocumentReader.tag("runningdate"),
                                    SAXDocumentReader.tag("officialdate"),
                                    SAXDocumentReader.tag("lastoddsupdate"),
                                    SAXDocumentReader.tag("purse"),
                                    SAXDocumentReader.tag("prizesplit"),
                                    SAXDocumentReader.tag("pursecurrency"),
                                    SAXDocumentReader.tag("distance"),
                                    SAXDocumentReader.tag("tracktype"),
                                    SAXDocumentReader.tag("trackcondition"),
                                    SAXDocumentReader.tag("starttype"),
                                    SAXDocumentReader.tag("class"),
                                    SAXDocumentReader.tag("allowance"),
                                    SAXDocumentReader.tag("comment"),
                                    SAXDocumentReader.tag("runnercount"),
                                    // Runners
                                    SAXDocumentReader.tag("runners", RunnersPOJO.class).with(
                                            SAXDocumentReader.tag("runner", RunnerPOJO.class).with(
                                                    SAXDocumentReader.tag("id"),
                                                    SAXDocumentReader.tag("starter"),
                                                    SAXDocumentReader.tag("startnr"),
                                                    SAXDocumentReader.tag("prognr"),
                                                    SAXDocumentReader.tag("startbox"),
                                                    SAXDocumentReader.tag("finishorder"),
                                                    SAXDocumentReader.tag("winodd"),
                                                    SAXDocumentReader.tag("ml"),
                                                    SAXDocumentReader.tag("weight"),
                                                    SAXDocumentReader.tag("weightallowed"),
                                                    SAXDocumentReader.tag("jockeycolour"),
                                                    SAXDocumentReader.tag("jockeycolorfile"),
                                                    SAXDocumentReader.tag("distance"),
                                                    SAXDocumentReader.tag("shortperformance"),
                                                    SAXDocumentReader.tag("deu"),
                                                    // Rider
                                                    SAXDocumentReader.tag("rider", RiderPOJO.class).with(
                                                            SAXDocumentReader.tag("id"),
                                                            SAXDocumentReader.tag("name")
                                                    ),
                                                    // Horse
                                                    SAXDocumentReader.tag("horse", HorsePOJO.class).with(
                                                            SAXDocumentReader.tag("id"),
                                                            SAXDocumentReader.tag("name"),
                                                            SAXDocumentReader.tag("owner"),
                                                            SAXDocumentReader.tag("trainer"),
                                                            SAXDocumentReader.tag("sire"),
                                                            SAXDocumentReader.tag("dam"),
                                                            SAXDocumentReader.tag("gender"),
                                                            SAXDocumentReader.tag("birthdate"),
                                                            SAXDocumentReader.tag("age"),
                                                            SAXDocumentReader.tag("colour")
                                                    )
                                            )),
                                    // Pools
                                    SAXDocumentReader.tag("pools", PoolsPOJO.class).with(
                                            SAXDocumentReader.tag("pool", PoolPOJO.class).with(
                                                    SAXDocumentReader.tag("name"),
                                                    SAXDocumentReader.tag("displayname"),
                                                    SAXDocumentReader.tag("minstake"),
                                                    SAXDocumentReader.tag("maxstake"),
                                                    SAXDocumentReader.tag("pickraceset"))),
                                    // Payouts
                                    SAXDocumentReader.tag("payouts", PayoutsPOJO.class).with(
                                            SAXDocumentReader.tag("payout", PayoutPOJO.class).with(
                                                    SAXDocumentReader.tag("pool"),
                                                    SAXDocumentReader.tag("combination"),
                                                    SAXDocumentReader.tag("odd"),
                                                    SAXDocumentReader.tag("type"))
                                    )
                        )))
        );

        // Converters are matched to the type of each property being filled. Five are registered
        // here, the most of these readers, because this tree spans runners, pools and payouts as
        // well as meeting fields.
        reader.registerConverters(new PrimitiveIntConverter());
        reader.registerConverters(new XTCDoubleConverter());
        reader.registerConverters(new XTCBooleanConverter());
        // Date-only properties must follow year-month-day text, while calendar properties on the
        // next line also need hours, minutes and seconds. A property's POJO type decides which
        // pattern its text must match.
        reader.registerConverters(new XTCDateConverter("yyyy-MM-dd"));
        reader.registerConverters(new XTCCalendarConverter("yyyy-MM-dd HH:mm:ss"));
    }

    public static RaceReader getInstance() {
        // Builds a new reader with the full tree and all five converters on every call, and
        // overwrites instance.
        instance = new RaceReader();
        return instance;
    }

    /**
     * Returns the meeting root with everything nested in it, or null, so callers must check before
     * walking races.
     */
    public RaceMeetingRootPOJO parseXML (String xml) {
        XTCRootRace model = null;
        try {
            model = reader.read(new StringReader(xml));

            // The document parsed but no meeting element was mapped. The same text goes to
            // ErrorReader, and the string it returns is logged.
            if (model == null || model.getRaceMeetingRootPOJO() == null) {

                String errorMessage = ErrorReader.getInstance().parseXML(xml);
                Log.e(LOG_TAG, "parseXML: " + errorMessage);

                return null;
            }
        } catch (Exception e) {
            // Malformed XML, a converter exception or a failure inside ErrorReader are all reduced
            // to a log line of class name and message, with null returned.
            Log.e(LOG_TAG, "parseXML: " + e.getClass().getSimpleName() + " - " + e.getMessage() );
            return null;
        }

        // The XTC_WaRS wrapper is discarded; only its meeting child is handed back.
        return model.getRaceMeetingRootPOJO();
    }

}
