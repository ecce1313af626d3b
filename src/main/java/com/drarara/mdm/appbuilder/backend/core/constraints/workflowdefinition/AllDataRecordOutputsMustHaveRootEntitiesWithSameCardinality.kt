/*
 * Rejects a mix of single-record and multi-record root entities among a startup context's data
 * record outputs, but only when the context starts on job completion; every other context type
 * passes untouched. The validated property value must be a list of DataRecordOutput, and each
 * output's root entity value is cast to DataAuthoringRootEntityDefinition before its cardinality
 * is counted.
 */
package com.drarara.mdm.appbuilder.backend.core.constraints.workflowdefinition

import com.drarara.mdm.appbuilder.backend.core.constraints.ExternalValidator
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.ValidationResult.Issue
import com.drarara.mdm.metamodel.domain.Cardinality
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.mdm.metamodel.domain.StartupContextType
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.DataAuthoringRootEntityDefinition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.DataRecordOutput
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.StartupContext

/**
 * When the [StartupContext]'s type is [StartupContextType.START_ON_JOB_COMPLETION] the root entities of the Data Record
 * outputs must either all have the same cardinality [Cardinality.SINGLE_RECORD], or all have the same cardinality [Cardinality.MULTI_RECORD].
 */
class AllDataRecordOutputsMustHaveRootEntitiesWithSameCardinality : ExternalValidator<StartupContext>() {

  override fun validate(
      model: Model,
      ownerModelObject: StartupContext,
      pathInModel: Path,
      propertyName: String,
      propertyValue: Any
  ): ValidationResult {
    return when (ownerModelObject.contextType) {
      StartupContextType.START_ON_JOB_COMPLETION -> {
        // A non-list value, or a list holding anything other than DataRecordOutput, throws
        // IllegalStateException rather than producing an issue.
        check(propertyValue is List<*>)
        check(propertyValue.all { it is DataRecordOutput })
        val dataRecordOutputEntities =
            propertyValue.map { (it as DataRecordOutput).rootEntity.value as DataAuthoringRootEntityDefinition }
        val singleCardinalityEntityCount = dataRecordOutputEntities.count { it.cardinality == Cardinality.SINGLE_RECORD }
        val multiCardinalityEntityCount = dataRecordOutputEntities.count { it.cardinality == Cardinality.MULTI_RECORD }
        ValidationResult.of {
          // Example: two SINGLE_RECORD outputs and one MULTI_RECORD output give counts 2 and 1, so
          // an issue is raised; an empty list, or one holding only one kind, succeeds.
          if (singleCardinalityEntityCount >= 1 && multiCardinalityEntityCount >= 1) Issue()
          else ValidationResult.SUCCESS
        }
      }
      else -> ValidationResult.SUCCESS
    }
  }
}
