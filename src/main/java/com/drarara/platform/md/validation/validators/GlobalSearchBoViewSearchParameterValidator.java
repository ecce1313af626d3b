/*
 * Checks the search parameter of a global search BO view against its search type config. With a
 * CUSTOM_FORM config, the parameter must exist, belong to the config's custom form and be a text
 * parameter; the first rule that fails adds the only message. Without such a config, any set
 * parameter is rejected.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BusinessEntitySearchTypeConfig;
import com.drarara.platform.md.domain.model.GlobalSearchBoView;
import com.drarara.platform.md.domain.model.SearchParameter;
import com.drarara.platform.md.domain.model.SearchType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class GlobalSearchBoViewSearchParameterValidator extends AbstractRefDefValidator {

    @Override
    public ValidationReport validate(final Object object, final IValidationContext validationContext) {
        final GlobalSearchBoView gsBoView = (GlobalSearchBoView) object;

        ValidationReport rep = new ValidationReport();

        final SearchParameter param = gsBoView.getSearchParameter();

        final BusinessEntitySearchTypeConfig type = gsBoView.getSearchTypeConfig();

        // A null config is treated like a non-custom search type, so a set parameter is then
        // reported.
        if ((type != null) && SearchType.CUSTOM_FORM.equals(type.getSearchType())) {

            // The tests are ordered so each can rely on the one before; for example,
            // param.getSearchForm() is read only once param is known to be non-null.
            if (param == null) {
                rep.addMessage(
                        ModelValidationMessage.mandatorySearchParam(gsBoView, type.getCustomForm().getDisplayName()));
            } else if (!type.getCustomForm().equals(param.getSearchForm())) {
                rep.addMessage(ModelValidationMessage.searchParameterNotOwnedByCurrentSearchForm(gsBoView,
                        param.getDisplayName(), type.getCustomForm().getDisplayName()));
            } else if (!param.isTextParam()) {
                rep.addMessage(
                        ModelValidationMessage.onlyStringTypeAllowed(gsBoView, type.getCustomForm().getDisplayName()));
            }
        } else {
            if (param != null) {
                rep.addMessage(ModelValidationMessage.noSearchParamOutOfCustomSearch(gsBoView));
            }
        }

        return rep;
    }

}
