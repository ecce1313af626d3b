/*
 * Checks that a child entity definition's role name is one of the candidates that its workflow
 * definition offers at that position. The workflow definition is found through the key of the
 * path's first fragment. The candidates come from roleNameCandidates.
 */
package com.drarara.mdm.appbuilder.backend.core.constraints.workflowdefinition

import com.drarara.mdm.appbuilder.backend.core.constraints.ExternalValidator
import com.drarara.mdm.appbuilder.backend.core.domainext.workflowdefinition.RootEntityMissingException
import com.drarara.mdm.appbuilder.backend.core.domainext.workflowdefinition.roleNameCandidates
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.Path.Fragment
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.ValidationResult.Companion.SUCCESS
import com.drarara.mdm.metamodel.ValidationResult.Companion.of
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.DataAuthoringChildEntityDefinition

class RoleNameMustExist : ExternalValidator<DataAuthoringChildEntityDefinition>() {
    override fun validate(
        model: Model,
        ownerModelObject: DataAuthoringChildEntityDefinition,
        pathInModel: Path,
        propertyName: String,
        propertyValue: Any
    ): ValidationResult {
        check(propertyValue is String)

        // The path must start at a keyed collection entry. Any other fragment type fails the cast,
        // and an unknown key raises IllegalStateException.
        val workflowDefinitionHeaderPath = pathInModel.headFragment() as Fragment.Collection
        val workflowDefinitionKey = workflowDefinitionHeaderPath.key
        val workflowDefinition = model.getWorkflowDefinitionsItem(workflowDefinitionKey)
                ?: error("$workflowDefinitionKey: workflow definition not found")

        return try {
            val roleNames = workflowDefinition.roleNameCandidates(pathInModel.child().parent())
            of(userData = Data(roleNames.joinToString())) { roleNames.contains(propertyValue) }
        } catch (exc: RootEntityMissingException) {
            SUCCESS
        }
    }

    private data class Data(val roleNames: String)
}
