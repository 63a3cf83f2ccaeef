/*
 * Maps an XML string with an XTC_WaRS root onto a HorseRootPOJO: a horse's own fields plus the
 * performance entries nested under performances. The constructor declares that element tree and
 * registers four text converters. parseXML reads the string with the tree and returns the horse
 * object. It returns null after logging when reading throws or no horse element comes out.
 * getInstance builds a new reader on each call, so the mapping setup is repeated every time.
 */
package com.ixberex.gtbetapp.logic.xmlreader;

import android.util.Log;

import com.ixberex.gtbetapp.logic.xmlconverter.XTCBooleanConverter;
import com.ixberex.gtbetapp.logic.xmlconverter.XTCDateConverter;
import com.ixberex.gtbetapp.logic.xmlconverter.XTCDoubleConverter;
import com.ixberex.gtbetapp.logic.xmlpojo.horse.HorsePerformancePOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.horse.HorsePerformancesPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.horse.HorseRootPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.horse.XTCRootHorse;
import com.sjl.dsl4xml.SAXDocumentReader;
import com.sjl.dsl4xml.support.convert.PrimitiveIntConverter;

import java.io.StringReader;

public class HorseReader {
    private final String LOG_TAG = this.getClass().getSimpleName();
    private static HorseReader instance;
    /**
     * Holds the element tree and converters built in the constructor, and is reused by each
     * parseXML call on the same object.
     */
    private SAXDocumentReader<XTCRootHorse> reader;
    private HorseReader() {
        // A tag given a class creates an object of that class. Plain tags inside it fill that
        // object's like-named properties. So the id under performance sets a performance's id, and
        // the id directly under horse sets the horse's.
        reader = SAXDocumentReader.mappingOf("XTC_WaRS", XTCRootHorse.class).to(
                // Horse
                SAXDocumentReader.tag("horse", HorseRootPOJO.class).with(
                        SAXDocumentReader.tag("id"),
                        SAXDocumentReader.tag("name"),
                        SAXDocumentReader.tag("owner"),
                        SAXDocumentReader.tag("trainer"),
                        SAXDocumentReader.tag("sire"),
                        SAXDocumentReader.tag("dam"),
                        SAXDocumentReader.tag("gender"),
                        SAXDocumentReader.tag("birthdate"),
                        SAXDocumentReader.tag("age"),
                        SAXDocumentReader.tag("colour"),
                        // Performances
                        SAXDocumentReader.tag("performances", HorsePerformancesPOJO.class).with(
                                SAXDocumentReader.tag("performance", HorsePerformancePOJO.class).with(
                                        SAXDocumentReader.tag("id"),
                                        SAXDocumentReader.tag("date"),
                                        SAXDocumentReader.tag("track"),
                                        SAXDocumentReader.tag("distance"),
                                        SAXDocumentReader.tag("place"),
                                        SAXDocumentReader.tag("winners"),
                                        SAXDocumentReader.tag("odd"),
                                        SAXDocumentReader.tag("jockey"),
                                        SAXDocumentReader.tag("race"),
                                        SAXDocumentReader.tag("racetype"),
                                        SAXDocumentReader.tag("starttype"),
                                        SAXDocumentReader.tag("weight"),
                                        SAXDocumentReader.tag("raceprizemoney"),
                                        SAXDocumentReader.tag("time")
                                )
                        ))
        );

        // Converters are matched to the type of the property being filled. The date converter is
        // given a year-month-day pattern with no time part, so text bound to a date property must
        // follow it.
        reader.registerConverters(new PrimitiveIntConverter());
        reader.registerConverters(new XTCBooleanConverter());
        reader.registerConverters(new XTCDoubleConverter());
        reader.registerConverters(new XTCDateConverter("yyyy-MM-dd"));
    }

    public static HorseReader getInstance() {
        // Builds a fresh reader and mapping each time and overwrites the stored instance.
        instance = new HorseReader();
        return instance;
    }

    public HorseRootPOJO parseXML (String xml) {
        XTCRootHorse model;
        try {
            model = reader.read(new StringReader(xml));

            // The document parsed but held no horse element. The same text is handed to
            // ErrorReader and its returned string is logged. An exception thrown by that call is
            // caught by the handler below as well.
            if (model == null || model.getHorseRootPOJO() == null) {

                String errorMessage = ErrorReader.getInstance().parseXML(xml);
                Log.e(LOG_TAG, "parseXML: " + errorMessage);

                return null;
            }
        } catch (Exception e) {
            // Only the exception's simple class name and message are logged, and the caller
            // receives null, not the exception.
            Log.e(LOG_TAG, "parseXML: " + e.getClass().getSimpleName() + " - " + e.getMessage() );
            return null;
        }

        return model.getHorseRootPOJO();
    }
}
