/*
 * Applies the inherited uniqueness-within-owner check to a publisher ranking only when its
 * consolidator is of type RLC with RLC type PREFERRED_SOURCE. For other consolidators the ranking
 * is not checked and an empty report is returned.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.PropUnicityInOwnerValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.ConsolidatorType;
import com.drarara.platform.md.domain.model.RLCPublisherRanking;
import com.drarara.platform.md.domain.model.RLCType;

public class RlcRankUnicityInOwnerCustomValidator extends PropUnicityInOwnerValidator {
    @Override
    public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {

        final RLCPublisherRanking child = (RLCPublisherRanking) pObject;
        final Consolidator consol = child.getConsolidator();

        // Example: under a preferred-source RLC consolidator, a value repeated across rankings is
        // left to the inherited check to report. Under any other consolidator, the same data
        // yields no message.
        if (consol.getConsolidatorType() == ConsolidatorType.RLC && consol.getRLCType() == RLCType.PREFERRED_SOURCE) {
            return super.validate(pObject, pValidationContext);
        } else {
            return new ValidationReport();
        }
    }
}
