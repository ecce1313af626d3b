/*
 * Reports name clashes among the tabs of the validated tab's form. Each other tab with the same
 * name adds a duplicate-name message attached to that other tab.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormTab;

public class FormTabNameValidator extends AbstractPropDefValidator {
    @Override
    public ValidationReport validate(final Object object, final IValidationContext validationContext) {
        final ValidationReport report = new ValidationReport();
        final FormTab formTab = (FormTab) object;
        formTab.getForm().getFormTabs().forEach(t -> {
            // The equals test skips the tab itself; the name match is case-sensitive and needs a
            // non-null name on the validated tab.
            if (!formTab.equals(t) && formTab.getName().equals(t.getName())) {
                report.addMessage(MDAValidationMessage.duplicateName(t,this.getPropDef(), t.getName()));
                return;
            }
        });
        return report;
    }
}
