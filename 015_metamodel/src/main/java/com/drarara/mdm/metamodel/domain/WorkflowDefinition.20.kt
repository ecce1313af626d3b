package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.extensions.positionInCollection
import com.drarara.mdm.metamodel.utils.labelify
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {
    /**
     * A new workflow starts with an empty name and no steps.
     */
    constructor() {
        this.name = ""
        this.steps = listOf()
    }

    private val name: String

    private val steps: List<Step>

    @Serializable
    @SerialName("Branch")
    class Branch : ModelObject(), Labeled {
        // A new branch starts with an empty name and no steps.
        constructor() {
            this.steps = listOf()
            this.name = ""
        }

        private val name: String

        private val steps: List<Step>

        companion object {
            private fun hasNoSubmitStep(modelObject: ModelObject): Boolean {
                // The cast throws ClassCastException for any object that is not a Branch, so
                // callers must pass only branches.
                val workflow: com.drarara.mdm.metamodel.domain.WorkflowDefinition.Branch = modelObject as com.drarara.mdm.metamodel.domain.WorkflowDefinition.Branch
                // True only when no step is an Automation of type SUBMIT; a branch with an empty
                // step list counts as having none.
                return workflow.steps.none({ v -> (v is Automation) && ((v as Automation).type == AutomationType.SUBMIT) })
            }

            private fun hasNoMetadataStep(modelObject: ModelObject): Boolean {
                val workflow: com.drarara.mdm.metamodel.domain.WorkflowDefinition.Branch = modelObject as com.drarara.mdm.metamodel.domain.WorkflowDefinition.Branch
                // As with the submit check, an empty step list yields true; only an Automation of
                // type SET_WORKFLOW_METADATA makes it false.
                return workflow.steps.none({ v -> (v is Automation) && ((v as Automation).type == AutomationType.SET_WORKFLOW_METADATA) })
            }

            // Default position: the branch's place in its owning collection
            private fun position(modelObject: ModelObject): Any? {
                val branch: com.drarara.mdm.metamodel.domain.WorkflowDefinition.Branch = modelObject as com.drarara.mdm.metamodel.domain.WorkflowDefinition.Branch
                branch.index
                return branch.positionInCollection()
            }

            // Default label: derived from the branch name
            private fun name(modelObject: ModelObject): String {
                val branch: com.drarara.mdm.metamodel.domain.WorkflowDefinition.Branch = modelObject as com.drarara.mdm.metamodel.domain.WorkflowDefinition.Branch
                branch.label
                return branch.name.labelify()
            }
        }
    }
}
