/*
 * Immutable value pairing a record's ID with the name of its entity. AutoValue generates equals,
 * hashCode and toString from both accessors, and it rejects a null for either one.
 */
package com.drarara.mdm.datahub.services.delete;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.RecordID;

/**
 * A record ID with the entity of the record.
 */
@AutoValue
public abstract class WithEntityRecordId {

    public abstract EntityName entityName();

    public abstract RecordID recordId();

    /**
     * The only way to build an instance.
     */
    public static WithEntityRecordId create(final EntityName entityName, final RecordID recordId) {
        return new AutoValue_WithEntityRecordId(entityName, recordId);
    }
}
