package com.drarara.mdm.metamodel.domain_01_000

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

// This file is an excerpt of the class Workflow2. It holds the nested root-entity type with its
// copy-style editing helpers, and the start-event type. Members used here but declared elsewhere:
//   class ChildAuthoredEntity : ModelObject (constructor taking name)
//   sealed class Event : Step
//   val ChildAuthoredEntity.name: String
//   class StartupContext : ModelObject
//   class StartupParamsDefinition : ModelObject
//   class Transition : ModelObject
@Serializable
@SerialName("Workflow2")
class Workflow2(
    val name: String,
) : VersionedModelObject() {

    @Serializable
    @SerialName("RootAuthoredEntity")
    data class RootAuthoredEntity(
        val name: String = "",
        val cardinality: String = "",
        val semQLAlias: String = "",
        val entity: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        val children: List<ChildAuthoredEntity> = emptyList(),
    ): ModelObject() {
        override fun _type() = "Workflow2.RootAuthoredEntity"
        override fun _transientId() = ""
        /**
         * Rebuilt from children for every instance, since copy() makes a new object; kept out of
         * serialization and out of equals(). With duplicate names the last child wins.
         */
        @Transient private val childrenByKey: Map<String, ChildAuthoredEntity> = children.associateBy { it.name }
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return emptyMap()
        }
        override fun _constraints(): Set<Constraint.Internal.Custom> {
            return emptySet()
        }
        override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return emptySet()
        }
        fun withName(name: String): RootAuthoredEntity {
            return copy(name = name)
        }
        fun withCardinality(cardinality: String): RootAuthoredEntity {
            return copy(cardinality = cardinality)
        }
        fun withSemQLAlias(semQLAlias: String): RootAuthoredEntity {
            return copy(semQLAlias = semQLAlias)
        }
        fun withEntity(entity: ModelObjectRef<@Contextual Any>): RootAuthoredEntity {
            return copy(entity = entity)
        }
        fun withChildren(children: List<ChildAuthoredEntity>): RootAuthoredEntity {
            return copy(children = children)
        }
        fun withChildrenArray(children: Array<ChildAuthoredEntity>): RootAuthoredEntity {
            return copy(children = children.toList())
        }
        fun withChildrenItem(childrenItem: ChildAuthoredEntity): RootAuthoredEntity {
            // Replaces every child with the same name. If none matches, the list stays unchanged
            // and nothing is appended.
            return copy(children = children.map { if (it.name == childrenItem.name) childrenItem else it })
        }
        fun withNewChildrenItem(type: String, name: String): RootAuthoredEntity {
            // The name clash is checked before the type, so a duplicate name fails even when the
            // type is valid. Only "Workflow2.ChildAuthoredEntity" is accepted.
            if (childrenByKey.containsKey(name)) throw IllegalStateException("Object with key 'name' already exists in this collection")
            return when (type) {
                "Workflow2.ChildAuthoredEntity" -> copy(children = children.plus<ChildAuthoredEntity>(ChildAuthoredEntity(name)))
                else -> throw IllegalStateException("$type: unexpected type for children")
            }
        }
        /**
         * Removes all children with this name. An unknown name returns an equal copy.
         */
        fun withoutChildrenItem(name: String): RootAuthoredEntity {
            return copy(children = children.filterNot { it.name == name })
        }
        /**
         * Returns null when no child has this name. With duplicates it returns the last one in the
         * list.
         */
        fun getChildrenItem(name: String): ChildAuthoredEntity? {
            return childrenByKey.get(name)
        }
        fun getChildrenArray(): Array<ChildAuthoredEntity> {
            return children.toTypedArray()
        }
    }

    @Serializable
    @SerialName("StartEvent")
    class StartEvent(
        val name : String,
        val transitions : List<Transition> = emptyList(),
        val initiatorRequiredRole : ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        val defaultWorkflowPriority : String ,
        val startupContext : StartupContext,
        val startupParams : StartupParamsDefinition,
    ) : Event() {
        /**
         * Keyed by transition name, so with duplicate names the later transition wins.
         */
        @Transient private val transitionsByKey : Map<String, Transition> = transitions.associateBy { it.name }
        /**
         * Adds the startup context and parameter constraints to those inherited from Event.
         */
        override fun _constraints() : Set<Constraint.Internal.Simple> {
            return super<Event>._constraints()
                .plus(this.startupContext._constraints())
                .plus(this.startupParams._constraints())
        }
    }
}
