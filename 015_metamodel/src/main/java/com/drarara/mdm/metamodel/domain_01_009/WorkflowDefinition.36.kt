package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name is the type tag written to serialized output, so renaming the class leaves
 * stored data readable, but changing this string does not.
 */
@Serializable
@SerialName(value = "WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

    /**
     * Not serialized, so a decoded instance always starts with an empty set.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Reordering the OnTransitionBehavior constants changes the default behaviorOnTransition,
     * since it takes the first declared value.
     */
    @Serializable
    @SerialName(value = "UserTaskTransition")
    class UserTaskTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = listOf(),
        private val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        private val icon: String? = null,
        override val requiredRole: ModelObjectRef<@Contextual Any>? = null,
        private val userTaskCompletionRequired: Boolean = true.orDefault(false),
        private val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        private val showWaitDialog: Boolean = true.orDefault(false),
        private val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters()
    ) : Transition(), Labeled {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    }

    /**
     * Equality, hashCode and copy cover only the ten constructor flags; the computed-value fields
     * in the body are ignored.
     */
    @Serializable
    @SerialName(value = "UserTaskTransitionParameters")
    data class UserTaskTransitionParameters(
        val nextTaskAssigneeSupported: Boolean = false,
        val nextTaskAssigneeRequired: Boolean = false,
        val descriptionParamSupported: Boolean = false,
        val commentParamSupported: Boolean = true.orDefault(false),
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = false,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val attachmentParamSupported: Boolean = true.orDefault(false),
        val attachmentParamRequired: Boolean = false
    ) : ModelObject() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.UserTaskTransitionParameters"

        // The copy keeps the computed values of this instance.
        override fun _clone(): UserTaskTransitionParameters = copy().apply {
            // copy() reruns the body initializers, which would leave both fields empty, so they
            // are reassigned here. The clone shares the same set and map instances rather than
            // copies of them.
            _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
            _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
        }
    }

}
