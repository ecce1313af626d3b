package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition internal constructor(
  public val name: String = "",
  public override val label: String = orDefault(orDefault(name, null), name, ""),
  public val description: String = "",
  public val flowType: WorkflowFlowType = WorkflowFlowType.values().first(),
  public val status: WorkflowDefinitionStatus = WorkflowDefinitionStatus.values().first(),
  public val keepFinished: String = "UNLIMITED",
  public val wssId: ModelObjectRef<Any>? = null,
  public val poolName: String = "",
  public val securityMode: SecurityMode = SecurityMode.values().first(),
  public val readWriteGlobalUserGroups: ModelObjectReferenceList<Any> = mutableListOf(),
  public val readWriteArtifactUserGroups: ModelObjectReferenceList<Any> = mutableListOf(),
  public val readWriteGlobalAdministratorGroups: ModelObjectReferenceList<Any> = mutableListOf(),
  public val readWriteArtifactAdministratorGroups: ModelObjectReferenceList<Any> = mutableListOf(),
  public val readOnlyGlobalUserGroups: ModelObjectReferenceList<Any> = mutableListOf(),
  public val readOnlyArtifactUserGroups: ModelObjectReferenceList<Any> = mutableListOf(),
  public val readOnlyGlobalAdministratorGroups: ModelObjectReferenceList<Any> = mutableListOf(),
  public val readOnlyArtifactAdministratorGroups: ModelObjectReferenceList<Any> = mutableListOf(),
  private val authorizationGroups: ModelObjectReferenceList<Any> = mutableListOf()
) : VersionedModelObject(), Labeled {
  // Reading this before it is assigned throws UninitializedPropertyAccessException.
  private lateinit var _internalComputedValues: Set<ComputedValue.Internal>

  private lateinit var _externalComputedValues: Map<String, ComputedValue.External>

  @Serializable
  @SerialName("DataAuthoringRootEntityDefinition")
  public data class DataAuthoringRootEntityDefinition(
    public val name: String = "",
    public val entity: ModelObjectRef<Any> = orDefault(ModelObjectRef(listOf(name)), ModelObjectRef()),
    public val cardinality: Cardinality = Cardinality.values().first(),
    public val semQLAlias: String = orDefault(name, ""),
    public val displayCard: ModelObjectRef<Any>? = null,
    public val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList()
  ) : ModelObject() {
    // @Transient keeps this out of serialized form, so a decoded instance starts with an empty
    // set.
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

    // Not serialized, so a decoded instance starts with an empty map.
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    // Child entities indexed by role name
    @Transient
    private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy {
        it.roleName}

    // These overrides throw IllegalStateException when called, so callers must not rely on them
    // for this type.
    public override fun _constraints(): Nothing = error("Not implemented")

    public override fun _externalConstraints(): Nothing = error("Not implemented")

    public override fun _fieldsMetadata(): Nothing = error("Not implemented")

    public override fun _externalComputedValues(): Nothing = error("Not implemented")

    public override fun _transientId(): Nothing = error("Not implemented")

    public override fun _uiComponent(location: String): Nothing = error("Not implemented")

    public override fun _type(): String = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

    // copy() only carries constructor properties, so the computed-value fields in the body are
    // reassigned by hand. This shares the same set and map references. Every with* method repeats
    // this step.
    public override fun _clone(): DataAuthoringRootEntityDefinition = copy().apply {
      _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
      _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
    }

    // Only the name is trimmed. copy() passes the current entity and semQLAlias along, so their
    // name-based defaults are not recomputed after a rename.
    public fun withName(name: String): DataAuthoringRootEntityDefinition = copy(name = name.trim()).apply {
      _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
      _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
    }

    public fun withEntity(entity: ModelObjectRef<Any>): DataAuthoringRootEntityDefinition = copy(entity =
        entity).apply {
      _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
      _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
    }

    public fun withCardinality(cardinality: Cardinality): DataAuthoringRootEntityDefinition = copy(cardinality =
        cardinality).apply {
      _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
      _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
    }

    public fun withSemQLAlias(semQLAlias: String): DataAuthoringRootEntityDefinition = copy(semQLAlias =
        semQLAlias.trim()).apply {
      _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
      _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
    }

    public fun withDisplayCard(displayCard: ModelObjectRef<Any>): DataAuthoringRootEntityDefinition = copy(displayCard =
        displayCard).apply {
      _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
      _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
    }

    public fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>):
        DataAuthoringRootEntityDefinition = copy(childEntities = childEntities).apply {
      _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
      _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
    }

    // toList() takes a snapshot, so later writes to the caller's array do not reach this object.
    public fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>):
        DataAuthoringRootEntityDefinition = copy(childEntities = childEntities.toList()).apply {
      _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
      _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
    }

    // A new array is returned each call, and writing to it does not change childEntities.
    public fun getChildEntitiesArray(): Array<DataAuthoringChildEntityDefinition> = childEntities.toTypedArray()

    public fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition):
        DataAuthoringRootEntityDefinition = this.copy(childEntities = childEntities.map {
        // Every item whose roleName matches is replaced. If none matches, the list is unchanged
        // and the item is not added.
        if(it.roleName == childEntitiesItem.roleName) childEntitiesItem else it
        }).apply {
        _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
        _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
      }

    public fun withNewChildEntitiesItem(`type`: String, roleName: String): DataAuthoringRootEntityDefinition {
      // Role names must be unique for the lookup map to be reliable. The message shows the literal
      // key name, not the duplicate value.
      if(childEntities.any { it.roleName == roleName }) {
         error("Object with key 'roleName' already exists in this collection")
      }
      // Only this one type string is accepted. Any other value throws IllegalStateException before
      // anything is changed.
      val newItem: DataAuthoringChildEntityDefinition = when(`type`) {
        "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> DataAuthoringChildEntityDefinition(roleName = roleName)
        else -> error("$type: unexpected type for childEntities")
      }
      // The new item is appended, so existing order is kept.
      return this.copy(childEntities = childEntities + newItem).apply {
        _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
        _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
      }
    }

    // Every item with this roleName is dropped. An unknown roleName yields an unchanged copy.
    public fun withoutChildEntitiesItem(roleName: String): DataAuthoringRootEntityDefinition =
        this.copy(childEntities = childEntities.filter{
        it.roleName != roleName}).apply {
      _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
      _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues }


    // The map is built once per instance, and each copy rebuilds it. If withChildEntities supplied
    // duplicate role names, the last one in the list is returned.
    public fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? =
        childEntitiesByKey[roleName]
  }
}
