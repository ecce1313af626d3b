/*
 * Checks that the business object view referenced by a global search can be used in the GD view
 * type context, and adds one message naming both the search and the view when
 * BrowseBusinessViewValidator rejects it.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.platform.md.domain.model.GlobalSearchBoView;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class GlobalSearchBoViewValidator extends AbstractRefDefValidator {

    @Override
    public ValidationReport validate(Object object, IValidationContext pValidationContext) {
        // The cast assumes the validator is only attached to GlobalSearchBoView objects; any other
        // type throws ClassCastException.
        GlobalSearchBoView gsBoView = (GlobalSearchBoView) object;

        ValidationReport rep = new ValidationReport();
        // A search with no business object view passes with an empty report.
        if (gsBoView.getBusinessObjectView() != null) {
            if (!BrowseBusinessViewValidator.validateBusinessViewInContext(gsBoView.getBusinessObjectView(), DataAccessViewType.GD, pValidationContext)) {
                rep.addMessage(ModelValidationMessage.cannotUseBoviewInSearch(gsBoView, gsBoView.getBusinessObjectView()));
            }
        }
        return rep;
    }

}
