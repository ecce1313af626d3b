/*
 * Flags a startup context that starts on job completion when more than one of its data record
 * outputs has a root entity with single-record cardinality. Contexts of other types pass without
 * the value being inspected.
 */
package com.drarara.mdm.appbuilder.backend.core.constraints.workflowdefinition

import com.drarara.mdm.appbuilder.backend.core.constraints.ExternalValidator
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.ValidationResult.Companion.SUCCESS
import com.drarara.mdm.metamodel.ValidationResult.Companion.of
import com.drarara.mdm.metamodel.ValidationResult.Issue
import com.drarara.mdm.metamodel.domain.Cardinality
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.mdm.metamodel.domain.StartupContextType
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.DataAuthoringRootEntityDefinition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.DataRecordOutput
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.StartupContext

class AtMostOneDataRecordOutputWithSingleRecordCardinalityRootEntity : ExternalValidator<StartupContext>() {
    override fun validate(
            model: Model,
            ownerModelObject: StartupContext,
            pathInModel: Path,
            propertyName: String,
            propertyValue: Any
    ): ValidationResult {
        if (ownerModelObject.contextType != StartupContextType.START_ON_JOB_COMPLETION) return SUCCESS
        // The property must be a list of DataRecordOutput items; anything else throws
        // IllegalStateException instead of producing an issue.
        check(propertyValue is List<*>)
        check(propertyValue.all { it is DataRecordOutput })

        // Each output's root entity must resolve to a DataAuthoringRootEntityDefinition, or the
        // cast throws.
        val rootEntities = propertyValue.map  {
            (it as DataRecordOutput).rootEntity.value as DataAuthoringRootEntityDefinition
        }

        val singleCardinalityEntityCount = rootEntities.count { it.cardinality == Cardinality.SINGLE_RECORD }

        return of {
            // Zero or one single-record entity passes; e.g. outputs with SINGLE_RECORD,
            // SINGLE_RECORD and another cardinality give a count of 2 and raise an issue.
            if (singleCardinalityEntityCount > 1) Issue() else SUCCESS
        }
    }
}
