package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    /**
     * The name of the workflow definition.
     */
    val name: String,
) : VersionedModelObject(), Labeled {
    /**
     * Computed values are excluded from serialization, so a decoded instance starts with an empty
     * set and map.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Defaults are derived from name only at construction. For example, name "Customer" gives
     * entity ModelObjectRef(listOf("Customer")) and semQLAlias "Customer". Cardinality defaults to
     * the first declared constant.
     */
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        /**
         * The name of the root entity
         */
        val name: String = "",
        /**
         * The entity of this root entity.
         */
        val entity: ModelObjectRef<Entity> = orDefault(ModelObjectRef(listOf(name)), ModelObjectRef()),
        /**
         * The cardinality of this root entity.
         */
        val cardinality: Cardinality = Cardinality.values().first(),
        /**
         * The SemQL alias for this root entity in a workflow.
         */
        val semQLAlias: String = orDefault(name, ""),
        /**
         * The display card of this root entity, if any.
         */
        val displayCard: ModelObjectRef<DisplayTopologyCard>? = null,
        /**
         * The child entity definitions of the root entity.
         */
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ) : ModelObject() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Child entities indexed by role name
        @Transient
        private val childEntitiesByKey = childEntities.associateBy { it.roleName }

        public override fun _constraints(): Nothing {
            error("Not implemented")
        }

        public override fun _externalConstraints(): Nothing {
            error("Not implemented")
        }

        public override fun _fieldsMetadata(): Nothing {
            error("Not implemented")
        }

        public override fun _externalComputedValues(): Nothing {
            error("Not implemented")
        }

        public override fun _transientId(): Nothing {
            error("Not implemented")
        }

        public override fun _uiComponent(location: String): Nothing {
            error("Not implemented")
        }

        public override fun _type(): String {
            return "WorkflowDefinition.DataAuthoringRootEntityDefinition"
        }
        // copy() carries only constructor properties, so the transient computed values are
        // reassigned here. Without this the clone would start with empty sets and maps.
        public override fun _clone(): DataAuthoringRootEntityDefinition {
            return copy().also {
                it._externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
                it._internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
            }
        }

        // Trims the new name, so " A " is stored as "A". entity and semQLAlias keep their current
        // values and are not re-derived from it.
        public fun withName(name: String): DataAuthoringRootEntityDefinition {
            return copy(name = name.trim()).also {
                it._externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
                it._internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
            }
        }

        public fun withEntity(entity: ModelObjectRef<Entity>): DataAuthoringRootEntityDefinition {
            return copy(entity = entity).also {
                it._externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
                it._internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
            }
        }

        public fun withCardinality(cardinality: Cardinality): DataAuthoringRootEntityDefinition {
            return copy(cardinality = cardinality).also {
                it._externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
                it._internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
            }
        }

        // The alias is trimmed like the name, unlike the reference-valued setters.
        public fun withSemQLAlias(semQLAlias: String): DataAuthoringRootEntityDefinition {
            return copy(semQLAlias = semQLAlias.trim()).also {
                it._externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
                it._internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
            }
        }

        // Accepts only a non-null reference, so this method cannot reset displayCard to null.
        public fun withDisplayCard(displayCard: ModelObjectRef<DisplayTopologyCard>): DataAuthoringRootEntityDefinition {
            return copy(displayCard = displayCard).also {
                it._externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
                it._internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
            }
        }

        public fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringRootEntityDefinition {
            return copy(childEntities = childEntities).also {
                it._externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
                it._internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
            }
        }

        public fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringRootEntityDefinition {
            return copy(childEntities = childEntities.toList()).also {
                it._externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
                it._internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
            }
        }

        public fun getChildEntitiesArray(): Array<DataAuthoringChildEntityDefinition> {
            return childEntities.toTypedArray()
        }

        // The index is built once from this instance's childEntities. If two children share a role
        // name, the last one in the list wins here. Returns null when the role name is absent.
        public fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? {
            return childEntitiesByKey[roleName]
        }

        // Replaces every item whose roleName matches, keeping list positions. If none matches, the
        // result holds the same children and nothing is added.
        public fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringRootEntityDefinition {
            val copy = copy(
                childEntities = childEntities.map { ref ->
                    if (ref.roleName == childEntitiesItem.roleName) {
                        childEntitiesItem
                    } else {
                        ref
                    }
                }
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
        public fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringRootEntityDefinition {
            // Role names act as keys, so a duplicate fails with IllegalStateException before the
            // type is even examined. The new item is appended at the end of the list.
            check(childEntities.firstOrNull { it.roleName == roleName } == null) { "Object with key 'roleName' already exists in this collection" }
            when(type) {
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> {
                    val childEntitiesItem = DataAuthoringChildEntityDefinition(roleName)
                    return copy(childEntities = childEntities + childEntitiesItem).also {
                        it._externalComputedValues = _externalComputedValues
                        it._internalComputedValues = _internalComputedValues
                    }
                }
                else -> error("$type: unexpected type for childEntities")
            }
        }
        // Removes every child with this role name. An unknown role name is not an error and leaves
        // the list unchanged.
        public fun withoutChildEntitiesItem(roleName: String): DataAuthoringRootEntityDefinition {
            return copy(childEntities = childEntities.filter { it.roleName != roleName }).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
    }
}
