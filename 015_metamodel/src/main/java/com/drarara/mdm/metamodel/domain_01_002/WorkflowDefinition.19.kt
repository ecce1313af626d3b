package com.drarara.mdm.metamodel.domain_01_002

import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

/**
 * Protobuf field tags 10-12 and the serial names are part of the encoded format: renumbering a
 * field or renaming a serial name breaks reading data already written. Absent lists decode as
 * empty. The nested transition's behaviorOnTransition defaults to the first OnTransitionBehavior
 * entry, so reordering those entries changes that default.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    @ProtoNumber(10) val steps: List<Step> = emptyList(),
    @ProtoNumber(11) val transitions: List<Transition> = emptyList(),
    @ProtoNumber(12) val variables: List<WorkflowVariable> = emptyList(),
) : VersionedModelObject() {

    // A transition variant carrying task parameter flags and the behavior applied on transition.
    // Every element is optional in the serial form.
    @Serializable
    @SerialName("UserTaskTransition")
    class UserTaskTransition(
        override val name: String = "",
        override val label: String = "",
        val toStep: ModelObjectRef = ModelObjectRef(),
        val icon: String? = null,
        val requiredRole: ModelObjectRef? = null,
        val condition: String? = null,
        val availableFromMyTasks: Boolean = false,
        val selectNextTaskAssignee: Boolean = false,

        val descriptionParamSupported: Boolean = false,
        val commentParamSupported: Boolean = false,
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = false,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val attachmentParamSupported: Boolean = false,
        val attachmentParamRequired: Boolean = false,
        val userTaskCompletionRequired: Boolean = false,
        val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.entries.first(),
        val showContinuationDialog: Boolean = false,
    ) : Transition()
}
