package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
	val category: Category = Category.Steward,
	internal val diagramMode: String = "connector",
	override val data: Map<String, ModelObject> = emptyMap(),
	override val labels: List<I18nLabel> = emptyList(),
	override val constraints: List<Constraint> = emptyList(),
	override val childrenOrder: List<String> = emptyList(),
	override val uxCode: UxCode? = null,
	val version: String = "1.0",
	val connectorExpression: ConnectorExpression? = null,
	val type: Type? = null,
	private val name: String = ""
) : VersionedModelObject() {

	@Serializable
	@SerialName("ParallelBlockTransition")
	data class ParallelBlockTransition(
		override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
		override val labelDistance: Double = 0.5.orDefault(0.0),
		override val labelOffset: Double = 0.0,
		override val bendPoints: List<Point> = emptyList(),
		val name: String = "outgoing".orDefault("")
	) : Transition() {
		// Per-instance id built from random bytes; not serialized
		@Transient
		private val _transientId: String = Random.nextBytes(16).decodeToString()

		@Transient
		private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

		@Transient
		private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

		/**
		 * Built once from the constructor values. It stays in step only because every with* method
		 * goes through copy, which reruns these initializers.
		 */
		@Transient
		private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
			"toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
			"labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
			"labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
			"bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
				"bendPoints",
				null,
				objectTypes = listOf("WorkflowDefinition.Point"),
				value = bendPoints
			),
			"name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String)
		)

		override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
		override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
		override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
		override fun _transientId(): String = _transientId
		/**
		 * Uses the same dotted type form as the objectTypes entry above.
		 */
		override fun _type(): String = "WorkflowDefinition.ParallelBlockTransition"

		/**
		 * Like every copy, the result gets a fresh _transientId, so the id does not survive an
		 * edit.
		 */
		override fun withToStep(toStep: ModelObjectRef<Any>) = copy(toStep = toStep)
		override fun withLabelDistance(labelDistance: Double) = copy(labelDistance = labelDistance)
		override fun withLabelOffset(labelOffset: Double) = copy(labelOffset = labelOffset)
		override fun withBendPoints(bendPoints: List<Point>) = copy(bendPoints = bendPoints)
		/**
		 * The array is copied into a new list, so later writes to the caller's array do not reach
		 * this object.
		 */
		override fun withBendPointsArray(bendPoints: Array<Point>) = copy(bendPoints = bendPoints.toList())
		/**
		 * Returns a new array on each call; writing to it leaves bendPoints unchanged.
		 */
		override fun getBendPointsArray() = bendPoints.toTypedArray()
		/**
		 * Only this setter trims. A name passed to the constructor or read from JSON is kept as
		 * given.
		 */
		fun withName(name: String) = copy(name = name.trim())
	}

}
