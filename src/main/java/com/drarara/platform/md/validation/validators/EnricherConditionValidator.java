/*
 * Validates an enricher's condition by passing it, with the CONDITION element type, to the shared
 * SemQL check of the base class; a null or empty condition returns the base class's empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.md.domain.model.AbstractEnricher;

public class EnricherConditionValidator extends EnricherSemQLValidator {
  @Override
  public ValidationReport validate(Object object, IValidationContext validationContext) {
    AbstractEnricher enricher = (AbstractEnricher) object;
    SemQLParser.ElementType semqlElementType = SemQLParser.ElementType.CONDITION;
    return validateSemqlForEnricher(
        enricher, enricher.getCondition(), semqlElementType, validationContext);
  }
}
