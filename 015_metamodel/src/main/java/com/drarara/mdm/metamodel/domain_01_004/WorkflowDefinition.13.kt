package com.drarara.mdm.metamodel.domain_01_004

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(override val name: String = "") : VersionedModelObject() {

	@Serializable
	@SerialName("StartEvent")
	data class StartEvent(override val name: String = "",
	                 override val position: Point = Point(),
	                 val initiatorRequiredRole: ModelObjectRef<@Contextual Any>? = null,
	                 val defaultPriority: Priority = Priority.NORMAL.orDefault(Priority.values().first()),
	                 val startupContext: StartupContext = StartupContext(),
	                 val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
	                 val transition: StartEventTransition = StartEventTransition()) : Event() {
		/**
		 * Transient, so it is never serialized and is drawn anew on every construction; each
		 * copy() behind a with* method therefore yields a different id from its source.
		 */
		@Transient
		private val _transientId = Random.nextBytes(16).decodeToString()

		/**
		 * Both constraint sets are always empty for this type; they are transient, so they are
		 * re-created as empty after deserialization.
		 */
		@Transient
		private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

		@Transient
		private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

		/**
		 * Built from the constructor values; because every with* method goes through copy(), this
		 * map is rebuilt and always matches the current fields.
		 */
		@Transient
		private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
			"name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
			"position" to ModelObjectMetadata.Field.ObjectValue("position", position),
			"initiatorRequiredRole" to ModelObjectMetadata.Field.Reference("initiatorRequiredRole", initiatorRequiredRole,
			                                                               "//role:roles[*]"),
			"defaultPriority" to ModelObjectMetadata.Field.EnumValue("defaultPriority", defaultPriority, "Priority",
			                                                         { Priority.values().toSet() }),
			"startupContext" to ModelObjectMetadata.Field.ObjectValue("startupContext", startupContext),
			"startupParameters" to ModelObjectMetadata.Field.ObjectValue("startupParameters", startupParameters),
			"transition" to ModelObjectMetadata.Field.ObjectValue("transition", transition))

		override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

		override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

		override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

		override fun _transientId(): String = _transientId

		/**
		 * Qualified by the outer class name, matching the nesting of StartEvent inside
		 * WorkflowDefinition.
		 */
		override fun _type(): String = "WorkflowDefinition.StartEvent"

		/**
		 * Only the name is trimmed here; the other with* methods store their argument unchanged.
		 */
		override fun withName(name: String): StartEvent = copy(name = name.trim())

		override fun withPosition(position: Point): StartEvent = copy(position = position)

		fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>): StartEvent = copy(initiatorRequiredRole = initiatorRequiredRole)

		fun withDefaultPriority(defaultPriority: Priority): StartEvent = copy(defaultPriority = defaultPriority)

		fun withStartupContext(startupContext: StartupContext): StartEvent = copy(startupContext = startupContext)

		fun withStartupParameters(startupParameters: StartupParametersDefinition): StartEvent = copy(startupParameters = startupParameters)

		fun withTransition(transition: StartEventTransition): StartEvent = copy(transition = transition)
	}
}
