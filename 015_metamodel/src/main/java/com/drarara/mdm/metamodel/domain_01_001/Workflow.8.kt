package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("Workflow")
class Workflow(
  override val name: String,
) : VersionedModelObject() {

  //region Internals
  override fun _type() = "Workflow"
  /**
   * Each instance draws a fresh random 16-byte id, so two otherwise equal objects never share one.
   */
  override val _transientId = Random.nextBytes(16).decodeToString()

  override fun _constraints() = emptySet<Constraint.Internal.Custom>()
  override fun _externalConstraints() = emptySet<Constraint.External.Custom>()
  //endregion

  @Serializable
  @SerialName("StartEvent")
  data class StartEvent(
    override val name: String = "",
    override val transitions: List<Transition> = emptyList(),
    val initiatorRequiredRole: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
    val defaultPriority: String = "NORMAL",
    val startupContext: StartupContext = StartupContext(),
    val startupParameters: StartupParameters = StartupParameters(),
  ) : Event() {

    //region Internals
    @Transient
    override val _transientId = Random.nextBytes(16).decodeToString()
    override fun _type() = "Workflow.StartEvent"
    override fun _constraints() = emptySet<Constraint.Internal.Custom>()
    override fun _externalConstraints() = emptySet<Constraint.External.Custom>()

    // Built once from the constructor values. The with* methods return copies, so this map always
    // matches its own instance. It is not serialized.
    @Transient
    override val _fieldsMetadata = mapOf(
      "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
      "transitions" to ModelObjectMetadata.Field.ObjectCollection(
        "transitions", "name", types = listOf("Workflow.Transition"), value = transitions,
      ),
      "initiatorRequiredRole" to ModelObjectMetadata.Field.Reference(
        "initiatorRequiredRole", initiatorRequiredRole, "//role:roles[*]",
      ),
      "defaultPriority" to ModelObjectMetadata.Field.LiteralValue("defaultPriority", defaultPriority, LiteralType.String),
      "startupContext" to ModelObjectMetadata.Field.ObjectValue("startupContext", startupContext),
      "startupParameters" to ModelObjectMetadata.Field.ObjectValue("startupParameters", startupParameters),
    )
    //endregion

    //region Single-valued fields
    fun withName(name: String) = copy(name = name)

    fun withTransitions(transitions: List<Transition>) = copy(transitions = transitions)
    fun withTransitionsArray(transitions: Array<Transition>) = copy(transitions = transitions.toList())

    // Swaps every item whose name matches. If no name matches, the list comes back unchanged and
    // nothing is appended.
    fun withTransitionsItem(transitionsItem: Transition): StartEvent = copy(transitions = transitions.map { if (it.name == transitionsItem.name) transitionsItem else it })
    fun withNewTransitionsItem(type: String, name: String): StartEvent {
      // Names are the collection key. A duplicate throws IllegalStateException before any copy is
      // made.
      check(transitions.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
      // Only "Workflow.Transition" is accepted; any other type throws IllegalStateException.
      return when (type) {
        "Workflow.Transition" -> copy(transitions = transitions + Transition(name))
        else -> error("$type: unexpected type for transitions")
      }
    }
    // Removing a name that is not present returns an equal copy.
    fun withoutTransitionsItem(name: String): StartEvent = copy(transitions = transitions.filter { it.name != name })
    // Built per instance. If names repeat, associateBy keeps the last one.
    @Transient
    private val transitionsByKey = transitions.associateBy { it.name }
    fun getTransitionsItem(name: String): Transition? = transitionsByKey[name]
    // Returns a new array each call, so writes to it do not reach the list.
    fun getTransitionsArray() : Array<Transition> = transitions.toTypedArray()
    fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>) = copy(initiatorRequiredRole = initiatorRequiredRole)
    fun withDefaultPriority(defaultPriority: String) = copy(defaultPriority = defaultPriority)
    fun withStartupContext(startupContext: StartupContext) = copy(startupContext = startupContext)
    fun withStartupParameters(startupParameters: StartupParameters) = copy(startupParameters = startupParameters)
    //endregion
  }

}
