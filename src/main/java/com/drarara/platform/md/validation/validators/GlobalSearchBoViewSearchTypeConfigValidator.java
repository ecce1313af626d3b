/*
 * Checks a global search BO view's search type config, if one is set. Its BO view entity must
 * belong to the same business object view, and its search type must be either TEXT or CUSTOM_FORM
 * with at least one text parameter. Any other search type is reported, and a missing config gives
 * an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.collect.Iterables;
import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BusinessEntitySearchTypeConfig;
import com.drarara.platform.md.domain.model.GlobalSearchBoView;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class GlobalSearchBoViewSearchTypeConfigValidator extends AbstractRefDefValidator {

    @Override
    public ValidationReport validate(final Object object, final IValidationContext validationContext) {
        final GlobalSearchBoView gsBoView = (GlobalSearchBoView) object;

        ValidationReport rep = new ValidationReport();

        final BusinessEntitySearchTypeConfig type = gsBoView.getSearchTypeConfig();

        if (type != null) {
            // This check runs first and on its own, so one config can collect both a BO view
            // message and a search-type message.
            if (!type.getBOViewEntity().getBusinessObjectView().equals(gsBoView.getBusinessObjectView())) {
                rep.addMessage(ModelValidationMessage.searchTypeConfigBoViewMustBeFromGSBoView(gsBoView,
                        type.getBOViewEntity().getBusinessObjectView().getDisplayName(),
                        gsBoView.getBusinessObjectView().getDisplayName()));
            }

            switch (type.getSearchType()) {
            case CUSTOM_FORM:

                // Iterables.any returns false for an empty list, so a custom form without
                // parameters is reported too; one text parameter among several is enough.
                if (!Iterables.any(type.getCustomForm().getSearchParameters(), parameter -> parameter.isTextParam())) {
                    rep.addMessage(ModelValidationMessage.onlyStringTypeAllowed(gsBoView,
                            type.getCustomForm().getDisplayName()));
                }
                break;
            case TEXT:
                break;
            // Every search type other than CUSTOM_FORM and TEXT lands here, while a null search
            // type throws in the switch instead.
            default:
                rep.addMessage(ModelValidationMessage.builtinSearchTypeMustBeText(gsBoView));

            }
        }

        return rep;
    }

}
