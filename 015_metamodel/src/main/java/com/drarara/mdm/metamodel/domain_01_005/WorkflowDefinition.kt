package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * Immutable: every with* method returns a copy, so the lookup maps and field metadata are rebuilt
 * from the new lists and values.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
	val name: String = "",
	val label: String = name.labelify().orDefault(""),
	val rootEntities: List<DataAuthoringRootEntityDefinition> = emptyList(),
	val steps: List<Step> = emptyList(),
	val generalProperties: GeneralProperties = GeneralProperties()
) : VersionedModelObject() {
	/**
	 * Serialized under "x-spec-version" as 1.5.
	 */
	@SerialName("x-spec-version")
	override val _specVersion: Version = Version(1, 5)

	// Random per-instance id, never serialized
	@Transient
	private val _transientId: String = Random.nextBytes(16).decodeToString()

	@Transient
	private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

	@Transient
	private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

	@Transient
	private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
		"name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
		"label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
		"rootEntities" to ModelObjectMetadata.Field.ObjectCollection(
			"rootEntities", "name",
			allowedTypes = listOf("WorkflowDefinition.DataAuthoringRootEntityDefinition"),
			items = rootEntities
		),
		"steps" to ModelObjectMetadata.Field.ObjectCollection(
			"steps", "name",
			allowedTypes = listOf(
				"WorkflowDefinition.StartEvent",
				"WorkflowDefinition.EndEvent",
				"WorkflowDefinition.UserTask",
				"WorkflowDefinition.Automation",
				"WorkflowDefinition.Router"
			),
			items = steps
		),
		"generalProperties" to ModelObjectMetadata.Field.ObjectValue("generalProperties", generalProperties as ModelObject)
	)

	override fun _transientId() = _transientId
	override fun _type() = "WorkflowDefinition"
	override fun _constraints() = _constraints
	override fun _externalConstraints() = _externalConstraints
	override fun _fieldsMetadata() = _fieldsMetadata
	/**
	 * The location argument is ignored; every location gets the same component.
	 */
	override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? {
		return ModelObjectMetadata.UIComponent("WorkflowDefinitionComponent", emptyMap())
	}

	/**
	 * associateBy keeps the last item for a repeated name, so this lookup sees only the last
	 * duplicate.
	 */
	@Transient
	private val rootEntitiesByKey = rootEntities.associateBy { it.name }

	@Transient
	private val stepsByKey = steps.associateBy { it.name }

	/**
	 * Only the name changes; copy() keeps the current label, so the label is not re-derived from
	 * the new name.
	 */
	fun withName(name: String) = copy(name = name.trim())

	fun withLabel(label: String) = copy(label = label.trim())

	fun withRootEntities(rootEntities: List<DataAuthoringRootEntityDefinition>) = copy(rootEntities = rootEntities)
	fun withRootEntitiesArray(rootEntities: Array<DataAuthoringRootEntityDefinition>) = copy(rootEntities = rootEntities.toList())
	fun getRootEntitiesArray() = rootEntities.toTypedArray()
	/**
	 * Replaces every item with the same name; if none matches, the list comes back unchanged and
	 * the item is not added.
	 */
	fun withRootEntitiesItem(rootEntitiesItem: DataAuthoringRootEntityDefinition) = copy(rootEntities = rootEntities.map { if (it.name == rootEntitiesItem.name) rootEntitiesItem else it })
	fun withNewRootEntitiesItem(type: String, name: String): WorkflowDefinition {
		// Duplicate names throw IllegalStateException, which keeps names usable as unique keys for
		// lookup.
		check(rootEntities.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
		val rootEntitiesItem: DataAuthoringRootEntityDefinition = when (type) {
			"WorkflowDefinition.DataAuthoringRootEntityDefinition" -> DataAuthoringRootEntityDefinition(name = name)
			else -> throw IllegalStateException("$type: unexpected type for rootEntities")
		}
		// New items are appended, so existing order is kept.
		return copy(rootEntities = rootEntities + rootEntitiesItem)
	}

	fun withoutRootEntitiesItem(name: String): WorkflowDefinition {
		// Removes every item with this name; an unknown name gives an unchanged copy.
		return copy(rootEntities = rootEntities.filter { it.name != name })
	}

	/**
	 * Returns null when no root entity has this name.
	 */
	fun getRootEntitiesItem(name: String) = rootEntitiesByKey[name]

	fun withSteps(steps: List<Step>) = copy(steps = steps)
	fun withStepsArray(steps: Array<Step>) = copy(steps = steps.toList())
	fun getStepsArray() = steps.toTypedArray()
	fun withStepsItem(stepsItem: Step) = copy(steps = steps.map { if (it.name == stepsItem.name) stepsItem else it })
	fun withNewStepsItem(type: String, name: String): WorkflowDefinition {
		check(steps.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
		// Any type string not listed below throws IllegalStateException instead of adding a step.
		val stepsItem: Step = when (type) {
			"WorkflowDefinition.EndEvent" -> EndEvent(name = name)
			"WorkflowDefinition.StartEvent" -> StartEvent(name = name)
			"WorkflowDefinition.Router" -> Router(name = name)
			"WorkflowDefinition.Automation" -> Automation(name = name)
			"WorkflowDefinition.UserTask" -> UserTask(name = name)
			else -> throw IllegalStateException("$type: unexpected type for steps")
		}
		return copy(steps = steps + stepsItem)
	}

	fun withoutStepsItem(name: String): WorkflowDefinition {
		return copy(steps = steps.filter { it.name != name })
	}

	fun getStepsItem(name: String) = stepsByKey[name]

	fun withGeneralProperties(generalProperties: GeneralProperties) = copy(generalProperties = generalProperties)
}
