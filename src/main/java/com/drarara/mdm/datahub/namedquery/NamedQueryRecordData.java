package com.drarara.mdm.datahub.namedquery;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.Map;
import java.util.Optional;

/**
 * One record returned by a named query: its ID and its property values by property name, in the
 * order of the query entity. A value is a plain value, a nested {@link NamedQueryRecordData} or a
 * list of them; an absent value is {@link Optional#empty()}.
 */
@AutoValue
public abstract class NamedQueryRecordData {

    public abstract RecordID recordId();

    public abstract ImmutableMap<String, Optional<Object>> dataMap();

    public static NamedQueryRecordData create(final RecordID recordId, final Map<String, Optional<Object>> dataMap) {
        return new AutoValue_NamedQueryRecordData(recordId, ImmutableMap.copyOf(dataMap));
    }
}
