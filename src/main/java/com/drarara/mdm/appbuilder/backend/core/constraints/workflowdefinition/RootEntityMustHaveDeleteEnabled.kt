/*
 * Requires the root entity referenced by an automation to have delete enabled, and reports the
 * entity's name when it does not.
 */
package com.drarara.mdm.appbuilder.backend.core.constraints.workflowdefinition

import com.drarara.mdm.appbuilder.backend.core.constraints.ExternalValidator
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.ValidationResult.Companion.SUCCESS
import com.drarara.mdm.metamodel.ValidationResult.Companion.of
import com.drarara.mdm.metamodel.ValidationResult.Issue
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.Automation
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.DataAuthoringRootEntityDefinition
import com.drarara.platform.md.domain.model.Entity

class RootEntityMustHaveDeleteEnabled : ExternalValidator<Automation>() {
    override fun validate(
        model: Model,
        ownerModelObject: Automation,
        pathInModel: Path,
        propertyName: String,
        propertyValue: Any
    ): ValidationResult {
        // The property must be a DataAuthoringRootEntityDefinition whose entity resolves to an
        // Entity. Otherwise the check or the cast throws instead of returning an issue.
        check(propertyValue is DataAuthoringRootEntityDefinition)

        val rootEntity = propertyValue.entity.value as Entity

        return of {
            if (!rootEntity.isEnableDelete) {
                // Only a disabled delete raises an issue, and the entity name goes with it as user
                // data.
                Issue(
                    userData = RootEntityMustHaveDeleteEnabledUserData(rootEntity.name)
                )
            } else {
                SUCCESS
            }
        }
    }
}
