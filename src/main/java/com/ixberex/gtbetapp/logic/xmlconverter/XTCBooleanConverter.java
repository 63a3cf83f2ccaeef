/*
 * Maps XML text to a Boolean so the dsl4xml reader can fill boolean fields.
 */
package com.ixberex.gtbetapp.logic.xmlconverter;

import com.sjl.dsl4xml.support.Converter;

/**
 * Converts a XML value to a boolean value.
 */
public class XTCBooleanConverter implements Converter<Boolean> {
    @Override
    public boolean canConvertTo(Class<?> aClass) {
        return aClass.isAssignableFrom(boolean.class);
    }

    @Override
    public Boolean convert(String aValue) {
        // Null or empty text gives false; only exact "Y" or "1" gives true, so "y" or "true" give
        // false.
        return (aValue == null || "".equals(aValue)) ? Boolean.FALSE : (aValue.equals("Y") || aValue.equals("1"));
    }
}
