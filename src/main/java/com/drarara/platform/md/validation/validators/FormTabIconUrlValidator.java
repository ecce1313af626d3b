/*
 * Validates a form tab's icon URL only when the tab is displayed as ICON or ICON_LABEL, by
 * delegating to a fresh ImageLibraryUrlValidator. Every other display mode returns the shared
 * empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormTab;

public class FormTabIconUrlValidator extends AbstractPropDefValidator {

    /**
     * {@inheritDoc}
     */
    @Override
    public ValidationReport validate(final Object object, final IValidationContext validationContext) {
        ValidationReport rep = new ValidationReport();
        final FormTab formTab = (FormTab) object;

        // The display mode must be non-null, since a switch on a null enum throws
        // NullPointerException.
        switch (formTab.getDisplayFormTabAs()) {

        case ICON:
        case ICON_LABEL:

            // A new delegate per call is initialised with this validator's metamodel and property
            // definition, so it checks the same property.
            final ImageLibraryUrlValidator imgUrlValidator = new ImageLibraryUrlValidator();
            imgUrlValidator.initialize(this.getMetaModel(), this.getPropDef());

            rep.appendReport(imgUrlValidator.validate(object, validationContext));
            break;
        default:
            rep = ValidationReport.EMPTY_REPORT;
        }

        return rep;
    }

}
