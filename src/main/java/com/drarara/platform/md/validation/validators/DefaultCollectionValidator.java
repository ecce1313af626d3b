/*
 * Warns when an entity's collection views include more than one default, and also when none is
 * marked default.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class DefaultCollectionValidator extends AbstractRefDefValidator {

    @Override
    public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
        final ValidationReport report = new ValidationReport();

        // Turns true at the first default view, so each later default adds one warning; with three
        // defaults the report holds two multiple-default warnings.
        boolean oneDefault = false;

        for (final CollectionView view : ((Entity) pObject).getCollections()) {
            if (view.isDefault()) {
                if (oneDefault) {
                    report.addMessage(ModelValidationMessage.warningMultipleDefaultCollection((IDomainSubject) pObject));
                }
                oneDefault = true;
            }
        }

        // This also fires for an entity that has no collection views at all.
        if (!oneDefault) {
            report.addMessage(ModelValidationMessage.warningNonDefaultCollection((IDomainSubject) pObject));
        }

        return report;
    }

}
