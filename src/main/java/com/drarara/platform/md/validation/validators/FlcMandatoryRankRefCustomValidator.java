/*
 * Wraps the inherited mandatory reference check for an FLC publisher ranking, deciding through the
 * ranking's consolidator attribute and that attribute's consolidator whether the check runs.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.MandatoryRefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.ConsolidatorType;
import com.drarara.platform.md.domain.model.FLCPublisherRanking;
import com.drarara.platform.md.domain.model.FLCType;

/**
 * Only enforces the mandatory reference when the consolidator is of type FLC and the attribute uses the preferred source.
 */
public class FlcMandatoryRankRefCustomValidator extends MandatoryRefValidator {

  @Override
  public ValidationReport validate(final Object pObject,
      final IValidationContext pValidationContext) {
    // The object must be an FLCPublisherRanking whose consolidator attribute and consolidator are
    // both set, since both are dereferenced before any check.
    final ConsolidatorAttribute consolidatorAttribute = ((FLCPublisherRanking) pObject).getConsolidatorAttribute();
    if (consolidatorAttribute.getConsolidator().getConsolidatorType() == ConsolidatorType.FLC
    	&& consolidatorAttribute.getFLCType() == FLCType.PREFERRED_SOURCE) {
      return super.validate(pObject, pValidationContext);
    } else {
      return new ValidationReport();
    }
  }
}
