/*
 * Adds one message when a named query has unreachable objects, however many there are; a query
 * with an empty unreachable list passes.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class NamedQueryValidator extends AbstractRefDefValidator {

    @Override
    public ValidationReport validate(Object object, IValidationContext pValidationContext) {
        final NamedQuery query = (NamedQuery) object;

        final ValidationReport rep = new ValidationReport();
        // The collection returned by getUnreachableObjects must be non-null, because isEmpty is
        // called on it directly.
        if (!query.getUnreachableObjects().isEmpty()){
            rep.addMessage(ModelValidationMessage.queryContainsUnreachableObject(query));
        }
        return rep;
    }

}
