/*
 * Value type pairing an identifier data type with an immutable list of identifier values. create
 * is its only factory and passes both arguments to the implementation class, which rejects nulls.
 */
package com.drarara.mdm.api.domain.integration;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;

@AutoValue
public abstract class GeneratedIds {
    public abstract DataTypeInfo idDataTypeInfo();

    /**
     * Elements are typed Object, and nothing here stops the list from being empty.
     */
    public abstract ImmutableList<Object> idValues();

    public static GeneratedIds create(DataTypeInfo idDataTypeInfo,
                                      ImmutableList<Object> idValues) {
        return new AutoValue_GeneratedIds(idDataTypeInfo, idValues);
    }

}
