package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Serialized under the name "WorkflowDefinition". When only a name is given, the label is derived
 * from it at construction; a label passed explicitly wins.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(

	val name: String = "",

	val label: String = orDefault(labelify(name), ""),

) : VersionedModelObject() {

	/**
	 * Serialized as "StartEvent". Label, priority and the nested parts all have defaults, so an
	 * empty constructor call yields a usable start event with NORMAL priority.
	 */
	@Serializable
	@SerialName("StartEvent")
	class StartEvent(
		override val name: String = "",
		override val position: Point = Point(),
		val label: String? = orDefault(labelify(name), ""),
		val initiatorRequiredRole: ModelObjectRef<@Contextual Any>? = null,
		val defaultPriority: Priority = orDefault(Priority.NORMAL, Priority.values().first()),
		val startupContext: StartupContext = StartupContext(),
		val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
		val transition: StartEventTransition = StartEventTransition(),
	) : Event() {

		// Per-instance id built from random bytes; not part of the serialized form
		@Transient
		override val _transientId: String = Random.nextBytes(16).decodeToString()

		/**
		 * Transient fields are neither read from nor written to the serialized form; they are set
		 * from their initializers on every construction, including decoding.
		 */
		@Transient
		override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

		/**
		 * Start events declare no external constraints.
		 */
		@Transient
		override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

		// Describes each serialized field of the start event
		@Transient
		override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
			"name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
			"position" to ModelObjectMetadata.Field.ObjectValue("position", position),
			"label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
			"initiatorRequiredRole" to ModelObjectMetadata.Field.Reference(
				"initiatorRequiredRole",
				initiatorRequiredRole,
				"//role:roles[*]"
			),
			"defaultPriority" to ModelObjectMetadata.Field.EnumValue(
				"defaultPriority",
				defaultPriority,
				"Priority",
				{ Priority.values().toSet() }
			),
			"startupContext" to ModelObjectMetadata.Field.ObjectValue("startupContext", startupContext),
			"startupParameters" to ModelObjectMetadata.Field.ObjectValue("startupParameters", startupParameters),
			"transition" to ModelObjectMetadata.Field.ObjectValue("transition", transition),
		)
	}

}
