/*
 * Applies the inherited SemQL validation to a BOViewTransition only when its transition type is
 * FULLY_QUALIFIED. Every other type gets the shared empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.TransitionType;

public class FullyQualifiedTransitionSemQLValidator extends SemQLValidator {

    @Override
    public ValidationReport validate(final Object object, final IValidationContext validationContext) {
        final BOViewTransition transition = (BOViewTransition) object;
        // Putting the constant first avoids a NullPointerException, so a null transition type
        // counts as not fully qualified.
        if (TransitionType.FULLY_QUALIFIED.equals(transition.getTransitionType())) {
            return super.validate(object, validationContext);
        }
        return ValidationReport.EMPTY_REPORT;
    }
}
