/*
 * Flags a startup context or a data record output whose source type is golden data with errors
 * while its root entity is not fuzzy matched. Both kinds of owner are first reduced to a pair of
 * root entity and source type, and then one shared rule decides.
 */
package com.drarara.mdm.appbuilder.backend.core.constraints.workflowdefinition

import com.drarara.mdm.appbuilder.backend.core.constraints.ExternalValidator
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.ValidationResult.Companion.SUCCESS
import com.drarara.mdm.metamodel.ValidationResult.Companion.of
import com.drarara.mdm.metamodel.ValidationResult.Issue
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.mdm.metamodel.domain.SelectionSourceType
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.DataAuthoringRootEntityDefinition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.DataRecordOutput
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.StartupContext
import com.drarara.platform.md.domain.model.Entity

class RootEntityMustBeFuzzyMatchedForGoldenDataWithErrors : ExternalValidator<ModelObject>() {
    override fun validate(
            model: Model,
            ownerModelObject: ModelObject,
            pathInModel: Path,
            propertyName: String,
            propertyValue: Any
    ): ValidationResult {
        // This only checks the type of the property. The source type compared below is read from
        // the owner, not from propertyValue.
        check(propertyValue is SelectionSourceType)

        // Any other owner type throws IllegalStateException naming this validator. A root entity
        // that does not resolve to an Entity becomes null.
        val (rootEntity, selectionSourceType) = when (ownerModelObject) {
            is StartupContext -> {
                (ownerModelObject.authoredEntity?.value as? Entity) to ownerModelObject.selectionSourceType
            }
            is DataRecordOutput -> {
                ((ownerModelObject.rootEntity.value as? DataAuthoringRootEntityDefinition)?.entity?.value as? Entity) to ownerModelObject.dataRecordSourceType
            }
            else -> error("Unsupported ownerModelObject for validator ${this::class.java.simpleName}")
        }

        return of {
            // A null root entity passes, so an unset or unresolved entity is never reported here.
            if (rootEntity != null
                    && selectionSourceType == SelectionSourceType.GOLDEN_DATA_WITH_ERRORS
                    && !rootEntity.isFuzzyMatched
            ) Issue() else SUCCESS
        }
    }
}
