package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint.External
import com.drarara.mdm.metamodel.Constraint.Internal.Custom
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject() {

    private val name: String
    private val _transientId: String
    private val _constraints: Set<Custom>
    private val _externalConstraints: Set<External.Custom>
    private val _fieldsMetadata: Map<String, Field>

    /**
     * If two child entities share a roleName, childEntitiesByKey keeps only the last one in list
     * order.
     */
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    class DataAuthoringRootEntityDefinition(
        val name: String = "",
        val entity: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        val cardinality: String = "",
        val semQLAlias: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList()
    ) : ModelObject() {

        // Regenerated on every construction, deserialization included, because it is @Transient
        // and never written out, so it cannot identify an instance across a save and reload.
        @Transient override val _transientId: String = Random.nextBytes(16).decodeToString()
        @Transient private val _constraints: Set<Custom> = setOf()
        @Transient private val _externalConstraints: Set<External.Custom> = setOf()
        // Built once from the constructor values, so it reflects them at creation time; child
        // entities are keyed here by roleName, matching childEntitiesByKey.
        @Transient private val _fieldsMetadata: Map<String, Field> = mapOf(
            "name" to Field.LiteralValue("name", name, LiteralType.String),
            "entity" to Field.Reference("entity", entity, "//mda:entities[*]"),
            "cardinality" to Field.LiteralValue("cardinality", cardinality, LiteralType.String),
            "semQLAlias" to Field.LiteralValue("semQLAlias", semQLAlias, LiteralType.String),
            "childEntities" to Field.ObjectCollection("childEntities", "roleName", null, listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"), childEntities))

        // Child entities indexed by their role name
        @Transient private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> =
            childEntities.associateBy { it.roleName }
    }
}
