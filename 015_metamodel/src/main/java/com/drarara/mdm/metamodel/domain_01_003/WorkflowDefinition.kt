package com.drarara.mdm.metamodel.domain_01_003

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
	val name: String = "",

	val label: String = orDefault(
		name.labelify(),
		""
	),

	val generalProperties: GeneralProperties = GeneralProperties(
	),

	val dataScope: DataAuthoringScope = DataAuthoringScope(),

    @SerialName("steps")
	val steps: List<Step> = listOf(
	)

) : VersionedModelObject() {
	@SerialName("x-spec-version")
	override val _specVersion: Version = Version(1, 3)
	@Transient
	override val `_constraints`: Set<Constraint.Internal.Custom> = setOf(
	)
	@Transient
	override val `_externalConstraints`: Set<Constraint.External.Custom> = setOf(
	)
	@Transient
	override val `_fieldsMetadata`: Map<String, ModelObjectMetadata.Field> = mapOf(
		"name" to ModelObjectMetadata.Field.LiteralValue(
			"name",
			this.name,
			LiteralType.String
		),
		"label" to ModelObjectMetadata.Field.LiteralValue(
			"label",
			this.label,
			LiteralType.String
		),
		"generalProperties" to ModelObjectMetadata.Field.ObjectValue(
			"generalProperties",
			this.generalProperties
		),
		"dataScope" to ModelObjectMetadata.Field.ObjectValue(
			"dataScope",
			this.dataScope
		),
		"steps" to ModelObjectMetadata.Field.ObjectCollection(
			"steps",
			"name",
			null,
			listOf(
				"WorkflowDefinition.StartEvent",
				"WorkflowDefinition.EndEvent",
				"WorkflowDefinition.UserTask",
				"WorkflowDefinition.Automation"
			),
			this.steps
		)
	)
	/**
	 * Each instance draws new bytes, including copies.
	 */
	@Transient
	override val `_transientId`: String = Random.nextBytes(16).decodeToString()

	override fun `_uiComponent`(
		location: String
	): ModelObjectMetadata.UIComponent? =
		ModelObjectMetadata.UIComponent(name = "WorkflowDefinitionComponent", properties = emptyMap())

	override val `_type`: String
		get() = "WorkflowDefinition"

	/**
	 * The label is left as it is, because copy passes the current label instead of deriving it
	 * again from the new name.
	 */
	fun withName(name: String): WorkflowDefinition = copy(
		name = name.trim()
	)

	fun withLabel(label: String): WorkflowDefinition = copy(
		label = label.trim()
	)

	fun withGeneralProperties(generalProperties: GeneralProperties): WorkflowDefinition = copy(
		generalProperties = generalProperties
	)

	fun withDataScope(dataScope: DataAuthoringScope): WorkflowDefinition = copy(
		dataScope = dataScope
	)

	fun withSteps(steps: List<Step>): WorkflowDefinition = copy(
		steps = steps
	)

	fun withStepsArray(steps: Array<Step>): WorkflowDefinition = copy(
		steps = steps.toList()
	)

	fun getStepsArray(): Array<Step> = steps.toTypedArray()

	/**
	 * Replaces every step with the same name and appends nothing when no name matches.
	 */
	fun withStepsItem(stepsItem: Step): WorkflowDefinition = copy(
		steps = steps.map { if (it.name == stepsItem.name) stepsItem else it }
	)

	fun withNewStepsItem(type: String, name: String): WorkflowDefinition {
		// Step names act as the collection key, so a duplicate throws IllegalStateException and
		// the list is left unchanged.
		check(steps.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
		return copy(
			steps = steps + when (type) {
				"WorkflowDefinition.EndEvent" -> EndEvent(name)
				"WorkflowDefinition.StartEvent" -> StartEvent(name)
				"WorkflowDefinition.Automation" -> Automation(name)
				"WorkflowDefinition.UserTask" -> UserTask(name)
				else -> error("$type: unexpected type for steps")
			}
		)
	}

	/**
	 * Removes all steps with this name; an absent name leaves the list as it was.
	 */
	fun withoutStepsItem(name: String): WorkflowDefinition = copy(
		steps = steps.filter { it.name != name }
	)

	/**
	 * Built once per instance from the steps it was created with; every with... method returns a
	 * copy with a fresh map. If names repeat, the last step with that name wins.
	 */
	@Transient
	private val stepsByKey = this.steps.associateBy({ it.name })

	fun getStepsItem(name: String): Step? = stepsByKey[name]

}
