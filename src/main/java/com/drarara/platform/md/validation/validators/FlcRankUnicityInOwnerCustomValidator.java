package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.PropUnicityInOwnerValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.ConsolidatorType;
import com.drarara.platform.md.domain.model.FLCPublisherRanking;
import com.drarara.platform.md.domain.model.FLCType;

/**
 * Only checks the unicity of the rank in its owner when the consolidator is of type FLC and the attribute uses the
 * preferred source.
 */
public class FlcRankUnicityInOwnerCustomValidator extends PropUnicityInOwnerValidator {

  @Override
  public ValidationReport validate(final Object pObject,
      final IValidationContext pValidationContext) {

    // The object must be an FLCPublisherRanking whose consolidator attribute and consolidator are
    // set. Otherwise this line throws.
    final ConsolidatorAttribute consolidatorAttribute = ((FLCPublisherRanking) pObject).getConsolidatorAttribute();
    // Outside FLC with a preferred source, duplicate ranks are accepted and an empty report is
    // returned.
    if (consolidatorAttribute.getConsolidator().getConsolidatorType() == ConsolidatorType.FLC
    	&& consolidatorAttribute.getFLCType() == FLCType.PREFERRED_SOURCE) {
      return super.validate(pObject, pValidationContext);
    } else {
      return new ValidationReport();
    }
  }
}
