/*
 * Reports each entity that appears more than once among a retention policy's entity retentions,
 * adding one message per repeated occurrence and returning an empty report when every entity is
 * distinct.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityRetention;
import com.drarara.platform.md.domain.model.RetentionPolicy;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * Any retention entity list must contain no duplicate for a given policy.
 */
public class RetentionPolicyFullValidator extends AbstractRefDefValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        final RetentionPolicy object = (RetentionPolicy) pObject;
        final ValidationReport report = new ValidationReport();
        // Holds the entities already seen. Set.add returns false for an entity already present,
        // which marks the duplicate; HashSet decides sameness through the entities' equals and
        // hashCode.
        final Set<Entity> processed = new HashSet<Entity>();
        for (final EntityRetention ret : object.getEntityRetentions()) {
            // Example: retentions for A, B, A give one message for A, and A, A, A give two.
            // Retentions with no entity are skipped and never count as duplicates.
            if (ret.getEntity() != null && !processed.add(ret.getEntity())) {
                report.addMessage(ModelValidationMessage.duplicateEntityRetention(object, ret.getEntity()));
            }
        }
        return report;
    }

}
