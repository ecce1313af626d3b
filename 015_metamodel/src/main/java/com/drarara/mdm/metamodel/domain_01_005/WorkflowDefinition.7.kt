package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Suppress("IllegalIdentifier", "unused")
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
private val name: String = "",
) : VersionedModelObject() {

  @Transient
  override val _transientId: String = Random.nextBytes(16).decodeToString()

  override val _type: String
    get() = "WorkflowDefinition"

  @Transient
  override val _constraints: Set<Constraint.Internal.Custom> = setOf()

  @Transient
  override val _externalConstraints: Set<Constraint.External.Custom> = setOf()

  @Transient
  override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "name" to ModelObjectMetadata.Field.LiteralValue(
      objectName = "name",
      value = name,
      literalType = LiteralType.String,
    ),
  )

  @Serializable
  @SerialName("DataAuthoringRootEntityDefinition")
  data class DataAuthoringRootEntityDefinition(
    val name: String = "",

    val entity: ModelObjectRef<Any> = ModelObjectRef(),

    val cardinality: Cardinality = Cardinality.values().first(),

    val semQLAlias: String = "",

    @SerialName("childEntities")
    val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
  ) : ModelObject() {

    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    override val _type: String
      get() = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    // Built from the constructor values, so each copy rebuilds it and it always matches the
    // fields.
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "name" to ModelObjectMetadata.Field.LiteralValue(
        objectName = "name",
        value = name,
        literalType = LiteralType.String,
      ),
      "entity" to ModelObjectMetadata.Field.Reference(
        objectName = "entity",
        value = entity,
        query = """//mda:entities[*]""",
      ),
      "cardinality" to ModelObjectMetadata.Field.EnumValue(
        objectName = "cardinality",
        value = cardinality,
        enumName = "Cardinality",
        values = { Cardinality.values().toSet() },
      ),
      "semQLAlias" to ModelObjectMetadata.Field.LiteralValue(
        objectName = "semQLAlias",
        value = semQLAlias,
        literalType = LiteralType.String,
      ),
      "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
        objectName = "childEntities",
        key = "roleName",
        value = childEntities,
        supportedTypes = listOf(
          "WorkflowDefinition.DataAuthoringChildEntityDefinition",
        ),
      ),
    )

    // Child entities indexed by their role name
    @Transient
    private val childEntitiesByKey = childEntities.associateBy {
      // With duplicate role names, the last item wins here, while the with* methods act on all
      // matches.
      it.roleName
    }

    // Only the setters trim: withName(" a ") stores "a", but the constructor keeps spaces.
    fun withName(name: String) =
        copy(name = name.trim())

    fun withEntity(entity: ModelObjectRef<Any>) =
        copy(entity = entity)

    fun withCardinality(cardinality: Cardinality) =
        copy(cardinality = cardinality)

    fun withSemQLAlias(semQLAlias: String) =
        copy(semQLAlias = semQLAlias.trim())

    @Suppress("UNCHECKED_CAST")
    fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>) = copy(
        childEntities = childEntities
    )

    @Suppress("UNCHECKED_CAST")
    fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>) = copy(
        childEntities =
            childEntities.toList()
    )


    @Suppress("UNCHECKED_CAST")
    fun getChildEntitiesArray(): Array<DataAuthoringChildEntityDefinition> =
        childEntities.toTypedArray()

    @Suppress("UNCHECKED_CAST")
    fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition) = copy(
        childEntities =
            childEntities.map {
                // Replaces every item whose roleName matches. If none matches, the list is
                // returned unchanged and the item is not added.
                if (it.roleName == childEntitiesItem.roleName) {
                    childEntitiesItem
                } else it
            }
    )

    fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringRootEntityDefinition {
        // Runs before the type check, so a duplicate roleName fails with IllegalStateException
        // even for an unsupported type.
        check(childEntities.find { it.roleName == roleName } == null) {
            "Object with key 'roleName' already exists in this collection"
        }
        // Only the child definition type is accepted. Any other string throws
        // IllegalStateException.
        return when (type) {
            "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> copy(
                childEntities = childEntities + DataAuthoringChildEntityDefinition(roleName)
            )
            else -> error("$type: unexpected type for childEntities")
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun withoutChildEntitiesItem(roleName: String) = copy(
        childEntities =
            childEntities.filter {
                // Removes every item with this roleName and is a no-op when none matches.
                it.roleName != roleName
            }
    )

    // Returns null when no child has this roleName.
    fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? =
        childEntitiesByKey[roleName]
  }

}
