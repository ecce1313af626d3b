package com.drarara.mdm.metamodel.domain_01_003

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

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    private val name: String,
    private val label: String = name.labelify().orDefault("")
) : VersionedModelObject() {
    // Per-instance id, never serialized
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
        mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String)
        )

    @Serializable
    @SerialName("Automation")
    data class Automation(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String  = name.labelify().orDefault(""),
        override val icon: String? = null,
        val type: AutomationType = AutomationType.values().first(),
        val integrationJob: ModelObjectRef<@Contextual Any>? = null,
        val submitUser: String? = null,
        val transitions: List<AutomationTransition> = emptyList()
    ) : Task() {
        // Per-instance id, never serialized
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Built once from the constructor values; the with* methods return copies, and each copy
        // rebuilds this map.
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
            mapOf(
                "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
                "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
                "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
                "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
                "type" to ModelObjectMetadata.Field.EnumValue(
                    "type",
                    type,
                    "AutomationType",
                    { AutomationType.values().toSet() }
                ),
                "integrationJob" to ModelObjectMetadata.Field.Reference(
                    "integrationJob",
                    integrationJob,
                    "//mda:modelJobs[*]"
                ),
                "submitUser" to ModelObjectMetadata.Field.LiteralValue("submitUser", submitUser, LiteralType.String),
                "transitions" to ModelObjectMetadata.Field.ObjectCollection(
                    "transitions",
                    "name",
                    null,
                    listOf("WorkflowDefinition.AutomationTransition"),
                    transitions
                )
            )

        // Transitions indexed by their name
        @Transient
        private val transitionsByKey: Map<String, AutomationTransition> = transitions.associateBy { it.name }

        fun withIntegrationJob(integrationJob: ModelObjectRef<Any>): Automation =
            copy(integrationJob = integrationJob)

        // Surrounding whitespace is stripped before storing.
        fun withSubmitUser(submitUser: String): Automation =
            copy(submitUser = submitUser.trim())

        fun withTransitions(transitions: List<AutomationTransition>): Automation =
            copy(transitions = transitions)

        fun withTransitionsArray(transitions: Array<AutomationTransition>): Automation =
            copy(transitions = transitions.toList())

        fun getTransitionsArray(): Array<AutomationTransition> =
            transitions.toTypedArray()

        // Replaces every transition whose name matches. If none matches, the list is returned
        // unchanged and nothing is appended.
        fun withTransitionsItem(transitionsItem: AutomationTransition): Automation =
            copy(
                transitions = transitions.map {
                    when(it.name) {
                        transitionsItem.name -> transitionsItem
                        else -> it
                    }
                }
            )

        fun withNewTransitionsItem(type: String, name: String): Automation =
            when {
                // The duplicate-name check runs before the type check, so a taken name fails even
                // when the type is also wrong.
                transitions.any { it.name == name } ->
                    error("Object with key 'name' already exists in this collection")

                else -> when (type) {
                    "WorkflowDefinition.AutomationTransition" -> {
                        val item = AutomationTransition(name = name)
                        // The new transition is appended at the end, keeping the existing order.
                        copy(transitions = transitions + item)
                    }
                    else -> error("$type: unexpected type for transitions")
                }
            }

        // Drops all transitions with this name. An unknown name yields an equal copy.
        fun withoutTransitionsItem(name: String): Automation =
            copy(transitions = transitions.filter { it.name != name })

        // Lookup goes through a map built at construction. If two transitions share a name, the
        // later one in the list wins here, while the other methods act on every match.
        fun getTransitionsItem(name: String): AutomationTransition? {
            return transitionsByKey[name]
        }

    }

}
