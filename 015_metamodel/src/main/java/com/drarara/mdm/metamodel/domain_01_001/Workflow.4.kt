package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("Workflow")
public class Workflow : VersionedModelObject() {
  final override lateinit var name: String

  final override lateinit var _constraints: Set<Constraint.Internal.Custom>

  final override lateinit var _externalConstraints: Set<Constraint.External.Custom>

  final override lateinit var _fieldsMetadata: Map<String, ModelObjectMetadata.Field>

  // Root entities of the workflow, with helpers to add, replace, remove and find them by name.
  @Serializable
  @SerialName("DataScope")
  public data class DataScope(
    public val rootEntities: List<RootEntity> = listOf(RootEntity("Default")),
  ) : ModelObject() {
    final override val _type: String
      get() = "Workflow.DataScope"

    @Transient
    final override val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    final override val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    final override val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    // Transient values are not serialized; they are rebuilt from rootEntities whenever an instance
    // is constructed or deserialized.
    @Transient
    final override val _fieldsMetadata: Map<String,
        ModelObjectMetadata.Field.ObjectCollection<RootEntity>> = mapOf("rootEntities" to
        ModelObjectMetadata.Field.ObjectCollection("rootEntities", "name", null,
        listOf("Workflow.RootEntity"), rootEntities))

    // Built once per instance; each copy rebuilds it. With duplicate names, the last item wins
    // here.
    @Transient
    private val rootEntitiesByKey: Map<String, RootEntity> = rootEntities.associateBy { it.name }

    public fun withRootEntities(rootEntities: List<RootEntity>): DataScope =
        copy(rootEntities)

    public fun withRootEntitiesArray(rootEntities: Array<RootEntity>): DataScope =
        copy(rootEntities.toList())

    // Replaces every item whose name matches; if none matches, the list is returned unchanged and
    // the item is not appended.
    public fun withRootEntitiesItem(rootEntitiesItem: RootEntity): DataScope = copy(rootEntities
        = rootEntities.map { if (it.name == rootEntitiesItem.name) rootEntitiesItem else it })

    public fun withNewRootEntitiesItem(type: String, name: String): DataScope {
      // Names are keys, so a duplicate is rejected with IllegalStateException before the type is
      // examined.
      check(rootEntities.none { it.name == name }) {
        "Object with key '${"name"}' already exists in this collection"
      }
      // Only "Workflow.RootEntity" is accepted; any other type throws IllegalStateException.
      when (type) {
        "Workflow.RootEntity" -> {
          val rootEntitiesItem = RootEntity(
            name = name,
          )
          return copy(rootEntities = rootEntities + rootEntitiesItem)
        }
        else -> error("$type: unexpected type for rootEntities")
      }
    }

    // An unknown name yields an equal copy rather than an error.
    public fun withoutRootEntitiesItem(name: String): DataScope =
        copy(rootEntities.filter { it.name != name })

    public fun getRootEntitiesItem(name: String): RootEntity? = rootEntitiesByKey[name]

    public fun getRootEntitiesArray(): Array<RootEntity> = rootEntities.toTypedArray()
  }

}
