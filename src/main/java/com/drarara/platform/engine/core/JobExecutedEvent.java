/*
 * Immutable snapshot of a job's parameter map, copied at construction and read by name.
 */
package com.drarara.platform.engine.core;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Event carrying the parameters of an executed job.
 *
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class JobExecutedEvent {

    private final ImmutableMap<String, Object> params;

    public JobExecutedEvent(Map<String, Object> params) {
        // A null map fails fast with NullPointerException before any copy is made.
        Preconditions.checkNotNull(params);
        // ImmutableMap.copyOf throws NullPointerException on any null key or value, so every
        // parameter must have a non-null value.
        this.params = ImmutableMap.copyOf(params);

    }


    @Nullable
    public Object getParamValue(String paramName) {
        Preconditions.checkNotNull(paramName);
        // A name missing from the map yields null, which is why the method is marked Nullable.
        return params.get(paramName);
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
