package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlin.text.decodeToString
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Workflow definition, with the nested root entity definition that holds the name, entity
 * reference, cardinality, alias and child entities with their metadata and the lookup of
 * children by role name.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject() {
  val name: String = ""

  // region Nested DataAuthoringRootEntityDefinition
  @Serializable
  @SerialName("DataAuthoringRootEntityDefinition")
  class DataAuthoringRootEntityDefinition(
    val name: String = "",
    val entity: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
    val cardinality: Cardinality = Cardinality.entries.first(),
    val semQLAlias: String = "",
    val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList()
  ) : ModelObject() {
    /**
     * A new random value is drawn for each instance. Being transient, it is not serialized, so a
     * decoded copy gets a different id from the encoded one.
     */
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * This definition declares no custom internal constraints.
     */
    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Built once from the constructor values, so it reflects the fields as they were at
     * construction. It is transient and is rebuilt on decode rather than read from the payload.
     */
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
      "entity" to ModelObjectMetadata.Field.Reference("entity", entity, "//mda:entities[*]"),
      "cardinality" to ModelObjectMetadata.Field.EnumValue("cardinality", cardinality, "Cardinality", {
        // Every Cardinality entry is an allowed value. The set is produced by the lambda only when
        // called.
        Cardinality.entries.toSet()
      }),
      "semQLAlias" to ModelObjectMetadata.Field.LiteralValue("semQLAlias", semQLAlias, LiteralType.String),
      "childEntities" to ModelObjectMetadata.Field.ObjectCollection("childEntities", "roleName", null, listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"), childEntities),
    )

    // Child entities indexed by their role name
    @Transient
    val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy { it.roleName }
  }
  // endregion

}
