/*
 * Checks that a startup context's authored entity is among its workflow definition's root
 * entities, reporting the root entity codes on failure.
 */
package com.drarara.mdm.metamodel.domain.constraints.workflowdefinition

import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.mdm.metamodel.domain.constraints.InternalValidator

class AuthoredEntityMustBeInDataScope(
    private val fco: ModelObject,
    pathInModel: Path
) : InternalValidator<WorkflowDefinition.StartupContext> {

    override fun validate(type: WorkflowDefinition.StartupContext, propertyName: String, propertyValue: Any?): ValidationResult {
        // Without an authored entity there is nothing to check, so it passes.
        val authoredEntity = type.authoredEntity ?: return ValidationResult.SUCCESS
        val wd = fco as? WorkflowDefinition ?: error("FCO is not a WorkflowDefinition")
        // Builds the failure detail from each root entity's first key, joined with commas.
        val dataScopeEntityCodes = wd.rootEntities
            .mapNotNull { it.entity.keys.firstOrNull() }
            .joinToString()
        return ValidationResult.of(RootEntities(dataScopeEntityCodes)) {
            // Compares whole key sets, not only the first key shown in the message.
            wd.rootEntities.any { it.entity.keys == authoredEntity.keys }
        }
    }

}
