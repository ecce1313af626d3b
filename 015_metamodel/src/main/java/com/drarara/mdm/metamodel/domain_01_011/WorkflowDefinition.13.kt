package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable @SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

  companion object {
  }

  /**
   * Not serialized; reading it before it is assigned throws, since it is lateinit.
   */
  @Transient
  private lateinit var _internalComputedValues: Set<ComputedValue.Internal>

  @Transient
  private lateinit var _externalComputedValues: Map<String, ComputedValue.External>

  @Serializable @SerialName("DataAuthoringChildEntityDefinition")
  data class DataAuthoringChildEntityDefinition(
    @SerialName("roleName") val roleName: String = "",
    @SerialName("childEntities") val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
  ) : ModelObject() {

    // Transient, so a decoded instance starts with empty computed values.
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Child entities indexed by their role name
    @Transient
    private val childEntitiesByKey = childEntities.associateBy { it.roleName }

    // These stubs throw IllegalStateException when called.
    override fun _constraints(): Nothing = error("Not implemented")

    override fun _externalConstraints(): Nothing = error("Not implemented")

    override fun _fieldsMetadata(): Nothing = error("Not implemented")

    override fun _externalComputedValues(): Nothing = error("Not implemented")

    override fun _transientId(): Nothing = error("Not implemented")

    override fun _uiComponent(location: String): Nothing = error("Not implemented")

    override fun _type(): String = "WorkflowDefinition.DataAuthoringChildEntityDefinition"

    // Copies keep the computed values of the original
    override fun _clone(): DataAuthoringChildEntityDefinition {
      // copy() rebuilds only constructor properties, so the computed values declared in the body
      // must be carried over by hand; every with* method does the same.
      return copy().apply {
        _externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
        _internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
      }
    }

    fun withRoleName(roleName: String): DataAuthoringChildEntityDefinition {
      // Surrounding whitespace is trimmed, so "  a " is stored as "a".
      return copy(roleName = roleName.trim()).apply {
        _externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
        _internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
      }
    }

    fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition {
      return copy(childEntities = childEntities).apply {
        _externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
        _internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
      }
    }

    fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition {
      return copy(childEntities = childEntities.toList()).apply {
        _externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
        _internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
      }
    }

    // Builds a new array on each read; writing into it does not change childEntities.
    val childEntitiesArray: Array<DataAuthoringChildEntityDefinition>
      get() = childEntities.toTypedArray()

    fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringChildEntityDefinition {
      // Replaces every entry whose roleName equals the item's; if none matches, the list is
      // unchanged and the item is not added.
      return copy(childEntities = childEntities.map { if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it }).apply {
        _externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
        _internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
      }
    }

    fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringChildEntityDefinition {

      // Role names must stay unique; the name is compared as given, without the trimming
      // withRoleName applies.
      val existing = childEntities.firstOrNull { it.roleName == roleName }

      if (existing != null) error("Object with key 'roleName' already exists in this collection")

      // Only the type string returned by _type() is accepted; anything else throws.
      val value = when (type) {
        "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> DataAuthoringChildEntityDefinition(
        roleName)
        else -> error("$type: unexpected type for childEntities")
      }
      // The new entry goes at the end and starts with no children.
      return copy(childEntities = childEntities + value).apply {
        _externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
        _internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
      }
    }

    fun withoutChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition {
      // Removes every entry with this role name; no match yields an unchanged copy.
      return copy(childEntities = childEntities.filter { it.roleName != roleName }).apply {
        _externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
        _internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
      }
    }

    // Reads the index built when this instance was constructed; with duplicate role names it
    // returns the last one, and a miss gives null.
    fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? {
      return childEntitiesByKey[roleName]
    }
  }
}
