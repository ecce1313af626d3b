package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Workflow")
public data class Workflow constructor(
  public val name: String = "",
  public val label: String = name.labelify(),
  public val dataScope: DataScope = DataScope(),
  public val steps: List<Event> = emptyList(),
) : VersionedModelObject() {
  @SerialName("x-spec-version")
  public override val _specVersion: Version = Version(1, 1)

  @Transient
  private val _transientId: String = Random.nextBytes(16).decodeToString()

  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = setOf()

  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

  @Transient
  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf("name" to
      ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String), "label" to
      ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String), "dataScope" to
      ModelObjectMetadata.Field.ObjectValue("dataScope", dataScope), "steps" to
      ModelObjectMetadata.Field.ObjectCollection("steps", "name", null, listOf("Workflow.StartEvent",
      "Workflow.EndEvent"), steps))

  @Transient
  private val stepsByKey: Map<String, Event> = steps.associateBy { it.name }

  public override
      fun `_constraints`(): Set<Constraint.Internal.Custom> = _constraints

  public override
      fun `_externalConstraints`(): Set<Constraint.External.Custom> = _externalConstraints

  public override
      fun `_fieldsMetadata`(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

  public override fun `_transientId`(): String = _transientId

  public override fun `_type`(): String = "Workflow"

  public fun `withName`(name: String): Workflow = copy(name=name)

  public fun `withLabel`(label: String): Workflow = copy(label=label)

  public fun `withDataScope`(dataScope: DataScope): Workflow = copy(dataScope=dataScope)

  public fun `withSteps`(steps: List<Event>): Workflow = copy(steps=steps)

  public fun `withStepsArray`(steps: Array<Event>): Workflow = copy(steps=steps.toList())

  public fun `withStepsItem`(stepsItem: Event): Workflow =
      copy(steps=steps.map {if (it.name==stepsItem.name) stepsItem else it})

  public fun `withNewStepsItem`(type: String, name:
      String): Workflow {
    // This throws IllegalStateException on a duplicate name and leaves this instance unchanged.
    if (steps.any {it.name==name}) error("Object with key 'name' already exists in this collection")

    val item = when (type) {
      "Workflow.StartEvent"->StartEvent(name=name)
      "Workflow.EndEvent"->EndEvent(name=name)
      else -> error("$type: unexpected type for steps")
    }
    return copy(steps=steps+item)
  }

  public fun `withoutStepsItem`(
    name: String,
  ): Workflow = copy(steps=steps.filter{it.name!=name})

  public fun `getStepsItem`(
    name: String,
  ): Event? = stepsByKey[name]

  public fun `getStepsArray`(): Array<Event> = steps.toTypedArray()
}
