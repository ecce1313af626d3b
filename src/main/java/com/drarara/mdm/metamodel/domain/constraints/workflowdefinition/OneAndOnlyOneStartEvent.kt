/*
 * Passes a branch only when exactly one of its steps is a BranchStartEvent, so a branch with zero
 * or with several start events fails, through the boolean given to ValidationResult.of.
 */
package com.drarara.mdm.metamodel.domain.constraints.workflowdefinition

import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.Branch
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.BranchStartEvent
import com.drarara.mdm.metamodel.domain.constraints.InternalValidator

class OneAndOnlyOneStartEvent(fco: ModelObject, pathInModel: Path) :
    InternalValidator<Branch> {
    override fun validate(type: Branch) =
        ValidationResult.of { type.steps.filterIsInstance<BranchStartEvent>().size == 1 }
}
