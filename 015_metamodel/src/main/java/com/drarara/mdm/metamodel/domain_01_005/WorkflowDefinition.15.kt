package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * Only name and label are serialized. The ids, constraints and field metadata are rebuilt on every
 * construction.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
    public override val name: String,
    public override val label: String,
) : VersionedModelObject() {

    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    public override val transientId: String
        get() = _transientId

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()

    public override val constraints: Set<Constraint.Internal.Custom>
        get() = _constraints

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    public override val externalConstraints: Set<Constraint.External.Custom>
        get() = _externalConstraints

    /**
     * This map is filled once, while the object is built, from values that are val. It stays in
     * step with them because the constructor properties are assigned before this initializer runs.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        Pair(
            "name",
            ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                value = this.name,
                type = LiteralType.String,
            ),
        ),
        Pair(
            "label",
            ModelObjectMetadata.Field.LiteralValue(
                name = "label",
                value = this.label,
                type = LiteralType.String,
            ),
        ),
    )

    public override val fieldsMetadata: Map<String, ModelObjectMetadata.Field>
        get() = _fieldsMetadata

    /**
     * A start event holds its label, required role, priority, startup context, parameters and
     * outgoing transition. Every parameter has a default, so an event can be built with no
     * arguments at all.
     */
    @Serializable
    @SerialName("StartEvent")
    public data class StartEvent(
        public override val name: String = "",
        public override val position: Point = Point(),
        public val label: String? = orDefault(labelify(name), ""),
        public val initiatorRequiredRole: ModelObjectRef<@Contextual Any>? = null,
        public val defaultPriority: Priority = orDefault(Priority.NORMAL, Priority.values().first()),
        public val startupContext: StartupContext = StartupContext(),
        /**
         * Startup parameters
         */
        public val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
        /**
         * Transition
         */
        public val transition: StartEventTransition = StartEventTransition(),
    ) : Event() {

        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        public override val transientId: String
            get() = _transientId

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        public override val constraints: Set<Constraint.Internal.Custom>
            get() = _constraints

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        public override val externalConstraints: Set<Constraint.External.Custom>
            get() = _externalConstraints

        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            Pair(
                "name",
                ModelObjectMetadata.Field.LiteralValue(
                    name = "name",
                    value = this.name,
                    type = LiteralType.String,
                ),
            ),
            Pair(
                "position",
                ModelObjectMetadata.Field.ObjectValue(
                    name = "position",
                    value = this.position,
                ),
            ),
            Pair(
                "label",
                ModelObjectMetadata.Field.LiteralValue(
                    name = "label",
                    value = this.label,
                    type = LiteralType.String,
                ),
            ),
            Pair(
                "initiatorRequiredRole",
                ModelObjectMetadata.Field.Reference(
                    name = "initiatorRequiredRole",
                    value = this.initiatorRequiredRole,
                    globalPath = "//role:roles[*]",
                ),
            ),
            Pair(
                "defaultPriority",
                ModelObjectMetadata.Field.EnumValue(
                    name = "defaultPriority",
                    value = this.defaultPriority,
                    type = "Priority",
                    values = { Priority.values().toSet() },
                ),
            ),
            Pair(
                "startupContext",
                ModelObjectMetadata.Field.ObjectValue(
                    name = "startupContext",
                    value = this.startupContext,
                ),
            ),
            Pair(
                "startupParameters",
                ModelObjectMetadata.Field.ObjectValue(
                    name = "startupParameters",
                    value = this.startupParameters,
                ),
            ),
            Pair(
                "transition",
                ModelObjectMetadata.Field.ObjectValue(
                    name = "transition",
                    value = this.transition,
                ),
            ),
        )

        public override val fieldsMetadata: Map<String, ModelObjectMetadata.Field>
            get() = _fieldsMetadata

        /**
         * The generated form is replaced so that only constructor properties appear. The random
         * transientId is left out.
         */
        override fun toString(): String = "StartEvent(name=$name, position=$position, label=$label, " +
            "initiatorRequiredRole=$initiatorRequiredRole, defaultPriority=$defaultPriority, " +
            "startupContext=$startupContext, startupParameters=$startupParameters, transition=$transition)"

        /**
         * This uses the same fields as equals, each folded in as 31 * result + field. A null label
         * or role adds 0, so equal events always hash alike.
         */
        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + position.hashCode()
            result = 31 * result + (label?.hashCode() ?: 0)
            result = 31 * result + (initiatorRequiredRole?.hashCode() ?: 0)
            result = 31 * result + defaultPriority.hashCode()
            result = 31 * result + startupContext.hashCode()
            result = 31 * result + startupParameters.hashCode()
            result = 31 * result + transition.hashCode()
            return result
        }

        /**
         * Two events with the same content compare equal even though their transientId values
         * differ. The transient constraint and metadata fields are not compared either.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StartEvent) return false

            if (name != other.name) return false
            if (position != other.position) return false
            if (label != other.label) return false
            if (initiatorRequiredRole != other.initiatorRequiredRole) return false
            if (defaultPriority != other.defaultPriority) return false
            if (startupContext != other.startupContext) return false
            if (startupParameters != other.startupParameters) return false
            if (transition != other.transition) return false

            return true
        }
    }
}
