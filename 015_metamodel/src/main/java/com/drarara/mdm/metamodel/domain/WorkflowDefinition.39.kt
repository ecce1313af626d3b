package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.random.Random

/**
 * The private constructor means code outside this class cannot call the constructor directly.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition private constructor(
	override val name: String,
	override val label: String,
) : VersionedModelObject(), Labeled {

	/**
	 * This step defines multiple workflow branches that are executed in parallel.
	 */
	@Serializable
	@SerialName("ParallelBlock")
	class ParallelBlock(
		override val name: String = "",
		override val position: Point = Point(),
		override val label: String = name.labelify().orDefault(""),
		val branches: List<Branch> = listOf(),
		val transition: ParallelBlockTransition = ParallelBlockTransition(),
	) : Step(), Labeled {
		// Branches indexed by their name
		private val branchesByKey = branches.associateBy { it.name }

		/**
		 * Each instance draws 16 fresh random bytes, so two blocks with identical fields still get
		 * different transient ids.
		 */
		override val _transientId = Random.nextBytes(16).decodeToString()

		/**
		 * A parallel block declares no custom internal or external constraints of its own.
		 */
		override val _constraints = setOf<Constraint.Internal.Custom>()
		override val _externalConstraints = setOf<Constraint.External.Custom>()

		/**
		 * Both the main and side views show the fields in the same order: name, label, position,
		 * transition, branches (sortOrder 0 to 4).
		 */
		override val _fieldsMetadata = mapOf(
			"name" to Field.LiteralValue(
				name = "name",
				value = name,
				valueType = LiteralType.String,
				constraints = setOf(
					Constraint.Internal.Required,
				),
				setOf(),
				uiOptions = mapOf(
					"main" to Field.UIOptions(sortOrder = 0),
					"side" to Field.UIOptions(sortOrder = 0),
				),
			),
			"label" to Field.LiteralValue(
				name = "label",
				value = label,
				valueType = LiteralType.String,
				constraints = setOf(
					Constraint.Internal.Required,
				),
				setOf(),
				uiOptions = mapOf(
					"main" to Field.UIOptions(sortOrder = 1),
					"side" to Field.UIOptions(sortOrder = 1),
				),
			),
			"position" to Field.ObjectValue(
				name = "position",
				value = position,
				constraints = setOf(
					Constraint.Internal.Required,
				),
				setOf(),
				uiOptions = mapOf(
					"main" to Field.UIOptions(null, false, false, 2),
					"side" to Field.UIOptions(null, false, false, 2),
				),
			),
			"transition" to Field.ObjectValue(
				name = "transition",
				value = transition,
				constraints = setOf(
					Constraint.Internal.Required,
				),
				setOf(),
				uiOptions = mapOf(
					"main" to Field.UIOptions(sortOrder = 3),
					"side" to Field.UIOptions(sortOrder = 3),
				),
			),
			"branches" to Field.ObjectCollection(
				name = "branches",
				naturalKeyFieldName = "name",
				null,
				objectType = listOf("WorkflowDefinition.Branch"),
				value = branches,
				constraints = setOf(
					Constraint.Internal.Required,
					Constraint.Internal.DuplicateKey(),
					Constraint.Internal.KeyPattern(),
					Constraint.Internal.MinItems(minCount = 1),
				),
				setOf(),
				uiOptions = mapOf(
					"main" to Field.UIOptions(sortOrder = 4),
					"side" to Field.UIOptions(sortOrder = 4),
				),
			),
		)

		/**
		 * Derives the label from the name. The cast throws ClassCastException if this is evaluated
		 * against anything other than a ParallelBlock.
		 */
		override var _internalComputedValues = setOf(
			ComputedValue.Internal {
				it as ParallelBlock
				it.label
				it.name.labelify()
			},
		)

		override var _externalComputedValues = mapOf<String, ComputedValue.External>();

	}

	/**
	 * Outgoing transition of a parallel block. toStep defaults to null, so a newly built block has
	 * no target step.
	 */
	@Serializable
	@SerialName("ParallelBlockTransition")
	class ParallelBlockTransition(
		override val toStep: ModelObjectRef<Step>? = null,
		override val labelDistance: Double = 0.0,
		override val labelOffset: Double = 0.0,
		override val bendPoints: List<Point> = listOf(),
		override val name: String = "",
	) : Transition()

}
