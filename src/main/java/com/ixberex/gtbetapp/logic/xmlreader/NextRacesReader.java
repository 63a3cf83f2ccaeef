/*
 * Reads an XML string with an XTC_WaRS root into a NextRacesRootPOJO, a list of race summaries.
 * The constructor declares the tree and registers int and date-and-time converters. parseXML reads
 * a string and returns the list object. It logs and returns null on any exception or when no races
 * element is produced.
 */
package com.ixberex.gtbetapp.logic.xmlreader;

import android.util.Log;

import com.ixberex.gtbetapp.logic.xmlconverter.XTCCalendarConverter;
import com.ixberex.gtbetapp.logic.xmlpojo.nextraces.NextRacePOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.nextraces.NextRacesRootPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.nextraces.XTCRootNextRaces;
import com.sjl.dsl4xml.SAXDocumentReader;
import com.sjl.dsl4xml.support.convert.PrimitiveIntConverter;

import java.io.StringReader;

public class NextRacesReader {
    private final String LOG_TAG = this.getClass().getSimpleName();
    private static NextRacesReader instance;
    private SAXDocumentReader<XTCRootNextRaces> reader;

    private NextRacesReader() {
        // Race elements sit directly in the races list, not inside a pool. Each becomes a
        // NextRacePOJO with the same seven fields the pools mapping gives its race child.
        reader = SAXDocumentReader.mappingOf("XTC_WaRS", XTCRootNextRaces.class ).to(
                // Next Races
                SAXDocumentReader.tag("races", NextRacesRootPOJO.class).with(
                        SAXDocumentReader.tag("race", NextRacePOJO.class).with(
                                SAXDocumentReader.tag("id"),
                                SAXDocumentReader.tag("meeting_id"),
                                SAXDocumentReader.tag("date"),
                                SAXDocumentReader.tag("number"),
                                SAXDocumentReader.tag("type"),
                                SAXDocumentReader.tag("country"),
                                SAXDocumentReader.tag("track")
                        )));

        reader.registerConverters(new PrimitiveIntConverter());
        // Text for calendar-typed properties must match year-month-day plus hours, minutes and
        // seconds.
        reader.registerConverters(new XTCCalendarConverter("yyyy-MM-dd HH:mm:ss"));
    }

    public static NextRacesReader getInstance() {
        // Each call constructs and stores a new reader.
        instance = new NextRacesReader();
        return instance;
    }

    public NextRacesRootPOJO parseXML (String xml) {
        XTCRootNextRaces model = null;
        try {
            model = reader.read(new StringReader(xml));

            // No races element after reading. The raw XML goes to ErrorReader and the returned
            // message is logged.
            if (model == null || model.getNextRacesRootPOJO() == null) {

                String errorMessage = ErrorReader.getInstance().parseXML(xml);
                Log.e(LOG_TAG, "parseXML: " + errorMessage);

                return null;
            }
        } catch (Exception e) {
            // Exceptions end here and surface only as a log line and a null result.
            Log.e(LOG_TAG, "parseXML: " + e.getClass().getSimpleName() + " - " + e.getMessage() );
            return null;
        }

        return model.getNextRacesRootPOJO();
    }
}
