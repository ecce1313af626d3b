package com.drarara.commons.validation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A validation context whose values are set by name before validation starts.
 */
public class ValidationContext implements IValidationContext {

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    @Override
    public Object getValue(final String pName) {
        return values.get(pName);
    }

    /** Stores the value under the name; a null value removes the name. */
    public void setValue(final String pName, final Object pValue) {
        if (pValue == null) {
            values.remove(pName);
        } else {
            values.put(pName, pValue);
        }
    }
}
