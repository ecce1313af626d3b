/*
 * Checks the business object view chosen on a reference attribute's navigation configuration. Only
 * ReferenceAttributeNavigationConfig objects in BUSINESS_OBJECT_VIEW mode are examined; any other
 * object or mode passes with an empty report. A missing view is reported as a denied null
 * reference. A view that is not among the configuration's candidate views is reported as out of
 * sync, with a form-attribute or table-attribute message depending on the subject's type.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.NavigationMode;
import com.drarara.platform.md.domain.model.ReferenceAttributeNavigationConfig;

public class NavConfigAttrRefValidator extends AbstractRefDefValidator {

    public ValidationReport validate(Object pObject,
            IValidationContext pValidationContext) {
        ValidationReport report = new ValidationReport();
        // The cast to IDomainSubject happens before the type test, so every object passed in must
        // implement it.
        IDomainSubject subject = (IDomainSubject) pObject;

        if (pObject instanceof ReferenceAttributeNavigationConfig) {
            ReferenceAttributeNavigationConfig refNav = (ReferenceAttributeNavigationConfig) pObject;
            if (refNav.getNavigationMode() == NavigationMode.BUSINESS_OBJECT_VIEW) {
                if (refNav.getBusinessObjectView() == null) {
                    report.addMessage((ValidationMessage) MDAValidationMessage.nullRefFromDenied(
                            subject, getRefDef()));
                } else {
                    // This point is reached only when a view is set, so getName below never sees a
                    // null view.
                    if (!refNav.getBusinessObjectViewCandidates().contains(
                            refNav.getBusinessObjectView())) {
                        // Any subject that is not a FormAttribute gets the table-attribute
                        // message.
                        if (pObject instanceof FormAttribute) {
                            report.addMessage((ValidationMessage) MDAValidationMessage.formAttributeTargetViewNotInSync(
                                    subject,
                                    refNav.getBusinessObjectView().getName()));
                        } else {
                            report.addMessage((ValidationMessage) MDAValidationMessage.tableAttributeTargetViewNotInSync(
                                    subject,
                                    refNav.getBusinessObjectView().getName()));
                        }
                    }
                }
            }
        }
        return report;
    }
}
