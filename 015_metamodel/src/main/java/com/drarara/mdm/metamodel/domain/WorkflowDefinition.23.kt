package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.KeyLabel
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

  @Serializable
  @SerialName("DataAuthoringChildEntityDefinition")
  data class DataAuthoringChildEntityDefinition(val roleName: String = "", val childEntities: List<DataAuthoringChildEntityDefinition> = listOf()) : ModelObject() {
    @Transient
    override val _transientId: String = Random.Default.nextBytes(16).decodeToString()
    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = setOf()
    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = setOf()
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf("roleName" to ModelObjectMetadata.Field.LiteralValue<String>(
      name = "roleName",
      value = roleName,
      literalType = LiteralType.String,
      constraints = setOf(Constraint.Internal.Required),
      externalConstraints = setOf(Constraint.External.Custom("RoleNameMustExist", mapOf())),
      uiOptions = mapOf("main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, position = 0), "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, position = 0))), "childEntities" to ModelObjectMetadata.Field.ObjectCollection<DataAuthoringChildEntityDefinition>(
      name = "childEntities",
      keyFieldName = "roleName",
      // Key labels are taken from the external computed value registered under "AeTJA"
      getNewInstance = {
          _externalComputedValue("AeTJA").get() as Array<KeyLabel>
      },
      supportedTypes = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
      value = this.childEntities,
      constraints = setOf(Constraint.Internal.Required, Constraint.Internal.DuplicateKey(), Constraint.Internal.KeyPattern()),
      externalConstraints = setOf(),
      uiOptions = mapOf("main" to ModelObjectMetadata.Field.UIOptions(position = 1), "side" to ModelObjectMetadata.Field.UIOptions(position = 1)))
)
    @Transient
    override var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
    @Transient
    override var _externalComputedValues: Map<String, ComputedValue.External> = mapOf("AeTJA" to ComputedValue.External(
      typeName = "RoleNamesSupplier",
      calculate = { with(it as DataAuthoringChildEntityDefinition) { listOf(this) } },
      inputProperties = arrayOf()
      ))

    @Transient
    val childEntitiesByKey = childEntities.associateBy { it.roleName }

    fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? {
      // This returns null when no child has this key.
      return childEntitiesByKey[roleName]
    }

    fun withRoleName(roleName: String): DataAuthoringChildEntityDefinition {
      // The stored key is trimmed, so " a " becomes "a".
      return this.copy(roleName = roleName.trim()).apply {
        // copy() re-runs the body initialisers, which resets both computed-value maps to their
        // defaults, so they are reassigned from the source object. Every with* method and _clone
        // relies on this.
        this._externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
        this._internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
      }
    }

    fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition {
      return this.copy(childEntities = childEntities).apply {
        this._externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
        this._internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
      }
    }

    fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition {
      return this.copy(childEntities = childEntities.toList()).apply {
        this._externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
        this._internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
      }
    }

    fun getChildEntitiesArray(): Array<DataAuthoringChildEntityDefinition> {
      // The array is a new copy, so writes to it do not reach childEntities.
      return this.childEntities.toTypedArray()
    }

    fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringChildEntityDefinition {
      // Every child whose roleName matches is replaced, and order is kept. If none match, the list
      // is unchanged and the item is not appended.
      return this.copy(childEntities = this.childEntities.map { if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it }).apply {
        this._externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
        this._internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
      }
    }

    fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringChildEntityDefinition {
      // The duplicate-key check runs before the type check, so an existing key fails even for an
      // unsupported type.
      if(this.childEntities.any { it.roleName == roleName }) {
        throw IllegalStateException("Object with key 'roleName' already exists in this collection")
      }
      return when(type) {
        "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> this.copy(childEntities = this.childEntities.plus(DataAuthoringChildEntityDefinition(roleName = roleName, childEntities = listOf()))).apply {
          this._externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
          this._internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
        }
        else -> throw IllegalStateException("$type: unexpected type for childEntities")
      }
    }

    fun withoutChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition {
      return this.copy(childEntities = this.childEntities.let {
      // Every child with this roleName is dropped. An unknown key still yields a new copy with the
      // same content.
      var newlist = this.childEntities
      newlist = newlist.filter {
        it.roleName != roleName 
      }
      newlist}).apply {
        this._externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
        this._internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
      }
    }

    /**
     * Returning null means no custom UI component for any location.
     */
    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? {
      return null
    }

    override fun _type(): String {
      return "WorkflowDefinition.DataAuthoringChildEntityDefinition"
    }

    /**
     * Field values are kept, but a new transient id is generated.
     */
    override fun _clone(): DataAuthoringChildEntityDefinition {
      return this.copy().apply {
        this._externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
        this._internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
      }
    }
  }

  /**
   * This empty companion lets extension functions be declared on WorkflowDefinition.Companion.
   */
  companion object;

  @Transient
  override val _constraints: Set<Constraint.Internal.Custom> = emptySet()
  @Transient
  override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
  @Transient
  override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()
  @Transient
  override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
  @Transient
  override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
  @Transient
  override val _transientId: String = String(Random.Default.nextBytes(16))

}
