package com.drarara.mdm.metamodel.domain_01_010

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

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String
) : VersionedModelObject(), Labeled {
    /**
     * Declared in the body rather than the constructor, so label is left out of equals, hashCode,
     * copy and the data-class toString. Two definitions with the same name compare equal.
     */
    override val label: String = orDefault(labelify(name), "")

    /**
     * Keeps the set of internal computed values.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

    /**
     * Keeps a map of external computed values.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    /**
     * Represents a workflow step starting the workflow. It has a single outgoing transition:
     * [StartEventTransition], to a subsequent step in the workflow.
     *
     * See the documentation of [name] and [label] and of [Step] for explanations about these class
     * attributes.
     *
     * [initiatorRequiredRole] : role that the workflow initiator must have.
     *
     * [startupParameters] : Definition of accepted startup
     * parameters.
     *
     * [startupContext] : Definition of workflow startup contexts.
     *
     * [defaultPriority] : default priority for this start step.
     *
     * [transition] : outgoing transition, cannot be null.
     */
    @Serializable
    @SerialName("StartEvent")
    data class StartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String? = orDefault(labelify(name), ""),
        val initiatorRequiredRole: ModelObjectRef<@Contextual Any>? = null,
        val defaultPriority: Priority = orDefault(Priority.NORMAL, Priority.values().first()),
        val startupContext: StartupContext = StartupContext(),
        val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
        val transition: StartEventTransition = StartEventTransition()
    ) : Step(), Labeled {

        /**
         * Keeps the set of internal computed values.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        /**
         * Keeps a map of external computed values.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()
    }

}
