/*
 * Reads an XML string with an XTC_WaRS root into a NextPoolsPOJO: a list of pool entries, each
 * with a name and one nested race summary. The constructor declares that tree and registers a
 * date-and-time converter. parseXML reads a string with it and returns the pools object. It logs
 * and returns null when reading throws or no pools element is found.
 */
package com.ixberex.gtbetapp.logic.xmlreader;

import android.util.Log;

import com.ixberex.gtbetapp.logic.xmlconverter.XTCCalendarConverter;
import com.ixberex.gtbetapp.logic.xmlpojo.nextpools.NextPoolPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.nextpools.NextPoolRacePOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.nextpools.NextPoolsPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.nextpools.XTCRootNextPools;
import com.sjl.dsl4xml.SAXDocumentReader;

import java.io.StringReader;

public class NextPoolsReader {
    private final String LOG_TAG = this.getClass().getSimpleName();
    private static NextPoolsReader instance;
    /**
     * Built once per object and reused by each parseXML call on it.
     */
    private SAXDocumentReader<XTCRootNextPools> reader;

    private NextPoolsReader() {
        // Each pool element becomes a NextPoolPOJO. Its race child becomes a NextPoolRacePOJO
        // carrying meeting_id, track and the other race fields, so race data is reached through
        // the pool's race object.
        reader = SAXDocumentReader.mappingOf("XTC_WaRS", XTCRootNextPools.class ).to(
                // Next Pools
                SAXDocumentReader.tag("pools", NextPoolsPOJO.class).with(
                        SAXDocumentReader.tag("pool", NextPoolPOJO.class).with(
                                SAXDocumentReader.tag("name"),
                                SAXDocumentReader.tag("race", NextPoolRacePOJO.class).with(
                                        SAXDocumentReader.tag("id"),
                                        SAXDocumentReader.tag("meeting_id"),
                                        SAXDocumentReader.tag("date"),
                                        SAXDocumentReader.tag("number"),
                                        SAXDocumentReader.tag("type"),
                                        SAXDocumentReader.tag("country"),
                                        SAXDocumentReader.tag("track")
                                )
                        )));

        // A calendar converter with a year-month-day plus hours-minutes-seconds pattern is the
        // only converter registered for this mapping.
        reader.registerConverters(new XTCCalendarConverter("yyyy-MM-dd HH:mm:ss"));
    }

    public static NextPoolsReader getInstance() {
        // Constructs a new reader on every call, overwriting instance.
        instance = new NextPoolsReader();
        return instance;
    }

    public NextPoolsPOJO parseXML (String xml) {
        XTCRootNextPools model = null;
        try {
            model = reader.read(new StringReader(xml));

            // The text was read but produced no pools element. ErrorReader parses the same string,
            // and its message is logged before returning null.
            if (model == null || model.getNextPoolsPOJO() == null) {

                String errorMessage = ErrorReader.getInstance().parseXML(xml);
                Log.e(LOG_TAG, "parseXML: " + errorMessage);

                return null;
            }
        } catch (Exception e) {
            // Any exception, including one from ErrorReader, is logged by simple class name and
            // message, and null is returned.
            Log.e(LOG_TAG, "parseXML: " + e.getClass().getSimpleName() + " - " + e.getMessage() );
            return null;
        }

        return model.getNextPoolsPOJO();
    }
}
