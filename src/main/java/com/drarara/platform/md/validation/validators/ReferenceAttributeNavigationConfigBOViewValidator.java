/*
 * Checks that a reference attribute's navigation config points to a target consistent with the
 * referenced entity. In business object view mode it needs a view that is among the candidates and
 * whose entity equals the form field's referenced entity. In modal form mode it needs either an
 * explicit form of that entity or a default form on the entity. Any other mode produces an empty
 * report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.NavigationMode;
import com.drarara.platform.md.domain.model.ReferenceAttributeNavigationConfig;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class ReferenceAttributeNavigationConfigBOViewValidator extends AbstractRefDefValidator {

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

        // This cast is unchecked, so input of any other type fails here with a ClassCastException.
        ReferenceAttributeNavigationConfig refNav = (ReferenceAttributeNavigationConfig) pObject;
        // Within each mode, the else-if chain reports at most one problem, namely the first one
        // found.
        if (refNav.getNavigationMode() == NavigationMode.BUSINESS_OBJECT_VIEW) {
            // need check if BusinessObjectView is always in sync or not.

            if (refNav.getBusinessObjectView() == null) {
                // A missing view is reported as a denied null on the reference definition this
                // validator is bound to.
                report.addMessage(MDAValidationMessage.nullRefFromDenied(subject, getRefDef()));
            } else if (!refNav.getBusinessObjectViewCandidates().contains(refNav.getBusinessObjectView())) {
                // check again the property def is out of sync on the target View.
                report.addMessage(MDAValidationMessage
                        .formAttributeTargetViewNotInSync(subject, refNav.getBusinessObjectView().getName()));
            } else {
                // it lookups the view.
                Entity targetEntity = refNav.getFormField().getReferencedEntity();
                // Without a referenced entity, the view's entity cannot be compared, so the whole
                // configuration is reported as invalid.
                if (targetEntity == null) {
                    report.addMessage(ModelValidationMessage.invalidConfiguration(refNav));
                } else if (!targetEntity.equals(refNav.getBusinessObjectView().getEntity())) {
                    // Even a view that is among the candidates fails if its entity differs from
                    // the field's referenced entity.
                    report.addMessage(MDAValidationMessage
                            .formAttributeTargetViewNotInSync(subject, refNav.getBusinessObjectView().getName()));
                }
            }
        } else if (refNav.getNavigationMode() == NavigationMode.MODAL_FORM) {
            // need check if target Form is always in sync or not.
            Entity targetEntity = refNav.getFormField().getReferencedEntity();
            // Modal mode checks the referenced entity first, because both the default-form check
            // and the explicit-form check depend on it.
            if (targetEntity == null) {
                report.addMessage(ModelValidationMessage.invalidConfiguration(refNav));
            } else if (refNav.getForm() == null) {
                // In this case, it is mean to use the default form.
                if (targetEntity.getDefaultForm() == null) {
                    // With no explicit form, navigation relies on the entity's default form, so an
                    // entity without one is reported.
                    report.addMessage(
                            ModelValidationMessage.referenceAttributeNavigationConfigModalWithoutDefaultForm(refNav));
                }
            } else if (!refNav.getForm().getEntity().equals(targetEntity)) {
                // An explicit form must belong to exactly the referenced entity.
                report.addMessage(ModelValidationMessage.invalidForm(refNav));
            }
        }

        return report;
    }
}
