/*
 * Rejects a reference to an attribute whose atomic type is named LongText or Binary, adding one
 * message that names the subject and the attribute. Referenced values that are not atomic
 * attributes pass unchecked.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class NoLOBRefValidator extends AbstractRefDefValidator {

    @Override
    public ValidationReport validate(Object pObject,
            IValidationContext pValidationContext) {
        IDomainSubject obj = (IDomainSubject) pObject;
        ValidationReport rep = new ValidationReport();
        // The cast accepts null, which then fails the instanceof test below and leaves the report
        // empty.
        AbstractAttribute referencedValue = (AbstractAttribute) getReferencedValue(obj);

        if (referencedValue instanceof AbstractAtomicAttribute) {
            AbstractAtomicType datatype = ((AbstractAtomicAttribute) referencedValue).getAbstractAtomicType();
            // Matching is by exact, case-sensitive type name, so a type named longtext would not
            // match.
            if ("LongText".equals(datatype.getName()) || "Binary".equals(datatype.getName())) {
                rep.addMessage(ModelValidationMessage.noLOBAllowedInSubjectNameAttribute(obj, (AbstractAtomicAttribute) referencedValue));
            }
        }
        return rep;
    }

}
