package com.drarara.mdm.datahub.services.delete;

import com.google.auto.value.AutoValue;

import java.util.UUID;

/**
 * Identifies one deletion operation; stored with the records that it marks.
 */
@AutoValue
public abstract class DeleteOperationId {

    public abstract UUID uuid();

    public static DeleteOperationId newOperationId() {
        return new AutoValue_DeleteOperationId(UUID.randomUUID());
    }

    public String stringId() {
        return uuid().toString();
    }

    @Override
    public String toString() {
        return stringId();
    }
}
