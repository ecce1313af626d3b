package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random

@kotlinx.serialization.Serializable
@kotlinx.serialization.SerialName(value = "WorkflowDefinition")
public class WorkflowDefinition : com.drarara.mdm.metamodel.VersionedModelObject {

    /**
     * Instances are immutable; each with-method returns a new StartEvent and leaves the receiver
     * unchanged.
     */
    @kotlinx.serialization.Serializable
    @kotlinx.serialization.SerialName(value = "StartEvent")
    public data class StartEvent(
        public override val name: kotlin.String = "",
        public override val position: WorkflowDefinition.Point = WorkflowDefinition.Point(),
        public val label: kotlin.String? = orDefault(labelify(name), ""),
        public val initiatorRequiredRole: com.drarara.mdm.metamodel.ModelObjectRef<kotlin.Any>? = null,
        public val defaultPriority: WorkflowDefinition.Priority = orDefault(WorkflowDefinition.Priority.NORMAL, WorkflowDefinition.Priority.values().first()),
        public val startupContext: WorkflowDefinition.StartupContext = WorkflowDefinition.StartupContext(),
        public val startupParameters: WorkflowDefinition.StartupParametersDefinition = WorkflowDefinition.StartupParametersDefinition(),
        public val transition: WorkflowDefinition.StartEventTransition = WorkflowDefinition.StartEventTransition()
    ) : WorkflowDefinition.Event() {
        /**
         * Marked transient, so this id is never serialized. Every construction, including each
         * copy() made by the with-methods, draws a new random id. Data-class equality and hashing
         * ignore it because it is not a constructor property.
         */
        @kotlinx.serialization.Transient
        private val _transientId: kotlin.String = Random.nextBytes(16).decodeToString()
        /**
         * Both constraint sets are empty for this event and, being vals, stay empty.
         */
        @kotlinx.serialization.Transient
        private val _constraints: kotlin.collections.Set<com.drarara.mdm.metamodel.Constraint.Internal.Custom> = emptySet<com.drarara.mdm.metamodel.Constraint.Internal.Custom>()
        @kotlinx.serialization.Transient
        private val _externalConstraints: kotlin.collections.Set<com.drarara.mdm.metamodel.Constraint.External.Custom> = emptySet<com.drarara.mdm.metamodel.Constraint.External.Custom>()
        /**
         * The metadata captures the constructor values once per instance. copy() reruns the
         * initializers, so each with-method result carries metadata matching its own values.
         */
        @kotlinx.serialization.Transient
        private val _fieldsMetadata: kotlin.collections.Map<kotlin.String, com.drarara.mdm.metamodel.ModelObjectMetadata.Field> = mapOf(
            "name" to com.drarara.mdm.metamodel.ModelObjectMetadata.Field.LiteralValue("name", this.name, com.drarara.mdm.metamodel.LiteralType.String),
            "position" to com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectValue("position", this.position),
            "label" to com.drarara.mdm.metamodel.ModelObjectMetadata.Field.LiteralValue("label", this.label, com.drarara.mdm.metamodel.LiteralType.String),
            "initiatorRequiredRole" to com.drarara.mdm.metamodel.ModelObjectMetadata.Field.Reference("initiatorRequiredRole", this.initiatorRequiredRole, "//role:roles[*]"),
            "defaultPriority" to com.drarara.mdm.metamodel.ModelObjectMetadata.Field.EnumValue("defaultPriority", this.defaultPriority, "Priority", { WorkflowDefinition.Priority.values().toSet() }),
            "startupContext" to com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectValue("startupContext", this.startupContext),
            "startupParameters" to com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectValue("startupParameters", this.startupParameters),
            "transition" to com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectValue("transition", this.transition)
        )
        public override fun _transientId(): kotlin.String = this._transientId
        public override fun _constraints(): kotlin.collections.Set<com.drarara.mdm.metamodel.Constraint.Internal.Custom> = this._constraints
        public override fun _externalConstraints(): kotlin.collections.Set<com.drarara.mdm.metamodel.Constraint.External.Custom> = this._externalConstraints
        public override fun _fieldsMetadata(): kotlin.collections.Map<kotlin.String, com.drarara.mdm.metamodel.ModelObjectMetadata.Field> = this._fieldsMetadata
        public override fun _type() = "WorkflowDefinition.StartEvent"
        /**
         * Only the with-methods trim; a name or label passed straight to the constructor keeps its
         * whitespace.
         */
        public override fun withName(name: kotlin.String): WorkflowDefinition.StartEvent = copy(name = name.trim())
        public override fun withPosition(position: WorkflowDefinition.Point): WorkflowDefinition.StartEvent = copy(position = position)
        public fun withLabel(label: kotlin.String): WorkflowDefinition.StartEvent = copy(label = label.trim())
        public fun withInitiatorRequiredRole(initiatorRequiredRole: com.drarara.mdm.metamodel.ModelObjectRef<kotlin.Any>): WorkflowDefinition.StartEvent = copy(initiatorRequiredRole = initiatorRequiredRole)
        public fun withDefaultPriority(defaultPriority: WorkflowDefinition.Priority): WorkflowDefinition.StartEvent = copy(defaultPriority = defaultPriority)
        public fun withStartupContext(startupContext: WorkflowDefinition.StartupContext): WorkflowDefinition.StartEvent = copy(startupContext = startupContext)
        public fun withStartupParameters(startupParameters: WorkflowDefinition.StartupParametersDefinition): WorkflowDefinition.StartEvent = copy(startupParameters = startupParameters)
        public fun withTransition(transition: WorkflowDefinition.StartEventTransition): WorkflowDefinition.StartEvent = copy(transition = transition)
    }
}
