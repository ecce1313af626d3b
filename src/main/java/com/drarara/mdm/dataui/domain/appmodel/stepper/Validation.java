/*
 * Contract exposing a validation's identifier, the entity it applies to, and a blocking flag.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.ValidationId;

public interface Validation {

    ValidationId getValidationId();

    EntityName getEntityName();

    boolean isBlocking();
}
