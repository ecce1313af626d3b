package com.drarara.mdm.metamodel.domain_01_003

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.LiteralValue
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectCollection
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.Reference
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** Workflow definition. */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject() {
	val name: String
	val label: String
	override val _constraints: Set<Constraint.Internal.Custom>
	override val _externalConstraints: Set<Constraint.External.Custom>
	override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field>

	@Serializable
	@SerialName("AutomationTransition")
	data class AutomationTransition(
		override val name: String = "",
		override val label: String = name.labelify().orDefault(""),
		/** Target step */
		override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
		/** Optional. The bend points between source and target steps. */
		override val bendPoints: List<Point> = emptyList(),
	) : Transition() {
		@Transient
		override val _transientId: String = Random.nextBytes(16).decodeToString()
		@Transient
		override val _constraints: Set<Constraint.Internal.Custom> = setOf()
		@Transient
		override val _externalConstraints: Set<Constraint.External.Custom> = setOf()
		@Transient
		override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = kotlin.collections.mapOf(
			"name" to LiteralValue("name", name, LiteralType.String),
			"label" to LiteralValue("label", label, LiteralType.String),
			"toStep" to Reference("toStep", toStep, "...steps[*]"),
			"bendPoints" to ObjectCollection(name = "bendPoints", null, types = listOf("WorkflowDefinition.Point"), value = bendPoints),
		)

		override val _type: String
			get() = "WorkflowDefinition.AutomationTransition"

		override fun withName(name: String): AutomationTransition {
			// Only this path trims. Names passed to the constructor or to copy() are kept as
			// given.
			return copy(name = name.trim())
		}

		override fun withLabel(label: String): AutomationTransition {
			return copy(label = label.trim())
		}

		override fun withToStep(toStep: ModelObjectRef<Any>): AutomationTransition {
			return copy(toStep = toStep)
		}

		override fun withBendPoints(bendPoints: List<Point>): AutomationTransition {
			return copy(bendPoints = bendPoints)
		}

		override fun withBendPointsArray(bendPoints: Array<Point>): AutomationTransition {
			// toList() makes a new list, so later changes to the caller's array do not reach this
			// transition.
			return copy(bendPoints = bendPoints.toList())
		}

		override fun getBendPointsArray(): Array<Point> {
			// Returns a new array on each call. Changing it leaves bendPoints unchanged.
			return bendPoints.toTypedArray()
		}
	}

}
