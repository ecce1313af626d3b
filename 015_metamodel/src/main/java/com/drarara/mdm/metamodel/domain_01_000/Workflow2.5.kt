package com.drarara.mdm.metamodel.domain_01_000

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

// This file shows part 5 of 9 of the Workflow2 class. It holds the StartEvent nested class,
// which keeps its transitions, looks them up by name and produces modified copies of itself.
// Used here, declared in other parts:
//   sealed class Event : Step
//   class StartupContext : ModelObject
//   class StartupParamsDefinition : ModelObject
//   class Transition : ModelObject
@Serializable
@SerialName("Workflow2")
class Workflow2 : VersionedModelObject() {

	/**
	 * Immutable: each with method returns a copy. The transient name index is not serialized and
	 * is rebuilt whenever an instance is constructed.
	 */
	@Serializable
	@SerialName("StartEvent")
	data class StartEvent(
		override val name: String = "",
		override val transitions: List<Transition> = emptyList(),
		val initiatorRequiredRole: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
		val defaultWorkflowPriority: String = "",
		val startupContext: StartupContext = StartupContext(),
		val startupParams: StartupParamsDefinition = StartupParamsDefinition(),
	) : Event() {
		@Suppress("unused")
		override fun `_constraints`(): Set<Constraint.Internal.Custom> = emptySet()

		@Suppress("unused")
		override fun `_externalConstraints`(): Set<Constraint.External.Custom> = emptySet()

		@Suppress("unused")
		override fun `_fieldsMetadata`(): Map<String, ModelObjectMetadata.Field> = emptyMap()

		@Suppress("unused")
		override fun `_transientId`(): String = ""

		@Suppress("unused")
		override fun `_type`(): String = "Workflow2.StartEvent"

		// Transitions indexed by their name, for lookups by key
		@Transient
		private val transitionsByKey = transitions.associateBy { it.name }

		fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>): StartEvent = copy(initiatorRequiredRole = initiatorRequiredRole)

		fun withDefaultWorkflowPriority(defaultWorkflowPriority: String): StartEvent = copy(defaultWorkflowPriority = defaultWorkflowPriority)

		fun withStartupContext(startupContext: StartupContext): StartEvent = copy(startupContext = startupContext)

		fun withStartupParams(startupParams: StartupParamsDefinition): StartEvent = copy(startupParams = startupParams)

		fun withName(name: String): StartEvent = copy(name = name)

		fun withTransitions(transitions: List<Transition>): StartEvent = copy(transitions = transitions)

		fun withTransitionsArray(transitions: Array<Transition>): StartEvent = copy(transitions = transitions.toList())

		/**
		 * Replaces every transition whose name matches. If none matches, the list stays as it was;
		 * nothing is appended.
		 */
		fun withTransitionsItem(transitionsItem: Transition): StartEvent = copy(transitions = transitions.map { if (it.name == transitionsItem.name) transitionsItem else it })

		fun withNewTransitionsItem(type: String, name: String): StartEvent {
			// Throws IllegalStateException on a duplicate name, so names added here stay unique.
			check(transitions.none { it.name == name }) { "Object with key 'name' already exists in this collection" }

			// Only "Workflow2.Transition" is accepted; any other type throws.
			val newTransitionsItem = when(type) {
				"Workflow2.Transition" -> Transition(name = name)
				else -> error("$type: unexpected type for transitions")
			}

		 	return copy(transitions = transitions + newTransitionsItem)
		}

		/**
		 * Drops every transition with this name. An unknown name yields an equal copy.
		 */
		fun withoutTransitionsItem(name: String): StartEvent = copy(transitions = transitions.filterNot { it.name == name })

		/**
		 * Reads the name index, not the list. With duplicate names the last one wins. An unknown
		 * name gives null.
		 */
		fun getTransitionsItem(name: String): Transition? = transitionsByKey[name]

		/**
		 * Builds a new array on each call.
		 */
		fun getTransitionsArray(): Array<Transition> = transitions.toTypedArray()
	}
}
