package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
    override val name: String,
    override val label: String
) : VersionedModelObject() {
    /**
     * A new Automation defaults its type to the first declared AutomationType constant, so
     * reordering that enum changes the default.
     */
    @Serializable
    @SerialName("Automation")
    public data class Automation(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        public val type: AutomationType = AutomationType.values().first(),
        public val integrationJob: ModelObjectRef<Any>? = null,
        public val submitUserExpression: String? = null,
        public val transitions: List<AutomationTransition> = emptyList()
    ) : Task() {
        // Transitions indexed by their name
        @Transient
        private val transitionsByKey: Map<String, AutomationTransition> = transitions.associateBy { it.name }

        override fun _type(): String = "WorkflowDefinition.Automation"

        /**
         * copy() keeps the current label, so renaming does not relabel. The label default from
         * name applies only at construction.
         */
        override fun withName(name: String): Automation = copy(name = name.trim())

        override fun withPosition(position: Point): Automation = copy(position = position)

        override fun withLabel(label: String): Automation = copy(label = label.trim())

        /**
         * Trims the icon but cannot reset it to null.
         */
        override fun withIcon(icon: String): Automation = copy(icon = icon.trim())

        public fun withType(type: AutomationType): Automation = copy(type = type)

        public fun withIntegrationJob(integrationJob: ModelObjectRef<Any>):
                Automation = copy(integrationJob = integrationJob)

        public fun withSubmitUserExpression(submitUserExpression: String):
                Automation = copy(submitUserExpression = submitUserExpression.trim())

        public fun withTransitions(transitions: List<AutomationTransition>): Automation =
                copy(transitions = transitions)

        public fun withTransitionsArray(transitions: Array<AutomationTransition>): Automation =
                copy(transitions = transitions.toList())

        /**
         * Replaces every transition whose name matches. If none matches, the list is unchanged and
         * nothing is appended.
         */
        public fun withTransitionsItem(transitionsItem: AutomationTransition): Automation =
                copy(transitions = transitions.map { if (it.name == transitionsItem.name) transitionsItem else it })

        public fun withNewTransitionsItem(type: String, name: String): Automation {
            // Duplicate names are rejected before the type is checked, so a bad type with a taken
            // name fails here. The name is not trimmed, so "a" and " a" can coexist.
            check(transitions.none { it.name == name }) {
                "Object with key 'name' already exists in this collection"
            }
            return when (type) {
                "WorkflowDefinition.AutomationTransition" -> {
                    val item = AutomationTransition(name = name)
                    copy(transitions = transitions + item)
                }
                else -> throw IllegalStateException(
                        "$type: unexpected type for transitions")
            }
        }

        /**
         * Removes all transitions with this name and is a no-op when none match.
         */
        public fun withoutTransitionsItem(name: String): Automation = copy(transitions =
                transitions.filterNot { it.name == name })

        /**
         * Reads the index built once at construction; copy() rebuilds it. Returns null for an
         * unknown name, and if names repeat, the last transition with that name wins.
         */
        public fun getTransitionsItem(name: String): AutomationTransition? = this.transitionsByKey[name]

        /**
         * Returns a fresh array on each call, so changes to it never reach the transitions list.
         */
        public val transitionsArray: Array<AutomationTransition>
            get() = transitions.toTypedArray()

        @Transient
        private val _transientId: String = name

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * "name" here must match the key used by withNewTransitionsItem and the lookup index.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf("type"
                to ModelObjectMetadata.Field("Type", ModelObjectMetadata.FieldType("Enum",
                "WorkflowDefinition.AutomationType")), "integrationJob" to
                ModelObjectMetadata.Field("Integration Job", ModelObjectMetadata.FieldType("ModelObjectRef",
                "Integration.IntegrationJob")), "submitUserExpression" to
                ModelObjectMetadata.Field("Expression (Submit User)",
                ModelObjectMetadata.FieldType("String")), "transitions" to
                ModelObjectMetadata.Field("Transitions",
                ModelObjectMetadata.FieldType("Array", "WorkflowDefinition.AutomationTransition", "name")))

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId
    }

    @Transient
    private val _transientId: String = "$type:$name"

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> =
            constraints<WorkflowDefinition>()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> =
            externalConstraints<WorkflowDefinition>()

    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
            fieldsMetadata<WorkflowDefinition>()

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _transientId(): String = _transientId

    override fun _type(): String = "WorkflowDefinition"

    override fun withName(name: String): WorkflowDefinition = copy(name = name.trim())

    override fun withLabel(label: String): WorkflowDefinition = copy(label = label.trim())
}
