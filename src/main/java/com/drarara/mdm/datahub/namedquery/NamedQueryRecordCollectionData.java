package com.drarara.mdm.datahub.namedquery;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * The records returned by one named query call; serialized as {@code {"records": [...]}}.
 */
@AutoValue
public abstract class NamedQueryRecordCollectionData {

    public abstract ImmutableList<NamedQueryRecordData> getRecords();

    public static NamedQueryRecordCollectionData create(final List<NamedQueryRecordData> records) {
        return new AutoValue_NamedQueryRecordCollectionData(ImmutableList.copyOf(records));
    }
}
