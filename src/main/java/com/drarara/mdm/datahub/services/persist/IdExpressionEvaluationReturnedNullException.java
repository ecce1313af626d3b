/*
 * Signals that a SemQL id expression evaluated to null for a temporary record. It keeps the entity
 * name, the descriptor and the inputs for callers, and builds its message from them.
 */
package com.drarara.mdm.datahub.services.persist;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;

import java.util.Map;

public class IdExpressionEvaluationReturnedNullException extends InvalidDataAccessAPIUsageException {

    private final EntityName entityName;
    private final IdGenerationDescriptor descriptor;
    private final Map<String, Object> inputAttributes;

    public IdExpressionEvaluationReturnedNullException(EntityName entityName, IdGenerationDescriptor descriptor, Map<String, Object> inputAttributes) {
        super(buildMessage(entityName, descriptor, inputAttributes));
        this.entityName = entityName;
        this.descriptor = descriptor;
        this.inputAttributes = MapUtil.immutableCopy(inputAttributes);
    }

    /**
     * Message example: entity Customer, expression [A || B], inputs [{A=x}].
     */
    private static String buildMessage(EntityName entityName, IdGenerationDescriptor descriptor, Map<String, Object> inputAttributes) {
        return String.format("Generation of id for entity %s using id expression [%s] returned a null value for inputs [%s]",
                entityName, descriptor.semqlExpression(), inputAttributes.toString());
    }

    public EntityName getEntityName() {
        return entityName;
    }

    public IdGenerationDescriptor getDescriptor() {
        return descriptor;
    }

    public Map<String, Object> getInputAttributes() {
        return inputAttributes;
    }
}
