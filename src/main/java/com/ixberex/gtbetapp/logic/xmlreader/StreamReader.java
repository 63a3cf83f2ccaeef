/*
 * Extracts the url under the stream element of an XTC_WaRS XML string into a StreamPOJO. parseXML
 * returns null after logging when reading throws or the element is missing.
 */
package com.ixberex.gtbetapp.logic.xmlreader;

import android.util.Log;

import com.ixberex.gtbetapp.logic.xmlpojo.stream.StreamPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.stream.XTCRootStream;
import com.sjl.dsl4xml.SAXDocumentReader;

import java.io.StringReader;

/**
 * Parses the response XML.
 **/

public class StreamReader {
    private final String LOG_TAG = this.getClass().getSimpleName();
    private static StreamReader instance;
    private SAXDocumentReader<XTCRootStream> reader;

    private StreamReader() {
        // The only mapped value is url, and unlike the other readers no converter is registered.
        reader = SAXDocumentReader.mappingOf("XTC_WaRS" , XTCRootStream.class ).to(
                // Stream
                SAXDocumentReader.tag("stream", StreamPOJO.class).with(
                        SAXDocumentReader.tag("url")));
    }

    public static StreamReader getInstance() {
        // Every call creates and stores a new reader.
        instance = new StreamReader();
        return instance;
    }

    public StreamPOJO parseXML (String xml) {
        XTCRootStream model = null;
        try {
            model = reader.read(new StringReader(xml));

            // A missing stream element sends the same text to ErrorReader, and its returned
            // message is logged.
            if (model == null || model.getStreamPOJO() == null) {

                String errorMessage = ErrorReader.getInstance().parseXML(xml);
                Log.e(LOG_TAG, "parseXML: " + errorMessage);

                return null;
            }
        } catch (Exception e) {
            // Any exception yields a log line and a null result.
            Log.e(LOG_TAG, "parseXML: " + e.getClass().getSimpleName() + " - " + e.getMessage() );
            return null;
        }

        return model.getStreamPOJO();
    }
}
