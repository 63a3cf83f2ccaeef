/*
 * Turns an XML string whose root element is XTC_WaRS into a FavoritesPOJO that holds the horse
 * entries nested under its favorites element. The constructor declares the element tree, and
 * parseXML runs it over a string. When reading throws or no favorites element is produced,
 * parseXML logs and returns null.
 */
package com.ixberex.gtbetapp.logic.xmlreader;

import android.util.Log;

import com.ixberex.gtbetapp.logic.xmlpojo.favorites.FavoriteHorsePOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.favorites.FavoritesPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.favorites.XTCRootFavorites;
import com.sjl.dsl4xml.SAXDocumentReader;
import com.sjl.dsl4xml.support.convert.PrimitiveIntConverter;

import java.io.StringReader;

public class FavoritesReader {
    /**
     * Taken from the runtime class, so log lines are tagged FavoritesReader.
     */
    private final String LOG_TAG = this.getClass().getSimpleName();
    private static FavoritesReader instance;
    private SAXDocumentReader<XTCRootFavorites> reader;

    private FavoritesReader() {
        reader = SAXDocumentReader.mappingOf("XTC_WaRS" , XTCRootFavorites.class ).to(
                // Favorites
                SAXDocumentReader.tag("favorites", FavoritesPOJO.class).with(
                        SAXDocumentReader.tag("horse", FavoriteHorsePOJO.class).with(
                                SAXDocumentReader.tag("id"),
                                SAXDocumentReader.tag("name"),
                                SAXDocumentReader.tag("owner"),
                                SAXDocumentReader.tag("trainer"),
                                SAXDocumentReader.tag("age"),
                                SAXDocumentReader.tag("gender"))
                ));

        // Element text is converted to primitive int for properties of that type, and this is the
        // only converter registered here.
        reader.registerConverters(new PrimitiveIntConverter());
    }

    public static FavoritesReader getInstance() {
        // Every call constructs a new reader, rebuilding the whole mapping, and stores it in
        // instance.
        instance = new FavoritesReader();
        return instance;
    }

    public FavoritesPOJO parseXML (String xml) {
        XTCRootFavorites model = null;
        try {
            model = reader.read(new StringReader(xml));

            // A document can be read without error yet have no favorites element. The same text
            // then goes to ErrorReader and the message it returns is logged.
            if (model == null || model.getFavoritesPOJO() == null) {

                String errorMessage = ErrorReader.getInstance().parseXML(xml);
                Log.e(LOG_TAG, "parseXML: " + errorMessage);

                return null;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "parseXML: " + e.getClass().getSimpleName() + " - " + e.getMessage() );
            return null;
        }

        return model.getFavoritesPOJO();
    }
}
