/*
 * Reports an attribute value that cannot be stored, with a message built from the entity, the
 * attribute and the storability result's message.
 */
package com.drarara.mdm.datahub.services.persist;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;

/**
 * Exception thrown when the value for an attribute cannot be stored.
 */
public class DataRecordNotStorableException extends InvalidDataAccessAPIUsageException {

    public final String attributeName;
    public final StorabilityChecker.StorabilityResult storabilityResult;

    /**
     * The entity name is used only for the message; only the attribute name and the result are
     * kept, as public final fields.
     */
    public DataRecordNotStorableException(EntityName entityName, String attributeName, StorabilityChecker.StorabilityResult storabilityResult) {
        // A null entity name or storability result throws NullPointerException while this message
        // is built.
        super("Value for attribute " + entityName.nameString() + "." + attributeName + " cannot be stored: " + storabilityResult.message());
        this.attributeName = attributeName;
        this.storabilityResult = storabilityResult;
    }
}
