/*
 * Applies the inherited mandatory-children check only to consolidators of type RLC whose RLC type
 * is PREFERRED_SOURCE, and reports nothing for every other consolidator.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.MandatoryChildrenRefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.ConsolidatorType;
import com.drarara.platform.md.domain.model.RLCType;

/**
 * Validates the publisher rankings of a preferred-source RLC consolidator.
 */
public class RLCPublisherRankingValidator extends MandatoryChildrenRefValidator {

    @Override
    public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {

        final Consolidator consolidator = (Consolidator) pObject;

        // Any consolidator type other than RLC, or an RLC consolidator with another RLC type,
        // skips the inherited check entirely.
        if (consolidator.getConsolidatorType() == ConsolidatorType.RLC
                && consolidator.getConsolidatorType() == ConsolidatorType.RLC
                && consolidator.getRLCType() == RLCType.PREFERRED_SOURCE) {

            return super.validate(pObject, pValidationContext);
        } else {
            // An empty report carries no message, so skipped consolidators can never fail this
            // rule.
            final ValidationReport report = new ValidationReport();
            return report; // no error if not the right consolidator type
        }
    }
}
