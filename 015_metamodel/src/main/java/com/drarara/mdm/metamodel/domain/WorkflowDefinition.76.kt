package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.TargetStepCannotBeAStartEvent
import com.drarara.mdm.metamodel.utils.labelify
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The SerialName values fix the serialized type names, so renaming a Kotlin class leaves them
 * unchanged.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

    /**
     * behaviorOnTransition defaults to the first OnTransitionBehavior constant, so reordering that
     * enum changes the default for every transition that omits it.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    class UserTaskTransition(
        override val toStep: ModelObjectRef<@Contextual Step>? = null,
        override val labelDistance: Double = 0.0,
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        private val name: String = "",
        override val label: String = "",
        val icon: String? = null,
        val requiredRole: ModelObjectRef<@Contextual String>? = null,
        val userTaskCompletionRequired: Boolean = true,
        val validations: MutableList<UserTaskTransitionValidation> = mutableListOf(),
        val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),

        /**
         * Indicates whether there should be a wait dialog displayed to the user after clicking on the transition.
         */
        val showWaitDialog: Boolean = true,
        val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters(),
    ) : Transition(), Labeled {

        // The target step must not be a start event.
        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = setOf(
            Constraint.Internal.Custom { fco: ModelObject, path: Path ->
                val event = TargetStepCannotBeAStartEvent(fco, path)
                // The check receives the resolved target step, or null when toStep is unset, and
                // reports against the "toStep" property.
                event.validate(this, "toStep", this.toStep?.value)
            }
        )

        /**
         * Each computed value ignores the stored field and yields a fixed result: the label is
         * labelify() of the private name, both flags are true and validations is an empty list.
         */
        @Transient
        override var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            // Default label derived from the transition name.
            ComputedValue.Internal("label") { obj: ModelObject ->
                (obj as UserTaskTransition).run { label.let { name.labelify() } }
            },
            ComputedValue.Internal("userTaskCompletionRequired") { obj: ModelObject ->
                (obj as UserTaskTransition).run { userTaskCompletionRequired.let { true } }
            },
            ComputedValue.Internal("validations") { obj: ModelObject ->
                (obj as UserTaskTransition).run { validations.let { emptyList<UserTaskTransitionValidation>() } }
            },
            ComputedValue.Internal("showWaitDialog") { obj: ModelObject ->
                (obj as UserTaskTransition).run { showWaitDialog.let { true } }
            },
        )
    }

    /**
     * Every flag defaults to true, so a serialized form that omits a field turns that parameter on
     * or makes it required.
     */
    @Serializable
    @SerialName("UserTaskTransitionParameters")
    class UserTaskTransitionParameters(

        val nextTaskAssigneeSupported: Boolean = true,

        val nextTaskAssigneeRequired: Boolean = true,

        val descriptionParamSupported: Boolean = true,

        val commentParamSupported: Boolean = true,

        val commentParamRequired: Boolean = true,

        val priorityParamSupported: Boolean = true,

        val dueDateParamSupported: Boolean = true,

        val dueDateParamRequired: Boolean = true,

        val attachmentParamSupported: Boolean = true,

        val attachmentParamRequired: Boolean = true,
    ) : ModelObject()
}
