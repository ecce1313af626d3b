package com.drarara.mdm.metamodel.domain_01_006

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

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition internal constructor(
    override val name: String,
    val triggeringInformation: TriggeringInformation = TriggeringInformation.NoManualTrigger,
    val asyncSynchMode: AsyncSynchMode = AsyncSynchMode.SYNCHRONOUS,
    val rootEntityForProcessInstance: ModelObjectRef<Any /* EntityDefinition */> = ModelObjectRef.Unresolved,
    val processInstanceKeyName: TxtDesc = TxtDesc(),
    val dataAuthoringDefinition: WorkflowDataAuthoringDefinition? = null,
    override val sourceDatabaseObject: ModelObjectRef<Any /* DataStorage */> = ModelObjectRef.Unresolved,
    override val rawValues: RawValues? = null
) : VersionedModelObject() {
  @Serializable
  @SerialName("DataAuthoringRootEntityDefinition")
  data class DataAuthoringRootEntityDefinition(
      val name: String = "",
      val entity: ModelObjectRef<Any /* EntityDefinition */> = ModelObjectRef(),
      val cardinality: Cardinality = Cardinality.values().first(),
      val semQLAlias: String = "",
      val childEntities: List<DataAuthoringChildEntityDefinition> = listOf()
  ) : ModelObject() {
    /**
     * This string must match the type accepted by withNewChildEntitiesItem and the
     * elementTypeNames entry in the metadata.
     */
    override fun _type(): String = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    /**
     * Stored trimmed, so " A " becomes "A".
     */
    fun withName(name: String): DataAuthoringRootEntityDefinition = copy(name=name.trim())

    /**
     * Built once from this instance's values. Because every with* method returns a copy, the
     * metadata never goes stale. The keyField "roleName" matches the key used by the childEntities
     * helpers below.
     */
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            fieldName = "name",
            value = name,
            literalType = LiteralType.String,
          ),
        "entity" to ModelObjectMetadata.Field.Reference(
            fieldName = "entity",
            value = entity,
            xpathExpression = "//mda:entities[*]",
          ),
        "cardinality" to ModelObjectMetadata.Field.EnumValue(
            fieldName = "cardinality",
            value = cardinality,
            enumTypeName = "Cardinality",
            enumValues = { Cardinality.values().toSet() },
          ),
        "semQLAlias" to ModelObjectMetadata.Field.LiteralValue(
            fieldName = "semQLAlias",
            value = semQLAlias,
            literalType = LiteralType.String,
          ),
        "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
            fieldName = "childEntities",
            keyField = "roleName",
            elementTypeNames = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
            validOptions = childEntities,
          ),
      )

    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    fun withEntity(entity: ModelObjectRef<Any /* EntityDefinition */>): DataAuthoringRootEntityDefinition = copy(entity=entity)

    fun withCardinality(cardinality: Cardinality): DataAuthoringRootEntityDefinition = copy(cardinality=cardinality)

    fun withSemQLAlias(semQLAlias: String): DataAuthoringRootEntityDefinition = copy(semQLAlias=semQLAlias.trim())

    fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringRootEntityDefinition = copy(childEntities=childEntities)

    /**
     * toList copies the array, so later writes to the caller's array do not reach this object.
     */
    fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringRootEntityDefinition = DataAuthoringRootEntityDefinition(name=this.name, entity=this.entity, cardinality=this.cardinality, semQLAlias=this.semQLAlias, childEntities=childEntities.toList())

    /**
     * A fresh array is returned on each read; changing it leaves childEntities untouched.
     */
    val childEntitiesArray: Array<DataAuthoringChildEntityDefinition>
      get() = childEntities.toTypedArray()

    /**
     * Replaces a <em>childEntities</em> item by another one with the same key
     */
    fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringRootEntityDefinition = copy(childEntities=this.childEntities.map {
        // If no item has this roleName, the list is returned unchanged; nothing is appended.
        e -> if (e.roleName == childEntitiesItem.roleName) childEntitiesItem else e
    })

    /**
     * Creates a new <em>childEntities</em> item, by specifying it's key
     *
     * An item with key: <code>roleName</code> must not already exist in the list
     */
    fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringRootEntityDefinition {
        val existingItem = childEntities.firstOrNull { it.roleName == roleName }
        // The duplicate check runs before the type check, so a duplicate key fails even when the
        // type is unknown.
        check(existingItem == null) { "Object with key '${"roleName"}' already exists in this collection" }
        return when(type) {
            "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> {
                val newItem = DataAuthoringChildEntityDefinition(roleName=roleName)
                // The new item goes at the end and has defaults for every field except roleName.
                val newItems = this.childEntities + newItem
                this.copy(childEntities=newItems)
            }
            else -> error("$type: unexpected type for childEntities")
        }
    }

    /**
     * Removes a <em>childEntities</em> item by specifying it's key
     */
    fun withoutChildEntitiesItem(roleName: String): DataAuthoringRootEntityDefinition = copy(childEntities=this.childEntities.filter { e -> !(e.roleName == roleName) })

    /**
     * associateBy keeps the last item when two share a roleName, while withChildEntitiesItem
     * replaces all of them.
     */
    @Transient
    private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy { it.roleName }

    /**
     * Returns the <em>childEntities</em> item by specifying it's key
     *
     * Returns <code>null</code> if no such item exists
     */
    fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? = childEntitiesByKey.get(roleName)
  }
}
