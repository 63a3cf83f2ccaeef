/*
 * Parses XML date text into a Date with the constructor's pattern, keeping one formatter per
 * thread; unlike the Calendar converter it sets no time zone, so parsing uses the default zone.
 */
package com.ixberex.gtbetapp.logic.xmlconverter;

import com.sjl.dsl4xml.XmlReadingException;
import com.sjl.dsl4xml.support.Converter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class XTCDateConverter implements Converter<Date> {
    private ThreadLocal<DateFormat> dateFormat;

    public XTCDateConverter(final String aDateFormatPattern) {
        dateFormat = new ThreadLocal<DateFormat>() {
            protected DateFormat initialValue() {
                DateFormat sdf = new SimpleDateFormat(aDateFormatPattern);

                return sdf;
            }
        };
    }

    @Override
    public boolean canConvertTo( Class<?> aClass) {
        return aClass.isAssignableFrom(Date.class);
    }

    @Override
    public Date convert(String aValue) {
        try {
            // Missing or empty text yields null rather than an error; only unparseable text is
            // rethrown as XmlReadingException.
            if (aValue == null || "".equals(aValue))
                return null;

            return dateFormat.get().parse(aValue);
        } catch (ParseException anExc) {
            throw new XmlReadingException(anExc);
        }
    }
}
