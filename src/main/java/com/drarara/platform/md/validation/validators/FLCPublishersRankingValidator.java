/*
 * For a consolidator of type FLC, requires each consolidator attribute with the PREFERRED_SOURCE
 * FLC type to have a non-empty publishers ranking. Other consolidator types and other FLC types
 * are not checked.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.ConsolidatorType;
import com.drarara.platform.md.domain.model.FLCType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class FLCPublishersRankingValidator extends AbstractRefDefValidator {

  @Override
  public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
    final Consolidator conso = (Consolidator) pObject;
    final ValidationReport report = new ValidationReport();
    if (conso.getConsolidatorType() == ConsolidatorType.FLC) {
      // All attributes are scanned without stopping at the first failure, so two preferred-source
      // attributes with empty rankings yield two messages, each tied to its own attribute.
      for (final ConsolidatorAttribute attr : conso.getConsolidatorAttributes()) {
        if (attr.getFLCType() == FLCType.PREFERRED_SOURCE) {
          if (attr.getPublishersRanking().isEmpty()) {
            report.addMessage(ModelValidationMessage.emptyFLCPublishersRankingDenied(attr));
          }
        }
      }
    }
    return report;
  }
}
