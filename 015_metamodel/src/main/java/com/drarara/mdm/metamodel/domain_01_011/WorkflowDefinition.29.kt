package com.drarara.mdm.metamodel.domain_01_011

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
data class WorkflowDefinition(
    override val name: String,
    override val label: String,
    val position: Point,
    val globalCardinalityConstraint: Boolean?,
    val idNodeVariableDeclaration: Boolean?,
    val idWorkflowParameterDeclaration: Boolean?,
    val idWorkflowVariableDeclaration: Boolean?,
    val dueDateTaskColor: Color,
    val lateTaskColor: Color,
    val nodeRejectedColor: Color,
    val transparent: Boolean,
    val executionTimeEndValue: java.time.Duration,
    val fhirEndpoint: String?,
    val persistStartupContext: Boolean,
    val persistStartupParameters: Boolean,
    val logicalReferences: List<LogicalReference<NamedComputationRuleSet>>? = null,
    val platformReferences: List<Any>? = null,
    val startupContext: StartupContext,
    val startupParameters: StartupParametersDefinition,
    val parameters: List<ParameterDefinition>? = null,
    val cardinalityConstraints: List<CardinalityConstraintDefinition>? = null,
    val localReferences: List<LocalReferenceDefinition>? = null,
    val variables: List<VariableDefinition>? = null,
    val computationRuleSets: List<ComputationRuleSet>? = null,
    val extensions: List<WorkflowExtension>? = null,
    val pagesDefinition: List<PageDefinition>? = null,
    val steps: List<Step>,
) : VersionedModelObject(), Labeled {

    /**
     * Not serialized, so a deserialized definition starts with an empty set and map.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * The serial name is the type name written for this step, and renaming it changes the
     * serialized form.
     */
    @Serializable
    @SerialName("Router")
    data class Router(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        val routes: List<Route> = emptyList(),
    ) : Step(), Labeled

    /**
     * The label default is derived from the name only when the constructor is called without a
     * label; later name changes do not update it.
     */
    @Serializable
    @SerialName("StartEvent")
    data class StartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String? = name.labelify().orDefault(""),
        val initiatorRequiredRole: ModelObjectRef<Any>? = null,
        val defaultPriority: Priority = Priority.NORMAL.orDefault(Priority.values().first()),
        val startupContext: StartupContext = StartupContext(),
        val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
        val transition: StartEventTransition = StartEventTransition(),
    ) : Step(), Labeled {

        // Not serialized; carried over to every copy made by the with* methods
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Each stub below has return type Nothing, so any call throws IllegalStateException.
         */
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * This differs from the serial name "StartEvent" because it is qualified by the enclosing
         * class.
         */
        override fun _type(): String = "WorkflowDefinition.StartEvent"

        /**
         * copy() rebuilds only constructor properties, so the body fields come back as their empty
         * defaults. Reassigning them here keeps the computed values on the clone.
         */
        override fun _clone(): StartEvent = copy().apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        /**
         * The name is trimmed, so " Start " becomes "Start". The label is not derived again,
         * because copy passes the current label along unchanged.
         */
        override fun withName(name: String): StartEvent = copy(name = name.trim()).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        /**
         * Trimmed like the name, so a label of only spaces becomes an empty string.
         */
        fun withLabel(label: String): StartEvent = copy(label = label.trim()).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>): StartEvent =
            copy(initiatorRequiredRole = initiatorRequiredRole).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        fun withDefaultPriority(defaultPriority: Priority): StartEvent =
            copy(defaultPriority = defaultPriority).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        override fun withPosition(position: Point): StartEvent = copy(position = position).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        fun withStartupContext(startupContext: StartupContext): StartEvent =
            copy(startupContext = startupContext).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        fun withStartupParameters(startupParameters: StartupParametersDefinition): StartEvent =
            copy(startupParameters = startupParameters).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        fun withTransition(transition: StartEventTransition): StartEvent =
            copy(transition = transition).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }
    }

}
