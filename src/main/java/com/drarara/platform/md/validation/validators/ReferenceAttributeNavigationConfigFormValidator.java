/*
 * Checks that an explicitly chosen modal form on a reference navigation config is still one of its
 * form candidates. Other objects, other navigation modes and configs without a form give an empty
 * report. When the form is out of sync, the message is the form-attribute one if the object is a
 * FormAttribute and the table-attribute one otherwise.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.NavigationMode;
import com.drarara.platform.md.domain.model.ReferenceAttributeNavigationConfig;

public class ReferenceAttributeNavigationConfigFormValidator extends AbstractRefDefValidator {

    /*
     * (non-Javadoc)
     *
     * @see com.drarara.commons.mda.validation.AbstractRefDefValidator#validate(java.lang.Object,
     * com.drarara.commons.validation.IValidationContext)
     */
    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        ValidationReport report = new ValidationReport();

        // check if the domain subject is valid object
        IDomainSubject subject = (IDomainSubject) pObject;

        // Objects that are not navigation configs are skipped here, but the IDomainSubject cast
        // above has already been applied to them.
        if (pObject instanceof ReferenceAttributeNavigationConfig) {
            ReferenceAttributeNavigationConfig refNav = (ReferenceAttributeNavigationConfig) pObject;
            // A null form means the default form is used, and that case is not checked for
            // candidate membership here.
            if (refNav.getNavigationMode() == NavigationMode.MODAL_FORM && refNav.getForm() != null) {
                // need check if target Form is always in sync or not.

                if (!refNav.getFormCandidates().contains(refNav.getForm())) {
                    // check again the property def is out of sync on the target form.
                    if (pObject instanceof FormAttribute) {
                        // Both messages carry the subject and the name of the out-of-sync form.
                        report.addMessage(
                                MDAValidationMessage.formAttributeTargetFormNotInSync(subject, refNav.getForm().getName()));
                    } else {
                        // Any navigation config that is not a FormAttribute falls into this
                        // branch.
                        report.addMessage(MDAValidationMessage.tableAttributeTargetFormNotInSync(subject,
                                refNav.getForm().getName()));
                    }
                }
            }
        }

        return report;
    }

}
