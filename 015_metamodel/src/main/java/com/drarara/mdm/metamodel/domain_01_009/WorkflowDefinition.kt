package com.drarara.mdm.metamodel.domain_01_009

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
    override val label: String = name.labelify().orDefault(""),
    val workflowAdminRole: ModelObjectRef<Any>? = null,
    val rootEntities: List<DataAuthoringRootEntityDefinition> = listOf(),
    val steps: List<Step> = listOf(),
    val generalProperties: GeneralProperties = GeneralProperties(),
    val retentionPolicy: RetentionPolicy = RetentionPolicy(),
) : VersionedModelObject(), Labeled {

  /**
   * Encoded under "x-spec-version". It is fixed at 1.9 and is not a constructor parameter, so
   * neither copy nor decoding changes it.
   */
  @SerialName("x-spec-version")
  override val _specVersion: Version =
      Version(
          major = 1,
          minor = 9,
      )

  /**
   * Not encoded, so a decoded instance starts with empty computed values until they are set again.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

  /**
   * Built once per instance from rootEntities, and every copy rebuilds it. With duplicate names
   * the last entry wins, so getRootEntitiesItem returns that one.
   */
  @Transient
  private val rootEntitiesByKey: Map<String, DataAuthoringRootEntityDefinition> = rootEntities.associateBy {
      it.name }

  @Transient
  private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

  override fun _constraints(): Nothing = error("Not implemented")

  override fun _externalConstraints(): Nothing = error("Not implemented")

  override fun _fieldsMetadata(): Nothing = error("Not implemented")

  override fun _externalComputedValues(): Nothing = error("Not implemented")

  override fun _transientId(): Nothing = error("Not implemented")

  override fun _uiComponent(location: String): Nothing = error("Not implemented")

  override fun _type(): String = "WorkflowDefinition"

  // Computed values are not constructor properties, so every copy carries them over explicitly.
  override fun _clone(): WorkflowDefinition = this.copy().apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  /**
   * The label is derived from the name only at construction, and copy keeps the old label, so
   * renaming does not relabel.
   */
  fun withName(name: String): WorkflowDefinition = copy(
      name = name.trim(),
    ).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  fun withLabel(label: String): WorkflowDefinition = copy(
      label = label.trim(),
    ).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  fun withWorkflowAdminRole(workflowAdminRole: ModelObjectRef<Any>): WorkflowDefinition = copy(
      workflowAdminRole = workflowAdminRole,
    ).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  fun withGeneralProperties(generalProperties: GeneralProperties): WorkflowDefinition = copy(
      generalProperties = generalProperties,
    ).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  fun withRetentionPolicy(retentionPolicy: RetentionPolicy): WorkflowDefinition = copy(
      retentionPolicy = retentionPolicy,
    ).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  fun withRootEntities(rootEntities: List<DataAuthoringRootEntityDefinition>): WorkflowDefinition =
      copy(
      rootEntities = rootEntities,
    ).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  fun withRootEntitiesArray(rootEntities: Array<DataAuthoringRootEntityDefinition>): WorkflowDefinition =
      copy(
      rootEntities = rootEntities.toList(),
    ).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  /**
   * Each read allocates a new array, so writing into it does not change rootEntities.
   */
  val rootEntitiesArray: Array<DataAuthoringRootEntityDefinition>
      get() = rootEntities.toTypedArray()

  /**
   * Replaces every entry whose name matches. If none matches, the list stays the same and the item
   * is not added.
   */
  fun withRootEntitiesItem(rootEntitiesItem: DataAuthoringRootEntityDefinition): WorkflowDefinition =
      copy(rootEntities = rootEntities.map { if (it.name == rootEntitiesItem.name) rootEntitiesItem else it }).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  fun withNewRootEntitiesItem(type: String, name: String): WorkflowDefinition {
      // Names act as the collection key, so a duplicate name throws IllegalStateException before
      // any copy is made.
      check(rootEntities.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
      // Only this one qualified type name is accepted; any other type throws.
      return when (type) {
        "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> copy(rootEntities = rootEntities + DataAuthoringRootEntityDefinition(name)).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }
        else -> error("$type: unexpected type for rootEntities")
      }
    }

  /**
   * Removes all entries with this name. An unknown name yields an equal copy.
   */
  fun withoutRootEntitiesItem(name: String): WorkflowDefinition = copy(rootEntities = rootEntities.filter { it.name != name }).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  /**
   * Returns null when no root entity has this name.
   */
  fun getRootEntitiesItem(name: String): DataAuthoringRootEntityDefinition? = rootEntitiesByKey[name]

  fun withSteps(steps: List<Step>): WorkflowDefinition = copy(
      steps = steps,
    ).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  fun withStepsArray(steps: Array<Step>): WorkflowDefinition = copy(
      steps = steps.toList(),
    ).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  val stepsArray: Array<Step>
      get() = steps.toTypedArray()

  /**
   * Uses the same match-by-name rule as withRootEntitiesItem, so an unknown step name leaves steps
   * unchanged.
   */
  fun withStepsItem(stepsItem: Step): WorkflowDefinition = copy(steps = steps.map { if (it.name == stepsItem.name) stepsItem else it }).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

}
