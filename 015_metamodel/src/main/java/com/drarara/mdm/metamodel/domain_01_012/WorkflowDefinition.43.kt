package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The label is derived from name only at construction; copy(name = ...) keeps the old label. It
 * becomes empty when labelify returns null.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String,
    override val label: String = labelify(name)?:""
) :VersionedModelObject(), Labeled
{
    // Computed values are rebuilt at runtime, never serialized.
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    // These fields sit outside the primary constructor, so equals, hashCode and copy ignore them.
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // The default behaviorOnTransition is the first OnTransitionBehavior constant, so reordering
    // that enum changes the default. SerialName keeps the serialized type name fixed even if the
    // class is renamed.
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val toStep: ModelObjectRef<@Contextual Any>?=null,
        override val labelDistance: Double=0.5.orDefault(0.0),
        override val labelOffset: Double=0.0,
        override val bendPoints: List<Point> = listOf(),
        val name: String = "",
        override val label: String = labelify(name).orDefault(""),
        val icon: String?=null,
        val requiredRole: ModelObjectRef<@Contextual Any>?=null,
        val userTaskCompletionRequired: Boolean=true.orDefault(false),
        val validations: List<UserTaskTransitionValidation> = listOf<UserTaskTransitionValidation>().orDefault(listOf()),
        val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        val showWaitDialog: Boolean=true.orDefault(false),
        val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters()
) : Transition(), Labeled {

        // Computed values are rebuilt at runtime, never serialized.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    }
}
