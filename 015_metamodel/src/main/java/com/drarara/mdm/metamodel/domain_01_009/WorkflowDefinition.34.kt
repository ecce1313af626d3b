package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

    lateinit var name: String

    override lateinit var label: String

    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    @Serializable
    @SerialName("UserTask")
    class UserTask : Task() {

    }

    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val toStep: ModelObjectRef<Any>? = null,
        override val labelDistance: kotlin.Double = 0.5.orDefault(0.0),
        override val labelOffset: kotlin.Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        val icon: String? = null,
        val requiredRole: ModelObjectRef<Any>? = null,
        val userTaskCompletionRequired: Boolean = true.orDefault(false),
        val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        val showWaitDialog: Boolean = true.orDefault(false),
        val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters(),
    ) : Transition(), Labeled {

        /**
         * Left out of serialization, so a deserialized transition starts with no computed values.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.UserTaskTransition"

        /**
         * copy() rebuilds only the constructor properties, so the private computed-value fields
         * would come back empty unless reassigned. Both sets are shared with the original, not
         * duplicated.
         */
        override fun _clone(): UserTaskTransition = copy().also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        /**
         * Same as _clone: the computed values are carried over by hand because copy() drops
         * body-declared fields.
         */
        override fun withToStep(toStep: ModelObjectRef<Any>): UserTaskTransition = copy(toStep = toStep).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

    }


}
