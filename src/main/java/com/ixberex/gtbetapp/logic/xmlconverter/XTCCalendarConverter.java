/*
 * Parses XML date text into a Calendar using the pattern given to the constructor, reading it as
 * Europe/Berlin time. Null or empty text yields null, and unparseable text is rethrown as
 * XmlReadingException.
 */
package com.ixberex.gtbetapp.logic.xmlconverter;

import com.sjl.dsl4xml.XmlReadingException;
import com.sjl.dsl4xml.support.Converter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Converts a XML element string into a Calendar object.
 */
public class XTCCalendarConverter implements Converter<Calendar> {
    /**
     * Each thread builds its own SimpleDateFormat on its first get(), since parsing changes the
     * formatter's internal state.
     */
    private ThreadLocal<DateFormat> dateFormat;

    public XTCCalendarConverter(final String aDateFormatPattern) {
        dateFormat = new ThreadLocal<DateFormat>() {
            protected DateFormat initialValue() {
                DateFormat sdf = new SimpleDateFormat(aDateFormatPattern);
                sdf.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));

                return sdf;
            }
        };
    }

    @Override
    public boolean canConvertTo( Class<?> aClass) {
        return aClass.isAssignableFrom(Calendar.class);
    }

    @Override
    public Calendar convert(String aValue) {
        try {
            if (aValue == null || "".equals(aValue))
                return null;

            // The Calendar takes the default zone; only the parse used Berlin time, so the instant
            // is right but field reads follow the default zone.
            Calendar cal = Calendar.getInstance();
            cal.setTime( dateFormat.get().parse(aValue) );
            return cal;
        } catch (ParseException anExc) {
            throw new XmlReadingException(anExc);
        }
    }
}
