package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Encoded data identifies this type by its serial name, not its class name. A class rename keeps
 * compatibility only if this stays the same.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
    public val name: String = "",
) : VersionedModelObject(),
    Labeled {
    /**
     * Transient, so computed values are never serialized and start empty after decoding.
     */
    @Transient
    protected override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    protected override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Root entity of a workflow's data authoring, with its child entities.
     */
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    public class DataAuthoringRootEntityDefinition(
        public val name: String = "",
        public val entity: ModelObjectRef<@Contextual Any> = orDefault(ModelObjectRef(listOf(name)), ModelObjectRef()),
        public val cardinality: Cardinality = Cardinality.values().first(),
        public val semQLAlias: String = orDefault(name, ""),
        public val displayCard: ModelObjectRef<@Contextual Any>? = null,
        public val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ) : ModelObject() {
        @Transient
        protected override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        protected override var _externalComputedValues: Map<String, ComputedValue.External> =
            emptyMap()

        // Child entities indexed by their role name.
        @Transient
        private val childEntitiesByKey:
            Map<String, DataAuthoringChildEntityDefinition> =
            childEntities.associateBy { it.roleName }

        // These componentN functions give data-class style destructuring. Their order follows the
        // constructor parameters, so reordering those parameters changes what destructured
        // variables receive.
        public operator fun component1(): String = name

        public operator fun component2(): ModelObjectRef<Any> = entity

        public operator fun component3(): Cardinality = cardinality

        public operator fun component4(): String = semQLAlias

        public operator fun component5(): ModelObjectRef<Any>? = displayCard

        public operator fun component6():
            List<DataAuthoringChildEntityDefinition> =
            childEntities

        // Builds a fresh instance through the constructor, so the role-name index is rebuilt from
        // the new childEntities list.
        public fun copy(
            name: String = this.name,
            entity: ModelObjectRef<Any> = this.entity,
            cardinality: Cardinality = this.cardinality,
            semQLAlias: String = this.semQLAlias,
            displayCard: ModelObjectRef<Any>? = this.displayCard,
            childEntities:
                List<DataAuthoringChildEntityDefinition> =
                this.childEntities,
        ): DataAuthoringRootEntityDefinition = DataAuthoringRootEntityDefinition(
            name,
            entity,
            cardinality,
            semQLAlias,
            displayCard,
            childEntities,
        )

        // Lists the six constructor fields and leaves out transient state.
        override fun toString(): String =
            "DataAuthoringRootEntityDefinition(name=$name, entity=$entity, " +
                "cardinality=$cardinality, semQLAlias=$semQLAlias, " +
                "displayCard=$displayCard, childEntities=$childEntities)"

        // Folds the same six fields that equals compares, in constructor order, as h = 31 * h +
        // field. A null displayCard adds 0. Transient fields are left out, so equal objects always
        // hash equal.
        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + entity.hashCode()
            result = 31 * result + cardinality.hashCode()
            result = 31 * result + semQLAlias.hashCode()
            result = 31 * result + (displayCard?.hashCode() ?: 0)
            result = 31 * result + childEntities.hashCode()
            return result
        }

        // Value equality over the six constructor fields only. Computed values and the role-name
        // index are transient or derived, so they are ignored.
        public override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is DataAuthoringRootEntityDefinition) {
                return false
            }
            if (name != other.name) return false
            if (entity != other.entity) return false
            if (cardinality != other.cardinality) return false
            if (semQLAlias != other.semQLAlias) return false
            if (displayCard != other.displayCard) return false
            if (childEntities != other.childEntities) return false

            return true
        }
    }
}
