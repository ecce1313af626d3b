package com.drarara.mdm.api.domain.query;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

import java.util.List;

/**
 * The records of one page of a collection query; serialized as {@code {"records": [...]}}.
 */
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class RecordCollectionData {

    public abstract ImmutableList<RecordData> getRecords();

    public static RecordCollectionData create(List<RecordData> records) {
        return new AutoValue_RecordCollectionData(ImmutableList.copyOf(records));
    }
}
