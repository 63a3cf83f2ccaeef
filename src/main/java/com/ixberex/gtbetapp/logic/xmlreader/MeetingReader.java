/*
 * Reads an XML string with an XTC_WaRS root into a MeetingRootPOJO: a meeting's own fields plus a
 * list of race entries under races. The constructor declares the nested element tree and registers
 * converters for ints, booleans and two date formats. parseXML applies that tree to a string and
 * returns the meeting. When reading throws or no meeting element results, it logs and returns
 * null. Callers get a newly built reader from getInstance each time.
 */
package com.ixberex.gtbetapp.logic.xmlreader;

import android.util.Log;

import com.ixberex.gtbetapp.logic.xmlconverter.XTCBooleanConverter;
import com.ixberex.gtbetapp.logic.xmlconverter.XTCCalendarConverter;
import com.ixberex.gtbetapp.logic.xmlconverter.XTCDateConverter;
import com.ixberex.gtbetapp.logic.xmlpojo.meeting.MeetingRootPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.meeting.RacePOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.meeting.RacesPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.meeting.XTCRootMeeting;
import com.sjl.dsl4xml.SAXDocumentReader;
import com.sjl.dsl4xml.support.convert.PrimitiveIntConverter;

import java.io.StringReader;

public class MeetingReader {
    /**
     * Log tag derived from the runtime class name, shared by both failure paths in parseXML.
     */
    private final String LOG_TAG = this.getClass().getSimpleName();
    private static MeetingReader instance;
    private SAXDocumentReader<XTCRootMeeting> reader;

    private MeetingReader() {
        // The meeting element becomes a MeetingRootPOJO. Each race under races becomes a RacePOJO
        // in a RacesPOJO. Tag names such as id and date occur at both levels, and each fills the
        // object of its nearest enclosing mapped tag.
        reader = SAXDocumentReader.mappingOf("XTC_WaRS" , XTCRootMeeting.class ).to(
                // Meeting
                SAXDocumentReader.tag("meeting", MeetingRootPOJO.class).with(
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
                        SAXDocumentReader.tag("races", RacesPOJO.class).with(
                                SAXDocumentReader.tag("race", RacePOJO.class).with(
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
                                    SAXDocumentReader.tag("runnercount"))
                        ))
        );

        reader.registerConverters(new PrimitiveIntConverter());
        reader.registerConverters(new XTCBooleanConverter());
        // Two time formats are registered: a date-only year-month-day pattern here and a pattern
        // with hours, minutes and seconds next. Which one a field such as runningdate or
        // lastoddsupdate must follow depends on that property's type in the POJO.
        reader.registerConverters(new XTCDateConverter("yyyy-MM-dd"));
        reader.registerConverters(new XTCCalendarConverter("yyyy-MM-dd HH:mm:ss"));
    }

    public static MeetingReader getInstance() {
        // A new reader, with its mapping and converters, is created on each call and stored in
        // instance.
        instance = new MeetingReader();
        return instance;
    }

    public MeetingRootPOJO parseXML (String xml) {
        XTCRootMeeting model = null;
        try {
            model = reader.read(new StringReader(xml));

            // Reading succeeded without a meeting element. The raw text is passed to ErrorReader,
            // and only its returned message is logged.
            if (model == null || model.getMeetingRootPOJO() == null) {

                String errorMessage = ErrorReader.getInstance().parseXML(xml);
                Log.e(LOG_TAG, "parseXML: " + errorMessage);

                return null;
            }
        } catch (Exception e) {
            // Malformed XML, an exception from a converter, or one raised inside ErrorReader all
            // end here. The simple class name and message are logged, and null goes back to the
            // caller.
            Log.e(LOG_TAG, "parseXML: " + e.getClass().getSimpleName() + " - " + e.getMessage() );
            return null;
        }

        // Only the meeting object is returned; the XTC_WaRS wrapper is dropped.
        return model.getMeetingRootPOJO();
    }
}
