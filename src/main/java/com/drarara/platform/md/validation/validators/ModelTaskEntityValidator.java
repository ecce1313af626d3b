/*
 * Ensures that the entity referenced by a model job task has at least one attribute that is not a
 * primary key. An entity made only of PK attributes, or with no attributes at all, yields a
 * message that it cannot be integrated. A null reference passes with an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.List;

/**
 * Checks that the referenced entity has at least one attribute besides its primary key.
 */
public class ModelTaskEntityValidator extends AbstractRefDefValidator {

    @Override
    public ValidationReport validate(final Object pObject, final IValidationContext validationContext) {
        final ModelJobTask subject = (ModelJobTask) pObject;
        final Entity usedEntity = (Entity) getReferencedValue(subject);
        if (usedEntity == null) {
            return ValidationReport.EMPTY_REPORT;
        } else {
            // The loop stops at the first attribute that is not a PKAttribute; despite its name,
            // the loop variable holds each attribute in turn.
            final List<AbstractAttribute> targetAttrs = usedEntity.getAllAttributes();
            boolean oneTargetNonPK = false;
            for (final AbstractAttribute pkAttribute : targetAttrs) {
                if (!(pkAttribute instanceof PKAttribute)) {
                    oneTargetNonPK = true;
                    break;
                }
            }
            // Example: attributes [ID as PK] or an empty list leave the flag false and produce the
            // message; [ID as PK, Name] passes.
            if (!oneTargetNonPK) {
                return new ValidationReport(ModelValidationMessage.entityWithoutAttributesCannotBeIntegrated(subject, usedEntity));
            }
        }
        return ValidationReport.EMPTY_REPORT;
    }

}
