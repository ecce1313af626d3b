/*
 * Value type that wraps a map of named properties, filled one entry at a time through
 * builder().addProperty and frozen by build. Adding the same name twice makes build throw
 * IllegalArgumentException, and put rejects a null name or value.
 */
package com.drarara.mdm.dataui.restapi.core;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;

@AutoValue
public abstract class SimpleContent {

    @AutoValue.Builder
    public static abstract class Builder {

        abstract ImmutableMap.Builder<String, Object> propertiesBuilder();

        public Builder addProperty(String name, Object value) {
            propertiesBuilder().put(name, value);
            return this;
        }

        public abstract SimpleContent build();

    }

    public static Builder builder() {
        return new AutoValue_SimpleContent.Builder();
    }

    protected SimpleContent() {
    }

    public abstract ImmutableMap<String, Object> getProperties();


}
