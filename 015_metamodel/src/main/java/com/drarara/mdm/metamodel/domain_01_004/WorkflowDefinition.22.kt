package com.drarara.mdm.metamodel.domain_01_004

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Equality and hashing come from the constructor fields only. The transient id and the metadata
 * never make two definitions unequal.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
	override val name: String = "",
	override val label: String = labelify(name).orDefault(""),
) : VersionedModelObject() {
	// Random per-instance id, never serialized
	@Transient
	private val _transientId: String = Random.nextBytes(16).decodeToString()

	/**
	 * Always empty; this type adds no custom constraints of its own.
	 */
	@Transient
	private val _constraints: Set<Constraint.Internal.Custom> = setOf()

	/**
	 * Always empty; no external constraints are declared here.
	 */
	@Transient
	private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

	/**
	 * Built once from the constructor values. Because copy() reruns these initializers, every
	 * with* copy gets metadata matching its own fields, plus a fresh transient id.
	 */
	@Transient
	private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
		"name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
		"label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
	)

	/**
	 * Every parameter has a default, so a transition with only a name can be built or
	 * deserialized. Its label then comes from labelify(name).
	 */
	@Serializable
	@SerialName("UserTaskTransition")
	data class UserTaskTransition(
		override val name: String = "",
		override val label: String = labelify(name).orDefault(""),
		override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
		override val labelDistance: Double = 0.5.orDefault(0.0),
		override val labelOffset: Double = 0.0,
		override val bendPoints: List<Point> = emptyList(),
		val icon: String? = null,
		val requiredRole: ModelObjectRef<Any>? = null,
		val enablementCondition: String? = null,
		val availableFromMyTasks: Boolean = false,
		val nextTaskAssigneeSupported: Boolean = false,
		val nextTaskAssigneeRequired: Boolean = false,
		val descriptionParamSupported: Boolean = false,
		val commentParamSupported: Boolean = true.orDefault(false),
		val commentParamRequired: Boolean = false,
		val priorityParamSupported: Boolean = false,
		val dueDateParamSupported: Boolean = false,
		val dueDateParamRequired: Boolean = false,
		val attachmentParamSupported: Boolean = true.orDefault(false),
		val attachmentParamRequired: Boolean = false,
		val userTaskCompletionRequired: Boolean = true.orDefault(false),
		val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
		val showContinuationDialog: Boolean = true.orDefault(false),
	) : Transition() {
		// Random per-instance id, never serialized
		@Transient
		private val _transientId: String = Random.nextBytes(16).decodeToString()

		// Always empty; transitions add no custom constraints.
		@Transient
		private val _constraints: Set<Constraint.Internal.Custom> = setOf()

		@Transient
		private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

		// One entry per constructor field, keyed by property name. A new constructor parameter
		// needs a matching entry here, or it will be absent from the metadata.
		@Transient
		private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
			"name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
			"label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
			"toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
			"labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
			"labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
			"bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
				"bendPoints",
				null,
				allowedTypes = listOf("WorkflowDefinition.Point"),
				items = bendPoints
			),
			"icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
			"requiredRole" to ModelObjectMetadata.Field.Reference("requiredRole", requiredRole, "//role:roles[*]"),
			"enablementCondition" to ModelObjectMetadata.Field.LiteralValue("enablementCondition", enablementCondition, LiteralType.String),
			"availableFromMyTasks" to ModelObjectMetadata.Field.LiteralValue("availableFromMyTasks", availableFromMyTasks, LiteralType.Boolean),
			"nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeSupported", nextTaskAssigneeSupported, LiteralType.Boolean),
			"nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeRequired", nextTaskAssigneeRequired, LiteralType.Boolean),
			"descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean),
			"commentParamSupported" to ModelObjectMetadata.Field.LiteralValue("commentParamSupported", commentParamSupported, LiteralType.Boolean),
			"commentParamRequired" to ModelObjectMetadata.Field.LiteralValue("commentParamRequired", commentParamRequired, LiteralType.Boolean),
			"priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue("priorityParamSupported", priorityParamSupported, LiteralType.Boolean),
			"dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean),
			"dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean),
			"attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean),
			"attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean),
			"userTaskCompletionRequired" to ModelObjectMetadata.Field.LiteralValue("userTaskCompletionRequired", userTaskCompletionRequired, LiteralType.Boolean),
			"behaviorOnTransition" to ModelObjectMetadata.Field.EnumValue("behaviorOnTransition", behaviorOnTransition, "OnTransitionBehavior", { OnTransitionBehavior.values().toSet() }),
			"showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue("showContinuationDialog", showContinuationDialog, LiteralType.Boolean),
		)

		override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

		override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

		override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

		override fun _transientId(): String = _transientId

		// Fixed type tag, qualified by the outer class like the "WorkflowDefinition.Point" entry
		// in allowedTypes.
		override fun _type(): String = "WorkflowDefinition.UserTaskTransition"

		// Only name is trimmed here. copy() passes the current label through unchanged, so the
		// label is not re-derived from the new name.
		override fun withName(name: String): UserTaskTransition = copy(name = name.trim())

		// Trimming applies only through this setter. A label passed to the constructor is kept as
		// is.
		override fun withLabel(label: String): UserTaskTransition = copy(label = label.trim())

		// Unlike withName and withLabel, reference and layout setters store the value as given,
		// with no trimming or checks.
		override fun withToStep(toStep: ModelObjectRef<Any>): UserTaskTransition = copy(toStep = toStep)

		override fun withLabelDistance(labelDistance: Double): UserTaskTransition = copy(labelDistance = labelDistance)

		override fun withLabelOffset(labelOffset: Double): UserTaskTransition = copy(labelOffset = labelOffset)

		override fun withBendPoints(bendPoints: List<Point>): UserTaskTransition = copy(bendPoints = bendPoints)
	}

	override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

	override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

	override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

	override fun _transientId(): String = _transientId

	/**
	 * Trims surrounding whitespace, so " a " and "a" produce equal definitions.
	 */
	override fun withName(name: String): WorkflowDefinition = copy(name = name.trim())

	override fun withLabel(label: String): WorkflowDefinition = copy(label = label.trim())
}
