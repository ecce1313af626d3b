package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition constructor(
    val dataAuthoringEntities: List<DataAuthoringRootEntityDefinition> = emptyList(),
) : VersionedModelObject() {
    companion object

    /**
     * Custom internal constraints defined on the object attributes.
     **/
    override fun _constraints(): Set<Constraint.Internal.Custom> {
        return _constraints
    }

    /**
     * Custom external constraints defined on the object attributes.
     **/
    override fun _externalConstraints(): Set<Constraint.External.Custom> {
        return _externalConstraints
    }

    /**
     * Field metadata for the current object.
     **/
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
        return _fieldsMetadata
    }

    /**
     * Unique constraint over dataAuthoringEntities. The field metadata below declares those items
     * keyed by "name".
     */
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf(
        Constraint.Internal.Batch.Unique(fields = setOf(
            "dataAuthoringEntities",
        ))
    )

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    /**
     * Captures the list held at construction. Because each with-style copy creates a new instance,
     * its metadata is rebuilt too.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "dataAuthoringEntities" to ModelObjectMetadata.Field.ObjectCollection(
            name = "dataAuthoringEntities",
            key = "name",
            types = listOf(
                "WorkflowDefinition.DataAuthoringRootEntityDefinition"
            ),
            value = dataAuthoringEntities,
        )
    )

    /**
     * Entity definition destined to be used in data authoring as a data authoring child entity.
     **/
    @Serializable
    @SerialName("DataAuthoringChildEntityDefinition")
    data class DataAuthoringChildEntityDefinition constructor(
        /**
         * Unique name (inside an entity definition) of the role that the child entity is playing regarding the parent entity.
         **/
        val roleName: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ) : ModelObject() {
        companion object

        // New random bytes are drawn for every instance, including each copy. The value is not a
        // constructor parameter, so it plays no part in data-class equals or hashCode.
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        /**
         * This field contains the type of the object. This value is constant for the object class.
         **/
        override fun _type(): String = "WorkflowDefinition.DataAuthoringChildEntityDefinition"

        /**
         * Custom internal constraints defined on the object attributes.
         **/
        override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

        /**
         * Custom external constraints defined on the object attributes.
         **/
        override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return _externalConstraints
        }

        /**
         * Field metadata for the current object.
         **/
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return _fieldsMetadata
        }

        /**
         * Random id generated when this instance is created. It is not serialized and is not the natural id of the object.
         **/
        override fun _transientId(): String = _transientId

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // childEntities is keyed by roleName, the same field the item helpers below match on.
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "roleName" to ModelObjectMetadata.Field.LiteralValue(
                name = "roleName",
                value = roleName,
                type = LiteralType.String,
            ),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
                name = "childEntities",
                key = "roleName",
                types = listOf(
                    "WorkflowDefinition.DataAuthoringChildEntityDefinition"
                ),
                value = childEntities,
            )
        )

        // Built once per instance with associateBy, so if two children share a roleName, the last
        // one in the list wins. Every copy rebuilds the map, so it always matches childEntities.
        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy { it.roleName }

        /**
         * Unique name (inside an entity definition) of the role that the child entity is playing regarding the parent entity.
         *
         * The returned instance is a copy of this object with roleName modified (trimmed).
         **/
        fun withRoleName(roleName: String): DataAuthoringChildEntityDefinition = copy(roleName = roleName.trim())

        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition = copy(childEntities = childEntities)

        // toList copies the array, so later writes to the caller's array do not reach this object.
        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition = copy(childEntities = childEntities.toList())
        /**
         * Get a copy of the collection of `DataAuthoringChildEntityDefinition` as an array.
         *
         * *Modifying the result will not change the model state.*
         **/
        val childEntitiesArray: Array<DataAuthoringChildEntityDefinition>
            get() = childEntities.toTypedArray()

        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringChildEntityDefinition {
            // Replaces every child whose roleName equals the item's roleName. If none matches, the
            // list comes back unchanged; the item is not appended.
            return copy(childEntities = childEntities.map { if (it.roleName == childEntitiesItem.roleName) { childEntitiesItem } else { it } })
        }

        fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringChildEntityDefinition {
            // The duplicate check runs before the type check, so a taken roleName fails even when
            // the type is also unknown.
            if (childEntities.any { it.roleName == roleName }) {
                error("Object with key 'roleName' already exists in this collection")
            }
            // Only this one type name is accepted. The new child is appended at the end with an
            // empty childEntities list and the roleName exactly as given, without trimming.
            return when (type) {
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> copy(childEntities = childEntities + DataAuthoringChildEntityDefinition(roleName = roleName))
                else -> error("$type: unexpected type for childEntities")
            }
        }

        // Drops all children with this roleName. If none has it, this is a no-op.
        fun withoutChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition = copy(childEntities = childEntities.filterNot { it.roleName == roleName })

        // Returns null when no child has this roleName. The roleName must match exactly, since
        // keys are stored untrimmed unless set through withRoleName.
        fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? = childEntitiesByKey[roleName]
    }

    /**
     * Entity definition destined to be used in data authoring as a data authoring root entity.
     **/
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition constructor(
        val name: String = "",
        val entity: ModelObjectRef<Any> = ModelObjectRef(""),
        val cardinality: Cardinality = Cardinality.ONE_TO_ONE,
        /**
         * Semantic Query (SemQL) reference alias for this data authoring entity.
         **/
        val semQLAlias: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ) : ModelObject() {
        companion object

        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        override fun _type(): String = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

        override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

        override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return _externalConstraints
        }

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return _fieldsMetadata
        }

        override fun _transientId(): String = _transientId

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Metadata covers name, semQLAlias and childEntities only. entity and cardinality get no
         * entry here.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                value = name,
                type = LiteralType.String,
            ),
            "semQLAlias" to ModelObjectMetadata.Field.LiteralValue(
                name = "semQLAlias",
                value = semQLAlias,
                type = LiteralType.String,
            ),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
                name = "childEntities",
                key = "roleName",
                types = listOf(
                    "WorkflowDefinition.DataAuthoringChildEntityDefinition"
                ),
                value = childEntities,
            )
        )

        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy { it.roleName }
    }
}
