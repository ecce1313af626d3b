/*
 * Immutable named bind value whose value and logical type may both be null. The two-argument
 * create leaves the type null, and AutoValue derives equality and hashing from all three
 * properties.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.runtime.model.common.LogicalDataType;

import javax.annotation.Nullable;

@AutoValue
public abstract class BindValue {
    public abstract String name();

    @Nullable
    public abstract Object value();

    @Nullable
    public abstract LogicalDataType type();

    public static BindValue create(String name, @Nullable Object value, @Nullable LogicalDataType type) {
        return new AutoValue_BindValue(name, value, type);
    }

    public static BindValue create(String name, @Nullable Object value) {
        return create(name, value, null);
    }
}
