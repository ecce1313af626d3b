package com.drarara.mdm.metamodel.domain_01_000

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Workflow2")
data class Workflow2(

    val name: String = "",
    val label: String = "",
    val dataScope: DataScope,
    val steps: List<Step> = emptyList(),
) : VersionedModelObject() {

    override fun _constraints(): Set<Constraint.Internal.Custom> = emptySet()
    override fun _externalConstraints(): Set<Constraint.External.Custom> = emptySet()
    /**
     * Only "name" gets field metadata; the other properties have none here.
     */
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field(
            id = "name",
            label = null,
            description = null,
            isImmutable = false,
            isDerived = false,
        ),
    )
    override fun _transientId(): String = ""
    override fun _type(): String = "Workflow2"

    @Serializable
    @SerialName("EndEvent")
    data class EndEvent constructor(

        override val name: String = "",
        override val transitions: List<Transition> = emptyList(),
    ) : Event() {

        override fun _constraints(): Set<Constraint.Internal.Custom> = emptySet()
        override fun _externalConstraints(): Set<Constraint.External.Custom> = emptySet()
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = emptyMap()
        override fun _transientId(): String = ""
        override fun _type(): String = "Workflow2.EndEvent"

        // Transitions indexed by name; not serialized.
        @Transient private val transitionsByKey: Map<String, Transition> = transitions.associateBy { it.name }

        fun withName(name: String): EndEvent = copy(name = name)

        fun withTransitions(transitions: List<Transition>): EndEvent = copy(transitions = transitions)

        /**
         * The array is copied into a list, so later writes to the array do not reach this object.
         */
        fun withTransitionsArray(transitions: Array<Transition>): EndEvent = copy(transitions = transitions.toList())

        /**
         * Replaces every transition whose name matches, keeping list order; if none matches, the
         * list is returned unchanged rather than extended.
         */
        fun withTransitionsItem(transitionsItem: Transition): EndEvent {
            return copy(
                transitions = this.transitions.map { item ->
                    if (item.name == transitionsItem.name) transitionsItem else item
                },
            )
        }

        /**
         * The duplicate-name check runs before the type check, so a taken name fails even for an
         * unsupported type.
         */
        fun withNewTransitionsItem(type: String, name: String): EndEvent {
            if (this.transitions.any { it.name == name }) {
                error("Object with key 'name' already exists in this collection")
            }
            return when (type) {
                "Workflow2.Transition" -> {
                    val newItem = Transition(name = name)
                    copy(transitions = this.transitions + newItem)
                }

                else -> error("${type}: unexpected type for transitions")
            }
        }

        /**
         * Removes every transition with this name; an absent name is not an error.
         */
        fun withoutTransitionsItem(name: String): EndEvent = copy(transitions = this.transitions.filter { it.name != name })

        /**
         * Looks up the index built from transitions when this object was constructed; if two
         * transitions share a name, the later one in the list wins.
         */
        fun getTransitionsItem(name: String): Transition? = transitionsByKey[name]

        /**
         * Returns a new array on each call; writing to it does not change this object.
         */
        fun getTransitionsArray(): Array<Transition> = this.transitions.toTypedArray()
    }

    /**
     * Restating name and transitions as abstract makes every event subclass supply them.
     */
    @Serializable
    @SerialName("Event")
    sealed class Event : Step() {

        abstract override val name: String

        abstract override val transitions: List<Transition>
    }

    @Serializable
    @SerialName("RootAuthoredEntity")
    data class RootAuthoredEntity constructor(

        val name: String = "",
        val cardinality: String = "",
        private val semQLAlias: String = "",
        private val entity: ModelObjectRef<Any> = ModelObjectRef(),
        private val children: List<ChildAuthoredEntity> = emptyList(),
    ) : ModelObject() {

        override fun _constraints(): Set<Constraint.Internal.Custom> = emptySet()
        override fun _externalConstraints(): Set<Constraint.External.Custom> = emptySet()
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field(
                id = "name",
                label = null,
                description = null,
                isImmutable = false,
                isDerived = false,
            ),
            "cardinality" to ModelObjectMetadata.Field(
                id = "cardinality",
                label = null,
                description = null,
                isImmutable = false,
                isDerived = false,
            ),
        )
        override fun _transientId(): String = ""
        override fun _type(): String = "RootAuthoredEntity"

        // Children indexed by name; not serialized.
        @Transient private val childrenByKey: Map<String, ChildAuthoredEntity> = children.associateBy { it.name }
    }
}
