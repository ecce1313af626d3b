package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
	/**
	 * The name.
	 */
	override val name: String = "",
) : VersionedModelObject(), Labeled {
	/** This object internal computed values. */
	private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
	/** This object external computed values. */
	private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

	/**
	 * A `EndEvent`() step.
	 */
	@Serializable
	@SerialName("EndEvent")
	data class EndEvent(
		/**
		 * The name.
		 */
		override val name: String = "",

		/**
		 * The position.
		 */
		override val position: Point = Point(),
	) : Step() {
		/** This object internal computed values. */
		@Transient
		private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
		/** This object external computed values. */
		@Transient
		private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

		// These overrides always throw IllegalStateException when called.
		override fun _constraints(): Nothing = error("Not implemented")

		override fun _externalConstraints(): Nothing = error("Not implemented")

		override fun _fieldsMetadata(): Nothing = error("Not implemented")

		override fun _externalComputedValues(): Nothing = error("Not implemented")

		override fun _transientId(): Nothing = error("Not implemented")

		override fun _uiComponent(location: String): Nothing = error("Not implemented")

		// The type string is the outer class name joined to the nested name.
		override fun _type(): String = "WorkflowDefinition.EndEvent"

		// copy() rebuilds only from constructor parameters, so the computed-value fields declared
		// in the body would restart empty; they are reassigned here so the clone keeps them.
		override fun _clone(): EndEvent = copy().apply {
			_externalComputedValues = this@EndEvent._externalComputedValues
			_internalComputedValues = this@EndEvent._internalComputedValues
		}

		// The name is trimmed before it is stored, so "  End " becomes "End". Computed values
		// carry over as in _clone.
		override fun withName(name: String): EndEvent = copy(name = name.trim()).apply {
			_externalComputedValues = this@EndEvent._externalComputedValues
			_internalComputedValues = this@EndEvent._internalComputedValues
		}

		override fun withPosition(position: Point): EndEvent = copy(position = position).apply {
			_externalComputedValues = this@EndEvent._externalComputedValues
			_internalComputedValues = this@EndEvent._internalComputedValues
		}
	}

}
