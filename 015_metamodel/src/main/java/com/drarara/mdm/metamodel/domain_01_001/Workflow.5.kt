package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Workflow model object. Its EndEvent nested class holds transitions keyed by name
 * and offers copy-style helpers for changing them.
 */
@Serializable
@SerialName("Workflow")
public data class Workflow(
  override val name: String = "",
  val label: String = "",
  val dataScope: DataScope,
  val steps: List<Step> = emptyList(),
) : VersionedModelObject() {

  @Serializable
  @SerialName("EndEvent")
  public data class EndEvent(
    override val name: String = "",
    override val transitions: List<Transition> = emptyList(),
  ) : Event() {
    /**
     * Body properties are recomputed on every construction, including copy(), so each with* call
     * gets a fresh random id. They are also left out of the data class equals() and hashCode().
     */
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet<Constraint.Internal.Custom>()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> =
        emptySet<Constraint.External.Custom>()

    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf<String,
        ModelObjectMetadata.Field>(Pair("name", ModelObjectMetadata.Field.LiteralValue(
          fieldName = "name",
          schemaName = this.name,
          literalType = LiteralType.String,
        )), Pair("transitions",
        ModelObjectMetadata.Field.ObjectCollection<Transition>(
          fieldName = "transitions",
          keyFieldName = "name",
          validTypes = listOf("Workflow.Transition"),
          value = transitions,
        )))

    /**
     * associateBy keeps the last transition for a duplicate name. The map is rebuilt on every
     * copy, so it always matches the transitions list.
     */
    @Transient
    private val transitionsByKey: Map<String, Transition> = transitions.associateBy { it.name }

    public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    public override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> =
        _fieldsMetadata

    public override fun _transientId(): String = _transientId

    public override fun _type(): String = "Workflow.EndEvent"

    public fun withName(name: String): EndEvent = copy(name = name)

    public fun withTransitions(transitions: List<Transition>): EndEvent =
        copy(transitions = transitions)

    public fun withTransitionsArray(transitions: Array<Transition>): EndEvent =
        copy(transitions = transitions.toList())

    /**
     * Replaces every transition with the same name. If no name matches, the list is unchanged and
     * nothing is appended.
     */
    public fun withTransitionsItem(transitionsItem: Transition): EndEvent =
        copy(transitions = this.transitions.map { if (it.name == transitionsItem.name)
        transitionsItem else it })

    public fun withNewTransitionsItem(type: String, name: String): EndEvent {
      // The duplicate check runs before the type check, so a taken name throws even when the type
      // is also invalid.
      val existing = this.transitions.firstOrNull { it.name == name }
      if (existing != null)
          throw IllegalStateException("Object with key 'name' already exists in this collection")

      when (type) {
        "Workflow.Transition" -> {
          val newObject = Transition(name = name)
          return copy(transitions = this.transitions + newObject)
        }
        else -> throw IllegalStateException("$type: unexpected type for transitions")
      }
    }

    /**
     * Removes every transition with that name. An unknown name gives an equal copy.
     */
    public fun withoutTransitionsItem(name: String): EndEvent = copy(transitions =
        this.transitions.filter { it.name != name })

    public fun getTransitionsItem(name: String): Transition? = transitionsByKey[name]

    public fun getTransitionsArray(): Array<Transition> = transitions.toTypedArray()
  }

}
