/*
 * Parses XML numeric text into a Double, accepting a comma or a dot as the decimal mark and
 * returning 0.0 for missing, empty or unparseable text.
 */
package com.ixberex.gtbetapp.logic.xmlconverter;

import com.sjl.dsl4xml.support.Converter;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Converts a XML element string into a double object.
 */
public class XTCDoubleConverter implements Converter<Double> {
    private static NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);

    @Override
    public boolean canConvertTo( Class<?> aClass) {
        return aClass.isAssignableFrom(double.class);
    }

    @Override
    public Double convert(String aValue) {
        try {
            // Commas become dots, so "1,5" parses as 1.5, while "1,234.5" becomes "1.234.5" and
            // parses as 1.234.
            String s = aValue == null ? null : aValue.replace(",", ".");
            return (s == null || "".equals(s)) ? 0.0d : nf.parse(s).doubleValue();
        } catch (ParseException pe) {
            return 0.0d;
        }
    }
}
