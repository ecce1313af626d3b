/*
 * Reports which entity and attribute were missing, keeping both as non-null fields that callers
 * read through getters.
 */
package com.drarara.mdm.datahub.services.persist;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;

/**
 * Exception thrown when an attribute required by persist is missing in the
 * data record on a persist attempt.
 */
public class DataRecordAttributeRequiredForPersistException extends InvalidDataAccessAPIUsageException {
    private final EntityName entityName;
    private final String attributeName;

    public DataRecordAttributeRequiredForPersistException(EntityName entityName,
                                                           String attributeName) {
        // With an empty detail, the message ends right after "missing.".
        this(entityName, attributeName, "");
    }

    public DataRecordAttributeRequiredForPersistException(EntityName entityName,
                                                          String attributeName,
                                                          String detailMessage) {
        // The detail is appended with no separator; a null entity name throws NullPointerException
        // while the message is built, and a null attribute name appears as "null" in the message
        // before the check below rejects it.
        super("Attribute " + entityName.nameString() + "." + attributeName + " is required " +
                "by persist but missing." + detailMessage);
        this.entityName = Preconditions.checkNotNull(entityName);
        this.attributeName = Preconditions.checkNotNull(attributeName);
    }

    public EntityName getEntityName() {
        return entityName;
    }

    public String getAttributeName() {
        return attributeName;
    }
}
