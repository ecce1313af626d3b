/*
 * Unlike the grid validators, no value is handed to checkPropRange here; the helper gets the
 * attribute and property definition instead. The report stays empty for entities that are not
 * fuzzy matched.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.IdGenerationType;
import com.drarara.platform.md.domain.model.PKAttribute;

/**
 * For fuzzy-matched entities using sequence golden ID generation, checks that the
 * validated property is greater than or equal to 1.
 */
public class FuzzyMatchedEntityGoldenIdSequenceStartsWithValidator extends AbstractPropDefValidator {
    @Override
    public ValidationReport validate(final Object object, final IValidationContext validationContext) {
        final PKAttribute obj = (PKAttribute) object;
        final ValidationReport rep = new ValidationReport();
        if (obj.getEntity().isFuzzyMatched()) {
            // A null generation type is not SEQUENCE, so it skips the range check.
            if (obj.getFuzzyMatchedEntityGoldenIdGenerationType() == IdGenerationType.SEQUENCE) {
                // The upper bound is the largest int, so only the lower bound of 1 can fail in
                // practice.
                MDAValidationMessage.checkPropRange(obj, this.getPropDef(), rep, 1, Integer.MAX_VALUE);
            }
        }
        return rep;
    }

}
