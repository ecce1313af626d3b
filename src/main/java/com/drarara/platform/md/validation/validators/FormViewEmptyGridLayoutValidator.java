/*
 * Flags a form view whose grid layout is usable but has no form attribute visible in the grid. The
 * severity depends on the model edition stored in the validation context: an open edition gets an
 * error, and any other status gets a warning.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;

public class FormViewEmptyGridLayoutValidator extends AbstractPropDefValidator {

    @Override
    public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
        final ValidationReport report = new ValidationReport();

        final FormView view = (FormView) pObject;

        // Views without a usable grid layout are never flagged.
        if (view.isGridLayoutUsable()) {
            boolean visibleAttrFound = false;

            // The labelled break leaves both loops at the first grid-visible attribute, because
            // one is enough to make the layout non-empty.
            forLookingForVisibleAttrs: for (final FormSection section : view.getFormSections()) {
                for (final FormAttribute formAttribute : section.getAttributes()) {
                    if (formAttribute.isVisibleInGrid()) {
                        visibleAttrFound = true;
                        break forLookingForVisibleAttrs;
                    }
                }
            }

            if (!visibleAttrFound) {
                // The context is expected to hold a model edition under MODEL_EDITION_KEY. The
                // status is compared as OPEN.equals(status), so a null status selects the warning.
                final ModelEdition med = (ModelEdition) pValidationContext.getValue(ModelValidationContextFactory.MODEL_EDITION_KEY);

                report.addMessage(MDAValidationMessage.emptyGridLayoutDenied(ModelEditionStatus.OPEN.equals(med.getStatus()) ? Severity.ERROR : Severity.WARNING, view));
            }
        }

        return report;
    }

}
