package com.drarara.mdm.metamodel.domain_01_003

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition: VersionedModelObject() {



    // ------------------------------------------------------------------------------------------
    // DataAuthoringRootEntityDefinition
    // ------------------------------------------------------------------------------------------

    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        val name: String = "",
        val entity: ModelObjectRef<Any> = ModelObjectRef(),
        val cardinality: Cardinality = Cardinality.values().first(),
        val semQLAlias: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = listOf()
    ): ModelObject() {

        override fun _type() = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

        /**
         * Every instance, including each one returned by copy() or a with method, gets a fresh
         * random id that is never serialized. Random bytes may not be valid UTF-8, so
         * decodeToString can put replacement characters into the id.
         */
        @kotlinx.serialization.Transient
        private val _transientId = Random.nextBytes(16).decodeToString()

        override fun _transientId() = _transientId

        @kotlinx.serialization.Transient
        private val _constraints = setOf<Constraint.Internal.Custom>()

        override fun _constraints() = _constraints

        @kotlinx.serialization.Transient
        private val _externalConstraints = setOf<Constraint.External.Custom>()

        override fun _externalConstraints() = _externalConstraints

        /**
         * Built from the field values at construction and left out of serialization. Each copy
         * rebuilds it, so it always matches that instance.
         */
        @kotlinx.serialization.Transient
        private val _fieldsMetadata = mapOf<String,ModelObjectMetadata.Field>(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "entity" to ModelObjectMetadata.Field.Reference("entity", entity, "//mda:entities[*]"),
            "cardinality" to ModelObjectMetadata.Field.EnumValue("cardinality", cardinality, "Cardinality", { Cardinality.values().toSet() }),
            "semQLAlias" to ModelObjectMetadata.Field.LiteralValue("semQLAlias", semQLAlias, LiteralType.String),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection("childEntities", "roleName", null, listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"), childEntities)
        )

        override fun _fieldsMetadata() = _fieldsMetadata

        /**
         * The name is stored trimmed, so "  a " becomes "a".
         */
        fun withName(name: String): DataAuthoringRootEntityDefinition = copy(name = name.trim())

        fun withEntity(entity: ModelObjectRef<Any>): DataAuthoringRootEntityDefinition = copy(entity = entity)

        fun withCardinality(cardinality: Cardinality): DataAuthoringRootEntityDefinition = copy(cardinality = cardinality)

        fun withSemQLAlias(semQLAlias: String): DataAuthoringRootEntityDefinition = copy(semQLAlias = semQLAlias.trim())

        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringRootEntityDefinition = copy(childEntities = childEntities)
        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringRootEntityDefinition = copy(childEntities = childEntities.toList())
        fun getChildEntitiesArray(): Array<DataAuthoringChildEntityDefinition> = childEntities.toTypedArray()
        /**
         * Replaces every element whose roleName matches. If nothing matches, the list comes back
         * unchanged and the item is not added.
         */
        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringRootEntityDefinition = copy(childEntities = childEntities.map { if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it })
        /**
         * The duplicate-key check runs before the type check. The new child gets only its roleName
         * and default values for the rest.
         */
        fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringRootEntityDefinition {
            if (childEntities.any { it.roleName == roleName }) {
                throw IllegalStateException("Object with key 'roleName' already exists in this collection")
            }
            return when (type) {
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" ->
                    this.copy(childEntities = childEntities + DataAuthoringChildEntityDefinition(roleName))
                else -> throw IllegalStateException("${type}: unexpected type for childEntities")
            }
        }

        /**
         * Removes all elements with that roleName. Returns an equal list if none match.
         */
        fun withoutChildEntitiesItem(roleName: String): DataAuthoringRootEntityDefinition = copy(childEntities = childEntities.filterNot { it.roleName == roleName })
        fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? = childEntitiesByKey[roleName]
        /**
         * Keeps the last element when several share a roleName. It is computed once at
         * construction, which is safe only because the list is never changed in place.
         */
        @kotlinx.serialization.Transient
        private val childEntitiesByKey = childEntities.associateBy { it.roleName }

    }

}
