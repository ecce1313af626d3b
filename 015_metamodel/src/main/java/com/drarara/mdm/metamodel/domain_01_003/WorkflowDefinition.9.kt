package com.drarara.mdm.metamodel.domain_01_003

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  val name: String,
  val label: String,
  val generalProperties: GeneralProperties,
  val dataScope: DataAuthoringScope,
  val steps: List<Step>,
) : VersionedModelObject() {

    //region -----------------  Constraints  --------------------
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf(
        )
    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf(
        )
    @Transient
    private val _fieldsMetadata: Map<String, Field> = mapOf(
        )

    override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }
      override fun _externalConstraints(): Set<Constraint.External.Custom> {
        return _externalConstraints
        }
      override fun _fieldsMetadata(): Map<String, Field> {
        return _fieldsMetadata
        }
      /**
       * Matches the SerialName of this class.
       */
      override fun _type() = "WorkflowDefinition"
    //endregion



  //region -----------------  Inner types  --------------------
  // Holds the root entity definitions of a data authoring scope, with helpers
  // that return copies of the scope with entities added, replaced or removed.
  @Serializable
  @SerialName("DataAuthoringScope")
  data class DataAuthoringScope(
    val rootEntities: List<DataAuthoringRootEntityDefinition> = listOf(DataAuthoringRootEntityDefinition("Default")).orDefault(emptyList()),
  ) : ModelObject() {

    //region -----------------  Constraints  --------------------
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf(
            )
    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf(
        )
    /**
     * This metadata holds the rootEntities of this instance, keyed by "name".
     */
    @Transient
    private val _fieldsMetadata = mapOf(
                "rootEntities" to Field.ObjectCollection("rootEntities", "name", null, listOf("WorkflowDefinition.DataAuthoringRootEntityDefinition"),rootEntities, null, null, null)
        )

    override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
    }
    override fun _externalConstraints(): Set<Constraint.External.Custom> {
        return _externalConstraints
    }
    override fun _fieldsMetadata(): Map<String, Field> {
        return _fieldsMetadata
    }
    override fun _type() = "WorkflowDefinition.DataAuthoringScope"

    /**
     * The id is random per instance and not serialized. Each copy from the with methods, and each
     * deserialized scope, gets a new one, and equals ignores it.
     */
    override fun _transientId() = _transientId
    //endregion


    //region --------- Methods to update collection: rootEntities---------

    // Root entities indexed by name
    @Transient
    private val rootEntitiesByKey: Map<String, DataAuthoringRootEntityDefinition> = rootEntities.associateBy { it.name}
    fun withRootEntities(rootEntities: List<DataAuthoringRootEntityDefinition>) = copy(rootEntities = rootEntities)

    fun withRootEntitiesArray(rootEntities: Array<DataAuthoringRootEntityDefinition>): DataAuthoringScope {
      return copy(rootEntities = rootEntities.toList())
    }

    fun getRootEntitiesArray(): Array<DataAuthoringRootEntityDefinition> {
      return rootEntities.toTypedArray()
    }

    /**
     * Replaces every item whose name matches. When no name matches, the item is not added and the
     * copy equals this scope.
     */
    fun withRootEntitiesItem(rootEntitiesItem: DataAuthoringRootEntityDefinition): DataAuthoringScope {
      return copy(rootEntities = rootEntities.map { 
        if (it.name == rootEntitiesItem.name) rootEntitiesItem else it })
    }

    /**
     * Throws IllegalStateException if the name is already used, or if the type is not the exact
     * qualified type string below.
     */
    fun withNewRootEntitiesItem(type: String, name: String): DataAuthoringScope {
      if (rootEntities.any { it.name == name }) {
        error("Object with key 'name' already exists in this collection")
      }

      val rootEntitiesItem = when (type) {
        "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> DataAuthoringRootEntityDefinition(name)
        else -> "$type: unexpected type for rootEntities".let(::error)
      }

      // The new item goes at the end, so the existing order is kept.
      return copy(rootEntities = rootEntities.toMutableList().apply { add(rootEntitiesItem) })

    }

    /**
     * Removes every item with this name. An unknown name yields an equal copy.
     */
    fun withoutRootEntitiesItem(name: String): DataAuthoringScope {
      return copy(rootEntities = rootEntities.toMutableList().apply {
        removeAll { it.name == name }
      })
    }
    /**
     * The lookup map is built once from the list at construction. If several items share a name,
     * associateBy keeps the last of them.
     */
    fun getRootEntitiesItem(name: String): DataAuthoringRootEntityDefinition? {
      return rootEntitiesByKey[name]
    }
    //endregion --------- END of methods to update collection: rootEntities ---------
  }
  //endregion

}
