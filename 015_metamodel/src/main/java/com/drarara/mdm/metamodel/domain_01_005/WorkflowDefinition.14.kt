package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The label default is derived from name only when no label is given at construction.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
    val label: String = orDefault(labelify(name), "")
) : VersionedModelObject() {

    sealed class Step : ModelObject() {
        abstract override val name: String
        abstract override val position: Point

    }

    sealed class Event : Step() {
    }

    @Serializable
    @SerialName("Router")
    data class Router(
        override val name: String = "",
        override val position: Point = Point(),
        val label: String = orDefault(labelify(name), ""),
        val routes: List<Route> = emptyList()
    ) : Step() {

        // Random per-instance identifier, not serialized
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Routes are listed with "name" as their key field. If two routes share a name, the
         * associateBy index below keeps only the last one.
         */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "routes" to ModelObjectMetadata.Field.ObjectCollection(
                "routes",
                "name",
                types = listOf("WorkflowDefinition.Route"),
                value = routes
            )
        )

        // Routes indexed by their name
        @Transient
        private val routesByKey = routes.associateBy { it.name }

    }

    @Serializable
    @SerialName("StartEvent")
    data class StartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        val label: String? = orDefault(labelify(name), ""),
        val initiatorRequiredRole: ModelObjectRef<Any>? = null,
        val defaultPriority: Priority = orDefault(Priority.NORMAL, Priority.values().first()),
        val startupContext: StartupContext = StartupContext(),
        val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
        val transition: StartEventTransition = StartEventTransition()
    ) : Event() {

        // Random per-instance identifier, not serialized
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * No custom internal or external constraints are declared for this step.
         */
        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once per instance from the constructor values. Each with* call goes through
         * copy(), which builds a new instance, so this map always reflects that instance's fields.
         */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "initiatorRequiredRole" to ModelObjectMetadata.Field.Reference(
                "initiatorRequiredRole",
                initiatorRequiredRole,
                "//role:roles[*]"
            ),
            "defaultPriority" to ModelObjectMetadata.Field.EnumValue(
                "defaultPriority",
                defaultPriority,
                "Priority",
                { Priority.values().toSet() }
            ),
            "startupContext" to ModelObjectMetadata.Field.ObjectValue("startupContext", startupContext),
            "startupParameters" to ModelObjectMetadata.Field.ObjectValue("startupParameters", startupParameters),
            "transition" to ModelObjectMetadata.Field.ObjectValue("transition", transition)
        )

        /**
         * Qualified with the outer class name, matching "WorkflowDefinition.Route" used in the
         * Router's routes metadata.
         */
        override fun _type(): String = "WorkflowDefinition.StartEvent"

        /**
         * Trims before storing. copy() passes the current label through, so renaming never
         * re-derives the label from the new name.
         */
        override fun withName(name: String): StartEvent = copy(name = name.trim())

        /**
         * Unlike name and label, the position is stored unchanged.
         */
        override fun withPosition(position: Point): StartEvent = copy(position = position)

        /**
         * Surrounding whitespace is trimmed from the stored label, as withName does for the name.
         */
        fun withLabel(label: String): StartEvent = copy(label = label.trim())

        /**
         * This setter takes a non-null reference, so clearing the role back to null needs copy()
         * or the constructor.
         */
        fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>): StartEvent =
            copy(initiatorRequiredRole = initiatorRequiredRole)

        fun withDefaultPriority(defaultPriority: Priority): StartEvent = copy(defaultPriority = defaultPriority)

        fun withStartupContext(startupContext: StartupContext): StartEvent = copy(startupContext = startupContext)

        fun withStartupParameters(startupParameters: StartupParametersDefinition): StartEvent =
            copy(startupParameters = startupParameters)

        fun withTransition(transition: StartEventTransition): StartEvent = copy(transition = transition)
    }

}
