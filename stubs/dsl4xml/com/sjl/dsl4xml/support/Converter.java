// Small replacement for the dsl4xml library (served by no registry), written from its callers.
package com.sjl.dsl4xml.support;

/**
 * Turns the text of an element into a value for a setter parameter of a supported type.
 */
public interface Converter<T> {
    boolean canConvertTo(Class<?> aClass);

    T convert(String aValue);
}
