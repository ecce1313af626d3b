package com.drarara.mdm.metamodel.domain_01_004

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The label default is computed from name only at construction; copy(name = ...) keeps the
 * existing label.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    private val name: String,
    private val label: String = name.labelify().orDefault(""),
) : VersionedModelObject() {

    // Per-instance identifier, never serialized.
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
        "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
    )

    @Serializable
    @SerialName("Point")
    data class Point(
        private val x: Int = 0,
        private val y: Int = 0,
    ) : ModelObject()

    @Serializable
    sealed class Step : ModelObject() {
        abstract val name: String
    }

    @Serializable
    @SerialName("Task")
    sealed class Task : Step() {
        abstract val position: Point
        abstract val label: String
        abstract val icon: String?
    }

    @Serializable
    @SerialName("Automation")
    data class Automation(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        private val type: AutomationType = AutomationType.values().first(),
        private val integrationJob: ModelObjectRef<@Contextual Any>? = null,
        private val submitUserExpression: String? = null,
        private val transitions: List<AutomationTransition> = emptyList(),
    ) : Task() {

        // Per-instance identifier, never serialized.
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Snapshots the constructor values; since every setter returns a copy, this metadata
         * always matches its own instance.
         */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
            "type" to ModelObjectMetadata.Field.EnumValue("type", type, "AutomationType", { AutomationType.values().toSet() }),
            "integrationJob" to ModelObjectMetadata.Field.Reference("integrationJob", integrationJob, "//mda:modelJobs[*]"),
            "submitUserExpression" to ModelObjectMetadata.Field.LiteralValue(
                "submitUserExpression",
                submitUserExpression,
                LiteralType.String,
            ),
            "transitions" to ModelObjectMetadata.Field.ObjectCollection(
                "transitions",
                "name",
                types = listOf("WorkflowDefinition.AutomationTransition"),
                value = transitions,
            ),
        )

        /**
         * Built once per instance from the constructor list, so every copy rebuilds it. With
         * duplicate names, associateBy keeps the last item, so lookups return that one.
         */
        @Transient
        private val transitionsByKey: Map<String, AutomationTransition> = transitions.associateBy { it.name }

        fun withType(type: AutomationType): Automation = copy(type = type)

        fun withIntegrationJob(integrationJob: ModelObjectRef<Any>): Automation = copy(integrationJob = integrationJob)

        /**
         * Only this setter trims its input, so "  x " is stored as "x".
         */
        fun withSubmitUserExpression(submitUserExpression: String): Automation =
            copy(submitUserExpression = submitUserExpression.trim())

        fun withTransitions(transitions: List<AutomationTransition>): Automation = copy(transitions = transitions)

        fun withTransitionsArray(transitions: Array<AutomationTransition>): Automation =
            copy(transitions = transitions.toList())

        /**
         * Returns a new array, so writing to it does not alter this automation.
         */
        fun getTransitionsArray(): Array<AutomationTransition> = transitions.toTypedArray()

        /** Replaces the transition that has the same name as [transitionsItem]. */
        fun withTransitionsItem(transitionsItem: AutomationTransition): Automation =
            copy(transitions = transitions.map { if (it.name == transitionsItem.name) transitionsItem else it })

        fun withNewTransitionsItem(type: String, name: String): Automation {
            // Keeps transition names unique, which name-keyed lookup and replacement rely on.
            // withTransitions and withTransitionsArray do not enforce this. A duplicate throws
            // IllegalStateException.
            check(transitions.firstOrNull { it.name == name } == null) {
                "Object with key 'name' already exists in this collection"
            }
            // The only accepted type string, matching the single entry in the transitions metadata
            // types list. Any other string fails with IllegalStateException.
            if (type == "WorkflowDefinition.AutomationTransition") {
                val item = AutomationTransition(name)
                return copy(transitions = transitions + item)
            }
            error("$type: unexpected type for transitions")
        }

        /**
         * Removes every transition with this name; an unknown name leaves the list unchanged.
         */
        fun withoutTransitionsItem(name: String): Automation =
            copy(transitions = transitions.filter { it.name != name })

        /**
         * Returns null when no transition has this name.
         */
        fun getTransitionsItem(name: String): AutomationTransition? = transitionsByKey[name]
    }
}
