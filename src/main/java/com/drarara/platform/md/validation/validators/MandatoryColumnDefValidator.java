/*
 * Runs the inherited mandatory-children check on a collection view only when the view allows a
 * table and does not show a display card on that table.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.MandatoryChildrenRefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionView;

@SuppressWarnings({ "serial" })
public class MandatoryColumnDefValidator extends MandatoryChildrenRefValidator {

    @Override
    public ValidationReport validate(Object object, IValidationContext validationContext) {
        final ValidationReport report = new ValidationReport();
        CollectionView cv=(CollectionView) object;
        // In every other case, such as a view that disallows tables or shows the display card, the
        // report stays empty and no children are required.
        if (cv.isTableAllowed() && !cv.isTableShowDisplayCard()){
            // The parent's messages are appended to this method's own report.
            report.appendReport(super.validate(object, validationContext));
        }
        return report;

    }
}
