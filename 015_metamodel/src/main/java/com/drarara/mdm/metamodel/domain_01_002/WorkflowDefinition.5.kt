package com.drarara.mdm.metamodel.domain_01_002

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * The serialized type name is fixed here, so renaming the class keeps stored data readable.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject() {

    override val modelObjectTypeName get() = "WorkflowDefinition"

    override val name: String = ""

    override val transientId get() = _transientId
    /**
     * Transient, so each instance draws fresh random bytes and two objects read from the same
     * serialized data never share this id.
     */
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    override val constraints get() = _constraints
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()

    override val externalConstraints get() = _externalConstraints
    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    override val fieldsMetadata get() = _fieldsMetadata
    /**
     * Built once from name at construction, so this field must stay declared after name; later
     * changes to name are not reflected here.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            "name" ,  name, LiteralType.String))

    /**
     * The index below uses associateBy on roleName, so for duplicate role names only the last
     * child is kept.
     */
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    class DataAuthoringRootEntityDefinition(
        val name: String = "",
        val entity: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        val cardinality: Cardinality = Cardinality.values().first(),
        val semQLAlias: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList()
    ) : ModelObject() {

        override val modelObjectTypeName get() = "DataAuthoringRootEntityDefinition"

        override val transientId get() = _transientId
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        override val constraints get() = _constraints
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        override val externalConstraints get() = _externalConstraints
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        override val fieldsMetadata get() = _fieldsMetadata
        // The collection entry names roleName as the key of each child.
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name" ,  name, LiteralType.String),

            "entity" to ModelObjectMetadata.Field.Reference(
                "entity",  entity,   "//mda:entities[*]" ),

            "cardinality" to ModelObjectMetadata.Field.EnumValue(
                "cardinality",  cardinality, "Cardinality", {Cardinality.values().toSet()}),

            "semQLAlias" to ModelObjectMetadata.Field.LiteralValue(
                "semQLAlias" ,  semQLAlias, LiteralType.String),

            "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
                "childEntities" ,  "roleName",null,   listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"), childEntities
            ))

        // Child entity definitions indexed by role name
        @Transient
        private val childEntitiesByKey: Map <String, DataAuthoringChildEntityDefinition> =
            childEntities.associateBy(DataAuthoringChildEntityDefinition::roleName)

    }

}
