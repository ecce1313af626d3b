/*
 * Immutable pair of a name string and a value string, built only through create. Both accessors
 * are marked for Jackson serialization, and parameters default to non-null.
 */
package com.drarara.mdm.dataui.restapi.core;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.auto.value.AutoValue;

import javax.annotation.ParametersAreNonnullByDefault;

@AutoValue
@ParametersAreNonnullByDefault
public abstract class NameValue {

    @JsonSerialize
    public abstract String name();

    @JsonSerialize
    public abstract String value();

    public static NameValue create(String name, String value) {
        return new AutoValue_NameValue(name, value);
    }

}
