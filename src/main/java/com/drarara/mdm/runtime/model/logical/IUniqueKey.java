/*
 * Describes a named unique key declared on an entity, the ordered attributes it spans, and the
 * integration-job settings used to validate it.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.List;

public interface IUniqueKey extends IUniquelyNamed, Serializable {
    String UNIQUE_KEY_PREFIX = "UniqueKey";

    IEntity getDeclaringEntity();

    String getName();

    List<IEntityAttribute> getAttributes();

    IDTDataValidation.IntegrationJobValidationConfig getValidationIntegrationJobConfig();
}
