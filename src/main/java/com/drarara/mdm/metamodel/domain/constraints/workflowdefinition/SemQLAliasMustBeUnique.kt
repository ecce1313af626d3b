/*
 * Reports every semQLAlias shared by more than one entry of the rootEntities list, as one issue
 * whose user data holds the duplicate aliases. Entries are grouped by alias, groups of one are
 * dropped, and the remaining keys become the array; aliases [A, B, A] give [A], and [A, B] give
 * success.
 */
package com.drarara.mdm.metamodel.domain.constraints.workflowdefinition

import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.ValidationResult.Issue
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.DataAuthoringRootEntityDefinition
import com.drarara.mdm.metamodel.domain.constraints.InternalValidator

class SemQLAliasMustBeUnique(fco: ModelObject, pathInModel: Path) :
    InternalValidator<WorkflowDefinition> {

    override fun validate(type: WorkflowDefinition, propertyName: String, propertyValue: Any?): ValidationResult {

        // require throws IllegalArgumentException if the validator is bound to another property or
        // given something other than a list.
        require(propertyName == WorkflowDefinition::rootEntities.name)
        require(propertyValue is List<*>)

        // Each element is cast to DataAuthoringRootEntityDefinition; an element of any other type
        // throws ClassCastException. An empty list gives no groups and so succeeds.
        return propertyValue
            .groupBy { (it as DataAuthoringRootEntityDefinition).semQLAlias }
            .filterValues { it.size > 1 }
            .keys
            .let {
                if (it.isEmpty())
                    ValidationResult.SUCCESS
                else
                    ValidationResult(
                        issues = arrayOf(
                            Issue(
                                userData = SemQLAliasMustBeUniqueUserData(it.toTypedArray())
                            )
                        )
                    )
            }
    }
}
