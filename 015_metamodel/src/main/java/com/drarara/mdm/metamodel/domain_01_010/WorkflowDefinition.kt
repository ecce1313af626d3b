package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  val name: String = "",
  override val label: String = (name.labelify()).orDefault(""),
  val workflowAdminRole: ModelObjectRef<Any>? = null,
  val rootEntities: List<DataAuthoringRootEntityDefinition> = emptyList(),
  val steps: List<Step> = emptyList(),
  val generalProperties: GeneralProperties = GeneralProperties(),
  val retentionPolicy: RetentionPolicy = RetentionPolicy(),
) : VersionedModelObject(), Labeled {
  @SerialName("x-spec-version")
  override val _specVersion: Version = Version(1, 10)

  /**
   * Transient fields need an initializer and are not serialized, so a decoded object starts with
   * empty computed values.
   */
  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  /**
   * Built once per instance from the constructor list. Because copy() creates a new instance, the
   * map always matches the current list. When two items share a name, the last one wins.
   */
  @Transient
  private val rootEntitiesByKey: Map<String, DataAuthoringRootEntityDefinition> = rootEntities.associateBy { it.name }

  @Transient
  private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

  override fun _constraints(): Nothing = error("Not implemented")

  override fun _externalConstraints(): Nothing = error("Not implemented")

  override fun _fieldsMetadata(): Nothing = error("Not implemented")

  override fun _externalComputedValues(): Nothing = error("Not implemented")

  override fun _transientId(): Nothing = error("Not implemented")

  override fun _uiComponent(location: String): Nothing = error("Not implemented")

  override fun _type(): String = "WorkflowDefinition"

  // Copies carry over the computed values of the source object.
  public override fun _clone(): WorkflowDefinition = copy().also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  /**
   * copy() only passes constructor values, so body fields would start empty again; every
   * with-method copies them back. The label is not derived again from the new name.
   */
  public fun withName(name: String): WorkflowDefinition = copy(name = name.trim()).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  public fun withLabel(label: String): WorkflowDefinition = copy(label = label.trim()).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  public fun withWorkflowAdminRole(workflowAdminRole: ModelObjectRef<Any>): WorkflowDefinition =
      copy(workflowAdminRole = workflowAdminRole).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  public fun withGeneralProperties(generalProperties: GeneralProperties): WorkflowDefinition =
      copy(generalProperties = generalProperties).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  public fun withRetentionPolicy(retentionPolicy: RetentionPolicy): WorkflowDefinition = copy(retentionPolicy =
      retentionPolicy).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  public fun withRootEntities(rootEntities: List<DataAuthoringRootEntityDefinition>): WorkflowDefinition =
      copy(rootEntities = rootEntities).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  public fun withRootEntitiesArray(rootEntities: Array<DataAuthoringRootEntityDefinition>): WorkflowDefinition =
      copy(rootEntities = rootEntities.toList()).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  /**
   * Each read builds a new array, so writing into it leaves rootEntities untouched.
   */
  public val rootEntitiesArray: Array<DataAuthoringRootEntityDefinition>
        get() = rootEntities.toTypedArray()

  /**
   * Replaces every item whose name matches. If no item matches, the list is unchanged and the item
   * is not added.
   */
  public fun withRootEntitiesItem(rootEntitiesItem: DataAuthoringRootEntityDefinition): WorkflowDefinition =
      copy(rootEntities = rootEntities.map { if (it.name == rootEntitiesItem.name) rootEntitiesItem else it }).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  public fun withNewRootEntitiesItem(type: String, name: String): WorkflowDefinition {
    // Names act as keys: a duplicate name throws IllegalStateException before the type is even
    // checked.
    check(rootEntities.find { it.name == name }==null) {
      "Object with key 'name' already exists in this collection"
    }

    // Only this exact type string is accepted and anything else throws. The new item is appended
    // at the end of the list.
    return when (type) {
      "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> {
        val newItem = DataAuthoringRootEntityDefinition(name=name)
        copy(rootEntities = rootEntities+newItem)
      }
      else -> error("$type: unexpected type for rootEntities")
    }.also {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }
  }

  /**
   * Removes every item with that name. An unknown name yields an equal copy.
   */
  public fun withoutRootEntitiesItem(name: String): WorkflowDefinition =
      copy(rootEntities = rootEntities.filter { it.name != name }).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  public fun getRootEntitiesItem(name: String): DataAuthoringRootEntityDefinition? = rootEntitiesByKey[name]

  public fun withSteps(steps: List<Step>): WorkflowDefinition = copy(steps = steps).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  public fun withStepsArray(steps: Array<Step>): WorkflowDefinition = copy(steps = steps.toList()).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  public val stepsArray: Array<Step>
        get() = steps.toTypedArray()

  public fun withStepsItem(stepsItem: Step): WorkflowDefinition = copy(steps = steps.map { if (it.name ==
      stepsItem.name) stepsItem else it }).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
}
