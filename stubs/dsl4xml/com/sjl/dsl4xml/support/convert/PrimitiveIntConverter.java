// Small replacement for the dsl4xml library (served by no registry), written from its callers.
package com.sjl.dsl4xml.support.convert;

import com.sjl.dsl4xml.support.Converter;

/**
 * Converts element text to an int; null or empty text gives 0.
 */
public class PrimitiveIntConverter implements Converter<Integer> {
    @Override
    public boolean canConvertTo(Class<?> aClass) {
        return aClass.isAssignableFrom(int.class);
    }

    @Override
    public Integer convert(String aValue) {
        return (aValue == null || aValue.isEmpty()) ? 0 : Integer.valueOf(aValue);
    }
}
