package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name is the stored type name, so the class can be renamed or moved without breaking
 * saved models, but changing this string breaks them.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
	override val name: String,
	override val label: String
) : VersionedModelObject(), Labeled {
	/**
	 * Computed values are not serialized; after decoding they start empty and hold only what is
	 * set afterwards.
	 */
	@Transient
	override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
	@Transient
	override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

	/**
	 * The Start Event</br>
	 */
	@Serializable 
	@SerialName("StartEvent")
	class StartEvent(
		override val name: String = "",
		val position: Point = Point(),
		override val label: String? = name.labelify().orDefault(""),
		private val initiatorRequiredRole: ModelObjectRef<@Contextual Any>? = null,
		private val defaultPriority: Priority = Priority.NORMAL.orDefault(Priority.values().first()),
		private val startupContext: StartupContext = StartupContext(),
		private val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
		private val transition: StartEventTransition = StartEventTransition()
	) : Step(), Labeled {
		// The same rule applies here: computed values are not persisted and start empty after
		// decoding.
		@Transient
		override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
		@Transient
		override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
	}

}
