/*
 * Represents an entity's duplicate-detection validation: its constraint name and type come from
 * ValidationId.DUPS_COLLISION, and its job configuration marks it as not executed in integration
 * jobs.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.runtime.model.logical.AbstractDataValidation;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IDupsDetectionValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;

public class DupsDetectionValidationImpl extends AbstractDataValidation implements IDupsDetectionValidation {

  /**
   * Package-private, so only code in this package can create instances.
   */
  DupsDetectionValidationImpl(IEntity entityUnderValidation) {
    super(entityUnderValidation);
  }

  @Override
  public String getConstraintName() {
    return ValidationId.DUPS_COLLISION.constraintName();
  }

  @Override
  public String getConstraintType() {
    // Returns the constraint type's enum constant name as a string.
    return ValidationId.DUPS_COLLISION.constraintType().name();
  }

  @Override
  public IDTDataValidation.IntegrationJobValidationConfig getIntegrationJobConfig() {
    return IDTDataValidation.IntegrationJobValidationConfig.notExecuted();
  }
}
